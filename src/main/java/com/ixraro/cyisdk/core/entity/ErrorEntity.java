package com.ixraro.cyisdk.core.entity;

/**
 * Error body of a billing server answer.
 */
public class ErrorEntity {

    private String client_message;

    public String getClient_message() {
        return client_message;
    }
}

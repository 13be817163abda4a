package com.ixraro.cyisdk.account.entity;

import java.io.Serializable;

/**
 * The account server's answer to register and unbind, read by Gson; field names are the JSON keys.
 */
public class ISDKAccountEntity implements Serializable {

    private int status;

    private String message;

    private String token;

    private String cnmaster;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public String getCnmaster() {
        return cnmaster;
    }
}

package com.ixraro.cyisdk.core.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of the SDK's data classes; toJson gives the subclass's fields as JSON.
 */
public class BaseEntity implements Serializable {

    public String toJson() {
        return new Gson().toJson(this);
    }
}

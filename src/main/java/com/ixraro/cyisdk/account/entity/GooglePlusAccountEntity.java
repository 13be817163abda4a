/*
 * Holds one Google sign-in account's id, name, photo, profile, email and token, filled through
 * setters and turned into JSON by the inherited toJson. Only id, name and email have getters, so
 * photo, profile and token reach readers only through that JSON.
 */
package com.ixraro.cyisdk.account.entity;

import com.ixraro.cyisdk.core.entity.BaseEntity;

import java.io.Serializable;

/**
 * A Google sign-in account; toJson is read back by Gson, so the field names are the JSON keys.
 */
public class GooglePlusAccountEntity extends BaseEntity implements Serializable {

    private String id;

    private String name;

    private String photo;

    private String profile;

    private String email;

    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

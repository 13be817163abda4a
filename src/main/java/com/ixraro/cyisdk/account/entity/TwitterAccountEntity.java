/*
 * Holds one Twitter account's user id, name, profile, email, access token and token secret as a
 * serializable entity. Each setter returns this so calls can be chained, for example new
 * TwitterAccountEntity().setUser_id(id).setEmail(mail). Getters return stored values as is,
 * including null.
 */
package com.ixraro.cyisdk.account.entity;

import com.ixraro.cyisdk.core.entity.BaseEntity;

import java.io.Serializable;

public class TwitterAccountEntity extends BaseEntity implements Serializable {

    private String user_id;

    private String user_name;

    private String user_profile;

    private String email;

    private String access_token;

    private String token_secret;

    public String getUser_id() {
        return user_id;
    }

    public TwitterAccountEntity setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public String getUser_name() {
        return user_name;
    }

    public TwitterAccountEntity setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    public String getUser_profile() {
        return user_profile;
    }

    public TwitterAccountEntity setUser_profile(String user_profile) {
        this.user_profile = user_profile;
        return this;
    }

    public String getEmail() {
        return email;
    }

    /**
     * This is the only setter that normalizes its input: a null email is stored as an empty
     * string, so getEmail returns null only if this setter was never called.
     */
    public TwitterAccountEntity setEmail(String email) {
        this.email = email==null?"":email;
        return this;
    }

    public String getAccess_token() {
        return access_token;
    }

    public TwitterAccountEntity setAccess_token(String access_token) {
        this.access_token = access_token;
        return this;
    }

    public String getToken_secret() {
        return token_secret;
    }

    public TwitterAccountEntity setToken_secret(String token_secret) {
        this.token_secret = token_secret;
        return this;
    }

    @Override
    public String toString() {
        // Prints every field's raw value, so a null field shows as null; email is the exception
        // once setEmail has been called.
        return "TwitterAccountEntity{" +
                "user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_profile='" + user_profile + '\'' +
                ", email='" + email + '\'' +
                ", access_token='" + access_token + '\'' +
                ", token_secret='" + token_secret + '\'' +
                '}';
    }
}

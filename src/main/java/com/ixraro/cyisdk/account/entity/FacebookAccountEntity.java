/*
 * Holds one Facebook account's token, user id, profile details and business token as a
 * serializable entity. Most getters turn a null field into an empty string, so callers can use the
 * value without a null check. Gender and age range are the exceptions and return the stored value
 * as is. Setters store values unchanged.
 */
package com.ixraro.cyisdk.account.entity;

import com.ixraro.cyisdk.core.entity.BaseEntity;

import java.io.Serializable;

public class FacebookAccountEntity extends BaseEntity implements Serializable {

    /**
     * token 原始FB TOKEN
     */
    private String token;
    /**
     * id	FB平台返回UserID
     */
    private String id;

    /**
     * 用户名
     */
    private String name;

    /**
     * email
     */
    private String email;

    /**
     * token_for_business	FB平台返回token
     */
    private String token_for_business;

    /**
     * gender	性别(如gender:male)
     */
    private String gender;

    /**
     * age_range	年龄段(如age_range{min:21}age_range{min:13,max:20})
     */
    private String agerange;

    /**
     * link_Uri	FB个人主页
     */
    private String linkUri;

    /**
     * profilePictureUri	profile picture
     */
    private String profilePictureUri;


    /**
     * Returns an empty string, not null, when no token has been set; the id, name, email, business
     * token, link and picture getters follow the same pattern.
     */
    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name==null?"":name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email==null?"":email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken_for_business() {
        return token_for_business==null?"":token_for_business;
    }

    public void setToken_for_business(String token_for_business) {
        this.token_for_business = token_for_business;
    }

    /**
     * Unlike most getters here, this returns null when gender was never set.
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Also returns null when unset; the age range is kept as one string rather than split into min
     * and max.
     */
    public String getAgerange() {
        return agerange;
    }

    public void setAgerange(String agerange) {
        this.agerange = agerange;
    }

    public String getLinkUri() {
        return linkUri==null?"":linkUri;
    }

    public void setLinkUri(String linkUri) {
        this.linkUri = linkUri;
    }

    public String getProfilePictureUri() {
        return profilePictureUri==null?"":profilePictureUri;
    }

    public void setProfilePictureUri(String profilePictureUri) {
        this.profilePictureUri = profilePictureUri;
    }

    @Override
    public String toString() {
        // Reads fields directly rather than through the getters, so unset values print as null
        // instead of empty strings.
        return "FacebookAccountEntity{" +
                "token='" + token + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", token_for_business='" + token_for_business + '\'' +
                ", gender='" + gender + '\'' +
                ", agerange='" + agerange + '\'' +
                ", linkUri='" + linkUri + '\'' +
                ", profilePictureUri='" + profilePictureUri + '\'' +
                '}';
    }
}

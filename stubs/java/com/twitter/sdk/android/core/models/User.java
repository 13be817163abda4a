// Stand-in for the Twitter Kit's com.twitter.sdk.android.core.models.User: a Twitter account.
package com.twitter.sdk.android.core.models;

public class User {
    public long id;
    public String idStr;
    public String name;
    public String screenName;
    public String profileImageUrl;
    public String createdAt;
    public String description;
    public String email;
    public int friendsCount;
}

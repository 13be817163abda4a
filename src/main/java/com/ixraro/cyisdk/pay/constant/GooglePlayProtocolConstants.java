/*
 * Holds three string keys, uid, groupId and roleId, named for the user, game server and role
 * identifiers in Google Play payment data.
 */
package com.ixraro.cyisdk.pay.constant;

public class GooglePlayProtocolConstants {

    //用户ID
    public static final String GOOGLE_PLAY_USER_ID = "uid";
    //游戏服ID
    public static final String GOOGLE_PLAY_GROUP_ID = "groupId";
    //角色ID
    public static final String GOOGLE_PLAY_ROLE_ID = "roleId";
}

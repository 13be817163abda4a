/*
 * Holds fixed string keys for Facebook token, id, bind flag, stored info, sharing and invites,
 * plus one integer request code.
 */
package com.ixraro.cyisdk.account.constant;

public class FacebookProtocolConstants {

    /**
     * These fields are final, so unlike the constants in PlatformConstants and URLConstants they
     * cannot be reassigned.
     */
    public static final String FACEBOOK_BUSI_TOKEN = "fbBusinessToken";

    public static final String FACEBOOK_OID = "fbOid";

    public static final String FACEBOOK_BIND_FLAG = "facebook_bind_flag";

    public static final String FACEBOOK_INFO_SP = "FBINFOSP";

    public static final String FACEBOOK_SHARE_CONTENT_TITLE = "facebook_share_content_title";

    public static final String FACEBOOK_SHARE_CONTENT_URL = "facebook_share_content_url";

    public static final String FACEBOOK_SHARE_CONTENT_DESCRIPTION = "facebook_share_content_description";

    public static final String FACEBOOK_SHARE_IMAGE_URL = "facebook_share_image_url";

    public static final String FACEBOOK_INVITE_MESSAGE = "facebook_invite_message";

    public static final String FACEBOOK_INVITE_DATA = "facebook_invite_data";

    /**
     * This is an integer code rather than a string key; every other member here is a string.
     */
    public static final int MESSAGE_SHARE_REQUEST = 111;

}

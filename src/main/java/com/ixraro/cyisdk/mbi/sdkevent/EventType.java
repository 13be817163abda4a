/*
 * Lists each SDK step that can be reported, pairing every constant with the codes for its start
 * and end points. The constants differ only in those two strings, apart from EXTEND, which is
 * built without them.
 */
package com.ixraro.cyisdk.mbi.sdkevent;

/**
 * SDK 事件枚举类
 */
public enum EventType {
    INIT_SDK("init_start","init_end"),
    SYS_QUERY("sysquery_start","sysquery_end"),
    PRIVACY("privacy_start","privacy_end"),
    NEW_VERSION("newversion_start","newversion_end"),
    UPDATE("update_start","update_end"),

    /**
     * SdkEventManager forwards only the plain LOGIN constant; the per-provider and custom variants
     * below are not among the types it sends.
     */
    LOGIN("login_start", "login_end"),
    LOGIN_FACEBOOK("login_facebook_start","login_facebook_end"),
    LOGIN_GOOGLE("login_google_start","login_google_end"),
    LOGIN_GUEST("login_guest_start","login_guest_end"),
    LOGIN_TWITTER("login_twitter_start","login_twitter_end"),
    LOGIN_APPLE("login_apple_start","login_apple_end"),
    LOGIN_EMAIL("login_email_start","login_email_end"),
    LOGIN_YJCODE("login_yjcode_start","login_yjcode_end"),
    LOGIN_AUTO("login_auto_start","login_auto_end"),

    LOGIN_EMAIL_HISTORY("login_email_history_start","login_email_history_end"),
    LOGIN_EMAIL_REGISTER("login_email_registe_start","login_email_registe_end"),

    LOGIN_FACEBOOK_CUSTOM("login_facebook_custom_start","login_facebook_custom_end"),
    LOGIN_GOOGLE_CUSTOM("login_google_custom_start","login_google_custom_end"),
    LOGIN_GUEST_CUSTOM("login_guest_custom_start","login_guest_custom_end"),
    LOGIN_TWITTER_CUSTOM("login_twitter_custom_start","login_twitter_custom_end"),
    LOGIN_APPLE_CUSTOM("login_apple_custom_start","login_apple_custom_end"),
    LOGIN_EMAIL_CUSTOM("login_email_custom_start","login_email_custom_end"),
    LOGIN_YJCODE_CUSTOM("login_yjcode_custom_start","login_yjcode_custom_end"),
    LOGIN_AUTO_CUSTOM("login_auto_custom_start","login_auto_custom_end"),
    PAY("pay_start","pay_end"),
    GOODS_LIST("goodslist_start","goodslist_end"),
    LOCAL_GOODS_LILST("local_goodslist_start","local_goodslist_end"),
    PATCH("patch_start","patch_end"),
    //拓展
    EXTEND,
    //CYI问卷调查
    QUESTION("question_start","question_end");

    /**
     * Start and end codes stay null unless the two-argument constructor set them; nothing changes
     * them after construction.
     */
    private String start;
    private String end;
    EventType(){}

    EventType(String start,String end){
        this.start = start;
        this.end = end;
    }

    public String getStart(){
        return start;
    }

    public String getEnd(){
        return end;
    }

}

/*
 * Lists the sign-in methods the SDK tells apart: four external account providers, guest, and
 * email.
 */
package com.ixraro.cyisdk.core.constant;

public enum CYISDKLoginType {
    /**
     * Facebook登陆
     */
    LOGIN_TYPE_FACEBOOK,
    /**
     * Google登陆
     */
    LOGIN_TYPE_GOOGLE,
    /**
     * Twitter登陆
     */
    LOGIN_TYPE_TWITTER,
    /**
     * Apple登陆
     */
    LOGIN_TYPE_APPLE,
    /**
     * 游客登陆
     */
    LOGIN_TYPE_GUEST,
    /**
     * 邮箱登陆
     */
    LOGIN_TYPE_EMAIL,
}

/*
 * Holds a platform key and three platform names as static, non-final, reassignable strings.
 */
package com.ixraro.cyisdk.account.constant;

public class PlatformConstants {
    public static String PLATFORM = "platform";

    public static String PLATFORM_FACEBOOK = "facebook";
    public static String PLATFORM_GOOGLE_PLUS = "googleplus";
    public static String PLATFORM_TWITTER = "twitter";
}

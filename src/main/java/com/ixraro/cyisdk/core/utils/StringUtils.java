package com.ixraro.cyisdk.core.utils;

import android.util.Patterns;

/**
 * Text checks.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Empty for a meta-data value: AppInfoUtil.getMetaData gives "null" for an absent key.
     */
    public static boolean isMetaEmpty(String text) {
        return isEmpty(text) || "null".equals(text);
    }

    /**
     * True for an http or https web address.
     */
    public static boolean isUrlString(String text) {
        if (isEmpty(text)) {
            return false;
        }
        String lower = text.toLowerCase();
        return (lower.startsWith("http://") || lower.startsWith("https://")) && Patterns.WEB_URL.matcher(text).matches();
    }

    public static boolean isValidEmail(String text) {
        return !isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}

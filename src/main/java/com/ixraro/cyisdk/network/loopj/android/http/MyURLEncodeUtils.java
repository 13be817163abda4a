/*
 * Builds a query string from a map of parameters. encode walks the entries and joins each as
 * key=value, with & between entries. Each value goes through fixString, which URL-encodes it as
 * UTF-8 through urlEncode when escape is true and appends it unchanged otherwise. Entries come out
 * in the map's own iteration order, which ConcurrentHashMap does not fix, so parameter order can
 * vary.
 */
package com.ixraro.cyisdk.network.loopj.android.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 参数编译 GET
 */
public class MyURLEncodeUtils {

    /**
     * Returns an empty string for a null or empty map. Only values are escaped; keys are appended
     * as given. Example with escape true: uid=7 and name=a b gives uid=7&name=a+b, in whichever
     * order the map yields them.
     */
    public static String encode(ConcurrentHashMap<String, String> params, boolean escape) {
        StringBuilder result = new StringBuilder();
        if (params == null)
            return "";
        //遍历参数,并进行拼装
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            //判断是不是第一个参数拼装
            if (0 != result.length()) {
                // The builder is empty only before the first entry, so & falls between entries and
                // never leads the result.
                result.append("&");
            }

            //拼装Key部分
            result.append(key);
            result.append("=");
            //如果是List类型,则需要将List内容挨个拼装
            if (value == null) {
                fixString(result, "", escape);
            } else if (value instanceof List<?>) {
                for (int i = 0, len = ((List<?>) value).size(); i < len; i++) {
                    fixString(result, ((List<?>) value).get(i), escape);
                    result.append(i == len - 1 ? "" : ",");
                }
            }
            //如果是数组,则需要将数组内容挨个拼装
            else if (value instanceof String[]) {
                for (int i = 0, len = ((String[]) value).length; i < len; i++) {
                    result.append(((String[]) value)[i]);
                    result.append(i == len - 1 ? "" : ",");
                }
            } else if (value instanceof Double[]) {
                for (int i = 0, len = ((Double[]) value).length; i < len; i++) {
                    result.append(String.valueOf(((Double[]) value)[i]));
                    result.append(i == len - 1 ? "" : ",");
                }
            } else if (value instanceof Float[]) {
                for (int i = 0, len = ((Float[]) value).length; i < len; i++) {
                    result.append(String.valueOf(((Float[]) value)[i]));
                    result.append(i == len - 1 ? "" : ",");
                }
            } else if (value instanceof Integer[]) {
                for (int i = 0, len = ((Integer[]) value).length; i < len; i++) {
                    result.append(String.valueOf(((Integer[]) value)[i]));
                    result.append(i == len - 1 ? "" : ",");
                }
            }
            //拼装Value部分
            else
                fixString(result, value, escape);
        }
        return result.toString();
    }

    /**
     * @param content
     * @param value
     * @param escape  true encode
     */
    private static void fixString(StringBuilder content, Object value, boolean escape) {
        // String.valueOf turns a null value into the text null, which then reaches urlEncode as a
        // non-empty string.
        content.append(
                escape ? urlEncode(String.valueOf(value)) : String.valueOf(value)
        );
    }

    /**
     * 类型转化
     *
     * @param value
     * @return
     */
    private static String urlEncode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            // URLEncoder applies form encoding: a space becomes + and reserved characters become
            // %XX of their UTF-8 bytes, so a&b becomes a%26b.
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the charset lookup throws, in which case the value is returned
        // unencoded.
        return value;
    }
}

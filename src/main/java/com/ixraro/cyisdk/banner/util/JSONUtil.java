/*
 * Parses a UTF-8 response body into one Banner per element of the banners array, keeping the
 * array's order.
 */
package com.ixraro.cyisdk.banner.util;

import android.util.Log;

import com.ixraro.cyisdk.banner.entity.Banner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the banner list: {"banners":[{"id","url","clickUrl","isForced","type","gameJson"}, ...]}.
 * gameJson may be a JSON object or its text.
 */
public class JSONUtil {

    public static Banner[] getBanners(byte[] body) {
        try {
            JSONArray list = new JSONObject(new String(body, "UTF-8")).getJSONArray("banners");
            // An empty array gives null, the same result as a parse failure, so a caller cannot
            // tell no banners from bad input.
            if (list.length() == 0) {
                return null;
            }
            Banner[] banners = new Banner[list.length()];
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // The opt getters give "", false or 0 for a missing key, so a partial item still
                // yields a Banner; optString on a gameJson object returns the object's text.
                banners[i] = new Banner(item.optString("id"), item.optString("url"), item.optString("clickUrl"),
                        item.optBoolean("isForced"), item.optInt("type"), item.optString("gameJson"));
            }
            return banners;
        } catch (Exception e) {
            Log.e("banner", "getBanners error: " + e.getMessage());
            return null;
        }
    }
}

/*
 * Answers two connectivity questions: whether any network is up, which is passed on to the SDK's
 * NetWorkUtil, and whether the active network is Wi-Fi.
 */
package com.zenlanor.takedownload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixraro.cyisdk.core.utils.NetWorkUtil;

public class NetworkUtils {

    public static boolean isNetWorkAvailable(Context context) {
        return NetWorkUtil.isNetworkConnected(context);
    }

    /**
     * Whether the active network is Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network gives null, which counts as not Wi-Fi.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}

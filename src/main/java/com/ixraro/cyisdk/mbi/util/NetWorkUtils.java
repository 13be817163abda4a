package com.ixraro.cyisdk.mbi.util;

import android.content.Context;

import com.ixraro.cyisdk.core.utils.DeviceInfoUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;

public class NetWorkUtils {

    public static boolean isNetworkConnected(Context context) {
        return NetWorkUtil.isNetworkConnected(context);
    }

    /**
     * Type name of the active network (e.g. "WIFI", "MOBILE"), "Unknown" without one.
     */
    public static String getNetType(Context context) {
        return DeviceInfoUtil.getInstance(context).getNetworkType(context);
    }
}

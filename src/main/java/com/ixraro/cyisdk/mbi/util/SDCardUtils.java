package com.ixraro.cyisdk.mbi.util;

import android.os.Environment;

public class SDCardUtils {

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Root of the external storage, or null while it is not mounted.
     */
    public static String getSDcardPath() {
        if (!isAvailable()) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}

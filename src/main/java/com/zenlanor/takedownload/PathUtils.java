package com.zenlanor.takedownload;

import android.os.Environment;

public class PathUtils {

    /**
     * The app's own files folder on external storage, which it may create without a storage
     * permission; no trailing slash.
     */
    public static String GetAppPathInExternalStoryage(String packageName) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + packageName + "/files";
    }
}

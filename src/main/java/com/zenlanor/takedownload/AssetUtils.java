/*
 * Helpers for loading a bitmap from the app's assets and for getting the current Application
 * object without any Context, by calling hidden framework methods through reflection.
 */
package com.zenlanor.takedownload;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class AssetUtils {

    /**
     * Returns null when the asset cannot be opened or cannot be decoded; an IOException is only
     * printed, never passed to the caller.
     */
    public static Bitmap GetImageFromAssets(Context context, String img_name) {
        AssetManager am = context.getAssets(); //得到AssetManager
        Bitmap image = null;
        try {
            InputStream is = am.open(img_name); //读取assets目录下的图片
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Tries ActivityThread.currentApplication first and falls back to
     * AppGlobals.getInitialApplication only when the first attempt yields null or throws; the
     * result is null if both fail.
     */
    public static Application getCurApplication() {
        Application application = null;
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentApplicationMethod = activityThreadClass.getDeclaredMethod("currentApplication");
            // setAccessible lets the call go through even though the method is not part of the
            // public SDK; invoke(null) works because the method is static.
            currentApplicationMethod.setAccessible(true);
            application = (Application) currentApplicationMethod.invoke(null);
            MyLog.d("fw_create", "curApp class1:" + application);
        } catch (Throwable e) {
            MyLog.d("fw_create", "e:" + e.toString());
        }

        if (application != null) {
            return application;
        }

        try {
            Class appGlobalsClass = Class.forName("android.app.AppGlobals");
            Method getInitialApplicationMethod = appGlobalsClass.getDeclaredMethod("getInitialApplication");
            getInitialApplicationMethod.setAccessible(true);
            application = (Application) getInitialApplicationMethod.invoke(null);
            MyLog.d("fw_create", "curApp class2:" + application);
        } catch (Throwable e) {
            MyLog.d("fw_create", "e:" + e.toString());
        }
        return application;
    }
}

/*
 * Reports whether this app's process is in the foreground, in the background or in an unknown
 * state, from the running-process list that ActivityManager returns. A single lazily created
 * instance is reached through getInstance.
 */
package com.zenlanor.takedownload;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

import com.unity3d.player.UnityPlayer;

public class BackgroundHelper {

    private static volatile BackgroundHelper sInstance;
    /**
     * Double-checked locking: the volatile field makes the new instance visible to other threads,
     * and the lock on the MyApplication class object is taken only while the instance is still
     * null.
     */
    public static BackgroundHelper getInstance()
    {
        if(sInstance == null) {
            synchronized (MyApplication.class) {
                if (sInstance == null) {
                    sInstance = new BackgroundHelper();
                }
            }
        }
        return sInstance;
    }
    //STATE_FOREGROUND = 1;
    //STATE_BACKGROUND = 2;
    public int GetCurGround()
    {
            // Needs UnityPlayer.currentActivity to be set; if it is null, this line throws instead
            // of returning STATE_INVALIDGROUND.
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            if (context == null) {
                return Constants.STATE_INVALIDGROUND;
            }

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return Constants.STATE_INVALIDGROUND;
            }
            // Only API levels above 20 get a real answer; older devices fall through to
            // STATE_INVALIDGROUND.
            if (Build.VERSION.SDK_INT > 20) {
                String packageName = context.getPackageName();
                List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // Any entry with this package name whose importance is not
                    // IMPORTANCE_FOREGROUND (for example 400, background) returns STATE_BACKGROUND
                    // at once; if no such entry exists, including when no entry matches the
                    // package at all, the result is STATE_FOREGROUND.
                    if (appProcess.processName.equals(packageName)) {
                  /*
                  BACKGROUND=400, EMPTY=500, FOREGROUND=100
                  GONE=1000, PERCEPTIBLE=130, SERVICE=300, VISIBLE=200
                     */
                        if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return Constants.STATE_BACKGROUND;
                        }
                    }
                }
                return Constants.STATE_FOREGROUND;//处于前台应用
            }

        return Constants.STATE_INVALIDGROUND;
    }
}

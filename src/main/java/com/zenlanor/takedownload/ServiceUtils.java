/*
 * Looks for a service with a given class name among those ActivityManager reports as running, and
 * turns any failure into a logged false.
 */
package com.zenlanor.takedownload;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtils {

    /**
     * Whether the service with this class name runs in this app; false on any error.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for the whole list, so no running service is left out by the
            // limit.
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            if (services != null) {
                for (ActivityManager.RunningServiceInfo info : services) {
                    // Entries without a component name are skipped.
                    if (info.service != null && info.service.getClassName().equals(serviceClassName)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            MyLog.i("isServiceRunning, exception:" + e);
        }
        return false;
    }
}

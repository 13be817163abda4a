// Stand-in for the CrashSight SDK (com.uqm.crashsight.crashreport.CrashReport): crash reporting.
// initCrashReport catches uncaught Java exceptions, asks the strategy's callback for extra data,
// logs the report (app id, version, user, server) and hands the crash on to the former handler.
package com.uqm.crashsight.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashSight";
    private static final int CRASH_TYPE_JAVA = 0;
    private static String serverUrl;
    private static String userId;
    private static String appPackage;
    private static String appVersion;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setAppPackage(Context context, String packageName) {
        appPackage = packageName;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void initCrashReport(Context context, final String appId, boolean debug,
                                       final UserStrategy strategy) {
        if (debug) {
            Log.d(TAG, "init appId=" + appId + " server=" + serverUrl);
        }
        final Thread.UncaughtExceptionHandler former = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Map<String, String> extra = null;
                CrashHandleCallback callback = strategy == null ? null : strategy.callback;
                if (callback != null) {
                    String type = e.getClass().getName();
                    String stack = Log.getStackTraceString(e);
                    extra = callback.onCrashHandleStart(CRASH_TYPE_JAVA, type, e.getMessage(), stack);
                    // The returned bytes are dropped here; CrashSight attaches them to the report.
                    callback.onCrashHandleStart2GetExtraDatas(CRASH_TYPE_JAVA, type, e.getMessage(), stack);
                }
                // The report is only logged here; the CrashSight SDK uploads it to its server.
                Log.e(TAG, "crash report to " + serverUrl + ": appId=" + appId + " package=" + appPackage
                        + " version=" + appVersion + " user=" + userId + " extra=" + extra, e);
                if (former != null) {
                    former.uncaughtException(thread, e);
                }
            }
        });
    }

    public static class UserStrategy {
        private CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    /** Asked for extra data when a crash is caught; by default it adds none. */
    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                   String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                       String errorMessage, String errorStack) {
            return null;
        }
    }
}

/*
 * Writes tagged Android log lines for the MBI module, but only while AppInfoUtil reports debug
 * mode as "1"; otherwise every call does nothing. Callers get one shared instance from getInstance
 * and use the short synchronized methods d, e, i, v and w, which forward to private writers. Each
 * writer except error(Exception) puts in front of the message the caller's thread id, file name
 * and line number found by getFunName. When no frame qualifies, the bare message is logged
 * instead.
 */
package com.ixraro.cyisdk.mbi.log;

import android.util.Log;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;

/**
 * MBI日志输出
 */

public class MBILog {
    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static MBILog log = null;

    private static String TAG = "com.example.mbi.log";

    private MBILog() {
    }

    public static MBILog getInstance() {
        if (log == null) {
            log = new MBILog();
        }
        return log;
    }

    /**
     * msg must not be null here, because toString is called on it without a check; error(Object),
     * by contrast, skips a null message.
     */
    private void debug(Object msg) {
        if (AppInfoUtil.getDebugMode().equals("1")) {
            String fullClassName = getFunName();
            String log = fullClassName == null ? msg.toString() : fullClassName + ":" + msg.toString();
            Log.d(TAG, log);
        }
    }

    /**
     * Logs an empty message together with the exception's stack trace, and adds no caller prefix.
     */
    private void error(Exception e) {
        if (AppInfoUtil.getDebugMode().equals("1")) {
            try {
                Log.e(TAG, "", e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private void error(Object msg) {
        // A null message is dropped silently instead of throwing.
        if (AppInfoUtil.getDebugMode().equals("1") && msg != null) {
            try {
                String fullClassName = getFunName();
                String log = null;
                if (fullClassName == null) {
                    log = msg.toString();
                } else {
                    log = fullClassName + ":" + msg.toString();
                }
                Log.e(TAG, log);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getFunName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts == null) {
            return null;
        }
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            // The frame for getStackTrace belongs to Thread, and without this check it would be
            // returned first.
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            // The match is on exact class names, so frames from a subclass or nested class of
            // MBILog would not be skipped.
            if (st.getClassName().equals(this.getClass().getName())) {
                continue;
            }

            // getLineNumber returns a negative value when the frame has no line information, and a
            // missing file name prints as null.
            return "[" + Thread.currentThread().getId() + ":"
                    + st.getFileName() + ":" + st.getLineNumber() + "]";
        }
        return null;
    }

    /**
     * Synchronized like the public wrappers; Java locks are reentrant, so being called from v does
     * not block.
     */
    private synchronized void verbose(Object msg) {
        if (AppInfoUtil.getDebugMode().equals("1")) {
            String fullClassName = getFunName();
            String log = fullClassName == null ? msg.toString() : fullClassName + ":" + msg.toString();
            Log.v(TAG, log);
        }
    }

    private synchronized void warn(Object msg) {
        if (AppInfoUtil.getDebugMode().equals("1")) {
            String fullClassName = getFunName();
            String log = fullClassName == null ? msg.toString() : fullClassName + ":" + msg.toString();
            Log.w(TAG, log);
        }
    }

    public synchronized void d(Object msg) {
        debug(msg);
    }

    public synchronized void e(Exception e) {
        error(e);
    }

    public synchronized void e(Object msg) {
        error(msg);
    }

    /**
     * info is public and does the same work that i forwards to.
     */
    public synchronized void info(Object msg) {
        if (AppInfoUtil.getDebugMode().equals("1")) {
            String fullClassName = getFunName();
            String log = fullClassName == null ? msg.toString() : fullClassName + ":" + msg.toString();
            Log.i(TAG, log);
        }
    }

    public synchronized void i(Object msg) {
        info(msg);
    }

    public synchronized void v(Object msg) {
        verbose(msg);
    }

    public synchronized void w(Object msg) {
        warn(msg);
    }
}

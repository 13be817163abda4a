package com.zenlanor.takedownload;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Counts the users of the shared database helper: each get*Database is preceded by
 * requireConnection and followed by releaseHelper, and the helper is closed when the last user
 * leaves.
 */
public class OpenSQLUtils {
    private static int sConnections = 0;

    public static synchronized void requireConnection() {
        sConnections++;
    }

    /**
     * Returns true when no user remains and the helper was closed. A release without a matching
     * require counts as the last one.
     */
    public static synchronized boolean releaseHelper(SQLiteOpenHelper helper) {
        if (sConnections > 0) {
            sConnections--;
        }
        if (sConnections > 0) {
            return false;
        }
        if (helper != null) {
            helper.close();
        }
        return true;
    }
}

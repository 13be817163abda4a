/*
 * Saves and reads per-thread download progress in the SQLite table thread_info, one row per URL,
 * download path and thread id. Every public method is synchronized. Each one gets a database
 * through getWritableDatabase or getReadableDatabase, both of which call
 * OpenSQLUtils.requireConnection first. In its finally block it calls closeDatabase, which hands
 * the helper to OpenSQLUtils.releaseHelper, so each request is matched by a release even when a
 * step throws. SQLiteExceptions are logged and swallowed: a failed write does nothing, and a
 * failed query returns an empty list or false.
 */
package com.zenlanor.takedownload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

 class LocalData {
    /**
     * Shared helper from MySQLiteOpenHelper.getInstance; clear() sets it to null, after which any
     * further database call on this object cannot reach the helper.
     */
    private MySQLiteOpenHelper _dbHelper = null;

    public LocalData(Context context) {
        _dbHelper = MySQLiteOpenHelper.getInstance(context);
    }

    protected synchronized SQLiteDatabase getWritableDatabase() {
        OpenSQLUtils.requireConnection();
        return _dbHelper.getWritableDatabase();
    }

    protected synchronized SQLiteDatabase getReadableDatabase() {
        OpenSQLUtils.requireConnection();
        return _dbHelper.getReadableDatabase();
    }

    /**
     * Only the helper is handed back here; the database argument itself is not used.
     */
    protected synchronized void closeDatabase(SQLiteDatabase database) {
        OpenSQLUtils.releaseHelper(_dbHelper);
    }

    /**
     * Null or already closed cursors are skipped, so finally blocks can call this even when the
     * query threw before a cursor existed.
     */
    protected synchronized void closeCursor(Cursor cursor) {
        if (cursor != null) {
            if (!cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    MyLog.d("Couldn't close cursor correctly");
                }
            }
        }
    }

    public synchronized void clear() {
        // The field is dropped only when releaseHelper reports success; otherwise this object
        // keeps its helper.
        if (OpenSQLUtils.releaseHelper(_dbHelper)) {
            _dbHelper = null;
        }
    }

    //插入线程信息
    public synchronized void insertData(ThreadInfo threadInfo) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // 插入thread_info表
            ContentValues cv = new ContentValues();
            // Each key matches a column created by MySQLiteOpenHelper.SQL_CREATE; the
            // autoincrement id column is left for SQLite to fill.
            cv.put("thread_id", threadInfo._id);
            cv.put("url", threadInfo._url);
            cv.put("downloadPath", threadInfo._downloadPath);
            cv.put("startPos", threadInfo._start);
            cv.put("endPos", threadInfo._end);
            cv.put("finished", threadInfo._finished);
            // Nothing checks for an existing row first, so callers use isExists to avoid a second
            // row for the same URL and thread.
            db.insert("thread_info", null, cv);
        } catch (SQLiteException e1) {
            MyLog.i("insertData, exception message:" + (e1.getMessage()));
        } finally {
            closeDatabase(db);
        }
    }

    //删除数据
    public synchronized void deleteData(String url) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // Removes every row for the URL, whatever its thread id or download path.
            db.delete("thread_info", "url = ?", new String[]{url});
        } catch (SQLiteException e1) {
            MyLog.i("insertData, exception message:" + (e1.getMessage()));
        } finally {
            closeDatabase(db);
        }
    }

    //更新数据
    public synchronized void updateData(String url, int threadId, long finished) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // Bound arguments fill the ? marks in order. For example, updateData(u, 2, 4096) sets
            // finished to 4096 on each row for u with thread_id 2; if no such row exists, nothing
            // changes and nothing is reported.
            db.execSQL("update thread_info set finished = ? where url = ? and thread_id = ?", new Object[]{finished, url, threadId});
        } catch (SQLiteException e1) {
            MyLog.i("insertData, exception message:" + (e1.getMessage()));
        } finally {
            closeDatabase(db);
        }
    }

    //查询数据
    public synchronized List<ThreadInfo> queryDatas(String url) {
        List<ThreadInfo> list = new ArrayList<ThreadInfo>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            cursor = db.query("thread_info", null, "url = ?", new String[]{url}, null, null, null);
            // One ThreadInfo is built per matching row; an unknown URL gives an empty list, not
            // null.
            while (cursor.moveToNext()) {
                ThreadInfo thread = new ThreadInfo();
                thread._id = cursor.getInt(cursor.getColumnIndex("thread_id"));
                thread._url = cursor.getString(cursor.getColumnIndex("url"));
                thread._downloadPath = cursor.getString(cursor.getColumnIndex("downloadPath"));
                thread._start = cursor.getLong(cursor.getColumnIndex("startPos"));
                thread._end = cursor.getLong(cursor.getColumnIndex("endPos"));
                thread._finished = cursor.getLong(cursor.getColumnIndex("finished"));
                list.add(thread);
            }
        } catch (SQLiteException e1) {
            MyLog.i("insertData, exception message:" + (e1.getMessage()));
        } catch (IllegalStateException e2) {
            MyLog.i("insertData, exception message:" + (e2.getMessage()));
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return list;
    }

    //判断数据是否存在
    public synchronized boolean isExists(String url, int threadId) {
        boolean isExist = false;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            // The thread id is passed as text because selection arguments are strings; the integer
            // affinity of thread_id lets SQLite compare it as a number.
            cursor = db.query("thread_info", null, "url = ? and thread_id = ?", new String[]{url, "" + threadId}, null, null, null);
            // True if at least one matching row exists; duplicate rows give the same answer.
            isExist = cursor.moveToNext();
        } catch (SQLiteException e1) {
            MyLog.i("999999999999999, exception message:" + (e1.getMessage()));
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return isExist;
    }

    //判断数据是否存在
    public synchronized boolean isExists(String url, String downloadPath, int threadId) {
        boolean isExist = false;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            // Same as the two-key check, but downloadPath must also match, so the same URL saved
            // to another path counts as absent.
            cursor = db.query("thread_info", null, "url = ? and downloadPath = ? and thread_id = ?", new String[]{url, downloadPath, "" + threadId}, null, null, null);
            isExist = cursor.moveToNext();
        } catch (SQLiteException e1) {
            MyLog.i("999999999999999, exception message:" + (e1.getMessage()));
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return isExist;
    }

}

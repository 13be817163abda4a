/*
 * Opens download.db at version 2 with a single table, thread_info, whose columns match the ones
 * LocalData reads and writes. getInstance lazily builds one shared helper using double-checked
 * locking on the volatile sInstance. A new database is set up by running SQL_CREATE. Any version
 * upgrade drops thread_info and recreates it, which throws away all saved progress rows.
 */
package com.zenlanor.takedownload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 作用：创建数据库，包含表:
 * thread_info:下载线程信息
 */

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "download.db";
    /**
     * Raising this number makes existing installs run onUpgrade, which erases every stored row.
     */
    private static final int DB_VERSION = 2;
    private static final String SQL_CREATE = "create table thread_info(id integer"
            + " primary key autoincrement, thread_id integer,url text, downloadPath text, startPos integer, endPos integer, finished integer)";
    private static final String SQL_DROP = "drop table if exists thread_info";

    private volatile boolean isOpen=true;
    private static final String SQL_CREATE_OLD = "create table thread_info(id integer"
            + " primary key autoincrement, thread_id integer,url text, startPos integer, endPos integer, finished integer)";
    private static volatile MySQLiteOpenHelper sInstance;

    //构造函数还是需要的，用于创建MySQLiteOpenHelper类的实例
    public MySQLiteOpenHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public MySQLiteOpenHelper( Context context, int version) {
        this(context, DB_NAME, null, version);
    }

    public static  MySQLiteOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SQLiteOpenHelper.class) {
                if (sInstance == null) {
                    // Only the context from the first call is used; later calls get the existing
                    // helper whatever context they pass.
                    sInstance = new MySQLiteOpenHelper(context, DB_VERSION);
                }
            }
        }
        return sInstance;
    }

    //创建表

    @Override
    public void onCreate(SQLiteDatabase db) {
        MyLog.i("----------MySQLiteOpenHelper:onCreate----------");
        db.execSQL(SQL_CREATE);
    }

    //更新表
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyLog.i("-----------MySQLiteOpenHelper:onUpgrade----------");
        // For example, an upgrade from 1 to 2 drops the old table, rows included, then builds the
        // current layout with downloadPath.
        db.execSQL(SQL_DROP);
        db.execSQL(SQL_CREATE);
    }

    @Override
    public synchronized void close() {
        super.close();
        isOpen=false;
    }
}

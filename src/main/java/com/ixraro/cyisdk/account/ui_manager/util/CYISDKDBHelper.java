/*
 * Stores saved login accounts in one SQLite table, accessed through the getInstance singleton.
 * Each add deletes any row with the same cyid before inserting, so add keeps one row per cyid.
 * Each method opens the database, does its work, and closes it through try-with-resources.
 * Exceptions are printed and swallowed, so a failed write gives no signal, and a failed query
 * returns an empty list or a blank ISDK_AccountInfo. Schema version 2 adds the loginType column.
 */
package com.ixraro.cyisdk.account.ui_manager.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CYISDKDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cyisdk_account";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
     */
    private static final int DATABASE_VERSION = 2;

    public static final String TABLE_NAME = "table_account";
    private final String CYID = "cyid";
    private final String CYSID = "cysid";
    private final String DEVICEID = "deviceid";
    private final String FBNAME = "fbname";
    private final String EMAILNAME = "email_name";
    private final String ID = "id";
    private final String LOGIN_TYPE = "loginType";
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built helper.
     */
    private static volatile CYISDKDBHelper instance;
    public static CYISDKDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CYISDKDBHelper.class) {
                if (instance == null) {
                    // The helper keeps the Context from the first call; later callers' contexts
                    // are ignored.
                    instance = new CYISDKDBHelper(context);
                }
            }
        }
        return instance;
    }

    public CYISDKDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New installs get loginType here as VARCHAR. Databases upgraded from version 1 get it as
        // text through upgradeToV2.
        String sql = CREATE_TABLE + TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                CYID + " VARCHAR(100)," + CYSID + " VARCHAR(200)," + DEVICEID + " VARCHAR(256),"
                + FBNAME + " VARCHAR(100)," + EMAILNAME + " VARCHAR(50)," + LOGIN_TYPE + " VARCHAR(50)" + ");";
        db.execSQL(sql);
        LogUtil.i("SQLiteDatabase onCreate; ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i("SQLiteDatabase onUpgrade; oldVersion = " + oldVersion
                + ", newVersion = " + newVersion);
        // Only databases at version 1 or below get the column added. Adding it again would fail
        // because it already exists.
        if (oldVersion <= 1) {
            upgradeToV2(db);
        }
    }

    private void upgradeToV2(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + LOGIN_TYPE + " text");
        LogUtil.i("SQLiteDatabase onUpgrade success, version = 2");
    }

    public void add(String cyid, String cysid, String deviceid, String fbname, String emailname) {
        // Closing the database handle at the end of each call means the next call reopens it
        // through the helper.
        try (SQLiteDatabase db = getWritableDatabase()) {
            // Rows written by this overload get no loginType value, so it reads back as null.
            db.delete(TABLE_NAME, "cyid = ? ", new String[]{cyid});
            ContentValues values = new ContentValues();
            values.put(CYID, cyid);
            values.put(CYSID, cysid);
            values.put(DEVICEID, deviceid);
            values.put(FBNAME, fbname);
            values.put(EMAILNAME, emailname);
            db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void add(ISDK_AccountInfo accountInfo) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(TABLE_NAME, "cyid = ? ", new String[]{accountInfo.getCyId()});
            ContentValues values = new ContentValues();
            values.put(CYID, accountInfo.getCyId());
            values.put(CYSID, accountInfo.getCySid());
            // This overload always stores an empty device id.
            values.put(DEVICEID, "");
            values.put(FBNAME, accountInfo.getFbName());
            values.put(EMAILNAME, accountInfo.getEmailName());
            values.put(LOGIN_TYPE, accountInfo.getLoginType());
            db.insert(TABLE_NAME, null, values);
            LogUtil.i("SQLiteDatabase insert success; values = " + values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delete(String cyid) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(TABLE_NAME, "cyid = ? ", new String[]{cyid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only rows whose cyid already exists; with no match nothing is written. loginType is
     * left as it was.
     */
    public void updateData(String cyid, String cysid, String deviceid, String fbname, String emailname) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            ContentValues values = new ContentValues();
            values.put(CYID, cyid);
            values.put(CYSID, cysid);
            values.put(DEVICEID, deviceid);
            values.put(FBNAME, fbname);
            values.put(EMAILNAME, emailname);
            db.update(TABLE_NAME, values, "cyid =? ", new String[]{cyid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<ISDK_AccountInfo> queryData() {
        List<ISDK_AccountInfo> isdk_accountInfos = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase()) {
            // Reads every row in table order, and columns are located by name.
            Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
                        accountInfo.setCyId(cursor.getString(cursor.getColumnIndex(CYID)));
                        accountInfo.setCySid(cursor.getString(cursor.getColumnIndex(CYSID)));
                        accountInfo.setFbName(cursor.getString(cursor.getColumnIndex(FBNAME)));
                        accountInfo.setEmailName(cursor.getString(cursor.getColumnIndex(EMAILNAME)));
                        accountInfo.setLoginType(cursor.getString(cursor.getColumnIndex(LOGIN_TYPE)));
                        isdk_accountInfos.add(accountInfo);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i("queryData = " + isdk_accountInfos);
        return isdk_accountInfos;
    }

    /**
     * Scans all rows and compares emails in Java. If several rows match, the last one read wins
     * because its fields overwrite the earlier ones. With no match, or a null email, a blank
     * ISDK_AccountInfo is returned, never null.
     */
    public ISDK_AccountInfo queryData(String email) {
        ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
        try (SQLiteDatabase db = getReadableDatabase()) {
            Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Rows with a null email_name are skipped before equals is called.
                        if (cursor.getString(cursor.getColumnIndex(EMAILNAME)) != null) {
                            if (cursor.getString(cursor.getColumnIndex(EMAILNAME)).equals(email)) {
                                accountInfo.setCyId(cursor.getString(cursor.getColumnIndex(CYID)));
                                accountInfo.setCySid(cursor.getString(cursor.getColumnIndex(CYSID)));
                                accountInfo.setFbName(cursor.getString(cursor.getColumnIndex(FBNAME)));
                                accountInfo.setEmailName(cursor.getString(cursor.getColumnIndex(EMAILNAME)));
                                accountInfo.setLoginType(cursor.getString(cursor.getColumnIndex(LOGIN_TYPE)));
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i("queryDataAccount = " + accountInfo);
        return accountInfo;
    }
}

/*
 * Supplies device identifiers, locale, time-zone and OS strings, and helpers that open the Play
 * Store, open URLs and show dialogs. The main id path starts with initDeviceId: it asks
 * initGoogleAdId, on a worker thread, for the advertising id. On success, or on failure with the
 * Android id or a random UUID as fallback, it stores a device id under GOOGLEADDEVICEID in the
 * DEVICE_ID preferences. getDeviceId, getMBIDeviceId, getGoogleAdId and getRegDeviceId read that
 * key, so they expect initDeviceId to have finished. The _old methods build MAC-plus-UUID ids kept
 * in sync across those preferences, static caches and small files in a Sys_data directory, all
 * reached through getUuid_old. The UI helpers post their work to the main looper, and the rate
 * dialog counts button presses in the RATE_TIMES preferences.
 */
package com.ixraro.cyisdk.core.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class SystemUtils {

    /**
     * Cache of the last value produced by getDeviceId_old. It is returned directly only while
     * isGuidNull is false, that is, when the previous call found a non-empty guid file.
     */
    private static String deviceIdInfo = "";
    /**
     * Retry counter for getUUIDForThree_old. Every exit path of that method sets it back to 0, so
     * each new top-level call starts counting from zero.
     */
    private static int UUID_TIMES = 0;

    /**
     * Cache for non-test calls of getRegDeviceId_old. Once it is non-empty, every later non-test
     * call returns it for the life of the process without touching the preferences or the file.
     */
    private static String regDeviceIdInfo = "";

    public static final String SDK_VERSION = "1.3.4.3_Third";


    /**
     * Name of the preference file shared by all id methods; the constants below are its keys. The
     * mode 0 passed alongside it is Context.MODE_PRIVATE.
     */
    private static final String SP_FILE_NAME = "DEVICE_ID";
    private static final String SP_KEY_UUID = "UUID";
    private static final String SP_KEY_GUID = "GUID";
    private static final String SP_KEY_MBIUUID = "MBIUUID";
    private static final String SP_KEY_REGDEVICEID = "REGDEVICEID";
    /**
     * GOOGLEADID holds the raw advertising id written by initGoogleAdId. GOOGLEADDEVICEID holds
     * the id chosen by initDeviceId, which may be that advertising id, the Android id, or a UUID
     * ending in -uuid.
     */
    private static final String SP_KEY_GOOGLEADID = "GOOGLEADID";
    private static final String SP_KEY_GOOGLEADDEVICEID = "GOOGLEADDEVICEID";


    /**
     * Returns the stored device id. When initDeviceId has not stored one, it returns a fresh
     * random UUID ending in -deviceId. That fallback is never saved, so each call before init
     * gives a different value.
     */
    public static String getGoogleAdId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_FILE_NAME, 0);
        String gaid = sharedPreferences.getString(SP_KEY_GOOGLEADDEVICEID, "");
        if (!StringUtils.isEmpty(gaid)) {
            return gaid;
        }
        return UUID.randomUUID().toString() + "-deviceId";
    }

    /**
     * Returns the raw advertising id saved by initGoogleAdId. The result is empty when none was
     * saved, for example when tracking is limited, the id was rejected as zeros, or Play services
     * failed.
     */
    public static String getGoogleAdIdTrue(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_FILE_NAME, 0);
        return sharedPreferences.getString(SP_KEY_GOOGLEADID, "");
    }


    /**
     * Gives exactly what getMBIDeviceId gives.
     */
    public static String getDeviceId(Context context) {
        return getMBIDeviceId(context);
    }

    /**
     * Unlike getGoogleAdId, this returns an empty string when no device id is stored yet, and logs
     * an error asking for init first. Any exception during the preferences lookup also gives an
     * empty string.
     */
    public static String getMBIDeviceId(Context context) {
        try {
            String deviceId = "";
            SharedPreferences sharedPreferences = context.getSharedPreferences(SP_FILE_NAME, 0);

            String gaid = sharedPreferences.getString(SP_KEY_GOOGLEADDEVICEID, "");
            if (!StringUtils.isEmpty(gaid)) {
                return gaid;
            }
            LogUtil.e("CYISDK Error: Please init first!!!");
            return deviceId;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Builds a registration id as the stored device id, an @ sign and a random UUID, and saves it
     * under REGDEVICEID. With isTest true a new value is built and saved on every call. Otherwise
     * the saved value is reused, so it stays stable until the preferences are cleared. If no
     * device id was stored yet, the result begins with @ followed by the UUID.
     */
    public static String getRegDeviceId(Context context, boolean isTest) {
        String deviceId = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_FILE_NAME, 0);
        String gaid = sharedPreferences.getString(SP_KEY_GOOGLEADDEVICEID, "");
        LogUtil.d("getRegDeviceId:"+gaid);
        if (isTest) {
            deviceId = sharedPreferences.getString(SP_KEY_GOOGLEADDEVICEID, "") + "@"
                    + UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(SP_KEY_REGDEVICEID, deviceId);
            // commit writes synchronously, so the value is on disk before the method returns it
            // and later calls find it.
            editor.commit();
            return deviceId;
        } else {
            // 获取保存在SharedPreferences中的REGDEVICEID
            deviceId = sharedPreferences.getString(SP_KEY_REGDEVICEID, "");
            // 判断SP中是否保存
            if (StringUtils.isEmpty(deviceId)) {
                deviceId = sharedPreferences.getString(SP_KEY_GOOGLEADDEVICEID, "") + "@"
                        + UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(SP_KEY_REGDEVICEID, deviceId);
                editor.commit();
                return deviceId;
            } else {
                String adId = sharedPreferences.getString(SP_KEY_REGDEVICEID, "");
                if (StringUtils.isEmpty(adId)) {
                    adId = UUID.randomUUID().toString();
                    return adId;
                }
                return adId;
            }
        }
    }


    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and may not run on the main thread, so the
     * lookup runs on a new thread. The callback is therefore invoked on that thread, not on the
     * caller's. The id is saved under GOOGLEADID and passed to onSuccess only when ad tracking is
     * not limited and the id is not made up solely of zeros and hyphens. Both rejections and the
     * three caught Play services exceptions call onError with code 99999.
     */
    public static void initGoogleAdId(final Context context, final ISDKCallback<String> callback) {

        // A one-element array lets the anonymous Runnable assign a value to a captured final local
        // variable.
        final String[] adId = {""};
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // When the user has limited ad tracking, the id is neither saved nor returned,
                    // and initDeviceId takes its fallback path.
                    if (adInfo.isLimitAdTrackingEnabled()) {
                        LogUtil.d("User limit ad Tracking! " + adInfo.getId());
                        callback.onError(new ISDKException(99999, "user limit ad Tracking"));
                        return;
                    }
                    String gaid = adInfo.getId();
                    // Ids consisting only of 0 and - characters are rejected here, so such a
                    // placeholder value never reaches the preferences.
                    if (isIllegalStr(gaid)) {
                        LogUtil.d("google ad id illegal！ " + adInfo.getId());
                        callback.onError(new ISDKException(99999, "google adid is 0000"));
                        return;
                    }
                    adId[0] = gaid;
                    SharedPreferences sharedPreferences = context.getSharedPreferences(
                            SP_FILE_NAME, 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(SP_KEY_GOOGLEADID, adId[0]);
                    // The id is saved before the callback runs, so getGoogleAdIdTrue already
                    // returns it from inside onSuccess.
                    editor.commit();
                    callback.onSuccess(adId[0]);

                } catch (IOException e) {
                    // Every caught Play services failure reports onError with the exception
                    // message, which sends initDeviceId to its Android id fallback.
                    callback.onError(new ISDKException(99999, e.getMessage()));
                    // Unrecoverable error connecting to Google Play services.
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    callback.onError(new ISDKException(99999, e.getMessage()));
                    // Google Play services is not available entirely.
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                    callback.onError(new ISDKException(99999, e.getMessage()));
                }
            }
        }).start();
    }


    /**
     * Chooses and stores the long-lived device id under GOOGLEADDEVICEID. On both paths a stored
     * usable value is kept, so the id does not change on later inits even if the advertising id
     * does. Only an empty value, or one made of zeros and hyphens, is replaced: by the new
     * advertising id on success, or by the Android id or a -uuid value on error. The message
     * passed to the callback carries no id; callers read it with getDeviceId. Both callbacks run
     * on initGoogleAdId's worker thread.
     */
    public static void initDeviceId(final Context context, final ISDKCallback<String> callback) {
        Log.d("CYISDK", "init start >>>");
        initGoogleAdId(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String deviceId) {
                Log.d("CYISDK", "end >>> ");
                SharedPreferences sharedPreferences = context.getSharedPreferences(
                        SP_FILE_NAME, 0);
                String gaid = sharedPreferences.getString(SP_KEY_GOOGLEADDEVICEID, "");
                // An existing legal id is kept so the device id stays stable across launches. The
                // fresh advertising id has still been saved under GOOGLEADID by initGoogleAdId.
                if (!StringUtils.isEmpty(gaid) && !isIllegalStr(gaid)) {
                    callback.onSuccess("deviceId is ok");
                    return;
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(SP_KEY_GOOGLEADDEVICEID, deviceId);
                    editor.commit();
                    callback.onSuccess("deviceId is ok ..");
                    return;
                }

            }

            @Override
            public void onError(ISDKException imbaException) {
                Log.d("CYISDK", "ga error >>>");
                // Fallback order is the Android id first, then a random UUID with the suffix -uuid
                // when getAndroidId returns empty.
                String deviceId = SystemUtils.getAndroidId(context);
                if (StringUtils.isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString() + "-uuid";
                }

                SharedPreferences sharedPreferences = context
                        .getSharedPreferences(SP_FILE_NAME, 0);
                String oldVersionUuid = sharedPreferences.getString(SP_KEY_GOOGLEADDEVICEID, "");


                LogUtil.d("isAdvertisingIdProviderAvailable = false, user old version id:"
                        + sharedPreferences.getString(SP_KEY_GOOGLEADDEVICEID, ""));
                LogUtil.d("isAdvertisingIdProviderAvailable = false, user old version id:"
                        + sharedPreferences.getString(SP_KEY_GOOGLEADID, ""));

                // The same rule as the success path applies: the fallback id is written only when
                // no usable id is stored yet. Otherwise onSuccess is called at once and the old id
                // stays.
                if (StringUtils.isEmpty(oldVersionUuid) || isIllegalStr(oldVersionUuid)) {
                    if (!StringUtils.isEmpty(deviceId)) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(SP_KEY_GOOGLEADDEVICEID, deviceId);
                        editor.commit();
                    } else {
                        //deviceId is null, can' getDeviceId
                        callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_INITDEVICEID, "deviceId is null."));
                        return;
                    }
                } else {
                    //old original user (is not googleadid), return deviceid immediately.
                    callback.onSuccess("deviveId is ok.");
                    return;
                }

                LogUtil.d("isAdvertisingIdProviderAvailable = false, user new version id:"
                        + sharedPreferences.getString(SP_KEY_GOOGLEADDEVICEID, ""));
                LogUtil.d("isAdvertisingIdProviderAvailable = false, user new version id:"
                        + sharedPreferences.getString(SP_KEY_GOOGLEADID, ""));
                // Reached only after the fallback id was written under GOOGLEADDEVICEID.
                callback.onSuccess("deviceId is ok");
                return;
            }
        });
    }


    /**
     * Reads Settings.Secure.ANDROID_ID and returns an empty string for a null context, a missing
     * value, a value whose characters are all the same, or one fixed value. Callers can therefore
     * treat an empty result as having no usable id.
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The flag stays true when every character equals the first one. For example, 0000 and
        // aaaa are both treated as unusable and cleared below.
        boolean isAllzero = true;
        if (!TextUtils.isEmpty(androidId)) {
            char temp = androidId.charAt(0);
            for (int i = 0; i < androidId.length(); i++) {
                if (temp != androidId.charAt(i)) {
                    isAllzero = false;
                    break;
                }
            }
            if (isAllzero) {
                LogUtil.d("android is ====== " + androidId);
                androidId = "";
            }
        }
        // This particular fixed value is also mapped to empty, just like a missing one.
        if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * Returns true for null or empty input and for strings made only of 0 and - characters. It
     * strips both characters and tests what is left. For example, 00-00 becomes empty and is
     * illegal, while 0a-00 leaves a and is legal.
     */
    private static boolean isIllegalStr(String googleAdId) {
        if (TextUtils.isEmpty(googleAdId)) {
            return true;
        } else {
            googleAdId = googleAdId.replaceAll("0", "");
            googleAdId = googleAdId.replaceAll("-", "");
            if (StringUtils.isEmpty(googleAdId)) {
                LogUtil.d("remove 0 - success! str is illegal");
                return true;
            }
            return false;
        }
    }

    /**
     * 获取RegDeviceId
     *
     * @param context
     * @param isTest  为true时表示，为测试账号，不读系统配置文件中的guid，生成新的guid返回
     *                为false时和配置文件比对，一致则直接返回配置文件中guid，否则返回新生成的
     * @return
     */
    public static String getRegDeviceId_old(Context context, boolean isTest) {
        // For non-test calls the id is looked up in order: the process cache, the REGDEVICEID
        // preference, then the file <appKey>.uuid under Sys_data. Whichever store has a value is
        // copied into the other. Only when both are empty, or when isTest is true, is a new value
        // built as getDeviceId_old, an @ sign and a random UUID. That value is written to the
        // preference, the file and the cache.
        String retDeviceId;
        String imbaAppkey = AppInfoUtil.getAppKey();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SP_FILE_NAME, 0);

        if (!isTest) {
            // 判断第一次运行方法时，获取之前的配置保存值
            if (!StringUtils.isEmpty(regDeviceIdInfo)) {
                return regDeviceIdInfo;
            }
            // 获取保存在SharedPreferences中的REGDEVICEID
            String spDeviceId = sharedPreferences.getString(SP_KEY_REGDEVICEID,
                    "");
            // 获取保存在系统配置文件中的uuid
            String uuidInFile = getUuid_old(context, imbaAppkey + ".uuid", "",
                    false);
            // 判断SP中是否保存
            if (!StringUtils.isEmpty(spDeviceId)) {
                // 如果配置文件中没有保存
                if (StringUtils.isEmpty(uuidInFile)) {
                    // 将SP中的保存到配置文件中
                    getUuid_old(context, imbaAppkey + ".uuid", spDeviceId, true);
                }
                // SP中取到值之后，要处理后返回
                regDeviceIdInfo = spDeviceId;
                return spDeviceId;
            } else {
                // SP中没有，则判断，配置文件中是否保存
                if (!StringUtils.isEmpty(uuidInFile)) {
                    // 将配置文件中读取保存到SP文件中
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(SP_KEY_REGDEVICEID, uuidInFile);
                    editor.commit();
                    // SP中取到值之后，要处理后返回
                    regDeviceIdInfo = uuidInFile;
                    return uuidInFile;
                }
            }

        }
        /*
         * 系统配置文件中没有保存再生成 若是测试账号不需要验证文件中保存值，重新生成guid去返回 非测试账号，系统配置文件中没有保存值时生成一个
         */
        StringBuilder deviceIdTemp = new StringBuilder();

        // When the base id comes back empty, nothing is saved and the method returns null.
        String guid = getDeviceId_old(context);
        if (!StringUtils.isEmpty(guid)) {
            deviceIdTemp.append(guid);
            deviceIdTemp.append("@");
            deviceIdTemp.append(getDeviceId_old(context, DEVICE_TYPE.UUID));
            retDeviceId = deviceIdTemp.toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(SP_KEY_REGDEVICEID, retDeviceId);
            editor.commit();

            getUuid_old(context, imbaAppkey + ".uuid", retDeviceId, true);

            regDeviceIdInfo = retDeviceId;
            return retDeviceId;
        }
        return null;
    }

    /**
     * File name under Sys_data that holds the id produced by getDeviceId_old.
     */
    private static String deviceIdFileName = "guid.cyisdk";
    /**
     * Each getDeviceId_old call sets this from whether the guid file had content. While it is
     * true, the deviceIdInfo cache is skipped and the stores are read again.
     */
    private static boolean isGuidNull = true;

    /**
     * <p>
     * Description:获取UUID
     * </p>
     *
     * @param context
     * @return
     */
    public static String getDeviceId_old(Context context) {
        // Lookup order: the cache, when the file was non-empty last time; then the GUID
        // preference, copied to the file if the file differs. Without a legacy UUID preference it
        // uses the guid file content, or else builds a new MAC address plus random UUID. With one,
        // it uses the legacy UUID. File or legacy values of at most 36 characters get the MAC
        // address prepended before being written back. Every value found or built is stored under
        // GUID and cached in deviceIdInfo.
        StringBuilder deviceIdTemp = new StringBuilder();
        if (!StringUtils.isEmpty(deviceIdInfo) && !isGuidNull) {
            return deviceIdInfo;
        }
        // 先去读sdcard内文件
        String guidInFile = getUuid_old(context, deviceIdFileName, "", false);
        if (StringUtils.isEmpty(guidInFile)) {
            isGuidNull = true;
        } else {
            isGuidNull = false;
        }
        try {
            // 获取保存在SharedPreferences中的REGDEVICEID
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    SP_FILE_NAME, 0);
            String oldUUID = sharedPreferences.getString(SP_KEY_UUID, "");
            String spDeviceId = sharedPreferences.getString(SP_KEY_GUID, "");
            // Computed before branching, though only the branches that prefix or build a value use
            // it. A failure inside the typed lookup is logged there and gives an empty string.
            String macAddress = getDeviceId_old(context, DEVICE_TYPE.MAC);

            // 判断SP中是否保存
            if (!StringUtils.isEmpty(spDeviceId)) {
                // 将SP中的保存到配置文件中
                String guid = spDeviceId;
                // Passing guid with w false means a missing file is created holding guid. An
                // existing file is only read, and its first line is compared below.
                String guidCopy = getUuid_old(context, deviceIdFileName, guid, false);
                // 不存在文件或文件内容不同
                if (guidCopy == null || !guidCopy.equals(guid)) {
                    // The file is rewritten when it is missing or its first line differs. A
                    // readback mismatch is only logged, and the preference value is still
                    // returned.
                    guidCopy = getUuid_old(context, deviceIdFileName, guid, true);
                    if (StringUtils.isEmpty(guidCopy) || !guidCopy.equals(guid)) {
                        LogUtil.d("save guid to SD-card failed!");
                    }
                }
                LogUtil.d("return guid: " + guid);

                deviceIdInfo = spDeviceId;
                return spDeviceId;
            } else {
                if (StringUtils.isEmpty(oldUUID)) {
                    String guid = getUuid_old(context, deviceIdFileName, "", false);
                    // 有文件取文件，无文件另外生成
                    if (!StringUtils.isEmpty(guid)) {
                        {
                            // A value of 36 characters or fewer, the length of a plain UUID
                            // string, counts as not yet prefixed. It gets the MAC address
                            // prepended and the file is rewritten. Longer values are kept as they
                            // are.
                            if (guid.length() <= 36) {
                                if (!StringUtils.isEmpty(macAddress)) {
                                    deviceIdTemp.append(macAddress);
                                }
                                deviceIdTemp.append(guid);
                                guid = deviceIdTemp.toString();

                                String guidCopy = getUuid_old(context, deviceIdFileName, guid, true);
                                if (StringUtils.isEmpty(guidCopy) || !guidCopy.equals(guid)) {
                                    LogUtil.d("save guid to SD-card failed!");
                                }
                            }
                        }
                        // 将文件中读取保存到SP文件中
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(SP_KEY_GUID, guid);
                        editor.commit();
                        deviceIdInfo = guid;
                        return guid;
                    } else {
                        if (!StringUtils.isEmpty(macAddress)) {
                            deviceIdTemp.append(macAddress);
                        }
                        // The new id is the MAC address, when non-empty, followed by a random
                        // UUID.
                        deviceIdTemp.append(getDeviceId_old(context, DEVICE_TYPE.UUID));
                        macAddress = deviceIdTemp.toString();
                        LogUtil.d(" deviceID guid: " + macAddress);
                        // The file already exists at this point, so macAddress is written in write mode.
                        String guidCopy = getUUIDForThree_old(context, macAddress);
                        if (StringUtils.isEmpty(guidCopy)) {
                            LogUtil.d("save guid to SD-card failed!");
                        }
                        LogUtil.d("deviceID uuid after save: " + deviceIdTemp.toString());
                        //将新生成的MAC+UUID显示保存到SP文件中
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(SP_KEY_GUID, deviceIdTemp.toString());
                        editor.commit();
                        deviceIdInfo = deviceIdTemp.toString();
                        return deviceIdInfo;
                    }
                } else {
                    {
                        // Applies the same 36-character rule to the legacy UUID preference before
                        // the value is mirrored to the file and moved under GUID.
                        if (oldUUID.length() <= 36) {
                            if (!StringUtils.isEmpty(macAddress)) {
                                deviceIdTemp.append(macAddress);
                            }
                            deviceIdTemp.append(oldUUID);
                            oldUUID = deviceIdTemp.toString();
                        }
                    }
                    // Reading with the value as idStr creates a missing file holding it. An
                    // existing file that differs is then overwritten.
                    String guidCopy = getUuid_old(context, deviceIdFileName, oldUUID, false);
                    if (StringUtils.isEmpty(guidCopy) || !guidCopy.equals(oldUUID)) {
                        guidCopy = getUuid_old(context, deviceIdFileName, oldUUID, true);
                        if (StringUtils.isEmpty(guidCopy) || !guidCopy.equals(oldUUID)) {
                            LogUtil.d("save guid to SD-card failed!");
                        }
                    }
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(SP_KEY_GUID, oldUUID);
                    editor.commit();
                    deviceIdInfo = oldUUID;
                    return oldUUID;
                }

            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        // Reached only after an exception was caught. The cache then gets whatever prefix had been
        // built so far, which may be empty.
        LogUtil.d("return deviceId: " + deviceIdTemp.toString());
        deviceIdInfo = deviceIdTemp.toString();
        return deviceIdInfo;
    }

    /**
     * 读取文件中的guid，为空时最多尝试3次
     *
     * @param context
     * @return
     */
    private static String getUUIDForThree_old(Context context, String macAddress) {
        // Returns macAddress only when this first write reads back non-empty. Otherwise it recurses
        // while UUID_TIMES is 0 or 1, at most three writes in total, and returns null.
        String guidCopy = getUuid_old(context, deviceIdFileName, macAddress, true);
        // Trace with every write failing: call 1 sees 0 and recurses, call 2 sees 1 and recurses,
        // and call 3 sees 2, resets the counter and returns null. The outer calls then reset it
        // again and also return null.
        if (StringUtils.isEmpty(guidCopy)) {
            if (UUID_TIMES++ < 2) {
                getUUIDForThree_old(context, macAddress);
                UUID_TIMES = 0;
            } else {
                UUID_TIMES = 0;
                return null;
            }
        } else {
            UUID_TIMES = 0;
            return macAddress;
        }
        return null;
    }

    /**
     * <p>
     * Description:获取设备ID，内部调用
     * </p>
     *
     * @param type
     * @return String
     */
    public static String getDeviceId_old(Context context, DEVICE_TYPE type) {
        // Returns one raw identifier for the given type: the Wi-Fi MAC address, Build.SERIAL,
        // Settings.Secure.ANDROID_ID, or a new random UUID. IMEI gives an empty string. An
        // exception before anything is appended is logged and also gives an empty string.
        LogUtil.d("getDeviceId");
        StringBuilder deviceId = new StringBuilder();
        try {
            switch (type) {
                case MAC:
                    WifiManager wifiManager = (WifiManager) context
                            .getSystemService(Context.WIFI_SERVICE);
                    deviceId.append(wifiManager.getConnectionInfo().getMacAddress());
                    break;
                case IMEI:
                    break;
                case SN:
                    deviceId.append(Build.SERIAL);
                    break;
                case ANDROIDID:
                    deviceId.append(Settings.Secure.getString(
                            context.getContentResolver(), Settings.Secure.ANDROID_ID));
                    break;
                case UUID:
                    // This gives a different value on every call, so callers must save it to keep
                    // it stable.
                    deviceId.append(UUID.randomUUID().toString());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return deviceId.toString();
    }

    /**
     * <p>
     * Description:系统弹出框
     * </p>
     *
     * @param context
     * @param msg
     * @param listener void
     */
    public static void showSystemDialog(final Context context, final String msg,
                                        final DialogInterface.OnClickListener listener) {
        // Posting to the main looper lets callers show the dialog from any thread, but the context
        // must be able to host a dialog window. The dialog cannot be cancelled, so it closes only
        // through the OK button, which passes the click to listener.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(msg);
                builder.setPositiveButton("OK", listener);
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }

    public static String getDeviceLanguage() {
        // Locale.toString joins language, region and variant with underscores before lowercasing.
        // For example, en_US becomes en_us and zh_TW becomes zh_tw.
        return Locale.getDefault().toString().toLowerCase();
    }

    public static String getDeviceTimeZone() {
        String timezone = "GMT";
        // Dividing the raw offset in milliseconds by 3,600,000 gives whole hours, truncated toward
        // zero and ignoring daylight saving. For example, +5:30 gives GMT+5 and -3:30 gives GMT-3,
        // where the minus sign comes from the number itself. Zero gives GMT+0.
        int offset = TimeZone.getDefault().getRawOffset() / (3600000);
        if (offset >= 0) {
            timezone = timezone + "+";
        }
        return timezone + offset;
    }

    /**
     * 获取当前的设备的系统版本号
     *
     * @return
     */
    public static String getDeviceSystem() {
        String version = android.os.Build.VERSION.RELEASE;
        // Keeps at most three characters. For example, 10.0.1 becomes 10., 8.1.0 becomes 8.1, and
        // 14 stays 14.
        if (version != null && version.length() > 3) {
            version = version.substring(0, 3);
        }
        return version;
    }

    public static int getDate() {
        Calendar cal = Calendar.getInstance();
        // Day of the month, from 1 to 31, in the default time zone.
        return cal.get(Calendar.DATE);
    }

    /**
     * Returns the market: URI when some installed activity can handle it, otherwise the Play Store
     * web URL for this app's package.
     */
    public static String getGooglePlayStoreUrl(Context context) {
        String packageName = context.getApplicationInfo().packageName;
        PackageManager packageManager = context.getApplicationContext().getPackageManager();

        // 若 Google Play 已安裝，返回 market 地址
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(uri);
        if (intent.resolveActivity(packageManager) != null) {
            return "market://details?id=" + packageName;
        } else {
            return "https://play.google.com/store/apps/details?id=" + packageName;
        }
    }

    public static void showGooglePlayStoreWithoutDialog(final Context context) {
        // Runs on the main thread and opens the URL from getGooglePlayStoreUrl with an ACTION_VIEW
        // intent.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                String url = getGooglePlayStoreUrl(context);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        });
    }

    private static final String SP_FILE_RATE_NAME = "RATE_TIMES";
    private static final String SP_KEY_RATEOK = "RATEOK"; // 評論按鈕
    private static final String SP_KEY_RATECANCLE = "RATECANCEL"; // 取消按鈕
    /**
     * Key codes that getRateTimes accepts: 1 selects the rate count and 0 selects the cancel
     * count.
     */
    private static int KEY_RATEOK = 1; // 評論按鈕
    private static int KEY_RATECANCLE = 0; // 取消按鈕

    /**
     * showDialog 可以接收返回是否給分
     *
     * @param context
     */
    public static void showGooglePlayStoreWithDialog(final Context context) {

        // The dialog text comes from string resources through ResourcesUtil. The rate button opens
        // the store and increments RATEOK. The neutral button only increments RATECANCEL. The
        // dialog cannot be cancelled, so each answer raises exactly one of the two counts.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(ResourcesUtil
                        .getString("cyisdk_coreKit_rate_title"));
                builder.setPositiveButton(
                        ResourcesUtil.getString("cyisdk_coreKit_rate_sure"),
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showGooglePlayStoreWithoutDialog(context);


                                SharedPreferences sharedPreferences = context
                                        .getSharedPreferences(SP_FILE_RATE_NAME,
                                                0);
                                // Read, increment and write back; counting starts from 0 when the
                                // key is absent.
                                int rateOkTimes = sharedPreferences.getInt(
                                        SP_KEY_RATEOK, 0);
                                SharedPreferences.Editor editor = sharedPreferences
                                        .edit(); // 获取编辑器
                                editor.putInt(SP_KEY_RATEOK, rateOkTimes + 1);
                                editor.commit();
                            }
                        });
                builder.setNeutralButton(
                        ResourcesUtil.getString("cyisdk_coreKit_rate_cancel"),
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                SharedPreferences sharedPreferences = context
                                        .getSharedPreferences(SP_FILE_RATE_NAME,
                                                0);
                                // Same read, increment and write pattern, applied to the cancel
                                // count.
                                int rateCancelTimes = sharedPreferences.getInt(
                                        SP_KEY_RATECANCLE, 0);
                                SharedPreferences.Editor editor = sharedPreferences
                                        .edit(); // 获取编辑器
                                editor.putInt(SP_KEY_RATECANCLE,
                                        rateCancelTimes + 1);
                                editor.commit();

                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
            }
        });

    }

    /**
     * 获取评价的次数
     *
     * @param key 1 评 0 取消 ，失败都是0
     * @return
     */
    public static int getRateTimes(Context context, int key) {
        // Any key other than 1 or 0 returns 0, which is the same as a count that was never
        // incremented.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SP_FILE_RATE_NAME, 0);
        int times = 0;
        if (key == KEY_RATEOK) {
            times = sharedPreferences.getInt(SP_KEY_RATEOK, 0);
        } else if (key == KEY_RATECANCLE) {
            times = sharedPreferences.getInt(SP_KEY_RATECANCLE, 0);
        }
        return times;
    }

    /**
     * 打开指定地址的浏览器
     *
     * @param context
     * @param url
     */
    public static void openUrl(final Context context, final String url) {
        // Returns without doing anything for a null context or a URL that is null, empty or a
        // single space. Any other string is parsed as given, with no scheme check, unlike the
        // overload below.
        if (context == null) {
            return;
        }
        if (url == null || url.equals("") || url.equals(" ")) {
            return;
        }
        try {
            // The try covers only posting the Runnable. startActivity runs later on the main
            // thread, outside this catch.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            Log.e("CYSIDK", "openUrl error, " + e.getMessage());
        }
    }

    /**
     * @param context
     * @param url
     * @param isForceUpdate 是否是强更，强更传true，非强更传false
     */
    public static void openUrl(final Context context, final String url,
                               boolean isForceUpdate) {
        LogUtil.d("url: " + url);
        // A force update opens only URLs that pass isUrlString. Otherwise only non-empty URLs
        // starting with "https" are opened.
        if (isForceUpdate) {
            if (!StringUtils.isUrlString(url)) {
                Log.e("CYISDK", "update url is not valid url");
                LogUtil.e("强更地址配置错误");
                return;
            }
        } else {
            if (StringUtils.isEmpty(url) || !url.startsWith("https")) {
                return;
            }
        }

        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            Log.e("CYSIDK", "openUrl error, " + e.getMessage());
        }
    }

    /**
     * 读写GUID到系统配置文件中
     *
     * @param context
     * @param filenameStr
     * @param idStr
     * @param w           为ture写文件，再从文件中读，为false读取文件
     * @return
     */
    public static String getUuid_old(Context context, String filenameStr,
                                     String idStr, boolean w) {
        // Uses the external storage root when InitUtil reports WRITE_EXTERNAL_STORAGE granted and
        // storage is mounted, otherwise the app's internal files directory. In both cases the file
        // lives in a Sys_data subdirectory created on demand. With w true the file is replaced
        // with idStr and read back. With w false it is read, and first created with idStr if
        // missing.
        System.out.println("获取SD卡权限：" + InitUtil.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE"));
        System.out
                .println("获取SD卡权限："
                        + android.os.Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED));
        String filePath = "";
        if (InitUtil.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                && android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            filePath = context.getFilesDir().getAbsolutePath();
        }
        // For example, root R and name guid.cyisdk give the path R/Sys_data/guid.cyisdk.
        filePath = filePath + "/";
        filePath = filePath.concat("Sys_data/");
        File filefile = new File(filePath);
        // If the directory cannot be created, createNewFile throws an IOException inside the
        // helper. The helper catches it and returns an empty string.
        if (!filefile.exists()) {
            filefile.mkdirs();
        }
        filePath = filePath.concat(filenameStr);
        if (w) {
            return reWriteISDKFile(filePath, idStr);
        } else {
            return getGuidFromFile(filePath, idStr);
        }
    }

    /**
     * Returns the file's first line, creating the file with idStr when it does not exist, so a
     * missing file reads back as idStr. An empty file gives null, since readLine returns null at
     * end of stream. An I/O error before the read leaves the result as an empty string.
     */
    public static String getGuidFromFile(String filePath, String idStr) {
        String idGet = "";
        FileWriter fWriter = null;
        BufferedWriter bWriter = null;
        FileReader fReader = null;
        BufferedReader bReader = null;
        File f = null;
        try {
            f = new File(filePath);
            if (!f.exists()) {
                f.createNewFile();
                fWriter = new FileWriter(f);
                bWriter = new BufferedWriter(fWriter);
                bWriter.write(idStr);
                bWriter.close();
            }
            fReader = new FileReader(f);
            bReader = new BufferedReader(fReader);
            // Only the first line is kept. Closing here and again in finally is harmless, because
            // BufferedReader.close may be called more than once.
            if ((idGet = bReader.readLine()) != null) {
                bReader.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The underlying FileReader and FileWriter are closed by closing the buffered
                // streams that wrap them.
                if (bReader != null) {
                    bReader.close();
                    bReader = null;
                }

                if (bWriter != null) {
                    bWriter.close();
                    bWriter = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return idGet;
    }

    /**
     * Deletes any existing file, recreates it holding idStr, and returns its first line. The
     * result equals idStr when the write succeeds and idStr has no line break. An empty idStr
     * gives null, and an I/O failure before the read gives an empty string.
     */
    public static String reWriteISDKFile(String filePath, String idStr) {
        String idGet = "";
        FileWriter fWriter = null;
        BufferedWriter bWriter = null;
        FileReader fReader = null;
        BufferedReader bReader = null;
        File f = null;
        try {
            f = new File(filePath);
            if (f.exists()) {
                f.delete();
            }
            // If the delete failed, the file still exists. The write is then skipped and the old
            // first line is returned.
            if (!f.exists()) {
                f.createNewFile();
                fWriter = new FileWriter(f);
                bWriter = new BufferedWriter(fWriter);
                bWriter.write(idStr);
                bWriter.close();
            }
            fReader = new FileReader(f);
            bReader = new BufferedReader(fReader);
            if ((idGet = bReader.readLine()) != null) {
                bReader.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bReader != null) {
                    bReader.close();
                    bReader = null;
                }

                if (bWriter != null) {
                    bWriter.close();
                    bWriter = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return idGet;
    }

    /**
     * Sources accepted by getDeviceId_old(context, type). The IMEI case appends nothing, so it
     * always returns an empty string.
     */
    public enum DEVICE_TYPE {
        MAC, IMEI, SN, ANDROIDID, UUID
    }

}

/*
 * Stores small SDK values in Android SharedPreferences and reads them back. Each setter builds a
 * one-entry map and passes it to saveSP, which writes it synchronously. Each getter reads the
 * whole file through getSP and picks one key, falling back to "", false, 0 or null when the key is
 * absent. Every setter except setPluginConfig writes into the single file named by FILE_SP_CYISDK.
 * So the other FILE_SP_ constants, apart from the plugin config one, act as keys inside that file
 * rather than as file names. Login type lists are stored as ArrayList text and parsed back with
 * JSONArray.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SPUtils {
    /**
     * Name of the preferences file that holds nearly every value below. Writes to different keys
     * in it merge and do not replace each other.
     */
    public static final String FILE_SP_CYISDK = "cyisdkSp";
    /**
     * Used only as a key inside FILE_SP_CYISDK, like the other FILE_SP_ constants that follow,
     * except the plugin config one.
     */
    public static final String FILE_SP_CYISDK_CYSID = "cyisdkSpCYSID";
    public static final String FILE_SP_CYISDK_CYID = "cyisdkSpCYID";
    public static final String FILE_SP_CYISDK_CY_LOGIN_TYPE = "cyisdkSpCYLoginType";
    public static final String FILE_SP_CYISDK_CY_OPENID = "cyisdkSpCYOpenId";  //cp的openid
    public static final String FILE_SP_CYISDK_CY_UNIONID = "cyisdkSpCYUnionId";  //cp的unionid
    public static final String FILE_SP_CYISDK_ISBIND = "cyisdkSpIsBind";
    public static final String FILE_SP_CYISDK_ISGETBINDINFO = "cyisdkSpIsGetBindInfo";  //是否获取了绑定手机的信息
    public static final String FILE_SP_CYISDK_ISPOINTSBUY = "cyisdkSpIsPointsBuy";  //是否充值点券
    public static final String FILE_SP_CYISDK_LOGINTYPE = "cyisdkLoginType";

    public static final String FILE_SP_CYISDK_HORIZONTAL_LOGINTYPE = "cyisdkHorizontalLoginType";
    public static final String FILE_SP_CYISDK_VERITICAL_LOGINTYPE = "cyisdkVerticalLoginType";
    /**
     * The one constant here used as a real file name. Keys in that file are chosen by the callers
     * of setPluginConfig.
     */
    public static final String FILE_SP_CYISDK_PLUGIN_CONFIG = "cyisdkPluginConfig";
    public static final String FILE_SP_CYISDK_CYACCOUNTTYPE = "cyisdkSpCYACCOUNTTYPE";


    /**
     * Keys stored in FILE_SP_CYISDK by the privacy setters and read by the privacy getters.
     */
    public static final String KEY_CYISDK_PRIVACY_VERSION = "privacyVersion";
    public static final String KEY_CYISDK_PRIVACY_STATUS = "privacyStatus";
    /**
     * 保存。
     *
     * @param name  文件名字
     * @param paramsMap 参数map
     * @return 是否提交成功
     */
    public static boolean saveSP(Context context, String name, Map<String, Object> paramsMap) {
        // MODE_PRIVATE, and asking for the same name again returns the same preferences file.
        SharedPreferences sp = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Dispatch on the runtime type. A value of any other type, such as Double, or a null
        // value, is skipped silently, so its key is neither written nor cleared.
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            if (entry.getValue() instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) entry.getValue());
            } else if (entry.getValue() instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) entry.getValue());
            } else if (entry.getValue() instanceof Long) {
                editor.putLong(entry.getKey(), (Long) entry.getValue());
            } else if (entry.getValue() instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue() instanceof String) {
                editor.putString(entry.getKey(), (String) entry.getValue());
            }
        }
        // commit writes to disk synchronously and returns true only on success. Keys not in
        // paramsMap keep their old values. The setters in this class ignore the result.
        return editor.commit();
    }

    /**
     * 获得文件中保存的所有数据。
     *
     * @param name 文件名字
     * @return 返回所有的Map对象。
     */
    public static Map<String, Object> getSP(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        // getAll returns every entry with the type it was stored as, and the cast is unchecked.
        // Per the Android docs the returned map must not be modified, so callers only read from
        // it.
        return (Map<String, Object>) sp.getAll();
    }


    /**
     * Overwrites only the FILE_SP_CYISDK_CYSID key. A null cySID is skipped by saveSP, so the old
     * value stays.
     */
    public static void setCYSIDSP(Context context, String cySID) {
        Map<String, Object> datas = new HashMap<>();
        datas.put(FILE_SP_CYISDK_CYSID, cySID);
        saveSP(context, FILE_SP_CYISDK, datas);
    }

    /**
     * Returns "" both when the key is missing and when it holds an empty string. A non-String
     * value under this key would make the cast throw ClassCastException.
     */
    public static String getCYSIDSP(Context context) {
        Map<String, Object> datas = getSP(context, FILE_SP_CYISDK);
        if (datas != null && datas.get(FILE_SP_CYISDK_CYSID) != null) {
            String CYSID = (String) datas.get(FILE_SP_CYISDK_CYSID);
            if (!TextUtils.isEmpty(CYSID)){
                return CYSID;
            }
        }
        return "";
    }

    public static void setCYIDSP(Context context, String cyId) {
        Map<String, Object> datas = new HashMap<>();
        datas.put(FILE_SP_CYISDK_CYID, cyId);
        saveSP(context, FILE_SP_CYISDK, datas);
    }

    /**
     * Same fallback rules as getCYSIDSP, applied to the FILE_SP_CYISDK_CYID key.
     */
    public static String getCYIDSP(Context context) {
        Map<String, Object> datas = getSP(context, FILE_SP_CYISDK);
        if (datas != null && datas.get(FILE_SP_CYISDK_CYID) != null) {
            String cyId = (String) datas.get(FILE_SP_CYISDK_CYID);
            if (!TextUtils.isEmpty(cyId)){
                return cyId;
            }
        }
        return "";
    }

    public static void setCYLoginType(Context context, String loginType) {
        Map<String, Object> datas = new HashMap<>();
        datas.put(FILE_SP_CYISDK_CY_LOGIN_TYPE, loginType);
        saveSP(context, FILE_SP_CYISDK, datas);
    }

    /**
     * Same fallback rules as getCYSIDSP, for the String login type. This is a different key from
     * the int one used by getLoginType.
     */
    public static String getCYLoginType(Context context) {
        Map<String, Object> datas = getSP(context, FILE_SP_CYISDK);
        if (datas != null && datas.get(FILE_SP_CYISDK_CY_LOGIN_TYPE) != null) {
            String loginType = (String) datas.get(FILE_SP_CYISDK_CY_LOGIN_TYPE);
            if (!TextUtils.isEmpty(loginType)){
                return loginType;
            }
        }
        return "";
    }

    public static void setCPOpenId(Context context, String openId) {
        Map<String, Object> datas = new HashMap<>();
        datas.put(FILE_SP_CYISDK_CY_OPENID, openId);
        saveSP(context, FILE_SP_CYISDK, datas);
    }

    /**
     * Same fallback rules as getCYSIDSP, for the open id key.
     */
    public static String getCPOpenId(Context context) {
        Map<String, Object> datas = getSP(context, FILE_SP_CYISDK);
        if (datas != null && datas.get(FILE_SP_CYISDK_CY_OPENID) != null) {
            String openId = (String) datas.get(FILE_SP_CYISDK_CY_OPENID);
            if (!TextUtils.isEmpty(openId)){
                return openId;
            }
        }
        return "";
    }

    public static void setCPUnionId(Context context, String unionId) {
        Map<String, Object> datas = new HashMap<>();
        datas.put(FILE_SP_CYISDK_CY_UNIONID, unionId);
        saveSP(context, FILE_SP_CYISDK, datas);
    }

    /**
     * Same fallback rules as getCYSIDSP, for the union id key.
     */
    public static String getCPUnionId(Context context) {
        Map<String, Object> datas = getSP(context, FILE_SP_CYISDK);
        if (datas != null && datas.get(FILE_SP_CYISDK_CY_UNIONID) != null) {
            String unionId = (String) datas.get(FILE_SP_CYISDK_CY_UNIONID);
            if (!TextUtils.isEmpty(unionId)){
                return unionId;
            }
        }
        return "";
    }

    public static String getSPInfoByName(Context context, String fileName, String key) {
        SharedPreferences userInfo = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Reads any string from any file. An absent key yields "-1" rather than the "" that the
        // getters above return.
        String info = userInfo.getString(key, "-1");
        return info != null ? info : "";
    }

    /**
     * 设置是否绑定手机
     */
    public static void setIsBindSP(Context context, boolean isBind) {
        Map<String, Object> datas = new HashMap<>();
        datas.put(FILE_SP_CYISDK_ISBIND, isBind);
        saveSP(context, FILE_SP_CYISDK, datas);
    }

    /**
     * Unboxes the stored Boolean, and an absent key gives false.
     */
    public static boolean getIsBindSP(Context context){
        Map<String, Object> datas = getSP(context, FILE_SP_CYISDK);
        if (datas != null && datas.get(FILE_SP_CYISDK_ISBIND) != null) {
            return (boolean) datas.get(FILE_SP_CYISDK_ISBIND);
        } else {
            return false;
        }
    }

    public static void setLoginType(Context context, int loginType) {
        Map<String, Object> datas = new HashMap<>();
        // The int is autoboxed to Integer, so saveSP stores it with putInt, which matches the int
        // cast in getLoginType.
        datas.put(FILE_SP_CYISDK_LOGINTYPE, loginType);
        saveSP(context, FILE_SP_CYISDK, datas);
    }

    public static int getLoginType(Context context){
        Map<String, Object> datas = getSP(context, FILE_SP_CYISDK);
        if (datas != null && datas.get(FILE_SP_CYISDK_LOGINTYPE) != null) {
            // Absent key gives 0, which cannot be told apart from a stored 0.
            return (int) datas.get(FILE_SP_CYISDK_LOGINTYPE);
        } else {
            return 0;
        }
    }

    public static void setHorLoginTypes(Context context, ArrayList<String> horLoginTypes) {
        Map<String, Object> datas = new HashMap<>();
        // ArrayList.toString writes elements unquoted. For example, a list of qq and wx is stored
        // as "[qq, wx]", which JSONArray still parses as the two strings qq and wx.
        datas.put(FILE_SP_CYISDK_HORIZONTAL_LOGINTYPE, horLoginTypes.toString());
        saveSP(context, FILE_SP_CYISDK, datas);
    }

    public static ArrayList<String> getHorLoginTypesArray(Context context){
        ArrayList<String> loginType_vec = null;
        Map<String, Object> datas = getSP(context, FILE_SP_CYISDK);
        Object loginType = datas.get(FILE_SP_CYISDK_HORIZONTAL_LOGINTYPE);
        // A missing key returns null. A present key returns a fresh list.
        if (datas != null && loginType != null) {

            try {
                // The list is created before parsing, so on JSONException the method returns the
                // elements parsed so far, possibly none, instead of null.
                loginType_vec = new ArrayList<>();
                JSONArray jArray = new JSONArray((String) loginType);
                for(int i=0; i < jArray.length(); i++) {
                    loginType_vec.add(jArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return loginType_vec;
        } else {
            return null;
        }
    }

    public static void setVerticalLoginTypes(Context context, ArrayList<String> vecticalLoginTypes) {
        Map<String, Object> datas = new HashMap<>();
        // Stored in the same text form as setHorLoginTypes, under the vertical key.
        datas.put(FILE_SP_CYISDK_VERITICAL_LOGINTYPE, vecticalLoginTypes.toString());
        saveSP(context, FILE_SP_CYISDK, datas);
    }

    /**
     * Mirror of getHorLoginTypesArray for the vertical key, with the same null and partial-list
     * behaviour.
     */
    public static ArrayList<String> getVerLoginTypesArray(Context context){
        ArrayList<String> loginType_vec = null;
        Map<String, Object> datas = getSP(context, FILE_SP_CYISDK);
        Object loginType = datas.get(FILE_SP_CYISDK_VERITICAL_LOGINTYPE);
        if (datas != null && loginType != null) {

            try {
                loginType_vec = new ArrayList<>();
                JSONArray jArray = new JSONArray((String) loginType);
                for(int i=0; i < jArray.length(); i++) {
                    loginType_vec.add(jArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return loginType_vec;
        } else {
            return null;
        }
    }

    public static void setCYACCOUNTTYPE(Context context, String cyUserType) {
        Map<String, Object> datas = new HashMap<>();
        datas.put(FILE_SP_CYISDK_CYACCOUNTTYPE, cyUserType);
        saveSP(context, FILE_SP_CYISDK, datas);
    }

    /**
     * Same fallback rules as getCYSIDSP, for the account type key.
     */
    public static String getCYACCOUNTTYPE(Context context) {
        Map<String, Object> datas = getSP(context, FILE_SP_CYISDK);
        if (datas != null && datas.get(FILE_SP_CYISDK_CYACCOUNTTYPE) != null) {
            String cyUserType = (String) datas.get(FILE_SP_CYISDK_CYACCOUNTTYPE);
            if (!TextUtils.isEmpty(cyUserType)){
                return cyUserType;
            }
        }
        return "";
    }

    public static void setIsGetBindInfo(Context context, boolean isGetBindInfo) {
        Map<String, Object> datas = new HashMap<>();
        datas.put(FILE_SP_CYISDK_ISGETBINDINFO, isGetBindInfo);
        saveSP(context, FILE_SP_CYISDK, datas);
    }

    /**
     * Unboxes the stored Boolean, and an absent key gives false.
     */
    public static boolean getIsGetBindInfo(Context context){
        Map<String, Object> datas = getSP(context, FILE_SP_CYISDK);
        if (datas != null && datas.get(FILE_SP_CYISDK_ISGETBINDINFO) != null) {
            return (boolean) datas.get(FILE_SP_CYISDK_ISGETBINDINFO);
        } else {
            return false;
        }
    }

    public static void setIsPointsBuy(Context context, boolean isPointsBuy) {
        Map<String, Object> datas = new HashMap<>();
        datas.put(FILE_SP_CYISDK_ISPOINTSBUY, isPointsBuy);
        saveSP(context, FILE_SP_CYISDK, datas);
    }

    /**
     * Unboxes the stored Boolean, and an absent key gives false.
     */
    public static boolean getIsPointsBuy(Context context){
        Map<String, Object> datas = getSP(context, FILE_SP_CYISDK);
        if (datas != null && datas.get(FILE_SP_CYISDK_ISPOINTSBUY) != null) {
            return (boolean) datas.get(FILE_SP_CYISDK_ISPOINTSBUY);
        } else {
            return false;
        }
    }

    /**
     * The value must be an Integer, Float, Long, Boolean or String, or saveSP writes nothing for
     * it.
     */
    public static void setPluginConfig(Context context, String config, Object value) {
        Map<String, Object> datas = new HashMap<>();
        datas.put(config, value);
        saveSP(context, FILE_SP_CYISDK_PLUGIN_CONFIG, datas);
    }

    /**
     * Returns the raw stored object with its stored type, or null when the key is absent.
     */
    public static Object getPluginConfig(Context context, String config){
        Map<String, Object> datas = getSP(context, FILE_SP_CYISDK_PLUGIN_CONFIG);
        if (datas != null) {
            return datas.get(config);
        } else {
            return "";
        }
    }


    /**
     * 保存隐私协议版本
     */
    public static void setPrivacyVersion(Context context, Object version) {
        // The value is typed as Object, but getPrivacyVersion casts to String. Storing any other
        // saveSP type, such as an Integer, makes that getter throw ClassCastException.
        Map<String, Object> datas = new HashMap<>();
        datas.put(KEY_CYISDK_PRIVACY_VERSION, version);
        saveSP(context, FILE_SP_CYISDK, datas);
    }

    /**
     * 获取隐私协议版本号
     */
    public static String getPrivacyVersion(Context context){
        Map<String, Object> datas = getSP(context, FILE_SP_CYISDK);
        if (datas != null && datas.get(KEY_CYISDK_PRIVACY_VERSION) != null) {
            return (String) datas.get(KEY_CYISDK_PRIVACY_VERSION);
        } else {
            return "";
        }
    }

    /**
     * 保存隐私协议状态
     */
    public static void setPrivacyStatus(Context context, boolean status) {
        Map<String, Object> datas = new HashMap<>();
        datas.put(KEY_CYISDK_PRIVACY_STATUS, status);
        saveSP(context, FILE_SP_CYISDK, datas);
    }
    /**
     * 获得隐私协议状态
     */
    public static boolean getPrivacyStatus(Context context){
        Map<String, Object> datas = getSP(context, FILE_SP_CYISDK);
        if (datas != null && datas.get(KEY_CYISDK_PRIVACY_STATUS) != null) {
            return (boolean) datas.get(KEY_CYISDK_PRIVACY_STATUS);
        } else {
            return false;
        }
    }

}

/*
 * Stores a few SDK string values in the private SharedPreferences file "mbi_sp" and reads them
 * back. Each public setter wraps one key and its value in a map for saveSP, which writes
 * synchronously. Each getter loads the whole file through getSP and picks out its key. A missing
 * map, a missing key or an empty string becomes a default: "" for every key except
 * "isUploadUniqueId", which defaults to "false".
 */
package com.ixraro.cyisdk.mbi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SPUtils {
	
	/**
	 * Writes each entry whose value is an Integer, Float, Long, Boolean or String, using the
	 * matching typed put. Any other type, and a null value, matches no branch and writes nothing,
	 * so the key keeps its previous value. Returns the result of commit, which blocks until the
	 * write ends; the public setters discard it.
	 */
	private static boolean saveSP(Context context, String spName, Map<String, Object> map) {
		SharedPreferences pref = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			// 这里目前只能说单一数据类型的支持,功能有限
			if (value instanceof Integer) {
				editor.putInt(entry.getKey(), (Integer) value);
			} else if (value instanceof Float) {
				editor.putFloat(entry.getKey(), (Float) value);
			} else if (value instanceof Long) {
				editor.putLong(entry.getKey(), (Long) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(entry.getKey(), (Boolean) value);
			} else if (value instanceof String) {
				editor.putString(entry.getKey(), (String) value);
			}
		}

		// 同步保存数据,提交的结果通过boolean值返回
		return editor.commit();
	}

	/**
	 * Returns every stored key and value of the named file as one map, so each getter reads the
	 * whole file to fetch a single key.
	 */
	private static Map<String, Object> getSP(Context context, String spName) {
		// 1 获得 SharedPreferences 类对象
		SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);

		// 2读取数据
		Map<String, Object> all = (Map<String, Object>) sharedPreferences.getAll();

		return all;
	}

	/**
	 * Passing null leaves any earlier "active" value in place, because saveSP skips null values;
	 * the other setters behave the same.
	 */
	public static void setActiveSP(Context context, String value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("active", value);
		saveSP(context, "mbi_sp", map);
	}

	public static String getActiveSP(Context context) {
		Map<String, Object> map = getSP(context, "mbi_sp");
		if (map == null)
			return "";
		if (map.get("active") == null)
			return "";
		String value = (String) map.get("active");
		if (TextUtils.isEmpty(value))
			return "";
		return value;
	}

	public static void setCreateDirSP(Context context, String value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("create_dir", value);
		saveSP(context, "mbi_sp", map);
	}

	public static String getCreateDirSP(Context context) {
		Map<String, Object> map = getSP(context, "mbi_sp");
		if (map == null)
			return "";
		if (map.get("create_dir") == null)
			return "";
		String value = (String) map.get("create_dir");
		if (TextUtils.isEmpty(value))
			return "";
		return value;
	}

	public static void setReferrerSP(Context context, String value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("referrer", value);
		saveSP(context, "mbi_sp", map);
	}

	public static String getReferrerSP(Context context) {
		Map<String, Object> map = getSP(context, "mbi_sp");
		if (map == null)
			return "";
		if (map.get("referrer") == null)
			return "";
		String value = (String) map.get("referrer");
		if (TextUtils.isEmpty(value))
			return "";
		return value;
	}
	
	public static void setUniqueId(Context context, String value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uniqueid", value);
		saveSP(context, "mbi_sp", map);
	}

	public static String getUniqueId(Context context) {
		Map<String, Object> map = getSP(context, "mbi_sp");
		if (map == null)
			return "";
		if (map.get("uniqueid") == null)
			return "";
		String value = (String) map.get("uniqueid");
		if (TextUtils.isEmpty(value))
			return "";
		return value;
	}
	
	public static void setIsUploadUniqueId(Context context, String value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("isUploadUniqueId", value);
		saveSP(context, "mbi_sp", map);
	}

	/**
	 * Unlike the other getters, an absent or empty value reads as the text "false", so callers
	 * compare strings rather than booleans.
	 */
	public static String getIsUploadUniqueId(Context context) {
		Map<String, Object> map = getSP(context, "mbi_sp");
		if (map == null)
			return "false";
		if (map.get("isUploadUniqueId") == null)
			return "false";
		String value = (String) map.get("isUploadUniqueId");
		if (TextUtils.isEmpty(value))
			return "false";
		return value;
	}
}

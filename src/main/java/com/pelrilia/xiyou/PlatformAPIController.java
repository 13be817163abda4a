/*
 * Bridges the Unity game and Android in both directions. It sends named calls back into Unity as a
 * single-quoted literal, copies text to the clipboard, reports free space and maps a property name
 * to a Build field. The only shared state is the activity set by initActivity, which
 * CopyTextToClipBoard needs.
 */
package com.pelrilia.xiyou;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.pelrilia.xiyouhw.GYHWUnityActivity;
import com.unity3d.player.UnityPlayer;

public class PlatformAPIController {
	private static GYHWUnityActivity s_pActivity = null;
	public static void initActivity(GYHWUnityActivity pActivity) {
		s_pActivity = pActivity;
	}

	/**
	 * Both values are escaped so that a quote inside them cannot end the literal early.
	 */
	public static void callVoidLuaFunction(String sFunName, String sParam) {
       	UnityPlayer.UnitySendMessage("PlatformAPIControllerBehaviour", "callVoidLuaFunction", "{'funName' : '" + escapeQuoted(sFunName) + "','param' : '" + escapeQuoted(sParam) + "'}");
	}

	/**
	 * Backslashes are doubled before quotes are escaped, because the other order would double the
	 * backslash added for each quote. For example, a'b becomes a\'b. Null is returned as null and
	 * is then concatenated as the text null.
	 */
	private static String escapeQuoted(String s) {
		if (s == null) {
			return s;
		}
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}
    
    public static void CopyTextToClipBoard(String sText) {
    	// Throws NullPointerException if initActivity has not yet run.
    	ClipboardManager clipboard = (ClipboardManager) s_pActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    	ClipData clip = ClipData.newPlainText("玩家id", sText);
    	clipboard.setPrimaryClip(clip);
    }

	public static long GetFreeDiskSpace() {
		// Any Throwable yields 0, so a 0 means either no free space or a failed query.
		try {
			StatFs status = new StatFs(Environment.getDataDirectory().getPath());
			return status.getAvailableBytes();
		} catch (Throwable t) {
		}
		return 0;
	}

    public static String getAndroidWareInfo(String sParam) {

		// The match is case-sensitive; null or an unknown name gets the empty string.
		if ("MANUFACTURER".equals(sParam)) {
			return Build.MANUFACTURER;
		} else if ("BRAND".equals(sParam)) {
			return Build.BRAND;
		} else if ("DEVICE".equals(sParam)) {
			return Build.DEVICE;
		} else if ("MODEL".equals(sParam)) {
			return Build.MODEL;
		} else if ("DISPLAY".equals(sParam)) {
			return Build.DISPLAY;
		} else if ("PRODUCT".equals(sParam)) {
			return Build.PRODUCT;
		} else if ("FINGERPRINT".equals(sParam)) {
			return Build.FINGERPRINT;
		} else if ("CPU_ABI".equals(sParam)) {
			return Build.CPU_ABI;
		} else if ("CPU_ABI2".equals(sParam)) {
			return Build.CPU_ABI2;
		} else if ("ID".equals(sParam)) {
			return Build.ID;
		} else if ("TAGS".equals(sParam)) {
			return Build.TAGS;
		} else if ("BOOTLOADER".equals(sParam)) {
			return Build.BOOTLOADER;
		} else if ("HARDWARE".equals(sParam)) {
			return Build.HARDWARE;
		}
		return "";
	}

    public static void upsertTPNSAccount(String sAccount)
	{

	}

    public static String getTPNSToken()
	{
		return "";
	}
    
    public static void addTPNSLocalPushPlan(String sContent, long lTimeTriggle)
	{
		
	}

    public static void clearAllTPNSLocalPushPlan()
	{

	}

    public static void doOnceVibrate(long lDuration)
	{

	}
}

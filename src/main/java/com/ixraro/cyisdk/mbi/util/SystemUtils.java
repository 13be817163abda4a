/*
 * Gathers device, app and system facts as plain values for the MBI SDK: version and install time,
 * build fields, screen size, root hint, storage path, installed apps, foreground state, CPU load
 * and frequency, memory, time zone, language and identifiers. Many methods read an Android service
 * or a kernel file under /proc or /sys, and turn a null context or a failure into "", 0, false or
 * null instead of throwing. getDeviceId and getGoogleAd_ID delegate to the core SystemUtils class.
 * The CPU and memory figures combine private readers, and each reader reopens its file.
 */
package com.ixraro.cyisdk.mbi.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class SystemUtils {
	// APP版本号
	public static String getAppVersionName(Context context) {
		// Returns "" for a null context, for a null or empty versionName, and when the lookup
		// throws, so callers never receive null.
		if(context == null){
			log.e("context is null");
			return "";
		}
		String versionNum = "";
		try {
			versionNum = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (versionNum != null && versionNum.length() > 0) {
				return versionNum;
			}
			return "";
		} catch (Exception e) {
			log.e(e);
		}
		return versionNum;
	}

	// 手机型号
	public static String getModel() {
		// A null Build.MODEL is replaced by the text "NAN"; getProduct and getSystemVersion return
		// their Build fields unchecked.
		return Build.MODEL == null ? "NAN" : Build.MODEL;
	}

	// 手机厂商
	public static String getProduct() {
		return Build.MANUFACTURER;
	}

	// 系统版本
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	// 屏幕宽度
	public static int getScreenWidthSize(Context context) {
		if(context == null){
			log.e("context is null");
			return 0;
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The deprecated Display.getWidth is tried first; only a zero result falls back to
		// widthPixels from DisplayMetrics.
		int width = wm.getDefaultDisplay().getWidth();
		if (width != 0) {
			return width;
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			return dm.widthPixels;
		}
	}

	// 屏幕高度
	public static int getScreenHeightSize(Context context) {
		if(context == null){
			log.e("context is null");
			return 0;
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Same two steps as the width: getHeight first, and heightPixels only when getHeight
		// returns zero.
		int height = wm.getDefaultDisplay().getHeight();
		if (height != 0) {
			return height;
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			return dm.heightPixels;
		}
	}

	// 是否有root权限
	public static boolean getRootAhth() {
		boolean root = false;
		try {
			// Reports root when an su binary exists in either /system/bin or /system/xbin; an
			// exception during the check leaves the result false.
			if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
				root = false;
			} else {
				root = true;
			}

		} catch (Exception e) {

		}
		return root;
	}

	public static String getMemoryFilesPath(Context context) {
		if (context == null) {
			log.e("context is null");
			return "";
		}
		try {
			// With external storage mounted, the result is the external files directory plus a
			// subfolder named after the package. If getExternalFilesDir returns null, the call
			// throws here and, as with an unmounted card, the method falls through to the internal
			// files directory.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return context.getExternalFilesDir(context.getPackageName()).getAbsolutePath();
			}
		} catch (Exception e) {
			log.e("Exception:" + e.getMessage());
		}
		log.d("BI-path：" + context.getFilesDir().getAbsolutePath());
		return context.getFilesDir().getAbsolutePath();
	}

	public static List<PackageInfo> getAllApps(Context context) {
		if(context == null){
			log.e("context is null");
			return null;
		}
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		PackageManager pManager = context.getPackageManager();
		// 获取手机内所有应用
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);
		for (int i = 0; i < paklist.size(); i++) {
			// FLAG_SYSTEM is one bit, so the masked value is either 0 or the flag; the
			// at-most-zero test keeps only apps without the system flag.
			PackageInfo pak = paklist.get(i);
			// 判断是否为系统预装的应用程序
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				// customs applications
				apps.add(pak);
			}
		}
		return apps;
	}

	public static PackageInfo getPackageInfo(Context context) {
		if(context == null){
			log.e("context is null");
			return null;
		}
		PackageManager pm = context.getPackageManager() ;
		PackageInfo pi = null;
		try {
			// A NameNotFoundException leaves pi null, so callers must handle a null return as well
			// as a null context.
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	// 判断APP 进程是否处于前台
	public static boolean isAppOnForeground(Context context) {
		if(context == null){
			log.e("context is null");
			return false;
		}
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses == null || appProcesses.size() < 1) {
				return false;
			}
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				// A process counts only if its name equals the package name, so processes with a
				// suffixed name are ignored, and only if its importance is IMPORTANCE_FOREGROUND.
				if (appProcess.processName.equals(context.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
			return false;
		} catch (Throwable t) {
			LogUtil.e("Foreground throw: " + t.getMessage());

			return false;
		}
	}

	// CPU 使用率
	public static String getTotalCpuUsage() {
		float cpuRate = 0;
		try {
			// Takes two samples one second apart and divides the busy delta by the total delta.
			// Example: totals of 10000 then 10400 and idle of 8000 then 8300 give busy 2000 then
			// 2100, so 100*100/400 = 25, shown as "25.00%". Any exception, including an
			// interrupted sleep, leaves the rate at 0, which the pattern formats as ".00".
			long totalJiffies0 = getTotalCpuTime();
			long idleJiffies0 = getIdleCpuTime();
			Thread.sleep(1000);
			long totalJiffies1 = getTotalCpuTime();
			long idleJiffies1 = getIdleCpuTime();
			float rate = (float) 100 * ((totalJiffies1 - idleJiffies1) - (totalJiffies0 - idleJiffies0)) / (totalJiffies1 - totalJiffies0);
			cpuRate = rate / 1.0f;
		} catch (Exception e) {
			log.e(e);
		}
		String u = (new DecimalFormat("#.00")).format(cpuRate);
		return "" + u + "%";
	}

	// 获取总的CPU时间
	private static long getTotalCpuTime() {
		String[] cpuInfos = null;
		try {
			// The first line of /proc/stat is the aggregate "cpu" line, and its label is followed
			// by two spaces. Splitting on one space therefore leaves an empty string at index 1,
			// and the counters start at index 2.
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
			String load = reader.readLine();
			cpuInfos = load.split(" ");
			reader.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Sums indexes 2 to 8, which in the kernel's order are user, nice, system, idle, iowait,
		// irq and softirq; later fields are not counted. If the read fails, cpuInfos stays null,
		// the parse throws, and getTotalCpuUsage catches the exception.
		long totalJiffies = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4]) + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
		return totalJiffies;
	}

	// 获取空闲的CPU时间
	private static long getIdleCpuTime() {
		String[] cpuInfos = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
			String load = reader.readLine();
			cpuInfos = load.split(" ");
			reader.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Index 5 is the idle counter on the same line, and it is one of the terms summed in
		// getTotalCpuTime.
		long idleJiffies = Long.parseLong(cpuInfos[5]);
		return idleJiffies;
	}

	public static int getCurCpuFreq() {
		FileReader fr = null;
		BufferedReader br = null;
		int result = 0;
		try {
			fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
			br = new BufferedReader(fr);
			String text = br.readLine();
			// The file holds the current frequency of cpu0 only, in kHz as the kernel reports it;
			// a missing or unreadable file leaves the result 0.
			result = Integer.parseInt(text.trim());
		} catch (FileNotFoundException e) {
			log.e(e);
		} catch (IOException e) {
			log.e(e);
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 获取总内存 /proc/meminfo读出的内核信息进行解释 (MB)
	 */
	public static long getMemoryTotalMB(Context context) {
		// Integer division truncates, so 3900000 kB reports 3808 MB.
		long size = getTotalMemoryKB();
		return size / 1024;
	}

	private static long getTotalMemoryKB() {
		String path = "/proc/meminfo";
		long size = 0;
		try {
			FileReader fr = new FileReader(path);
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			String content = localBufferedReader.readLine();
			// The first line of /proc/meminfo is "MemTotal:" followed by a kB figure, so splitting
			// on runs of whitespace puts the number at index 1; a read failure returns 0.
			size = Long.valueOf(content.split("\\s+")[1]);
			localBufferedReader.close();
		} catch (IOException e) {
			log.e(e);
		}
		return size;
	}

	public static long getMemoryUsageMB(Context context) {
		// Both operands are in kB before the final division. Example: 4000000 kB total and 1000000
		// kB available give 3000000 / 1024 = 2929 MB.
		return (getTotalMemoryKB() - getAvailMemoryKB(context)) / 1024;
	}

	// 获取可用内存大小(单位KB)
	private static long getAvailMemoryKB(Context context) {
		// 获得MemoryInfo对象
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryInfo fills availMem in bytes, hence the later division by 1024.
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// 获得系统可用内存，保存在MemoryInfo对象上
		long memSize = info.availMem;
		// 转换为KB
		return memSize / 1024;
	}

	/**
	 * Name under which the Settings.System helpers below store and read a device ID.
	 */
	private static final String KEY = "cymgdeviceid";
	/**
	 * Appended after the MAC address in getDeviceIdSB.
	 */
	private static final char SEPARATOR = 2;// 默认分隔符
	private static MBILog log = MBILog.getInstance();
	private static final String pathMbi = "IxraRo" + File.separator + MBIConstant.APP_KEY + File.separator + "MBI";

	public static String getDeviceId(Context context) {
		System.out.println("mbi getDeviceId deviceId");
		// The ID comes from the core class of the same simple name, hence the fully qualified
		// call; this wrapper only prints a trace line first.
		return com.ixraro.cyisdk.core.utils.SystemUtils.getDeviceId(context);
	}

	private static String getDeviceIdSB(Context context) {
		StringBuilder str = new StringBuilder();
		try {
			// Yields the connection's MAC address followed by SEPARATOR, or an empty string when
			// the address is empty or any step throws.
			String macAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
			if (!TextUtils.isEmpty(macAddress)) {
				str.append(macAddress);
				str.append(SEPARATOR);
			}
		} catch (Exception e) {
			log.e(e);
		}
		return str.toString();
	}

	private static void setDeviceIdToSystemSetting(Context context, String ret) {
		Settings.System.putString(context.getContentResolver(), KEY, ret);
	}

	private static String getDeviceIdFromSystemSetting(Context context) {
		return Settings.System.getString(context.getContentResolver(), KEY);
	}

	private static String getDeviceIdFromMemory(){
		// Returns the cached file's content when the file exists and "" otherwise;
		// getDeviceIdFromSDCard does the same for the SD card path.
		if(new File(MBIConstant.DIR.MEMORY_CMBI_MBICACHE_DEVICEID_DIR).exists()){
			return FileUtils.read(MBIConstant.DIR.MEMORY_CMBI_MBICACHE_DEVICEID_DIR);
		}
		return "";
	}
	
	private static String getDeviceIdFromSDCard(){
		if(new File(MBIConstant.DIR.SDCARD_CMBI_MBICACHE_DEVICEID_DIR).exists()){
			return FileUtils.read(MBIConstant.DIR.SDCARD_CMBI_MBICACHE_DEVICEID_DIR);
		}
		return "";
	}

	/**
	 * 获取时区
	 */
	public static String getDeviceTimeZone() {
		TimeZone tz = TimeZone.getDefault();
		// getRawOffset ignores daylight saving, and dividing by 3600000 ms drops any part hour
		// toward zero. For example, +5:30 gives "E5", -3:30 gives "W3" and UTC gives "E0".
		int timeZoneInt = tz.getRawOffset();
		timeZoneInt = timeZoneInt / 3600000;
		String tzString;
		if (timeZoneInt >= 0) {
			tzString = "E" + timeZoneInt;
		} else {
			tzString = "W" + (0 - timeZoneInt);
		}
		return tzString;
	}

	public static String getDeviceLanguage() {
		Locale locale = Locale.getDefault();
		// Locale.toString joins language and country with an underscore, so zh_CN becomes "zh_cn".
		String language = locale.toString();
		return language.toLowerCase();
	}

    /**
     * Google广告ID
     */
    public static String getGoogleAd_ID(Context context)
    {
        String googleAdId = com.ixraro.cyisdk.core.utils.SystemUtils.getGoogleAdIdTrue(context);
        // Any ID that StringUtils.isEmpty reports as empty is returned as "", so callers always
        // get a string.
        if(StringUtils.isEmpty(googleAdId))
        {
            return "";
        }
        return googleAdId;
    }

    /**
     * AndroidID
     */
    public static String getAndroid_ID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        if (StringUtils.isEmpty(androidId)) {
            return "";
        } else {
            return androidId;
        }
    }

	/**
	 * 获取应用安装时间
	 */
	public static String getAppInstallTime(Context context) {
		long installTime = -1;
		// 获取应用首次安装的时间
		try {
			installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;

			// firstInstallTime is in epoch milliseconds; it is formatted in the default time zone,
			// with the milliseconds after a colon.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
			String result = sdf.format(installTime);
			if (StringUtils.isEmpty(result)) {
				return "";
			} else {
				return result;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 无线连接电话版本号
	 */
	public static String getRadioVersion() {
		String radioVersion = Build.getRadioVersion();
		if (StringUtils.isEmpty(radioVersion)) {
			return "";
		}
		return radioVersion;
	}

	/**
	 * 开机启动时间
	 */
	public static String getDeviceStartTime() {
		long time = 0;
		// Wall-clock time minus the milliseconds since boot gives the boot moment in epoch
		// milliseconds. The string form of a long is never empty, so the number is always
		// returned.
		time = System.currentTimeMillis() - SystemClock.elapsedRealtime();
		if (!StringUtils.isEmpty(time + "")) {
			return time + "";
		}
		return "";
	}

	/**
	 * 系统编译时间
	 */
	public static String getSystemBuildTime() {
		// Build.TIME is the build timestamp in epoch milliseconds, returned as its decimal text.
		long time = Build.TIME;
		if (!StringUtils.isEmpty(time + "")) {
			return time + "";
		}
		return "";
	}

	/**
	 * 生成32位随机ID：去掉连字符的UUID，补齐后截取前32位
	 */
	public static String getRandomUUID() {
		// Without hyphens a UUID has 32 hex digits, so this 41-character string is always cut back
		// to exactly those 32 digits.
		String orderNum = UUID.randomUUID().toString().replaceAll("\\-", "") + "AAAAAAAAA";

		if (orderNum != null && orderNum.length() > 32){
			orderNum = orderNum.substring(0, 32);
		}

		return orderNum;
	}
}

/*
 * Reports device and network details: an IP address, connectivity state and type, the current
 * time, and available and total memory. A single lazily created instance keeps the Context from
 * the first getInstance call and an optional external IP. getIP returns that IP once setExternalIP
 * has stored a value, and otherwise asks NetWorkUtil for a local address. The connectivity and
 * memory methods take their own Context and query system services or /proc/meminfo directly.
 */
package com.ixraro.cyisdk.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/*
* 获取当前设备等相关信息
* */
public class DeviceInfoUtil {

    /**
     * Holds the context from the first getInstance call; a later call with a different context
     * does not replace it.
     */
    private final Context mContext;

    private static DeviceInfoUtil mDeviceInfo = null;

    private String externalIP;

    private DeviceInfoUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Creates the instance on the first call only, so context arguments on later calls are
     * ignored.
     */
    public static DeviceInfoUtil getInstance(Context context) {
        if (mDeviceInfo == null) {
            mDeviceInfo = new DeviceInfoUtil(context);
        }
        return mDeviceInfo;
    }

    public String getIP() {
        if (StringUtils.isEmpty(externalIP)) {
            return NetWorkUtil.getLocalIpAddress(mContext);
        } else {
            return externalIP;
        }
    }

    /**
     * Static check that an active network exists and reports itself available; a null context or
     * no active network gives false.
     */
    public static boolean isNetworkConnected(Context mContext) {
        if (mContext != null) {

            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }

        return false;
    }

    /**
     * Runs the same check against the Wi-Fi network entry rather than the active one;
     * isMobileConnected does the same for the mobile entry.
     */
    public boolean isWifiConnected(Context mContext) {
        if (mContext != null) {

            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }

        return false;
    }

    public boolean isMobileConnected(Context mContext) {
        if (mContext != null) {

            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mMobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (mMobileNetworkInfo != null) {
                return mMobileNetworkInfo.isAvailable();
            }
        }

        return false;
    }

    /**
     * Returns the active network's type name, such as "WIFI" or "MOBILE". It returns "Unknown"
     * when there is no manager or no active network, and null if a SecurityException is thrown.
     */
    public String getNetworkType(Context context) {
        String strNetworkType = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    strNetworkType = networkInfo.getTypeName();
                }else {
                    strNetworkType = "Unknown";
                }
            }else {
                strNetworkType = "Unknown";
            }
        } catch (SecurityException e) {

        }
        return strNetworkType;
    }

    public long getTimeStamp() {
        return System.currentTimeMillis();
    }

    public long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // For example, 2147483648 available bytes give 2097152.
        return mi.availMem / 1024; //返回单位为KB
    }

    public String getTotalMemory(Context context) {
        long totalMemory = 0;
        String memInfoPath = "/proc/meminfo";
        String firstLine;
        String[] fields;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader =
                    new BufferedReader(fileReader, 8192);
            //读取meminfo第一行，系统内存大小
            firstLine = bufferedReader.readLine();
            fields = firstLine.split("\\s+");
            for (String num : fields) {
                Log.i(firstLine, num + "\t");
            }
            // For a first line such as "MemTotal:  3809468 kB", the split gives ["MemTotal:",
            // "3809468", "kB"], so fields[1] × 1024 is the size in bytes.
            totalMemory = Integer.parseInt(fields[1]) * 1024L;//系统单位为kb,转化为字节
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException leaves totalMemory at 0, so the formatted result shows a size of 0.
        return Formatter.formatFileSize(context, totalMemory);
    }

    public void setExternalIP(String ip) {
        if (!StringUtils.isEmpty(ip)) {
            externalIP = ip;
        } else {
            // An empty or null ip stores the current local address instead, so getIP keeps
            // returning that fixed value.
            externalIP = NetWorkUtil.getLocalIpAddress(mContext);
        }
    }

}

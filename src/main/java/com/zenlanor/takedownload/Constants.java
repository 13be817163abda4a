/*
 * Shared constants: intent action strings, download message codes, error type codes, foreground
 * and background states, finish-notification results and device manufacturer names.
 */
package com.zenlanor.takedownload;

public class Constants {
    /**
     * Each action string equals its constant's name, except ACTION_STOP_FOREGROUND; compare
     * against the constants rather than typed literals.
     */
    public static final String ACTION_PRESTART = "ACTION_PRESTART";
    /**开始下载*/
    public static final String ACTION_START = "ACTION_START";
    /**停止下载*/
    public static final String ACTION_STOP = "ACTION_STOP";
    /**暂停下载*/
    public static final String ACTION_PAUSE = "ACTION_PAUSE";

    /**摧毁下载*/
    public static final String ACTION_REMOVE = "ACTION_REMOVE";

    /**停止所有下载任务*/
    public static final String ACTION_STOP_ALL = "ACTION_STOP_ALL";

    /**暂停所有下载任务*/
    public static final String ACTION_PAUSE_ALL = "ACTION_PAUSE_ALL";

    /**
     * ACTION_TICK and ACTION_START_TICK carry no description; their meaning rests with the code
     * that sends and handles them.
     */
    public static final String ACTION_TICK = "ACTION_TICK";
    public static final String ACTION_START_TICK = "ACTION_START_TICK";
    /**停止通知栏*/
    public static final String ACTION_STOP_TICK = "ACTION_STOP_TICK";

    /** 通知栏提示 */
    public static final String ACTION_ATTACH_NOTIFICATION = "ACTION_ATTACH_NOTIFICATION";
    /** 下载完成后的通知栏提示ACTION */
    public static final String ACTION_FINISH = "ACTION_FINISH";
    /**
     * The value here is "ACTION_STOPFOREGROUND", with no underscore between STOP and FOREGROUND,
     * so a literal written from the constant's name would not match.
     */
    public static final String ACTION_STOP_FOREGROUND = "ACTION_STOPFOREGROUND";

    public static final String ACTION_START_SLEEP = "ACTION_START_SLEEP";

    public static final String ACTION_START_SERVICE = "ACTION_START_SERVICE";
    public static final String ACTION_STOP_SERVICE = "ACTION_STOP_SERVICE";

    /**
     * MSG_INIT and MSG_DOWNLOAD_PRESTART share the value 0x00, so one switch over these codes
     * cannot have case labels for both, and a receiver cannot tell them apart by value.
     */
    public static final int MSG_INIT = 0x00;
    /** 下载预处理：开始下载前的任务配置 */
    public static final int MSG_DOWNLOAD_PRESTART = 0x00;
    /** 下载开始 */
    public static final int MSG_DOWNLOAD_START = 0x01;
    /** 下载停止 */
    public static final int MSG_DOWNLOAD_STOP = 0x02;
    /** 更新下载进度 */
    public static final int MSG_DOWNLOAD_UPDATE = 0x03;
    /** 下载成功 */
    public static final int MSG_DOWNLOAD_SUCCESS = 0x04;
    /** 下载失败 */
    public static final int MSG_DOWNLOAD_FAILURE = 0x05;
    /** 所有下载任务完成 */
    public static final int MSG_ALLDOWNLOAD_COMPLETE = 0x06;
    /** 下载重定向 */
    public static final int MSG_DOWNLOAD_REDICT = 0x07;


    /**
     * Error type codes run from 0 to 4 in declaration order; they are plain ints, so any other int
     * can be passed where one is expected.
     */
    public static final int

            OtherErrorType_NotificationDisable = 0,
            OtherErrorType_NoNetPermission = 1,
            OtherErrorType_DiskSpaceNotEnough = 2,
            OtherErrorType_ClientNetDisconnect = 3,
            OtherErrorType_TooManayDownloadError = 4;

    /**
     * STATE_INVALIDGROUND is -1, outside the 1 and 2 used for foreground and background;
     * BackgroundHelper.GetCurGround returns one of these three values.
     */
    public static final int STATE_INVALIDGROUND = -1;
    public static final int STATE_FOREGROUND = 1;
    public static final int STATE_BACKGROUND = 2;

    /**
     * Finish results are 1 for success and 2 for failure; 0 is defined as neither.
     */
    public static final int FINISH_NOTIFICATION_SUCCESS = 1;
    public static final int FINISH_NOTIFICATION_FAILURE = 2;

    //华为notification
    public static final String MANUFACTURER_HUAWEI = "HUAWEI";
    //魅族notification
    public static final String MANUFACTURER_MEIZU = "Meizu";
    //小米notification
    public static final String MANUFACTURER_XIAOMI = "Xiaomi";
    //sony
    public static final String MANUFACTURER_SONY = "Sony";
    //oppo
    public static final String MANUFACTURER_OPPO = "OPPO";
    //lg
    public static final String MANUFACTURER_LG = "LG";
    //lenovo 联想
    public static final String MANUFACTURER_LENOVO = "LENOVO";
    //酷派
    public static final String MANUFACTURER_YULONG = "YuLong";
    //letv
    public static final String MANUFACTURER_LETV = "Letv";
    //中兴
    public static final String MANUFACTURER_ZTE = "ZTE";
    //三星
    public static final String MANUFACTURER_SAMSUNG = "samsung";
    //vivo
    public static final String MANUFACTURER_VIVO = "vivo";
}

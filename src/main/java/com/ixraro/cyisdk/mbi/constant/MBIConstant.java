/*
 * Holds the MBI module's fixed strings and the paths and endpoints it shares as static fields:
 * event log file names, zip naming pieces, preference keys, configuration key names and request
 * endpoints. The DIR paths start as null and are filled only by initBasePath, so code that reads
 * them must run after that call has been given a Context. initBasePath builds a tree under app
 * memory and a matching tree under the SD card from the same suffixes. APP_KEY and the TARGETURL
 * endpoints are not final, so other code can replace them at run time, and readers see whatever
 * value was assigned last.
 */
package com.ixraro.cyisdk.mbi.constant;

import android.content.Context;

import com.ixraro.cyisdk.mbi.manager.MBIServiceManager;
import com.ixraro.cyisdk.mbi.util.SDCardUtils;
import com.ixraro.cyisdk.mbi.util.SystemUtils;

import java.io.File;

/**
 * MBI所有常量定义
 */
public class MBIConstant {

    /**
     * Shared placeholder text; APP_KEY below starts with the same value until something assigns a
     * real key.
     */
    public static final String DEFAULT = "-1";

    public static final int REQUEST_TIMES = 1;

    /** 通用参数 */
    public static final String SDK_VER = "v1.89";

    public static final String OS = "android";

    public static String APP_KEY = "-1";

    /**
     * File names for each kind of event log. Every name above the last four constants ends with
     * the same text as LOG_FILE_ENDS.
     */
    public static class LOGNAME {

        /** 游戏事件log */
        public static final String GAME = "gameevent.log";
        /** SDK start上报 */
        public static final String SDK_START = "sdkstart.log";

        /** SDK Adactive日志 */
        public static final String ACTIVE = "active.log";

        /** 渠道Adwords设备激活 */
        public static final String ADWORDS = "adactive.log";

        /** 邀请发送按钮 */
        public static final String INVITATIONBUT = "invitationbut.log";

        /** 邀请成功返回 */
        public static final String INVITATION = "invitation.log";

        /** Banner按钮 */
        public static final String CLICKBANNER = "bannerbut.log";

        /** 分享发送按钮 */
        public static final String SHARE = "share.log";

        /** 分享成功返回 */
        public static final String FINISHSHARE = "finishshare.log";

        /** 求助发送按钮 */
        public static final String ASKHELP = "askhelp.log";

        /** 帮助发送按钮 */
        public static final String ANSWERHELP = "answerhelp.log";

        /** 切换帐号 */
        public static final String SWITCH = "changeplatid.log";

        /** 绑定平台帐号 */
        public static final String BIND = "bindplatid.log";

        /** 解绑平台帐号 */
        public static final String UNBIND = "unbindplatid.log";

        /** 获取token */
        public static final String TOKEN = "gettoken.log";

        /** Crash异常 */
        public static final String CRASHERROR = "crasherror.log";

        /** OpenBanner */
        public static final String OPENBANNER = "banner.log";


        /** SDK中央界面PageMain按钮 */
        public static final String PAGEBUT = "pagebut.log";

        /** SDK中央界面点充值按钮 */
        public static final String RECHANGEBUT = "rechargebut.log";




        /** 切割文件的格式 */
        public static final String LOG_FILE_ENDS = ".log";
        /**
         * These are not log names: one is a directory-name suffix, and the other two are the start
         * and extension of a zip file name.
         */
        public static final String LOG_PATH_FORZIP_DIR_ENDS = "ForZip";
        public static final String ZIP_FILE_START = "MBI001";
        public static final String ZIP_FILE_ENDS = ".zip";
    }

    /**
     * Absolute paths that stay null until initBasePath runs. Each MEMORY_ field has an SD card
     * twin built from the same suffixes.
     */
    public static class DIR {

        /** SDCADR和内存的MBI根目录 */
        public static String MEMORY_DIR = null;
        public static String SDCARD_DIR = null;

        public static String MEMORY_MBI_DIR = null;
        public static String SDCARD_MBI_DIR = null;

        public static String MEMORY_MBI_GAME_DIR = null;
        public static String SDCARD_MBI_GAME_DIR = null;

        /** CMBI 生成的log */
        public static String MEMORY_CMBI_GAME_LOG_DIR = null;
        public static String SDCARD_CMBI_GAME_LOG_DIR = null;

        /** CMBI 生成的缓存 */
        public static String MEMORY_CMBI_MBICACHE_DIR = null;
        public static String SDCARD_CMBI_MBICACHE_DIR = null;

        /** DEVICEID log */
        public static String MEMORY_CMBI_MBICACHE_DEVICEID_DIR = null;
        public static String SDCARD_CMBI_MBICACHE_DEVICEID_DIR = null;


        /**
         * Call this before any DIR field is read. The paths are stored once as plain strings, so a
         * later change in getLogDirName shows up only if this runs again. The order of steps
         * matters because each path is built from the one assigned before it.
         */
        public static void initBasePath(Context context) {
            MEMORY_DIR = SystemUtils.getMemoryFilesPath(context);
            SDCARD_DIR = SDCardUtils.getSDcardPath();

            MEMORY_MBI_DIR = MEMORY_DIR + File.separator + "MBI";
            SDCARD_MBI_DIR = SDCARD_DIR + File.separator + "MBI";

            // Only the game directory depends on getLogDirName; everything below MBI_DIR that does
            // not go through this line is shared by every log dir name.
            MEMORY_MBI_GAME_DIR = MEMORY_MBI_DIR + File.separator + MBIServiceManager.getLogDirName();
            SDCARD_MBI_GAME_DIR = SDCARD_MBI_DIR + File.separator + MBIServiceManager.getLogDirName();

            // Worked example with a slash separator: a memory base of /data/app/files and a log
            // dir name of G give /data/app/files/MBI/G/log.
            MEMORY_CMBI_GAME_LOG_DIR = MEMORY_MBI_GAME_DIR + File.separator + "log";
            SDCARD_CMBI_GAME_LOG_DIR = SDCARD_MBI_GAME_DIR + File.separator + "log";

            // The cache sits directly under the MBI root, not under the game directory, so it does
            // not change with the log dir name.
            MEMORY_CMBI_MBICACHE_DIR = MEMORY_MBI_DIR + File.separator + "MBICACHE";
            SDCARD_CMBI_MBICACHE_DIR = SDCARD_MBI_DIR + File.separator + "MBICACHE";

            // Despite the _DIR suffix, these two fields hold a file path that ends in DEVICEID.log
            // inside the cache directory.
            MEMORY_CMBI_MBICACHE_DEVICEID_DIR = MEMORY_CMBI_MBICACHE_DIR + File.separator + "DEVICEID.log";
            SDCARD_CMBI_MBICACHE_DEVICEID_DIR = SDCARD_CMBI_MBICACHE_DIR + File.separator + "DEVICEID.log";
        }
    }

    /**
     * Name of the preference file and the keys stored in it.
     */
    public static class SP {
        // SP表名
        public static final String SP_FILENAME = "mbi_sp";

        public static final String SP_KEY_ACTIVE = "active";
        public static final String SP_VALUE_SUCCEED = "succeed";

        public static final String SP_KEY_REFERRER = "referrer";
        public static final String SP_KEY_UNIQUEID = "uniqueid";
        public static final String SP_KEY_CREATEDIR = "create_dir";
        public static final String SP_KEY_IS_UPLOAD_UNIQUEID = "isUploadUniqueId";
    }

    /**
     * Names of configuration entries to look up, not their values. The spelling lable is part of
     * the key text and must match the entry exactly.
     */
    public static class META_CONFIG {
        //上传地址
        public static final String MBI_UPLOAD_URL = "mbi.upload_url";
        //adwords_id
        public static final String MBI_ADWORDS_ID = "mbi.adwords_id";
        //adwords_lable
        public static final String MBI_ADWORDS_LABLE = "mbi.adwords_lable";

        //MBI_APP_KEY
        public static final String MBI_APP_KEY = "mbi.app_key";

    }

    /** 请求地址 */
    public static class TARGETURL {
        /**sdk 上报*/
        public static String TARGETURL_NEWMBI = "https://upload.example:81/AppServer/UploadFileServlet";

        /**sdk 统待唯一码上报*/
        public static String START_UNIQUEID_URL = "https://api.example/httpsdk/uniqueid.html?";
        /**sdk 启动上报*/
        public static String START_URL         = "https://api.example/httpsdk/sdkstart.html?";

        /**游戏上报事件*/
        public static String GAMEEVENT_URL     = "https://api.example/httpsdk/gameevent.html?";
        /**SDK事件上报*/
        public static String SDKEVENT_URL     = "https://api.example/httpsdk/sdk_event.html?";

        /**
         * These endpoints, like the others in TARGETURL, are not final; MbiHttp reads them on each
         * call, so reassigning one changes where later requests go. Each of the api endpoints ends
         * with a question mark.
         */
        public static String FEEDBACK_URL      = "https://api.example/httpsdk/sdk_ad_feedback.html?";
    }



}

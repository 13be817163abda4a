/*
 * Builds event records as strings whose fields are joined by a control-character separator, and
 * writes them to log files. Output goes to the external log directory when SDCardUtils reports
 * storage available, and to the MEMORY_ log directory otherwise. The ...FirstLine methods return
 * column-name headers. Each content method stamps the current time, appends the shared device
 * fields from getCommonContent, then adds an event code, a fixed version string and usually the
 * IP, event-specific values and the time zone. The print methods pass a finished string through a
 * storage check, a folder check that creates missing folders, and a writer that creates the target
 * file; the only shared state is the static logger and separator.
 */
package com.ixraro.cyisdk.mbi.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.DeviceInfoUtil;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * log输出到本地文件
 *
 */
public class LogUtils {

    /**
     * Logger singleton fetched once when the class loads; every error and debug message in this
     * class goes through it.
     */
    private static MBILog log = MBILog.getInstance();

    /**
     * Declared as a char so StringBuffer.append(char) writes the single character with code 1
     * rather than the digit "1"; every header and record below uses it between fields.
     */
    private static final char SEPARATOR = 1;

    /**
     * Routes through writeLogLine, which writes only when the named file does not exist yet, so
     * this returns false for an existing file as well as for a missing root path or an I/O error.
     */
    public static boolean printLogLine(Context context, String line, String logFileName) {
        boolean printResult = false;
        // Storage is checked on every call, so consecutive records with different names may land
        // in different directories if availability changes between calls.
        if (SDCardUtils.isAvailable()) {
            printResult = printLogLineToSD(context, line, logFileName);
        } else { // 当SDcard不可用时输出到内存
            printResult = printLogLineToME(context, line, logFileName);
        }
        return printResult;
    }

    /**
     * Same routing as printLogLine but through writeLogContent, which also writes when the file
     * already exists, so repeated calls with one file name keep writing to that file and report
     * true.
     */
    public static boolean printLogContent(Context context, String line, String logFileName) {
        boolean printResult = false;
        if (SDCardUtils.isAvailable()) {
            printResult = printLogContentToSD(context, line, logFileName);
        } else { // 当SDcard不可用时输出到内存
            printResult = printLogContentToME(context, line, logFileName);
        }
        return printResult;
    }

    /*---------------------------***输出日志到SDCard***---------------------------*/
    /**
     * 输出一行日志到sd卡中
     *
     * @param context
     * @param line
     * @return
     */
    private static boolean printLogLineToSD(Context context, String line, String logFileName) {
        // Returns false straight away when the external root path constant is empty; otherwise it
        // makes sure the game log folder exists and delegates to writeLogLine.
        boolean bol = false;
        if (TextUtils.isEmpty(MBIConstant.DIR.SDCARD_DIR)) {
            log.e("SDCARD_AbsolutePath is null");
            return bol;
        }
        // Only the external folder is tested here, but the creation call below receives both the
        // internal and the external folder paths.
        if (FileUtils.isExistDir(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR)) {// 日志所在文件夹的是否创建
            bol = writeLogLine(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, line, logFileName);
        } else {
            FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
            // The write is attempted even if the folder could not be created; createNewFile then
            // throws an IOException, which writeLogLine catches and reports as false.
            bol = writeLogLine(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, line, logFileName);
        }
        return bol;
    }

    /***
     * 输出日志内容到SDCard
     */
    private static boolean printLogContentToSD(Context context, String content, String logFileName) {
        // Mirrors printLogLineToSD step for step, differing only in calling writeLogContent, so an
        // existing file is written to again instead of being skipped.
        boolean bol = false;
        if (TextUtils.isEmpty(MBIConstant.DIR.SDCARD_DIR)) {
            log.e("SDCARD_AbsolutePath is null");
            return bol;
        }
        if (FileUtils.isExistDir(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR)) {// 日志所在文件夹的是否创建
            bol = writeLogContent(
                    MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR,
                    content,
                    logFileName);
        } else {
            // Both directory paths are passed so one call prepares the internal and external
            // folders together; the write below proceeds whatever the outcome.
            FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
            bol = writeLogContent(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, content, logFileName);
        }
        return bol;
    }

    /*---------------------------***输出日志到内存***---------------------------**/
    /**
     * 输出一行日志到内存中
     *
     * @param context
     * @param line
     * @return
     */
    private static boolean printLogLineToME(Context context, String line, String logFileName) {
        // Returns false when the internal root path constant is empty; otherwise it writes to the
        // MEMORY_ game log folder, creating it first if absent.
        boolean bol = false;
        if (TextUtils.isEmpty(MBIConstant.DIR.MEMORY_DIR)) {
            log.e("MEMORY_AbsolutePath is null");
            return bol;
        }
        // Only the internal folder is tested, but creation again receives both paths, so the
        // external folder may be created even though external storage was reported unavailable
        // here.
        if (FileUtils.isExistDir(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR)) {// 日志所在文件夹的是否创建
            bol = writeLogLine(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, line, logFileName);
        } else {
            FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
            bol = writeLogLine(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, line, logFileName);
        }
        return bol;
    }

    /**
     * 输出日志内容到本地内存中（如果SD卡不可用的情况）
     */
    private static boolean printLogContentToME(Context context, String content, String logFileName) {
        // Internal-storage counterpart of printLogContentToSD, reached only when
        // SDCardUtils.isAvailable() returned false.
        boolean bol = false;
        if (TextUtils.isEmpty(MBIConstant.DIR.MEMORY_DIR)) {
            log.e("MEMORY_AbsolutePath is null");
            return bol;
        }
        // A missing folder leads to the same creation call as in the other three routes before the
        // write is tried.
        if (FileUtils.isExistDir(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR)) {// 日志所在文件夹的是否创建
            bol = writeLogContent(
                    MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR,
                    content,
                    logFileName
            );
        } else {
            FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
            bol = writeLogContent(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, content, logFileName);
        }
        return bol;
    }

    /***
     * 将日志内容写入本地文件里
     *
     * @param logDir
     * @param content
     * @param logFileName
     * @return
     */
    private static boolean writeLogLine(String logDir, String content, String logFileName) {
        // Succeeds only for a new file: if logDir/logFileName already exists, nothing is written,
        // nothing is logged and false is returned. Example: the first call with "a.log" creates
        // the file, writes content and returns true; a second call with "a.log" returns false and
        // its content is dropped.
        boolean isSuccess = false;
        try {
            // The path is plain concatenation, so a logFileName containing separators points into
            // subfolders, and createNewFile does not create missing parent folders.
            String logFile = logDir + File.separator + logFileName;
            File file = new File(logFile);
            if (!file.exists()) {
                // createNewFile returns false when the file appeared between the exists check and
                // this call; that race is logged as a write failure.
                boolean bol = file.createNewFile();
                if (bol) {// 创建打点文件成功，写入日志
                    FileUtils.write(file, content);
                    log.d("write line success:" + logFileName);
                    isSuccess = true;
                } else {
                    log.d("write line failure:" + logFileName);
                }
            }
        } catch (Exception e) {
            // Any exception, for example an IOException from a missing folder or one raised inside
            // FileUtils.write, is logged here and reported to the caller as false rather than
            // rethrown.
            log.e(e);
        }
        return isSuccess;
    }

    /**
     * 输出日志内容到本地文件里
     *
     * @param logDir      日志存放的文件夹
     * @param content     日志内容
     * @param logFileName 日志文件名
     * @return
     */
    private static boolean writeLogContent(String logDir, String content, String logFileName) {
        // Same as writeLogLine except for the else branch: an existing file is written to again
        // and that counts as success.
        boolean isSuccess = false;
        try {
            String logFile = logDir + File.separator + logFileName;
            File file = new File(logFile);
            if (!file.exists()) {
                boolean bol = file.createNewFile();
                if (bol) {// 创建打点文件成功，写入日志
                    FileUtils.write(file, content);
                    // Both writers log "write line success" after creating a new file; only the
                    // existing-file branch below logs "write content success", which tells the two
                    // cases apart in the log.
                    log.d("write line success:" + logFileName);
                    isSuccess = true;
                } else {
                    log.d("write line failure:" + logFileName);
                }
            } else {
                // Whether this adds to or replaces what the file already holds is decided by
                // FileUtils.write, not by this method.
                FileUtils.write(file, content);
                log.d("write content success:" + logFileName);
                isSuccess = true;
            }
        } catch (Exception e) {
            log.e(e);
        }
        return isSuccess;
    }

    /**
     * 获取共同headLine
     *
     * @return
     */
    private static String getCommonFirstLine() {
        // Ten column names joined by SEPARATOR, with none after the last, so each ...FirstLine
        // method adds a SEPARATOR before appending its own columns.
        StringBuffer commonFirstLinen = new StringBuffer()
                .append("time").append(SEPARATOR)
                .append("uuid").append(SEPARATOR)
                .append("gamechannel").append(SEPARATOR)
                .append("gameverion").append(SEPARATOR)
                .append("operators").append(SEPARATOR)
                .append("system").append(SEPARATOR)
                .append("device").append(SEPARATOR)
                .append("resolution").append(SEPARATOR)
                .append("network").append(SEPARATOR)
                .append("isjailbreak");
        return commonFirstLinen.toString();
    }

    /**
     * 获取通用内容
     */
    private static String getCommonContent(Context context) {
        // The returned string starts with SEPARATOR and carries no time, so each caller appends
        // its time stamp first and this result follows it directly; uuid and gameChannel are
        // appended as returned, with no "-1" fallback.
        String uuid = SystemUtils.getDeviceId(context);
        String gameChannel = AppInfoUtil.getMediaChannelID();
        String gameVersion = SystemUtils.getAppVersionName(context);
        // Empty or null values are replaced with "-1", the placeholder used throughout these
        // records for an unknown field.
        if (TextUtils.isEmpty(gameVersion) || gameVersion == null) {
            gameVersion = "-1";
        }
        // operators is never looked up; the column always holds "-1".
        String operators = "-1";
        String system = SystemUtils.getSystemVersion();
        if (TextUtils.isEmpty(system) || system == null) {
            system = "-1";
        }
        // Product and model are joined by one space, so product "abc" and model "xyz" give "abc
        // xyz".
        String device = SystemUtils.getProduct() + " " + SystemUtils.getModel();
        if (TextUtils.isEmpty(device) || device == null) {
            device = "-1";
        }
        // Height and width are read separately and may arrive in either orientation; the swap
        // below puts the larger value in w.
        int h = SystemUtils.getScreenHeightSize(context);
        int w = SystemUtils.getScreenWidthSize(context);
        // 分辨率总是写成 短边*长边
        if (w <= h) {
            int temp = w;
            w = h;
            h = temp;
        }
        // Example: a portrait screen with w=1080, h=2340 is swapped to w=2340, h=1080, while a
        // landscape screen with w=2340, h=1080 is left alone; both produce "1080*2340". Equal
        // sides swap to the same values.
        String resolution = h + "*" + w;
        if (TextUtils.isEmpty(resolution) || resolution == null) {
            resolution = "-1";
        }
        // The network type text comes from NetWorkUtils and falls back to "-1" when empty or null.
        String network = NetWorkUtils.getNetType(context);
        if (TextUtils.isEmpty(network) || network == null) {
            network = "-1";
        }

        // The boolean from getRootAhth is written as the digit 1 for true and 0 for false.
        int isJailbreak = SystemUtils.getRootAhth() ? 1 : 0;

        // APP_KEY sits between the leading SEPARATOR and uuid, so after a caller's time stamp a
        // record reads time, APP_KEY, uuid, channel, app version, operators, system, device,
        // resolution, network, root flag.
        StringBuffer commonContent = new StringBuffer()
                .append(SEPARATOR).append(MBIConstant.APP_KEY).append(SEPARATOR)
                .append(uuid).append(SEPARATOR)
                .append(gameChannel).append(SEPARATOR)
                .append(gameVersion).append(SEPARATOR)
                .append(operators).append(SEPARATOR)
                .append(system).append(SEPARATOR)
                .append(device).append(SEPARATOR)
                .append(resolution).append(SEPARATOR)
                .append(network).append(SEPARATOR)
                .append(isJailbreak);
        return commonContent.toString();
    }

    /**
     * 激活
     *
     * @return
     */
    public static String getActiveFirstLine() {
        // Adds code, version and ip after the ten common columns; getSDKStartFirstLine and
        // getInvitationButFirstLine build exactly the same string.
        StringBuffer commonFirstLinen = new StringBuffer()
                .append(getCommonFirstLine()).append(SEPARATOR)
                .append("code").append(SEPARATOR)
                .append("version").append(SEPARATOR)
                .append("ip");
        return commonFirstLinen.toString();

    }

    public static String getActiveContent(Context context) {
        // The time stamp uses the pattern yyyy-MM-dd HH:mm:ss, for example "2024-01-31 09:05:07",
        // and falls back to "-1" if DateUtils returns an empty string.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        // Fixed event code written into the code column; each content builder below writes its own
        // literal code.
        String code = "1001";
        // Every content builder writes this same literal version string.
        String version = "v1.89";
        // The IP is appended as returned; StringBuffer.append writes a null String as the text
        // "null", so a missing IP shows up that way in the record.
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();
        // Resulting order: time, common fields, code, version, ip, time zone.
        StringBuffer commonActiveContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append(code).append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(timeZone);
        return commonActiveContent.toString();
    }

    /**
     * sdk启动
     *
     * @return
     */
    public static String getSDKStartFirstLine() {
        StringBuffer commonFirstLinen = new StringBuffer()
                .append(getCommonFirstLine()).append(SEPARATOR)
                .append("code").append(SEPARATOR)
                .append("version").append(SEPARATOR)
                .append("ip");
        return commonFirstLinen.toString();

    }

    public static String getSDKStartContent(Context context) {
        // Extends the activation layout: after the time zone come the getMemoryTotalMB value,
        // language, advertising ID, Android ID, install time, radio version, device start time,
        // build time and the stored unique ID, in that order.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String code = "1003";
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();
        // Concatenating with "" turns the numeric result into its decimal text.
        String totalSystemMemory = SystemUtils.getMemoryTotalMB(context) + "";
        String language = SystemUtils.getDeviceLanguage();
        String advertertisingId = SystemUtils.getGoogleAd_ID(context);
        String android_id = SystemUtils.getAndroid_ID(context);
        String appInstallTime = SystemUtils.getAppInstallTime(context);
        String radioVersion = SystemUtils.getRadioVersion();
        String deviceStartTime = SystemUtils.getDeviceStartTime();
        // systemBuildTime holds the value returned by getSystemBuildTime.
        String systemBuildTime = SystemUtils.getSystemBuildTime();
        // Read from SPUtils for this context and written as the last field, after systemBuildTime.
        String uniqueId = SPUtils.getUniqueId(context);

        StringBuffer commonSDKStartContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append(code).append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(timeZone).append(SEPARATOR)
                .append(totalSystemMemory).append(SEPARATOR)
                .append(language).append(SEPARATOR)
                .append(advertertisingId).append(SEPARATOR)
                .append(android_id).append(SEPARATOR)
                .append(appInstallTime).append(SEPARATOR)
                .append(radioVersion).append(SEPARATOR)
                .append(deviceStartTime).append(SEPARATOR)
                .append(systemBuildTime).append(SEPARATOR)
                .append(uniqueId);
        return commonSDKStartContent.toString();
    }

    /**
     * 充值
     *
     * @return
     */
    public static String getRechargeButFirstLine() {
        // Header extends the shared code, version and ip columns with rechargeresult and
        // payamount.
        StringBuffer commonFirstLinen = new StringBuffer()
                .append(getCommonFirstLine()).append(SEPARATOR)
                .append("code").append(SEPARATOR)
                .append("version").append(SEPARATOR)
                .append("ip").append(SEPARATOR)
                .append("rechargeresult").append(SEPARATOR)
                .append("payamount");
        return commonFirstLinen.toString();

    }

    public static String getRechargeButContent(Context context, int rechargeresult, float payamout, String invtationId) {
        // After ip the record holds the int result, the float amount, invtationId and then the
        // time zone.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String code = "1004";
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();

        // The float is appended through its decimal text, so 6f is written as "6.0" and 0.99f as
        // "0.99".
        StringBuffer commonRechargeButContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append(code).append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(rechargeresult).append(SEPARATOR)
                .append(payamout).append(SEPARATOR)
                .append(invtationId).append(SEPARATOR)
                .append(timeZone);
        return commonRechargeButContent.toString();
    }

    /**
     * 邀请码试图
     *
     * @return
     */
    public static String getInvitationButFirstLine() {
        // Builds the same header text as getActiveFirstLine.
        StringBuffer invitationButFirstLine = new StringBuffer()
                .append(getCommonFirstLine()).append(SEPARATOR)
                .append("code").append(SEPARATOR)
                .append("version").append(SEPARATOR)
                .append("ip");
        return invitationButFirstLine.toString();

    }

    public static String getInvitationButContent(Context context, String invitationCodeid, String invitationcodelist) {
        // After ip come invitationCodeid, the time zone and finally invitationcodelist, so the
        // list is the last field rather than the time zone.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String code = "1005";
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();

        StringBuffer invitationButContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append(code).append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(invitationCodeid).append(SEPARATOR)
                .append(timeZone).append(SEPARATOR)
                .append(invitationcodelist);
        return invitationButContent.toString();
    }

    /**
     * 邀请码结果
     *
     * @return
     */
    public static String getInvitationFirstLine() {
        // Header adds invitationid and invitationnum after ip.
        StringBuffer invitationFirstLine = new StringBuffer()
                .append(getCommonFirstLine()).append(SEPARATOR)
                .append("code").append(SEPARATOR)
                .append("version").append(SEPARATOR)
                .append("ip").append(SEPARATOR)
                .append("invitationid").append(SEPARATOR)
                .append("invitationnum");
        return invitationFirstLine.toString();

    }

    public static String getInvitationContent(Context context, String invitationid, int result, String invitationnum, String invitationcode) {
        // After ip the record holds invitationid, the int result, invitationnum, the time zone and
        // then invitationcode as the last field.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String code = "1006";
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();

        StringBuffer invitationButContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append(code).append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(invitationid).append(SEPARATOR)
                .append(result).append(SEPARATOR)
                .append(invitationnum).append(SEPARATOR)
                .append(timeZone).append(SEPARATOR)
                .append(invitationcode);
        return invitationButContent.toString();
    }

    /**
     * adword info
     *
     * @return
     */
    public static String getAdwordsContent(Context context, String adwordsinfo) throws UnsupportedEncodingException {
        // Parses adwordsinfo as an ampersand-separated query string and maps selected keys to
        // fixed columns; URLDecoder declares UnsupportedEncodingException, but UTF-8 is always
        // supported by Java, so in practice it is not thrown here.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer adwordsContent = new StringBuffer();
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String code = "1000";
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();

        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // A null adwordsinfo throws NullPointerException here; an empty string splits into one
        // empty element, which fails at the substring call below.
        String[] params = adwordsinfo.split("&");
        for (String param : params) {
            // Each pair must contain '='; without one, index is -1 and substring(0, -1) throws
            // StringIndexOutOfBoundsException, which reaches the caller. Only the first '='
            // splits, so a value may itself contain '='.
            int index = param.indexOf("=");
            // The key is upper-cased before decoding, so "net" and "NET" share one entry, and a
            // later duplicate key replaces the earlier value. Example: "net=src&cid=123&kw=a%20b"
            // yields NET=src, CID=123 and KW="a b".
            String name = URLDecoder.decode(param.substring(0, index).toUpperCase(), "UTF-8");
            String value = URLDecoder.decode(param.substring(index + 1), "UTF-8");
            map.put(name, value);
        }

        // Four short codes, compared ignoring case, become fixed words; any other value, including
        // a missing one, becomes "-1". With NET=src the column reads "search", and with NET=xyz it
        // reads "-1".
        String net = TextUtils.isEmpty(map.get("NET")) ? "-1"
                : map.get("NET");
        if (net.equalsIgnoreCase("src")) {
            net = "search";
        } else if (net.equalsIgnoreCase("dis")) {
            net = "display";
        } else if (net.equalsIgnoreCase("ytb")) {
            net = "youtube";
        } else if (net.equalsIgnoreCase("uni")) {
            net = "universal";
        } else {
            net = "-1";
        }
        // The remaining columns copy the decoded value or "-1"; keys other than NET, CID, AG, KW,
        // PL, INT and OTH are parsed but never written.
        String cid = TextUtils.isEmpty(map.get("CID")) ? "-1" : map
                .get("CID");

        String ag = TextUtils.isEmpty(map.get("AG")) ? "-1" : map
                .get("AG");

        String kw = TextUtils.isEmpty(map.get("KW")) ? "-1" : map
                .get("KW");

        String pl = TextUtils.isEmpty(map.get("PL")) ? "-1" : map
                .get("PL");

        String interest = TextUtils.isEmpty(map.get("INT")) ? "-1" : map
                .get("INT");

        String oth = TextUtils.isEmpty(map.get("OTH")) ? "-1" : map
                .get("OTH");

        // Order after ip: net, cid, ag, kw, pl, interest, oth, time zone.
        StringBuffer commonAdwordsContent = adwordsContent.append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append(code).append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(net).append(SEPARATOR)
                .append(cid).append(SEPARATOR)
                .append(ag).append(SEPARATOR)
                .append(kw).append(SEPARATOR)
                .append(pl).append(SEPARATOR)
                .append(interest).append(SEPARATOR)
                .append(oth).append(SEPARATOR)
                .append(timeZone);
        return commonAdwordsContent.toString();
    }

    /**
     * 记录登录信息后跟的token
     *
     * @return
     */
    public static String getTokenContent(Context context, String token) {
        // The token is appended as passed and is the last field, after the time zone.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String code = "1007";
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();

        StringBuffer tokenContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append(code).append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(timeZone).append(SEPARATOR)
                .append(token);
        return tokenContent.toString();
    }

    /**
     * 绑定账号信息
     *
     * @return
     */

    public static String getBindContent(Context context, String usercarrierId, String etch_type, String oInvitationCode, String bind_result, String oopenid, String removedeviceuuid, String deviceuuid, String isreplace) {
        // Field order differs from the parameter order: etch_type and oInvitationCode come before
        // usercarrierId, and the time zone sits between oopenid and removedeviceuuid; isreplace is
        // the last field.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String code = "1008";
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();

        StringBuffer bindContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append(code).append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(etch_type).append(SEPARATOR)
                .append(oInvitationCode).append(SEPARATOR)
                .append(usercarrierId).append(SEPARATOR)
                .append(bind_result).append(SEPARATOR)
                .append(oopenid).append(SEPARATOR)
                .append(timeZone).append(SEPARATOR)
                .append(removedeviceuuid).append(SEPARATOR)
                .append(deviceuuid).append(SEPARATOR)
                .append(isreplace);

        return bindContent.toString();
    }

    public static String getUnBindContent(Context context, String usercarrierId, String oinvitationcode, String oopenid, String unbindresult) {
        // Written order after ip: oinvitationcode, oopenid, usercarrierId, unbindresult, time
        // zone.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String code = "1009";
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();

        StringBuffer unbindContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append(code).append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(oinvitationcode).append(SEPARATOR)
                .append(oopenid).append(SEPARATOR)
                .append(usercarrierId).append(SEPARATOR)
                .append(unbindresult).append(SEPARATOR)
                .append(timeZone);

        return unbindContent.toString();
    }

    /**
     * 账号切换
     *
     * @return
     */
    public static String getSwitchContent(Context context, String oinvitationcode, String oopenid, String deviceid) {
        // oopenid is written before oinvitationcode, the reverse of the parameter order, followed
        // by deviceid and the time zone.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String code = "1010";
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();

        StringBuffer unbindContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append(code).append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(oopenid).append(SEPARATOR)
                .append(oinvitationcode).append(SEPARATOR)
                .append(deviceid).append(SEPARATOR)
                .append(timeZone);

        return unbindContent.toString();
    }

    /**
     * 游戏事件通用字段
     *
     * @return
     */

    public static String getGameEventContent(Context context, String code) {
        // The event code comes from the caller instead of a literal, so any code can be written;
        // the fields after the time zone match getSDKStartContent minus the memory value and the
        // unique ID.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();
        String language = SystemUtils.getDeviceLanguage();
        String advertertisingId = SystemUtils.getGoogleAd_ID(context);
        String android_id = SystemUtils.getAndroid_ID(context);
        String appInstallTime = SystemUtils.getAppInstallTime(context);
        String radioVersion = SystemUtils.getRadioVersion();
        String deviceStartTime = SystemUtils.getDeviceStartTime();
        String systemBuildTime = SystemUtils.getSystemBuildTime();

        StringBuffer gameEventContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append(code).append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(timeZone).append(SEPARATOR)
                .append(language).append(SEPARATOR)
                .append(advertertisingId).append(SEPARATOR)
                .append(android_id).append(SEPARATOR)
                .append(appInstallTime).append(SEPARATOR)
                .append(radioVersion).append(SEPARATOR)
                .append(deviceStartTime).append(SEPARATOR)
                .append(systemBuildTime);

        return gameEventContent.toString();
    }

    /**
     * 打开banner
     *
     * @return
     */
    public static String getOpenBannerContent(Context context, String code, String uuid, String openbannerid, String opencount, String clickbutlist) {
        // The code column always holds the literal "1011"; after ip come uuid, openbannerid,
        // opencount, clickbutlist and the time zone.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();

        StringBuffer openBannerContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append("1011").append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(uuid).append(SEPARATOR)
                .append(openbannerid).append(SEPARATOR)
                .append(opencount).append(SEPARATOR)
                .append(clickbutlist).append(SEPARATOR)
                .append(timeZone);

        return openBannerContent.toString();
    }

    /**
     * 点击banner
     *
     * @return
     */
    public static String getClickBannerContent(Context context, String code, String bannerid, String clickbuttonlist) {
        // The code column holds the literal "1012"; after ip come bannerid, clickbuttonlist and
        // the time zone.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();
        StringBuffer clickBannerContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append("1012").append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(bannerid).append(SEPARATOR)
                .append(clickbuttonlist).append(SEPARATOR)
                .append(timeZone);

        return clickBannerContent.toString();
    }

    /**
     * 分享
     *
     * @return
     */
    public static String getShareContent(Context context, String shareTo, String code, String istoshare) {
        // The literal "1013" fills the code column, while the caller's code goes into the field
        // right after ip, followed by shareTo, istoshare and the time zone.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();
        StringBuffer shareContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append("1013").append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(code).append(SEPARATOR)
                .append(shareTo).append(SEPARATOR)
                .append(istoshare).append(SEPARATOR)
                .append(timeZone);

        return shareContent.toString();
    }

    /**
     * 分享完成
     *
     * @return
     */
    public static String getFinishShareContent(Context context, String shareTo, String code, String status) {
        // Same layout as getShareContent, with "1014" in the code column and status in place of
        // istoshare.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();
        StringBuffer finishShareContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append("1014").append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(code).append(SEPARATOR)
                .append(shareTo).append(SEPARATOR)
                .append(status).append(SEPARATOR)
                .append(timeZone);

        return finishShareContent.toString();
    }

    /**
     * 请求帮助app
     *
     * @return
     */
    public static String getAskHelpContent(Context context, String appgameName, String code, String isofficialapp) {
        // The code column holds "1015"; after ip come appgameName, isofficialapp and the time
        // zone.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();
        StringBuffer askHelpContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append("1015").append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(appgameName).append(SEPARATOR)
                .append(isofficialapp).append(SEPARATOR)
                .append(timeZone);

        return askHelpContent.toString();
    }

    /**
     * 回答帮助app
     *
     * @return
     */
    public static String getAnswerHelpContent(Context context, String helperuuid, String isofficialapp, String code, String isanswer) {
        // The code column holds "1016"; after ip come helperuuid, the caller's code, isanswer and
        // the time zone.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        String timeZone = SystemUtils.getDeviceTimeZone();
        StringBuffer answerHelpContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append("1016").append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(helperuuid).append(SEPARATOR)
                .append(code).append(SEPARATOR)
                .append(isanswer).append(SEPARATOR)
                .append(timeZone);

        return answerHelpContent.toString();
    }

    /**
     * 点击相应的按钮
     *
     * @return
     */
    public static String getPageBut(Context context, String nameid, String className, String code, String pagebutname) {
        // Unlike the other event builders this record has no time zone field; it ends with
        // pagebutname after nameid, className and code, with "1017" in the code column.
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String version = "v1.89";
        String ip = DeviceInfoUtil.getInstance(context).getIP();
        StringBuffer pageButContent = new StringBuffer()
                .append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append("1017").append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(ip).append(SEPARATOR)
                .append(nameid).append(SEPARATOR)
                .append(className).append(SEPARATOR)
                .append(code).append(SEPARATOR)
                .append(pagebutname);

        return pageButContent.toString();
    }

    /**
     * 崩溃或错误
     */
    public static String getCrashErrorContent(Context context, String name, String message, long usedtime) {
        // Holds neither ip nor time zone: after code "6001" and the version come the elapsed-time
        // text, name, message and a constant "0".
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer crashErrorContent = new StringBuffer();

        if (TextUtils.isEmpty(time)) {
            time = "-1";
        }
        String code = "6001";
        String version = "v1.89";

        // This fallback "1" is kept if getTimeExpend throws; the exception is only printed to
        // standard error and the record is still built.
        String timeused = "1";
        try {
            // usedtime is measured against the current clock in milliseconds, and
            // DateUtils.getTimeExpend decides how the difference is turned into text.
            timeused = DateUtils.getTimeExpend(usedtime, System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

        crashErrorContent.append(time)
                .append(getCommonContent(context)).append(SEPARATOR)
                .append(code).append(SEPARATOR)
                .append(version).append(SEPARATOR)
                .append(timeused).append(SEPARATOR)
                .append(name).append(SEPARATOR)
                .append(message).append(SEPARATOR)
                .append("0");
        return crashErrorContent.toString();
    }


}

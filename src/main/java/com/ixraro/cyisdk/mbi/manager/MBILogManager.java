/*
 * Records analytics events for the SDK. Each print method checks its preconditions, then queues a
 * task on one shared single-thread executor; the task builds a log line through LogUtils and
 * writes it to a named file, and retries once with rebuilt content if the write reports failure.
 * init must run first: it stores the log directory name, prepares the base path and creates the
 * executor, and check rejects calls until both exist. onDestroy shuts the executor down and clears
 * it. The start, game event and feedback paths also report straight to MbiHttpLogManager on the
 * caller's thread, while the send methods hand typed SDK events to SdkEventManager behind four
 * static switches that setSdkEventSwitch overwrites from JSON.
 */
package com.ixraro.cyisdk.mbi.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;
import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.mbi.sdkevent.SdkEvent;
import com.ixraro.cyisdk.mbi.sdkevent.SdkEventManager;
import com.ixraro.cyisdk.mbi.sdkevent.dispatch.ExtendSdkEvent;
import com.ixraro.cyisdk.mbi.sdkevent.dispatch.InitSdkEvent;
import com.ixraro.cyisdk.mbi.sdkevent.dispatch.LoginSdkEvent;
import com.ixraro.cyisdk.mbi.sdkevent.dispatch.PaySdkEvent;
import com.ixraro.cyisdk.mbi.util.LogUtils;
import com.ixraro.cyisdk.mbi.util.SPUtils;
import com.ixraro.cyisdk.mbi.util.SystemUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class MBILogManager {
    /**
     * Shared logger for diagnostics and for exceptions caught inside queued tasks.
     */
    private static final MBILog log = MBILog.getInstance();
    /**
     * Single-thread executor shared by every print method, so queued tasks run one at a time in
     * submission order. It is null before init and after onDestroy, and while it is null check
     * rejects every print call.
     */
    private static ExecutorService pool = null;
    /**
     * Session start time handed to the crash log builder. It is read when the queued crash task
     * runs, not when printCrashErrorLog is called, so a change made before the task runs is the
     * value recorded.
     */
    public static long startTime = 0L;

    // 是否能打印某个日志的开关
    private static boolean INIT_SDK_EVENT_SWITCH = true;
    /**
     * Login, pay and extend events start switched off and init events start switched on, until
     * setSdkEventSwitch replaces all four.
     */
    private static boolean LOGIN_SDK_EVENT_SWITCH = false;
    private static boolean PAYSDK_EVENT_SWITCH = false;
    private static boolean EXTEND_SDK_EVENT_SWITCH = false;

    /**
     * Prepares the base directory from the context. The executor is created only if none exists,
     * so a repeated init keeps the same pool and any tasks already queued on it.
     */
    private static void init(Context context) {
        MBIConstant.DIR.initBasePath(context);
        if (pool == null) {
            pool = Executors.newSingleThreadExecutor();
        }
        log.d("MBILogManager init finish");
    }


    /**
     * The directory name is stored before the private init and before the service manager setup,
     * so check's non-empty directory test passes from here on. The service manager gets the same
     * name, a true flag, the BI app key and URL from AppInfoUtil, and null as its last argument.
     */
    public static void init(Activity context, String logDirName) {
        MBIServiceManager.getInstance().setLogDirName(logDirName);
        init(context);
        MBIServiceManager.getInstance().init(context, logDirName, true, AppInfoUtil.getBIAppKey(),
                AppInfoUtil.getMBIUrl(), null);
    }

    /**
     * Returns null before init or after onDestroy, so callers must handle a missing executor.
     */
    public static ExecutorService getExecutorService() {
        return pool;
    }

    /**
     * Gate for every print method and for sendFeedbackEvent. It returns false, after logging the
     * reason, when the context is null, no log directory name is set, or no executor exists. The
     * tests run in that order, so only the first failing one is logged.
     */
    private static boolean check(Context context) {
        if (context == null) {
            log.e("printLog context is null");
            return false;
        }
        if (TextUtils.isEmpty(MBIServiceManager.getLogDirName())) {
            log.e("MBIServiceManager.setLogDirName() is null");
            return false;
        }
        if (pool == null) {
            log.e("MBILogManager ExecutorService is null");
            return false;
        }
        return true;
    }


    /**
     * 激活日志
     */
    public static void printActiveLog(final Context context) {
        // When check fails the event is dropped, not kept for later.
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logContent = LogUtils.getActiveContent(context);
                    // Each event is written at most twice. If printLogContent returns false, the
                    // content is built again from the same inputs and written once more, and the
                    // second result is ignored. An exception from either step skips whatever
                    // remains and is only logged.
                    if (!LogUtils.printLogContent(context, logContent, "active.log")) {
                        logContent = LogUtils.getActiveContent(context);
                        LogUtils.printLogContent(context, logContent, "active.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 启动日志
     */
    public static void printSDKStartLog(final Context context) {
        if (!check(context)) {
            return;
        }
        // The HTTP start report is sent on the caller's thread before the file task is queued, and
        // only when check has passed. It therefore goes out even if the file write later fails.
        MbiHttpLogManager.startAction(context);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logContent = LogUtils.getSDKStartContent(context);
                    if (!LogUtils.printLogContent(context, logContent, "sdkstart.log")) {
                        logContent = LogUtils.getSDKStartContent(context);
                        LogUtils.printLogContent(context, logContent, "sdkstart.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }


    /**
     * 充值按钮日志
     *
     * @param amount 充值金额，为空时记为-1
     */
    public static void printRechargeButLog(final Context context, final int type, final String amount, final String orderId) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // -1 marks a missing amount; otherwise the string is parsed, so "6.99" becomes
                    // 6.99f. A value that is not a number makes parseFloat throw, the catch below
                    // logs it, and nothing is written for that event.
                    float amountf = -1;
                    if (!StringUtils.isEmpty(amount)) {
                        amountf = Float.parseFloat(amount);
                    }
                    // The type and order id pass through unchanged to the content builder on both
                    // attempts.
                    String logContent = LogUtils.getRechargeButContent(context, type, amountf, orderId);
                    if (!LogUtils.printLogContent(context, logContent, "rechargebut.log")) {
                        logContent = LogUtils
                                .getRechargeButContent(context, type, amountf, orderId);
                        LogUtils.printLogContent(context, logContent, "rechargebut.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 邀请按钮日志
     */
    public static void printInvitationButLog(final Context context, final String buttonId, final String functionId) {
        // Writes invitationbut.log from a button id and a function id, using the same two-attempt
        // pattern.
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logContent = LogUtils.getInvitationButContent(context, buttonId, functionId);
                    if (!LogUtils.printLogContent(context, logContent, "invitationbut.log")) {
                        logContent = LogUtils.getInvitationButContent(context, buttonId, functionId);
                        LogUtils.printLogContent(context, logContent, "invitationbut.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });

    }


    /**
     * 邀请日志
     */
    public static void printInvitationLog(final Context context, final String invitationId, final int state,
                                          final String buttonId, final String functionId) {
        // The invitation id, the integer state and the button and function ids all go to
        // getInvitationContent in this order on both attempts.
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logContent = LogUtils
                            .getInvitationContent(context, invitationId, state, buttonId, functionId);
                    if (!LogUtils.printLogContent(context, logContent, "invitation.log")) {
                        logContent = LogUtils
                                .getInvitationContent(context, invitationId, state, buttonId, functionId);
                        LogUtils.printLogContent(context, logContent, "invitation.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }


    /**
     * 广告主渠道激活，成功打印后清空保存的referrer
     */
    public static void printAdwordsLog(final Context context) {
        // The check happens before the delay below, so an executor cleared during the wait does
        // not stop this task.
        if (!check(context)) {
            return;
        }

        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits two seconds before reading the saved referrer. Because the executor
                    // has one thread, every task queued after this one waits as well.
                    Thread.sleep(2000);
                    String referrer = SPUtils.getReferrerSP(context);
                    // With no saved referrer there is nothing to report and nothing to clear.
                    if (TextUtils.isEmpty(referrer)) {
                        return;
                    }
                    log.d("referrer:" + referrer);
                    String logContent = LogUtils.getAdwordsContent(context, referrer);
                    if (!LogUtils.printLogContent(context, logContent, "adactive.log")) {
                        logContent = LogUtils.getAdwordsContent(context, referrer);
                        // The referrer is cleared only after a write reports success, on either
                        // attempt. If both attempts fail it stays saved, so a later call can
                        // report it again.
                        if (LogUtils.printLogContent(context, logContent, "adactive.log")) {
                            SPUtils.setReferrerSP(context, "");
                        }
                    } else {
                        SPUtils.setReferrerSP(context, "");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 获取token日志
     */
    public static void printGetTokenLog(final Context context, final String userId) {
        // Writes gettoken.log for the given user id with the two-attempt pattern.
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logContent = LogUtils.getTokenContent(context, userId);
                    if (!LogUtils.printLogContent(context, logContent, "gettoken.log")) {
                        logContent = LogUtils.getTokenContent(context, userId);
                        LogUtils.printLogContent(context, logContent, "gettoken.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }


    /**
     * 绑定平台账号日志
     */
    public static void printBindLog(final Context context, final String bindchannel, final String rolename,
                                    final String status, final String intro, final String nick, final String mail, final String sex, final String analysis) {
        // All eight strings go to getBindContent in the same order on both attempts, so that
        // argument list must stay in step with the builder's parameters.
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logContent = LogUtils
                            .getBindContent(context, bindchannel, rolename,
                                    status, intro, nick, mail, sex, analysis);
                    if (!LogUtils.printLogContent(context, logContent, "bindplatid.log")) {
                        logContent = LogUtils
                                .getBindContent(context, bindchannel, rolename,
                                        status, intro, nick, mail, sex, analysis);
                        LogUtils.printLogContent(context, logContent, "bindplatid.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 解绑平台账号日志
     */
    public static void printUnBindLog(final Context context, final String bindchannel, final String rolename,
                                      final String status, final String new_rolename) {
        // Writes unbindplatid.log. The old and new role names are passed as separate arguments.
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logContent = LogUtils
                            .getUnBindContent(context, bindchannel, rolename, status, new_rolename);
                    if (!LogUtils.printLogContent(context, logContent, "unbindplatid.log")) {
                        logContent = LogUtils
                                .getUnBindContent(context, bindchannel, rolename, status, new_rolename);
                        LogUtils.printLogContent(context, logContent, "unbindplatid.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });

    }


    /**
     * 切换平台账号日志
     */
    public static void printSwitchLog(final Context context, final String channel, final String rolename,
                                      final String nrolename) {
        // Records a platform account switch in changeplatid.log, from the channel and the previous
        // and next role names.
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logContent = LogUtils.getSwitchContent(context, channel, rolename, nrolename);
                    if (!LogUtils.printLogContent(context, logContent, "changeplatid.log")) {
                        logContent = LogUtils.getSwitchContent(context, channel, rolename, nrolename);
                        LogUtils.printLogContent(context, logContent, "changeplatid.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }


    /**
     * 游戏事件日志
     */
    public static void printGameEventLog(final Context context, final String event) {
        if (!check(context)) {
            return;
        }
        // As with the start log, the HTTP report is sent before queuing and does not depend on the
        // file write.
        MbiHttpLogManager.gameEventAction(context, event);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logContent = LogUtils.getGameEventContent(context, event);
                    if (!LogUtils.printLogContent(context, logContent, "gameevent.log")) {
                        logContent = LogUtils.getGameEventContent(context, event);
                        LogUtils.printLogContent(context, logContent, "gameevent.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 弹出公告日志：游戏公告日志
     */
    public static void printBannerOpenLog(final Context context, final String channel, final String rolename,
                                          final String intro, final String detail, final String bt) {
        // Writes banner.log when a notice is shown. Its intro, detail and button fields pass
        // through as given.
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logContent = LogUtils
                            .getOpenBannerContent(context, channel, rolename, intro, detail, bt);
                    if (!LogUtils.printLogContent(context, logContent, "banner.log")) {
                        logContent = LogUtils
                                .getOpenBannerContent(context, channel, rolename, intro, detail, bt);
                        LogUtils.printLogContent(context, logContent, "banner.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }

            }
        });
    }

    /**
     * 公告点击日志
     */
    public static void printBannerClickLog(final Context context, final String channel, final String rolename, final String bt) {
        // Companion to printBannerOpenLog. It keeps only the channel, the role name and the
        // button, and writes bannerbut.log.
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logContent = LogUtils.getClickBannerContent(context, channel, rolename, bt);
                    if (!LogUtils.printLogContent(context, logContent, "bannerbut.log")) {
                        logContent = LogUtils.getClickBannerContent(context, channel, rolename, bt);
                        LogUtils.printLogContent(context, logContent, "bannerbut.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });

    }

    /**
     * 分享日志
     */
    public static void printShareLog(final Context context, final String shareid, final String channel, final String rolename) {
        // Records that a share started, in share.log. printFinishShareLog below takes the same
        // arguments for completion.
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logContent = LogUtils
                            .getShareContent(context, shareid, channel, rolename);
                    if (!LogUtils.printLogContent(context, logContent, "share.log")) {
                        logContent = LogUtils
                                .getShareContent(context, shareid, channel, rolename);
                        LogUtils.printLogContent(context, logContent, "share.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });


    }


    /**
     * Same arguments as printShareLog, but the content comes from getFinishShareContent and goes
     * to finishshare.log.
     */
    public static void printFinishShareLog(final Context context, final String shareid, final String channel, final String rolename) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logContent = LogUtils
                            .getFinishShareContent(context, shareid, channel, rolename);
                    if (!LogUtils.printLogContent(context, logContent, "finishshare.log")) {
                        logContent = LogUtils
                                .getFinishShareContent(context, shareid, channel, rolename);
                        LogUtils.printLogContent(context, logContent, "finishshare.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 求助日志
     */
    public static void printAskHelpLog(final Context context, final String ticketid, final String channel, final String rolename) {
        // Writes askhelp.log from an id, a channel and a role name.
        if (!check(context)) {
            return;
        }

        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logContent = LogUtils
                            .getAskHelpContent(context, ticketid, channel, rolename);
                    if (!LogUtils.printLogContent(context, logContent, "askhelp.log")) {
                        logContent = LogUtils
                                .getAskHelpContent(context, ticketid, channel, rolename);
                        LogUtils.printLogContent(context, logContent, "askhelp.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }


    /**
     * 回答求助日志
     */
    public static void printAnswerHelpLog(final Context context, final String ticketid, final String channel, final String othersrolname
            , final String rolename) {
        // Takes both the other player's role name and the caller's role name, and passes them to
        // getAnswerHelpContent in that order.
        if (!check(context)) {
            return;
        }

        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logContent = LogUtils
                            .getAnswerHelpContent(context, ticketid, channel, othersrolname,
                                    rolename);
                    if (!LogUtils.printLogContent(context, logContent, "answerhelp.log")) {
                        logContent = LogUtils
                                .getAnswerHelpContent(context, ticketid, channel, othersrolname,
                                        rolename);
                        LogUtils.printLogContent(context, logContent, "answerhelp.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });

    }


    /**
     * Records a page button event in pagebut.log. Two further string fields pass through unchanged
     * next to the page and button ids.
     */
    public static void printPageButLog(final Context context, final String pageid, final String butid,
                                        final String regfrom, final String acode) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String logContent = LogUtils
                                .getPageBut(context, pageid, butid,
                                        regfrom, acode);
                        if (!LogUtils.printLogContent(context, logContent, "pagebut.log")) {
                            logContent = LogUtils
                                    .getPageBut(context, pageid, butid,
                                            regfrom, acode);
                            LogUtils.printLogContent(context, logContent, "pagebut.log");
                        }
                    } catch (Exception e) {
                        log.e(e);
                    }
                }
            });
    }


    /**
     * Besides the two type strings, the crash content takes startTime, which is read inside the
     * task.
     */
    public static void printCrashErrorLog(final Context context, final String crashtype, final String errortype) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logContent = LogUtils
                            .getCrashErrorContent(context, crashtype, errortype, startTime);
                    if (!LogUtils.printLogContent(context, logContent, "crasherror.log")) {
                        logContent = LogUtils
                                .getCrashErrorContent(context, crashtype, errortype, startTime);
                        LogUtils.printLogContent(context, logContent, "crasherror.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }



    /**
     * The service manager is torn down first, then the pool is shut down and cleared. shutdown
     * lets tasks already queued finish but accepts no new ones, and once the field is null check
     * rejects print calls until init runs again.
     */
    public static void onDestroy(Context context) {
        MBIServiceManager.getInstance().onDestroy(context);
        if (pool != null) {
            pool.shutdown();
            pool = null;
        }
    }

    /**
     * 发起一个上传uniqueid的协议请求
     */
    public static void startUniqueId(Context context) {
        // Does not call check, so it works before init. It acts only while the stored upload flag
        // reads exactly "false": a new random UUID is saved first, and then the upload request is
        // started.
        if (SPUtils.getIsUploadUniqueId(context).equals("false")) {
            String uniqueId = SystemUtils.getRandomUUID();
            SPUtils.setUniqueId(context, uniqueId);
            MbiHttpLogManager.startUinqueIdAction(context);
        }
    }

    /**
     * 设置sdk事件类型开关
     */
    public static void setSdkEventSwitch(JSONObject json) {
        MBILog.getInstance().d("SdkEventSwitch = " + json);
        // A null object leaves all four switches as they were.
        if (json != null) {
            try {
                // optBoolean returns false for a missing or non-boolean key. A JSON object without
                // "init" therefore turns init events off, even though they start switched on.
                INIT_SDK_EVENT_SWITCH = json.optBoolean("init");
                LOGIN_SDK_EVENT_SWITCH = json.optBoolean("login");
                PAYSDK_EVENT_SWITCH = json.optBoolean("pay");
                EXTEND_SDK_EVENT_SWITCH = json.optBoolean("extend");
            } catch (Exception e) {
                MBILog.getInstance().e(e);
            }
        }
    }

    public static void sendInitSdkEvent(Context context, String sdkEvent, List<EventTag> tagList, String description) {
        MBILog.getInstance().d("sendInitSdkEvent eventName: " + sdkEvent + ", content: " + description);
        // sdkEvent must be non-null, because equals is called on it. Only the INIT_SDK start and
        // end names bypass the switch.
        if (sdkEvent.equals(EventType.INIT_SDK.getStart()) ||
                sdkEvent.equals(EventType.INIT_SDK.getEnd())) {
            //必定报送的2种事件
            SdkEventManager.sendEvent(context, (SdkEvent) new InitSdkEvent(sdkEvent).setTag(tagList), description);
        } else {
            //只有开关对应时，才可报送的事件
            if (INIT_SDK_EVENT_SWITCH) {
                SdkEventManager.sendEvent(context, (SdkEvent) new InitSdkEvent(sdkEvent).setTag(tagList), description);
            }
        }
    }
    /**
     * Unlike init events, every login event is gated by its switch, and when the switch is off
     * nothing is sent and not even the debug line is logged.
     */
    public static void sendLoginSdkEvent(Context context, String sdkEvent, List<EventTag> tagList, String description) {
        if (LOGIN_SDK_EVENT_SWITCH) {
            MBILog.getInstance().d("sendLoginSdkEvent eventName: " + sdkEvent + ", content: " + description);
            SdkEventManager.sendEvent(context, (SdkEvent) new LoginSdkEvent(sdkEvent).setTag(tagList), description);
        }
    }

    /**
     * Same gating as login, using the pay switch.
     */
    public static void sendPaySdkEvent(Context context, String sdkEvent, List<EventTag> tagList, String description) {
        if (PAYSDK_EVENT_SWITCH) {
            MBILog.getInstance().d("sendPaySdkEvent eventName: " + sdkEvent + ", content: " + description);
            SdkEventManager.sendEvent(context, (SdkEvent) new PaySdkEvent(sdkEvent).setTag(tagList), description);
        }
    }

    /**
     * Same gating as login, using the extend switch.
     */
    public static void sendExtendSdkEvent(Context context, String sdkEvent, List<EventTag> tagList, String description) {
        if (EXTEND_SDK_EVENT_SWITCH) {
            MBILog.getInstance().d("sendExtendSdkEvent eventName: " + sdkEvent + ", content: " + description);
            SdkEventManager.sendEvent(context, (SdkEvent) new ExtendSdkEvent(sdkEvent).setTag(tagList), description);
        }
    }

    /**
     * 发送广告反馈请求
     * @param eventName 媒体传来的一个唯一标志
     * @param mediaType 媒体类型
     * @param mediaInstanceId af媒体时作为appsflyerid，fib媒体时作为appinstanceid
     * @param userId 用户id
     * @param content 内容
     */
    public static void sendFeedbackEvent(Context context, String eventName,
                                         String mediaType, String mediaInstanceId, String userId, String content) {
        // This path needs the same preconditions as the print methods, including an existing
        // executor, although the request below does not run on it.
        if (!check(context)) {
           return;
        }

            String media = mediaType;
            String code = eventName;
            String appsflyerid = "";
            String appinstanceid = "";
            // mediaType must be non-null. For any media other than "af" or "fib", both ids go
            // out as empty strings.
            if (media.equals("af")) {
                // Example: media "af" with id X puts X under appsflyerid and leaves appinstanceid
                // empty, and "fib" does the reverse.
                appsflyerid = mediaInstanceId;
            } else if (media.equals("fib")) {
                appinstanceid = mediaInstanceId;
            }
            // All six keys are always present. content and userId are stored as given, and may be
            // null, since HashMap accepts null values.
            Map<String, String> params = new HashMap<>();
            params.put("media", media);
            params.put("code", code);
            params.put("appsflyerid", appsflyerid);
            params.put("appinstanceid", appinstanceid);
            params.put("content", content);
            params.put("userid", userId);
            // The map goes to MbiHttpLogManager directly from the caller's thread, not through the
            // executor.
            MbiHttpLogManager.adFeedbackEventRequest(context, params);
    }
}

/*
 * Receives Firebase Cloud Messaging callbacks and routes each message either to the running app or
 * to a system notification. Messages whose elva data field is yes take a customer-service path,
 * other messages with a notification payload take a general path, and both broadcast an explicit
 * intent to PushReceiver only when the app process is in the foreground and GcmManager.isInit is
 * true. Otherwise sendNotification posts a notification that opens the app's launcher activity.
 * General messages broadcast in the foreground are also acknowledged to the server through
 * FirebaseTokenRegistration, and refreshed tokens go to GcmTokenHelper and the plugin manager.
 */
package com.ixraro.cyisdk.gcm.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.ClassExecuteUtils;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.gcm.helper.GcmTokenHelper;
import com.ixraro.cyisdk.gcm.manager.GcmManager;
import com.zenlanor.cyisdk.customerservice.CSManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

public class FirebaseReceiveMsgListenerService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseReceiveMsg";

    /**
     * Called when message is received.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        Log.d("ISDK", "receive push message from firbase");

        // Messages whose data carries this key are dropped with no broadcast and no notification.
        if(remoteMessage.getData().size() > 0){
            if (remoteMessage.getData().containsKey("af-uinstall-tracking")){
                return;
            }
        }

        String sendId;
        LogUtil.e("remoteMessage.getData().get(\"elva\") - " + remoteMessage.getData().get("elva"));

        // This path needs the data flag to equal yes and the feature enabled in AppInfoUtil; if
        // either check fails the message falls through to the general path below.
        if (remoteMessage.getData() != null
                && remoteMessage.getData().get("elva") != null
                && "yes".equals(remoteMessage.getData().get("elva"))
                && AppInfoUtil.getEnableCustomerServicePush()) {
            boolean shouldDeliver = true;
            // CSManager is consulted only when the plugin class named by AppInfoUtil can be found;
            // while its screen is showing, the message is discarded.
            if (ClassExecuteUtils.isClass(AppInfoUtil.getCustomerServicePluginName())) {
                if (CSManager.getInstance().isShowingCustomerService()) {
                    shouldDeliver = false;
                }
            }
            if (shouldDeliver) {
                String message = remoteMessage.getData().get("body");
                String title = remoteMessage.getData().get("title");
                String uid = remoteMessage.getData().get("uid");
                // Missing or empty fields become empty strings, so the extras and notification
                // text are never null.
                if (StringUtils.isEmpty(message)) {
                    message = "";
                }
                if (StringUtils.isEmpty(title)) {
                    title = "";
                }
                if (StringUtils.isEmpty(uid)) {
                    uid = "";
                }
                // Both conditions are needed, so a foreground app whose GcmManager.init has not
                // run, or was undone by onDestory, still gets a notification.
                if (isRunningForeground() && GcmManager.getInstance().isInit) {
                    try {
                        Intent intent = new Intent("android.intent.action.ISDK_PUSH_BROADCAST");// "android.intent.action.ISDK_PUSH_BROADCAST"

                        // Naming PushReceiver in this package as the component makes this an
                        // explicit broadcast to that one receiver.
                        ComponentName component = new ComponentName(FirebaseReceiveMsgListenerService.this.getPackageName(),
                                "com.ixraro.cyisdk.gcm.receiver.PushReceiver");
                        intent.setComponent(component);

                        intent.putExtra("msg", message);
                        intent.putExtra("title", title);
                        intent.putExtra("uid", uid);
                        // Unlike the general path, a failed broadcast here is only logged, with no
                        // notification fallback.
                        intent.putExtra("type", "AIHelp");

                        sendBroadcast(intent);
                        LogUtil.d("send pushMessage to app");
                    } catch (Exception e) {
                        Log.e("ISDK", "sendBroadcast error: " + e.toString());
                    }
                } else {
                    Log.e("ISDK", "App is not Running Foreground or GcmManager is not init");
                    // These notifications carry sendId 0 since no send id is read on this path.
                    sendNotification("0", title, message);
                }
            }
            // Returns even when delivery was skipped, so flagged messages never reach the general
            // path.
            return;
        }

        // A data payload without a sendId entry yields null here, and that null is passed on
        // unchanged.
        if (remoteMessage.getData().size() > 0) {
            sendId = remoteMessage.getData().get("sendId");
        } else {
            sendId = "0";
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Only messages with a notification payload are delivered on this path; data-only
            // messages reaching this point produce nothing.
            String message = remoteMessage.getNotification().getBody();
            String title = remoteMessage.getNotification().getTitle();

            if (StringUtils.isEmpty(message)) {
                message = "";
            }
            if (StringUtils.isEmpty(title)) {
                title = "";
            }

            if (isRunningForeground() && GcmManager.getInstance().isInit) {//App is run foreground
                try {
                    Intent intent = new Intent("android.intent.action.ISDK_PUSH_BROADCAST");// "android.intent.action.ISDK_PUSH_BROADCAST"
                    ComponentName component = new ComponentName(FirebaseReceiveMsgListenerService.this.getPackageName(),
                            "com.ixraro.cyisdk.gcm.receiver.PushReceiver");
                    intent.setComponent(component);

                    intent.putExtra("msg", message);
                    intent.putExtra("title", title);
                    intent.putExtra("type", "message");

                    sendBroadcast(intent);
                    LogUtil.d("send pushMessage to app");

                    // Reads the token from the same preferences file FirebaseTokenRegistration
                    // uses, defaulting to an empty string.
                    String pushToken = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE).getString("pushToken", "");

                    // 向服务器通报推送接收信息
                    FirebaseTokenRegistration.sendReceiverMsgToServer(FirebaseReceiveMsgListenerService.this, sendId, pushToken);

                } catch (Exception e) {
                    // A failed broadcast falls back to a notification so the message is still
                    // shown.
                    Log.e("ISDK", "sendBroadcast error: " + e.toString());
                    sendNotification(sendId, title, message);
                }
            } else {//App is run background
                Log.e("ISDK", "App is not Running Foreground or GcmManager is not init");
                sendNotification(sendId, title, message);
            }
        }


    }

    /*
    Delivered when a message is sent to FCM but not delivered because the device was offline.
     */
    @Override
    public void onDeletedMessages() {
        Log.d("ISDK", "receive deleteMessage notification");

        // Deleted-message notices are forwarded only to a foreground, initialized app; otherwise
        // nothing is shown.
        if (isRunningForeground() && GcmManager.getInstance().isInit) {//App is run foreground

            try {
                Intent intent = new Intent("android.intent.action.ISDK_PUSH_BROADCAST");// "android.intent.action.ISDK_PUSH_BROADCAST"
                ComponentName component = new ComponentName(FirebaseReceiveMsgListenerService.this.getPackageName(),
                        "com.ixraro.cyisdk.gcm.receiver.PushReceiver");

                intent.setComponent(component);
                intent.putExtra("msg", "");
                intent.putExtra("title", "");
                // Empty msg and title with type delete mark this as a deletion notice rather than
                // message content.
                intent.putExtra("type", "delete");

                sendBroadcast(intent);
                LogUtil.d("send deleteMessage to app");

            } catch (Exception e) {
                Log.e("ISDK", "sendBroadcast error: " + e.toString());
            }
        }
    }

    /**
     * Finds this package's launcher activity, builds a PendingIntent to it carrying sendId and the
     * body as extras, and posts under notification id 0, so each new notification replaces the
     * previous one.
     */
    private void sendNotification(String sendId, String title, String messageBody) {


        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Only the first launcher activity belonging to this package is used; if none is found no
        // notification is posted.
        List<ResolveInfo> appList = getPackageManager().queryIntentActivities(resolveIntent, 0);

        String className = "";
        for (int i = 0; i < appList.size(); i++) {
            ResolveInfo ri = appList.get(i);
            ActivityInfo activityInfo = ri.activityInfo;
            if (activityInfo.packageName.equals(getPackageName())) {
                className = activityInfo.name;
                break;
            }
        }
        if (StringUtils.isEmpty(className)) {
            LogUtil.e("FirebaseReceiveMsgListenerService get className is null");
            return;
        }
        Class<?> cls = null;
        try {
            // The activity class is loaded by name; if loading fails the ClassNotFoundException is
            // caught below and nothing is posted.
            cls = Class.forName(className);
            Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("sendId", sendId);
            intent.putExtra("message", messageBody);
            PendingIntent pendingIntent;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                // Android 12 and later require a mutability flag, so FLAG_IMMUTABLE is added
                // there; with request code 0 and FLAG_UPDATE_CURRENT each new notification
                // overwrites the extras of the previous PendingIntent.
                pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            }else {
                pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Channels exist from Android 8; the launcher class name serves as both channel id and
            // name, and the builder below uses the same id, and creating an existing channel again
            // keeps its earlier sound and vibration settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(className, className, NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.canBypassDnd();//可否绕过，请勿打扰模式
                mChannel.enableLights(true);//闪光
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏隐藏通知
                mChannel.setLightColor(Color.RED);//指定闪关是的灯光颜色
                mChannel.canShowBadge();//桌面launcher消息角标
                mChannel.enableVibration(true);
                mChannel.getAudioAttributes();
                mChannel.getGroup();
                mChannel.setBypassDnd(true);
                // Pattern in milliseconds: wait 100, vibrate 100, then pause 200.
                mChannel.setVibrationPattern(new long[]{100, 100, 200});
                mChannel.shouldShowLights();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mChannel);
            }
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, className)
                            .setContentTitle(title)
                            .setSmallIcon(AppInfoUtil.getIcon(this))
                            .setContentText(messageBody)
                            .setAutoCancel(true)//自动消除
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);


            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            Log.d("ISDK", TAG + " ========sendNotification title: " + title + ", msg: " + messageBody);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for a running process named exactly after the package; a null or empty list, no match,
     * or any thrown error all give false.
     */
    public boolean isRunningForeground() {
        try {
            ActivityManager activityManager =
                    (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            // 枚举进程
            if (appProcesses == null || appProcesses.size() < 1)
                return false;

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(this.getPackageName())) {
                    // Only IMPORTANCE_FOREGROUND counts, so visible or service-level importance
                    // returns false.
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        LogUtil.d("Running Foreground");
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil.e("Foreground throw: " + e.getMessage());
        }
        return false;
    }

    @Override
    public void onDestroy() {
        Log.d("ISDK", "FirebaseReceiveMsgListenerService is destroy");
        super.onDestroy();
    }

    /**
     * Each refreshed token is passed to GcmTokenHelper.updateToken and then to the plugin manager
     * so plugins receive it too.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogUtil.d("Firebase Refreshed token: " + token);
        GcmTokenHelper.updateToken(this, token);
        CYISDKPluginsManager.getInstance().firebaseOnNewToken(token);
    }
}

/*
 * Builds, posts, refreshes and cancels two status-bar notifications for a download run from a
 * Unity activity: an ongoing progress notification under id 1 and a finish notification under id 2
 * that reports success or failure. One shared instance holds the texts, icon ids and colour set
 * through SetContextInfo, plus the builders and built Notification objects. Because of this, each
 * init method must run before its show, refresh and cancel counterparts, which otherwise post
 * nothing. Each method that talks to the system takes its Context from UnityPlayer.currentActivity
 * and returns quietly when there is no activity, context or NotificationManager. Both init methods
 * use a channel-bound Notification.Builder on Android 8 and later and a NotificationCompat.Builder
 * below that.
 */
package com.zenlanor.takedownload;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.unity3d.player.UnityPlayer;

/**
 * All state lives in instance fields, so callers share it only if they all go through getInstance;
 * a separate new NotificationHelper() would get its own builders and notifications.
 */
public class NotificationHelper {
    /**
     * volatile makes sure a thread that reads a non-null value here also sees the instance fully
     * constructed by the thread that created it.
     */
    private static volatile NotificationHelper sInstance = null;

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check under the class lock stops two threads that both saw null from creating two
     * instances.
     */
    public static NotificationHelper getInstance() {
        if (sInstance == null) {
            synchronized (NotificationHelper.class) {
                if (sInstance == null) {
                    sInstance = new NotificationHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Drops the builders and built notifications of both kinds, but cancels nothing already
     * posted, so a shown notification stays until cancelUpdateNotification or
     * cancelFinishNotification runs. Afterwards refreshUpdateNotification finds no builder and
     * does nothing, and the show methods post nothing, until the matching init method runs again.
     * Texts, icons and colour are kept.
     */
    public void clear() {
        _builder1_low = null;
        _builder1_high = null;
        _updateNotification = null;
        _builder2_low = null;
        _builder2_high = null;
        _finishNotification = null;
    }

    /**
     * Drawable resource ids, -1 until SetContextInfo resolves them; the init methods pass them
     * unchanged to setSmallIcon and decodeResource.
     */
    private int _smallIconId = -1;
    private int _largeIconId = -1;
    /**
     * Defaults used only if SetContextInfo is never called. The init methods copy these values
     * into the notification at build time, so a later change needs a fresh init to show up.
     */
    private String _title = "推送栏标题";
    private String _updateTips = "下载资源中...";
    private String _successTips = "资源下载完成，点击开始游戏";
    private String _failureTips = "资源下载失败，请稍后再试";
    /**
     * Every init branch passes this to Color.parseColor, which throws on a string it can't parse,
     * so it must stay in a form like the default #F00606.
     */
    private String _iconColor = "#F00606";
    /**
     * When false, every init branch sets the content intent to null, so tapping either
     * notification starts nothing.
     */
    private boolean _returnToGameWhenClickPushBar = true;
    private String _smallIconName;
    private String _largeIconName;
    /**
     * One init call sets one builder of each pair: the Notification.Builder on Android 8 and
     * later, the NotificationCompat.Builder below. refreshUpdateNotification picks between
     * _builder1_high and _builder1_low by the same version test.
     */
    private NotificationCompat.Builder _builder1_low = null;
    private Notification.Builder _builder1_high = null;
    private Notification _updateNotification = null;
    /**
     * The system keys channels by id, so changing an id creates a new channel instead of editing
     * the old one.
     */
    private String _channelId1 = "download percent";
    private String _channelName1 = "下载进度信息";
    private NotificationCompat.Builder _builder2_low = null;
    private Notification.Builder _builder2_high = null;
    private Notification _finishNotification = null;
    /**
     * The finish channel is filed under this group, which initFinishNotification deletes and
     * recreates on every call.
     */
    private String _channelGroupId = "downloadfinishGroupId";
    private String _channelGroupName = "下载结束通知";
    private String _channelId2 = "download finish";
    private String _channelName2 = "下载结束信息";
    /**
     * Read only while initFinishNotification sets the content text, so changing it afterwards
     * alters nothing already built.
     */
    private int _finishNotificationType = Constants.FINISH_NOTIFICATION_SUCCESS;

    /**
     * Stores the texts and colour and resolves both icon names to drawable ids. Call it before the
     * init methods, which read these fields when they build.
     */
    public void SetContextInfo(String title, String updateTips, String successTips, String failureTips, String iconColor, String smallIconName, String largeIconName) {
        _title = title;
        _updateTips = updateTips;
        _successTips = successTips;
        _failureTips = failureTips;
        _iconColor = iconColor;
        _smallIconName = smallIconName;
        _largeIconName = largeIconName;


        _smallIconId = ResourcesUtil.getDrawable(smallIconName);
        // A result of zero or below counts as not found, and the fixed name small_icon_default is
        // looked up instead; the large icon falls back the same way to app_icon_default.
        if(_smallIconId <= 0) {
            _smallIconId = ResourcesUtil.getDrawable("small_icon_default");
        }

        _largeIconId = ResourcesUtil.getDrawable(_largeIconName);
        if(_largeIconId <= 0) {
            _largeIconId = ResourcesUtil.getDrawable("app_icon_default");
        }
    }

    /**
     * Read by the init methods, so it affects only notifications built after this call.
     */
    public void ReturnToGameWhenClickPushBar(boolean returnToGame) {
        _returnToGameWhenClickPushBar = returnToGame;
    }

    // 是否是大厂商
    private boolean IsDaChang() {
        // The switch has only a default case, so every manufacturer gets false, and both init
        // methods choose their branch by Android version alone.
        switch (Build.MANUFACTURER) {
            default:
                return false;
        }
    }

    /**
     * Null until initUpdateNotification builds it, and again after cancelUpdateNotification or
     * clear; each refresh replaces it with a newly built object.
     */
    public Notification getUpdateNotification() {
        return _updateNotification;
    }

    /**
     * Builds the progress notification without posting it; showUpdateNotification posts it, and
     * refreshUpdateNotification later changes and re-posts it.
     */
    public void initUpdateNotification() {
        if (UnityPlayer.currentActivity == null) return;
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        if (context == null) return;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        boolean enabled = true;
        // areNotificationsEnabled exists only from Android 7, so older versions are assumed to
        // have notifications on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            enabled = nm.areNotificationsEnabled();
        }
        // A disabled setting is only logged; the build goes on, so the notification is ready if
        // the user turns notifications back on.
        if (!enabled) {
            MyLog.e(String.format("please open notify in setting pannel."));
        }

        // Tapping relaunches the current activity's class. FLAG_ACTIVITY_NEW_TASK is required
        // because the start comes from the application context, not from an activity.
        Intent intent = new Intent(context, UnityPlayer.currentActivity.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pi = null;
        // Apps targeting Android 12 or later must pass a mutability flag, so FLAG_UPDATE_CURRENT
        // alone throws there and the catch retries with FLAG_IMMUTABLE. If that also throws, pi
        // stays null and the notification gets no tap action.
        try {
            pi = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Throwable throwable) {
            try {
                pi = PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_IMMUTABLE);
            } catch (Throwable throwable1) {
            }
        }

        String applicationName = context.getPackageManager().
                getApplicationLabel(context.getApplicationInfo()).toString();

        String manufacturer = Build.MANUFACTURER;
        if (IsDaChang()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0
                //  通知渠道的id
                String id = _channelId1;
                // 用户可以看到的通知渠道的名字.
                CharSequence name = _channelName1;
                int importance = NotificationManager.IMPORTANCE_MIN;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                // 配置通知渠道的属性
                // 设置通知出现时的闪灯（如果 android 设备支持的话）
                mChannel.enableLights(false);
                // 设置通知出现时的震动（如果 android 设备支持的话）
                mChannel.enableVibration(false);
                mChannel.setVibrationPattern(new long[]{0L});
                //最后在notificationmanager中创建该通知渠道
                mChannel.setSound(null, null);
                mChannel.setImportance(NotificationManager.IMPORTANCE_MIN);
                nm.createNotificationChannel(mChannel);

                _builder1_high = new Notification.Builder(context, _channelId1);
                _builder1_high.setChannelId(_channelId1);

                _builder1_high.setContentTitle(_updateTips);
                _builder1_high.setSmallIcon(_smallIconId);
                _builder1_high.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), _largeIconId));
                _builder1_high.setContentText("0KB/S 0MB/0MB");
                _builder1_high.setWhen(System.currentTimeMillis());

                if (_returnToGameWhenClickPushBar)
                    _builder1_high.setContentIntent(pi);
                else
                    _builder1_high.setContentIntent(null);

                _builder1_high.setAutoCancel(false);
                _builder1_high.setOngoing(true);

                _builder1_high.setColor(Color.parseColor(_iconColor));
                _builder1_high.setProgress(100, 0, false);
                _builder1_high.setOnlyAlertOnce(true);

                if (_builder1_high != null)
                    _updateNotification = _builder1_high.build();
            } else {
                _builder1_low = new NotificationCompat.Builder(context);

                _builder1_low.setContentTitle(_updateTips);
                _builder1_low.setSmallIcon(_smallIconId);
                _builder1_low.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), _largeIconId));
                _builder1_low.setContentText("0KB/S 0MB/0MB");
                _builder1_low.setWhen(System.currentTimeMillis());

                if (_returnToGameWhenClickPushBar)
                    _builder1_low.setContentIntent(pi);
                else
                    _builder1_low.setContentIntent(null);

                _builder1_low.setAutoCancel(false);
                _builder1_low.setOngoing(true);

                _builder1_low.setColor(Color.parseColor(_iconColor));
                _builder1_low.setProgress(100, 0, false);
                _builder1_low.setPriority(NotificationCompat.PRIORITY_MIN);
                _builder1_low.setVibrate(null);//不震动
                _builder1_low.setSound(null);//不声音
                _builder1_low.setDefaults(Notification.FLAG_ONLY_ALERT_ONCE);
                _builder1_low.setOnlyAlertOnce(true);

                if (_builder1_low != null)
                    _updateNotification = _builder1_low.build();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// 9.0
                //  通知渠道的id
                String id = _channelId1;
                // 用户可以看到的通知渠道的名字.
                CharSequence name = _channelName1;
                // IMPORTANCE_MIN together with lights, vibration and sound switched off keeps the
                // progress notification silent and low in the shade.
                int importance = NotificationManager.IMPORTANCE_MIN;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                // 配置通知渠道的属性
                // 设置通知出现时的闪灯（如果 android 设备支持的话）
                mChannel.enableLights(false);
                // 设置通知出现时的震动（如果 android 设备支持的话）
                mChannel.enableVibration(false);
                mChannel.setVibrationPattern(new long[]{0L});
                //最后在notificationmanager中创建该通知渠道
                mChannel.setSound(null, null);
                mChannel.setImportance(NotificationManager.IMPORTANCE_MIN);
                // Creating a channel whose id already exists doesn't add a second one, so calling
                // init again still leaves a single progress channel.
                nm.createNotificationChannel(mChannel);

                // The two-argument constructor already binds the builder to the channel;
                // setChannelId sets the same id again.
                _builder1_high = new Notification.Builder(context, _channelId1);
                _builder1_high.setChannelId(_channelId1);

                _builder1_high.setContentTitle(_updateTips);
                _builder1_high.setSmallIcon(_smallIconId);
                _builder1_high.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), _largeIconId));
                // Starting text in the same shape that refreshUpdateNotification writes: speed in
                // KB/S, then downloaded and total sizes in MB.
                _builder1_high.setContentText("0KB/S 0MB/0MB");
                _builder1_high.setWhen(System.currentTimeMillis());

                if (_returnToGameWhenClickPushBar)
                    _builder1_high.setContentIntent(pi);
                else
                    _builder1_high.setContentIntent(null);

                // Not auto-cancelled and marked ongoing, so neither a tap nor a swipe removes it;
                // it stays until cancelUpdateNotification cancels id 1.
                _builder1_high.setAutoCancel(false);
                _builder1_high.setOngoing(true);

                _builder1_high.setColor(Color.parseColor(_iconColor));
                // A determinate bar with a maximum of 100, so refresh's percent maps straight onto
                // it: 0 now, and a later 45 fills 45 of 100.
                _builder1_high.setProgress(100, 0, false);
                // Each refresh re-posts id 1; OnlyAlertOnce keeps those updates from sounding or
                // vibrating again.
                _builder1_high.setOnlyAlertOnce(true);

                // Built now so getUpdateNotification has a value before anything is posted; the
                // builder itself is kept for refreshUpdateNotification to change and rebuild.
                if (_builder1_high != null)
                    _updateNotification = _builder1_high.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0
                //  通知渠道的id
                String id = _channelId1;
                // 用户可以看到的通知渠道的名字.
                CharSequence name = _channelName1;
                // This Android 8 branch repeats the Android 9 setup above line for line; keep the
                // two in step when editing either, since refreshUpdateNotification relies on
                // _builder1_high in both.
                int importance = NotificationManager.IMPORTANCE_MIN;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                // 配置通知渠道的属性
                // 设置通知出现时的闪灯（如果 android 设备支持的话）
                mChannel.enableLights(false);
                // 设置通知出现时的震动（如果 android 设备支持的话）
                mChannel.enableVibration(false);
                mChannel.setVibrationPattern(new long[]{0L});
                //最后在notificationmanager中创建该通知渠道
                mChannel.setSound(null, null);
                mChannel.setImportance(NotificationManager.IMPORTANCE_MIN);
                nm.createNotificationChannel(mChannel);

                _builder1_high = new Notification.Builder(context, _channelId1);
                _builder1_high.setChannelId(_channelId1);

                _builder1_high.setContentTitle(_updateTips);
                _builder1_high.setSmallIcon(_smallIconId);
                _builder1_high.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), _largeIconId));
                _builder1_high.setContentText("0KB/S 0MB/0MB");
                _builder1_high.setWhen(System.currentTimeMillis());

                if (_returnToGameWhenClickPushBar)
                    _builder1_high.setContentIntent(pi);
                else
                    _builder1_high.setContentIntent(null);

                _builder1_high.setAutoCancel(false);
                _builder1_high.setOngoing(true);

                _builder1_high.setColor(Color.parseColor(_iconColor));
                _builder1_high.setProgress(100, 0, false);
                _builder1_high.setOnlyAlertOnce(true);

                if (_builder1_high != null)
                    _updateNotification = _builder1_high.build();
            } else {
                // Below Android 8 there are no channels, so the silence comes from PRIORITY_MIN
                // and the null vibrate and sound set on the builder itself.
                _builder1_low = new NotificationCompat.Builder(context);

                _builder1_low.setContentTitle(_updateTips);
                _builder1_low.setSmallIcon(_smallIconId);
                _builder1_low.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), _largeIconId));
                _builder1_low.setContentText("0KB/S 0MB/0MB");
                _builder1_low.setWhen(System.currentTimeMillis());

                if (_returnToGameWhenClickPushBar)
                    _builder1_low.setContentIntent(pi);
                else
                    _builder1_low.setContentIntent(null);

                _builder1_low.setAutoCancel(false);
                _builder1_low.setOngoing(true);

                _builder1_low.setColor(Color.parseColor(_iconColor));
                _builder1_low.setProgress(100, 0, false);
                _builder1_low.setPriority(NotificationCompat.PRIORITY_MIN);
                _builder1_low.setVibrate(null);//不震动
                _builder1_low.setSound(null);//不声音
                _builder1_low.setDefaults(Notification.FLAG_ONLY_ALERT_ONCE);
                _builder1_low.setOnlyAlertOnce(true);

                // On these versions refreshUpdateNotification updates _builder1_low, because its
                // version test sends everything below Android 8 to the low builder.
                if (_builder1_low != null)
                    _updateNotification = _builder1_low.build();
            }
        }

    }

    /**
     * This returns early when there is no current activity, so nothing is posted before one
     * exists. If init has not run, _updateNotification is null and nothing is posted.
     */
    public void showUpdateNotification() {

        if (UnityPlayer.currentActivity == null) return;
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        if (context == null) return;


        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        boolean enabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            enabled = nm.areNotificationsEnabled();
        }
        if (!enabled) {
            MyLog.e(String.format("please open notify in setting pannel."));
        }

        // Id 1 is shared with refreshUpdateNotification and cancelUpdateNotification, so all three
        // act on the same notification; posting again replaces it rather than adding a second one.
        if (_updateNotification != null)
            nm.notify(1, _updateNotification);
    }

    /**
     * Writes a new progress value and status line onto the kept builder, rebuilds and re-posts id
     * 1. It does nothing before initUpdateNotification or after clear, because the builder is then
     * null.
     */
    public void refreshUpdateNotification(long percent, int speed, float downloadsize, float totalsize) {

        if (UnityPlayer.currentActivity == null) return;
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        if (context == null) return;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;

        // %.1f rounds to one decimal in the default locale: 12.345f gives 12.3, so with speed 512
        // and a total of 100 the line reads 512KB/S 12.3MB/100.0MB. Some locales print a comma as
        // the decimal mark.
        String downloadsizeStr = String.format("%.1f", downloadsize);
        String totalsizeStr = String.format("%.1f", totalsize);

        // The same version split the init methods use: _builder1_high from Android 8 on,
        // _builder1_low below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (_builder1_high != null) {
                // percent is cast to int against a maximum of 100, so callers pass 0 to 100; a
                // value of 37 fills 37 percent of the bar.
                _builder1_high.setProgress(100, (int) percent, false);
                _builder1_high.setContentText(speed + "KB/S " + downloadsizeStr + "MB/" + totalsizeStr + "MB");
                // Rebuilding also replaces _updateNotification, so getUpdateNotification returns
                // the latest state.
                _updateNotification = _builder1_high.build();
                if (_updateNotification != null)
                    nm.notify(1, _updateNotification);
            }
        } else {
            if (_builder1_low != null) {
                _builder1_low.setProgress(100, (int) percent, false);
                _builder1_low.setContentText(speed + "KB/S " + downloadsizeStr + "MB/" + totalsizeStr + "MB");
                _updateNotification = _builder1_low.build();

                if (_updateNotification != null)
                    nm.notify(1, _updateNotification);
            }
        }
    }

    /**
     * Only the posted notification and _updateNotification are dropped. The builder is kept, so a later
     * refreshUpdateNotification posts id 1 again.
     */
    public void cancelUpdateNotification() {
        if (UnityPlayer.currentActivity == null) return;
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        if (context == null) return;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null)
        {
            nm.cancel(1);
        }

        // With it null, showUpdateNotification posts nothing until initUpdateNotification or a
        // refresh builds it again.
        _updateNotification = null;
    }

    /**
     * Pass Constants.FINISH_NOTIFICATION_SUCCESS or FINISH_NOTIFICATION_FAILURE before
     * initFinishNotification; any other value builds a notification with a title but no content
     * text.
     */
    public void setFinishType(int type) {
        _finishNotificationType = type;
    }

    /**
     * Null until initFinishNotification builds it, and again after cancelFinishNotification or
     * clear.
     */
    public Notification getFinishNotification() {
        return _finishNotification;
    }

    /**
     * Builds the finish notification without posting it; showFinishNotification posts it as id 2.
     * Texts, finish type, icons and colour are read now, so SetContextInfo and setFinishType must
     * come first.
     */
    public void initFinishNotification() {
        if (UnityPlayer.currentActivity == null) return;

        Context context = UnityPlayer.currentActivity.getApplicationContext();
        if (context == null)   return;


        NotificationManager nm = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
        if (nm == null) return;
        boolean enabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            enabled = nm.areNotificationsEnabled();
        }
        if (!enabled) {
            MyLog.e(String.format("please open notify in setting pannel."));
        }


        // Unlike the progress notification, a tap here sends a broadcast to
        // NotificationClickReceiver instead of starting an activity directly.
        Intent intent = new Intent(context,NotificationClickReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent broadcast = null;
        // The same fallback as the progress intent: retry with FLAG_IMMUTABLE if
        // FLAG_UPDATE_CURRENT throws, and leave broadcast null, and so the tap action empty, if
        // both fail.
        try {
            broadcast = PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Throwable throwable) {
            try {
                broadcast = PendingIntent.getBroadcast(context, 0,
                        intent, PendingIntent.FLAG_IMMUTABLE);
            } catch (Throwable throwable1) {
            }
        }

        String applicationName = context.getPackageManager().
                getApplicationLabel(context.getApplicationInfo()).toString();

        if (IsDaChang()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //  通知渠道的id
                String id = _channelId2;
                // 用户可以看到的通知渠道的名字.
                CharSequence name = _channelName2;
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                // 配置通知渠道的属性
                // 设置通知出现时的闪灯（如果 android 设备支持的话）
                mChannel.enableLights(false);
                // 设置通知出现时的震动（如果 android 设备支持的话）
                mChannel.enableVibration(false);
                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);

                nm.deleteNotificationChannelGroup(_channelGroupId);
                NotificationChannelGroup group = new NotificationChannelGroup(_channelGroupId, _channelGroupName);
                nm.createNotificationChannelGroup(group);

                if (_channelGroupId != null) {
                    mChannel.setGroup(_channelGroupId);
                }

                //最后在notificationmanager中创建该通知渠道
                nm.createNotificationChannel(mChannel);

                _builder2_high = new Notification.Builder(context, _channelId2);
                _builder2_high.setChannelId(_channelId2);

                _builder2_high.setContentTitle(_title);
                if (_finishNotificationType == Constants.FINISH_NOTIFICATION_SUCCESS) {
                    _builder2_high.setContentText(_successTips);
                } else if (_finishNotificationType == Constants.FINISH_NOTIFICATION_FAILURE) {
                    _builder2_high.setContentText(_failureTips);
                }
                _builder2_high.setSmallIcon(_smallIconId);
                _builder2_high.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), _largeIconId));
                _builder2_high.setWhen(System.currentTimeMillis());

                if (_returnToGameWhenClickPushBar)
                    _builder2_high.setContentIntent(broadcast);
                else
                    _builder2_high.setContentIntent(null);

                _builder2_high.setAutoCancel(true);
                _builder2_high.setOngoing(false);

                _builder2_high.setColor(Color.parseColor(_iconColor));

                _builder2_high.setOnlyAlertOnce(true);
                _builder2_high.setTimeoutAfter(24 * 60 * 60 * 1000);

                if (_builder2_high != null)
                    _finishNotification = _builder2_high.build();
            } else {
                _builder2_low = new NotificationCompat.Builder(context);

                _builder2_low.setContentTitle(_title);
                if (_finishNotificationType == Constants.FINISH_NOTIFICATION_SUCCESS) {
                    _builder2_low.setContentText(_successTips);
                } else if (_finishNotificationType == Constants.FINISH_NOTIFICATION_FAILURE) {
                    _builder2_low.setContentText(_failureTips);
                }
                _builder2_low.setSmallIcon(_smallIconId);
                _builder2_low.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), _largeIconId));
                _builder2_low.setWhen(System.currentTimeMillis());
                // Only this pre-Android 8 builder sets a full-screen intent, and it reuses the tap
                // broadcast.
                _builder2_low.setFullScreenIntent(broadcast, true);

                if (_returnToGameWhenClickPushBar)
                    _builder2_low.setContentIntent(broadcast);
                else
                    _builder2_low.setContentIntent(null);

                _builder2_low.setAutoCancel(true);
                _builder2_low.setOngoing(false);
                _builder2_low.setColor(Color.parseColor(_iconColor));
                _builder2_low.setPriority(NotificationCompat.PRIORITY_HIGH);
                _builder2_low.setDefaults(Notification.FLAG_ONLY_ALERT_ONCE);
                _builder2_low.setOnlyAlertOnce(true);
                _builder2_low.setTimeoutAfter(24 * 60 * 60 * 1000);
                if (_builder2_low != null)
                    _finishNotification = _builder2_low.build();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //  通知渠道的id
                String id = _channelId2;
                // 用户可以看到的通知渠道的名字.
                CharSequence name = _channelName2;
                // IMPORTANCE_HIGH lets the finish notice appear as a heads-up, unlike the silent
                // progress channel. No sound is set, so the channel keeps its default sound, which
                // is why showFinishNotification plays no sound of its own on Android 8 and later.
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                // 配置通知渠道的属性
                // 设置通知出现时的闪灯（如果 android 设备支持的话）
                mChannel.enableLights(false);
                // 设置通知出现时的震动（如果 android 设备支持的话）
                mChannel.enableVibration(false);
                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);

                // Deleting the group also deletes the channels inside it. The group is then
                // recreated and the channel filed under it before createNotificationChannel, so
                // each init ends with one group holding this channel.
                nm.deleteNotificationChannelGroup(_channelGroupId);
                NotificationChannelGroup group = new NotificationChannelGroup(_channelGroupId, _channelGroupName);
                nm.createNotificationChannelGroup(group);

                if (_channelGroupId != null) {
                    mChannel.setGroup(_channelGroupId);
                }

                //最后在notificationmanager中创建该通知渠道
                nm.createNotificationChannel(mChannel);

                _builder2_high = new Notification.Builder(context, _channelId2);
                _builder2_high.setChannelId(_channelId2);

                _builder2_high.setContentTitle(_title);
                // Only the two known finish types set a text; with any other value the
                // notification shows just the title.
                if (_finishNotificationType == Constants.FINISH_NOTIFICATION_SUCCESS) {
                    _builder2_high.setContentText(_successTips);
                } else if (_finishNotificationType == Constants.FINISH_NOTIFICATION_FAILURE) {
                    _builder2_high.setContentText(_failureTips);
                }
                _builder2_high.setSmallIcon(_smallIconId);
                _builder2_high.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), _largeIconId));
                _builder2_high.setWhen(System.currentTimeMillis());

                if (_returnToGameWhenClickPushBar)
                    _builder2_high.setContentIntent(broadcast);
                else
                    _builder2_high.setContentIntent(null);

                // Auto-cancelled and not ongoing, so a tap removes it and the user can swipe it
                // away, unlike the progress notification.
                _builder2_high.setAutoCancel(true);
                _builder2_high.setOngoing(false);

                _builder2_high.setColor(Color.parseColor(_iconColor));

                _builder2_high.setOnlyAlertOnce(true);
                // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int, so the system removes
                // the notice after one day if no one has dismissed it.
                _builder2_high.setTimeoutAfter(24 * 60 * 60 * 1000);

                // cancelFinishNotification drops this object, so posting the notice again needs
                // another initFinishNotification.
                if (_builder2_high != null)
                    _finishNotification = _builder2_high.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //  通知渠道的id
                String id = _channelId2;
                // 用户可以看到的通知渠道的名字.
                CharSequence name = _channelName2;
                // This Android 8 branch repeats the Android 9 finish setup exactly; keep both in
                // step when editing either.
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                // 配置通知渠道的属性
                // 设置通知出现时的闪灯（如果 android 设备支持的话）
                mChannel.enableLights(false);
                // 设置通知出现时的震动（如果 android 设备支持的话）
                mChannel.enableVibration(false);
                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);

                nm.deleteNotificationChannelGroup(_channelGroupId);
                NotificationChannelGroup group = new NotificationChannelGroup(_channelGroupId, _channelGroupName);
                nm.createNotificationChannelGroup(group);

                if (_channelGroupId != null) {
                    mChannel.setGroup(_channelGroupId);
                }

                //最后在notificationmanager中创建该通知渠道
                nm.createNotificationChannel(mChannel);

                _builder2_high = new Notification.Builder(context, _channelId2);
                _builder2_high.setChannelId(_channelId2);

                _builder2_high.setContentTitle(_title);
                if (_finishNotificationType == Constants.FINISH_NOTIFICATION_SUCCESS) {
                    _builder2_high.setContentText(_successTips);
                } else if (_finishNotificationType == Constants.FINISH_NOTIFICATION_FAILURE) {
                    _builder2_high.setContentText(_failureTips);
                }
                _builder2_high.setSmallIcon(_smallIconId);
                _builder2_high.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), _largeIconId));
                _builder2_high.setWhen(System.currentTimeMillis());

                if (_returnToGameWhenClickPushBar)
                    _builder2_high.setContentIntent(broadcast);
                else
                    _builder2_high.setContentIntent(null);

                _builder2_high.setAutoCancel(true);
                _builder2_high.setOngoing(false);

                _builder2_high.setColor(Color.parseColor(_iconColor));

                _builder2_high.setOnlyAlertOnce(true);
                _builder2_high.setTimeoutAfter(24 * 60 * 60 * 1000);

                if (_builder2_high != null)
                    _finishNotification = _builder2_high.build();
            } else {
                _builder2_low = new NotificationCompat.Builder(context);

                _builder2_low.setContentTitle(_title);
                if (_finishNotificationType == Constants.FINISH_NOTIFICATION_SUCCESS) {
                    _builder2_low.setContentText(_successTips);
                } else if (_finishNotificationType == Constants.FINISH_NOTIFICATION_FAILURE) {
                    _builder2_low.setContentText(_failureTips);
                }
                _builder2_low.setSmallIcon(_smallIconId);
                _builder2_low.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), _largeIconId));
                _builder2_low.setWhen(System.currentTimeMillis());

                if (_returnToGameWhenClickPushBar)
                    _builder2_low.setContentIntent(broadcast);
                else
                    _builder2_low.setContentIntent(null);

                _builder2_low.setAutoCancel(true);
                _builder2_low.setOngoing(false);
                _builder2_low.setColor(Color.parseColor(_iconColor));
                // Without channels, PRIORITY_HIGH on the builder takes the place of the channel
                // importance used on newer versions.
                _builder2_low.setPriority(NotificationCompat.PRIORITY_HIGH);
                _builder2_low.setDefaults(Notification.FLAG_ONLY_ALERT_ONCE);
                _builder2_low.setOnlyAlertOnce(true);
                _builder2_low.setTimeoutAfter(24 * 60 * 60 * 1000);
                if (_builder2_low != null)
                    _finishNotification = _builder2_low.build();
            }
        }
    }

    /**
     * Sound and vibration are played here by ringer mode: normal plays both, vibrate only
     * vibrates, silent plays neither. On Android 8 and later the sound comes from the finish
     * channel instead. This runs before the enabled check and before the null check
     * on _finishNotification. So the alert, apart from the channel sound, still plays when
     * notifications are off or nothing gets posted.
     */
    public void showFinishNotification() {
        if (UnityPlayer.currentActivity == null) return;
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        if (context == null) return;

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            int ringerMode = am.getRingerMode();
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_NORMAL:
                    playNotificationVibrate();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                        playNotificationSound();
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    playNotificationVibrate();
                    break;
            }
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        boolean enabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            enabled = nm.areNotificationsEnabled();
        }
        if (!enabled) {
            MyLog.e(String.format("please open notify in setting pannel."));
        }

        // Id 2 differs from the progress id 1, so the finish notice can appear alongside the
        // progress one; cancelUpdateNotification must be called to remove the progress
        // notification.
        if (_finishNotification != null)
            nm.notify(2, _finishNotification);
    }

    /**
     * Cancels id 2 and drops _finishNotification while keeping the builders;
     * showFinishNotification then posts nothing until initFinishNotification runs again.
     */
    public void cancelFinishNotification() {
        if (UnityPlayer.currentActivity == null) return;
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        if (context == null) return;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(2);
        }

        _finishNotification = null;
    }

    /**
     * Plays the user's default notification sound once through a Ringtone; if getRingtone returns
     * null, nothing plays.
     */
    private void playNotificationSound() {
        if (UnityPlayer.currentActivity == null) return;
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        if (context == null) return;

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, notification);
        if (r != null) {
            r.play();
        }
    }

    private void playNotificationVibrate() {
        if (UnityPlayer.currentActivity == null) return;
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        if (context == null) return;

        Vibrator vibrate = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrate == null) return;
        // The first entry is the delay before vibrating, and after that on and off times
        // alternate: wait 2 s, vibrate 2 s, pause 2 s, vibrate 2 s, about 8 s in all. The repeat
        // index -1 plays the pattern once.
        long[] pattern = {2000, 2000, 2000, 2000};
        vibrate.vibrate(pattern, -1);
    }

}

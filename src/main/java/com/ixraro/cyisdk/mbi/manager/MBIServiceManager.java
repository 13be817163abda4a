/*
 * Keeps one process-wide manager that binds to MBIService and passes screen lock state to it. init
 * stores the log directory, debug flag, app key, upload URL and callback, then calls onCreate with
 * the application context. onCreate binds the service and registers a receiver for screen on,
 * screen off and user-present broadcasts. When the binding connects, the service is started. From
 * then on the receiver calls setScreen(true) on screen off and setScreen(false) on unlock.
 * onDestroy unbinds and unregisters through the context that onCreate saved.
 */
package com.ixraro.cyisdk.mbi.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixraro.cyisdk.mbi.callback.MBICallBack;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;
import com.ixraro.cyisdk.mbi.service.MBIService;
import com.ixraro.cyisdk.mbi.util.SystemUtils;

public class MBIServiceManager {

    private MBIServiceManager() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily and JVM class initialization guarantees it is built once.
     */
    private static class SingletonHolder {
        private static final MBIServiceManager instance = new MBIServiceManager();
    }

    public static MBIServiceManager getInstance() {
        return SingletonHolder.instance;

    }

    private static final MBILog log = MBILog.getInstance();

    /**
     * Static so getLogDirName works without the instance; onDestroy resets it to null.
     */
    private static String mLogDirName = null;
    public static boolean isDebug = false;

    private MBICallBack mMBICallBack;

    /**
     * Null until onServiceConnected succeeds; the screen receiver drops broadcasts while it is
     * null.
     */
    private MBIService mService;

    /**
     * Saved so onDestroy unbinds and unregisters on the same context that bound, whatever context
     * it is given.
     */
    private Context mBoundContext;

    private final ServiceConnection mConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            log.d("ServiceConnection,ComponentName:" + name);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            log.d("ServiceConnection, ComponentName:" + name);
            try {
                // If the binder is not an MBIService.MyBinder, the ClassCastException is caught,
                // mService keeps its previous value and start is not called.
                MBIService.MyBinder myBinder = (MBIService.MyBinder) binder;
                mService = myBinder.getService();
                mService.start();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    };

    //////////////////////////////////// - Screen - ////////////////////////////////////
    private void startScreenBroadcastReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Android 13 (API 33) added the overload taking an export flag; older versions only have
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(ScreenBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(ScreenBroadcastReceiver, filter);
        }
    }

    private final BroadcastReceiver ScreenBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                log.e("action is null");
                return;
            }
            // Broadcasts that arrive before the service connects are logged and lost; they are not
            // replayed later.
            if (mService == null) {
                log.e("mService is null");
                return;
            }
            switch (action) {
                // Screen on only logs; the flag is cleared on ACTION_USER_PRESENT, after the
                // keyguard is dismissed, not when the display turns on.
                case Intent.ACTION_SCREEN_ON:
                    log.d("Screen 开屏");
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    log.d("Screen 锁屏");
                    mService.setScreen(true);
                    break;
                case Intent.ACTION_USER_PRESENT:
                    log.d("Screen 解锁");
                    mService.setScreen(false);
                    break;
            }
        }
    };

    //////////////////////////////////// - Public - ////////////////////////////////////

    public void init(Activity activity, String logDirName, boolean isDebug, String appKey, String url, MBICallBack mbiCallBack) {
        setLogDirName(logDirName);
        setDebug(isDebug);
        setMBIAppKey(appKey);
        setMBIUploadUrl(url);
        setMBICallBack(mbiCallBack);
        // All settings are stored before binding, so they are in place when onServiceConnected
        // starts the service; the application context keeps the binding independent of the
        // activity.
        onCreate(activity.getApplicationContext());
    }

    public void onCreate(Context context) {
        if (context == null) {
            log.e("mContext is null");
            return;
        }
        Intent intent = new Intent(context, MBIService.class);
        mBoundContext = context;
        // BIND_AUTO_CREATE creates the service if needed; onServiceConnected is called later, not
        // during this call.
        context.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
        startScreenBroadcastReceiver(context);
    }

    public void onDestroy(Context context) {
        setLogDirName(null);
        // The saved context takes precedence over the argument and is cleared, so a second
        // onDestroy falls back to the context passed in.
        if (mBoundContext != null) {
            context = mBoundContext;
            mBoundContext = null;
        }
        if (context != null) {
            // Both calls share one try, so an exception from unbindService also skips
            // unregisterReceiver and is only logged.
            try {
                context.unbindService(mConn);
                context.unregisterReceiver(ScreenBroadcastReceiver);
            } catch (Exception e) {
                log.e(e.getMessage());
            }
        }
    }

    public void setLogDirName(String logDirName) {
        log.d("LogDirName:" + logDirName);
        mLogDirName = logDirName;
    }

    public static String getLogDirName() {
        return mLogDirName;
    }

    public void setDebug(boolean isDebug) {
        log.d("isDebug:" + isDebug);
        MBIServiceManager.isDebug = isDebug;
    }

    public void setMBIAppKey(String appKey) {
        log.d("setMBIAppKey:" + appKey);
        // Stored as process-wide static state in MBIConstant, not on this instance.
        MBIConstant.APP_KEY = appKey;
    }

    public void setMBIUploadUrl(String url) {
        log.d("setMBIUploadUrl:" + url);
        MBIConstant.TARGETURL.TARGETURL_NEWMBI = url;
    }

    public void setMBICallBack(MBICallBack mbiCallBack) {
        mMBICallBack = mbiCallBack;
    }

    public MBICallBack getMBICallBack() {
        return mMBICallBack;
    }

    public static String getDeviceId(Context context) {
        return SystemUtils.getDeviceId(context);

    }

}

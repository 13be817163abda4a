/*
 * Application subclass that stores its instance statically in onCreate and tracks activities
 * through lifecycle callbacks. A started-minus-stopped counter lets isAppRunningBackground tell
 * whether any activity is visible. A list of created but not yet destroyed activities lets
 * finishAllActivity finish them all. isBackground takes a different route: it asks ActivityManager
 * about processes named like the package, reaching a context through Unity's current activity.
 */
package com.zenlanor.takedownload;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

    private static volatile MyApplication sInstance;

    /**
     * Goes up on every onActivityStarted and down on every onActivityStopped. For example, A
     * started, B started, A stopped leaves 1, so the app still counts as in front.
     */
    private int            _activityCounter = 0;
    /**
     * Newest activity first, because onActivityCreated uses addFirst. The list is null until
     * onCreate, which is why the callbacks check it.
     */
    private LinkedList< Activity > _activitys       = null;
    
     @Override
     public void onCreate() {
     super.onCreate();
     sInstance = this;
     _activityCounter = 0;
     _activitys = new LinkedList<>();
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
     }

    /**
     * A field initializer runs during construction, so this object already exists when onCreate
     * registers it.
     */
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            MyLog.i("onActivityCreated --> " + activity.getClass().getName());
            if (null !=  _activitys  && activity != null) {
                _activitys.addFirst(activity);
            }            
        }

        @Override
        public void onActivityStarted(Activity activity) {
            _activityCounter++;
            MyLog.i("onActivityStarted --> " + activity.getClass().getName() + ",activityCounter=" + _activityCounter);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            MyLog.i("onActivityResumed --> " + activity.getClass().getName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            MyLog.i("onActivityPaused --> " + activity.getClass().getName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            _activityCounter--;
            MyLog.i("onActivityStopped --> " + activity.getClass().getName() + ",activityCounter=" + _activityCounter);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            MyLog.i("onActivitySaveInstanceState --> " + activity.getClass().getName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            MyLog.i("onActivityDestroyed --> " + activity.getClass().getName());
            // remove(Object) drops only the first equal entry; the contains check keeps absent
            // activities from being looked up twice.
            if (null !=  _activitys  && activity != null && _activitys.contains( activity)) {
                _activitys.remove(activity);
            }             
        }
    };

    /**
     * Returns the instance stored by onCreate; the locked branch runs only when no instance has
     * been stored yet.
     */
    public static MyApplication getInstance() {
        if (sInstance == null) {
            synchronized (MyApplication.class) {
                if (sInstance == null) {
                    sInstance = new MyApplication();
                }
            }
        }
        return sInstance;
    }

    /**
     * 判断程序是在前台，还是在后台
     *
     * @return true : 后台、false : 前台
     */
    public  boolean isAppRunningBackground() {
        // True only when no activity is between onStart and onStop, for example right after the
        // last one is stopped.
        return _activityCounter == 0;
    }
    
    public void finishAllActivity(){
        MyLog.i("--> _activitys.size()=" + (null == _activitys ? 0 : _activitys.size()));
        if ( null != _activitys){
            // Activities are finished in list order, newest created first.
            for( Activity activity : _activitys){
                if (activity != null) {
                    activity.finish();
                }
            }
        }
   }

    public boolean isBackground() {
        boolean bBack = false;
        // A missing Unity activity, context or ActivityManager makes the method report foreground
        // (false) rather than fail.
        if (null == UnityPlayer.currentActivity) {
            return false;
        }
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        if (null == context) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager == null){
            return false;
        }
        // On API level 20 and below the process check is skipped, so the result is always false
        // there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            String packageName = context.getPackageName();
            // 任一同名进程不在前台即视为后台
            List< ActivityManager.RunningAppProcessInfo > processes = activityManager.getRunningAppProcesses();
            if (processes == null) {
                return false;
            }
            for ( ActivityManager.RunningAppProcessInfo appProcess : processes) {
                // For example, with a foreground main process and a same-named process at any
                // other importance, the result is true.
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    bBack = true;
                    break;
                }
            }
        }
        return bBack;
    }

    public void initSome(){
    }

}

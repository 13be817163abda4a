/*
 * Service that is both bound and started, and can show a finish notification; on API 26 and up it
 * also becomes a foreground service with that notification. Commands arrive as intents through
 * onStartCommand, or directly through AddCommand from a client that holds the MyLiveBinder. Both
 * paths send ACTION_ATTACH_NOTIFICATION to AttachNotification, guarded by _hasAttachNotification.
 * Only AddCommand handles ACTION_STOP_SERVICE. onDestroy leaves the foreground state and cancels
 * the notification.
 */
package com.zenlanor.takedownload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

public class MyLiveService extends Service {

    /**
     * Cleared in onCreate and set only after AttachNotification finishes without throwing, so a
     * failed attempt can be repeated by the next attach command.
     */
    private boolean _hasAttachNotification = false;

    public class MyLiveBinder extends  Binder {
        public MyLiveService getService() {
            return  MyLiveService.this;
        }
    }
    
    @Override
    public IBinder onBind( Intent intent ) {
        // Each bind gets a new binder, but its getService always returns this same service, so
        // callers can invoke AddCommand directly.
        return new MyLiveBinder();
    }  

    @Override
    public boolean onUnbind( Intent intent ){
        return super.onUnbind( intent );
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        MyLog.i( "MyLiveService::onCreate" );
        _hasAttachNotification  = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.i("MyLiveBinder::onDestroy");
        try {
        if (Build.VERSION.SDK_INT >= 26) {
            // Limited to API 26 and up, matching the only case where startForeground is called.
            stopForeground( true);
        }
        NotificationHelper.getInstance().cancelFinishNotification() ;
        } catch (Throwable e){
            MyLog.i("-------MyLiveService::onDestroy exception-------");
            e.printStackTrace();            
        }
    }

    private void AttachNotification() {
        try {
            // The notification is built lazily by the helper and then shown on every API level.
            if (NotificationHelper.getInstance().getFinishNotification() == null) {
                NotificationHelper.getInstance().initFinishNotification();
            }
            NotificationHelper.getInstance().showFinishNotification();
            if (Build.VERSION.SDK_INT >= 26) {
                if (null != NotificationHelper.getInstance().getFinishNotification()) {
                    // If the helper still has no notification after init, the service is not
                    // promoted to foreground, but the flag below is still set.
                    startForeground(2, NotificationHelper.getInstance().getFinishNotification());
                }
            }
            _hasAttachNotification = true;
        } catch (Throwable e) {
            MyLog.outSpecial("MyLiveService::onCreate exception,e:" + e.toString());
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand( Intent intent,int flags, int startId){
        if (intent != null) {
            try {
                if ("ACTION_START_SERVICE".equals(intent.getAction())) {
                    MyLog.i("TakeDownload","MyLiveService::onStartCommand::ACTION_START_SERVICE" );
                } else if ("ACTION_ATTACH_NOTIFICATION".equals(intent.getAction())) {
                    MyLog.i("TakeDownload","MyLiveService::onStartCommand:ACTION_ATTACH_NOTIFICATION"  );
                    if (!_hasAttachNotification) {
                        AttachNotification();
                    }
                }
            } catch (Throwable e) {
                MyLog.i("-------MyLiveService::onStartCommand-------");
                e.printStackTrace();            
            }
        }
          // Handling errors are caught above, so this line is reached for every intent, including
          // null ones, which skip the action checks.
          return selfStartCommand( intent ,flags,  startId);
    }
       
    private int selfStartCommand (Intent intent ,  int flags, int startId) {
          onStart(intent,  startId);

        // START_NOT_STICKY tells the system not to recreate the service after killing it for
        // memory.
        return Service.START_NOT_STICKY;
    }
    
    public void AddCommand( Intent intent ){
        if( intent != null){
            try {
                if ("ACTION_ATTACH_NOTIFICATION".equals(intent.getAction())) {
                    MyLog.i("MyLiveService::AddCommand:ACTION_ATTACH_NOTIFICATION"  );
                    if ( !_hasAttachNotification ) {
                        AttachNotification();
                    }
                } else if ("ACTION_STOP_SERVICE".equals(intent.getAction())) {
                    MyLog.i("MyLiveService","ACTION_STOP_SERVICE");
                    // Ends the service; onDestroy then removes the foreground state and the
                    // notification.
                    stopSelf();
                }
            } catch (Throwable e) {
                MyLog.i("-------MyLiveService::onStartCommand-------");
                e.printStackTrace();            
            }
        }
     }     
    
}

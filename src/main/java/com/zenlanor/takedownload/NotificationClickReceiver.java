/*
 * Handles a tap on the notification: if MyLiveService is running, it unbinds the service from
 * Unity's current activity and stops it. It then starts that activity's class again, so the app
 * comes back to the front.
 */
package com.zenlanor.takedownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MyLog.i("NotificationClickReceiver ");
        if( ServiceUtils.isServiceRunning (context,"com.zenlanor.takedownload.MyLiveService")){
            Intent serviceIntent = new Intent(  context  ,MyLiveService.class);
            TakeDownloadEngine.GetInstance().UnBindMyLiveService(UnityPlayer.currentActivity);
            context.stopService(serviceIntent);
        }
        Intent i = new Intent(context,UnityPlayer.currentActivity.getClass());
        // NEW_TASK is needed because a receiver context is not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(i);
    }
}

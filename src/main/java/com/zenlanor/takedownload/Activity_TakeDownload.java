/*
 * On creation, stops MyLiveService and then relaunches the activity class that Unity currently
 * holds in a new task, resetting that task if needed.
 */
package com.zenlanor.takedownload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class Activity_TakeDownload extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		MyLog.e("Activity_TakeDownload onCreate");
		
		super.onCreate(savedInstanceState);		
		{
			Intent intent1 = new Intent(this.getApplicationContext(), MyLiveService.class);	
			stopService(intent1);						
			
			// The target class is read from UnityPlayer.currentActivity, so that field must be set
			// before this activity starts, or a NullPointerException is thrown.
			Intent intent2 = new Intent(getApplicationContext(),
					UnityPlayer.currentActivity.getClass());
			intent2.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			startActivity(intent2);				
		}		
	}	
	
}

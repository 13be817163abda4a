/*
 * Hosts the Unity game. On creation it records a start time, keeps the screen on, lets content
 * extend into short-edge cutouts on API 28 and later, and registers itself with
 * PlatformAPIController so the static helpers can reach it. onStart and onResume send a
 * focus-gained event to the Unity player only when more than 15 seconds have passed since onCreate
 * set startTime.
 */
package com.pelrilia.xiyouhw;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixraro.cyisdk.game.unity.UnityActivity;
import com.pelrilia.xiyou.PlatformAPIController;

public class GYHWUnityActivity extends UnityActivity {
    private static final String ACTIVITY_TAG = "GYUnityActivity";
    private static final int REQUEST_OPEN_PHOTO_CODE = 11087;
    private static final int REQUEST_OPEN_CAMERA_CODE = 11086;
    //请求状态码
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private String m_sAppName = "";
    /**
     * This is set at the very top of onCreate, before super, so onStart and onResume measure from
     * it; before onCreate it holds 0.
     */
    public    long startTime;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            Manifest.permission.CAMERA
            };

    private boolean m_bIsTPNSRegisterTokenSuccess = false;
    @Override
    protected void onResume()
    {
        Log.e("k0204", "onResume pelrilia start............");
        super.onResume();
        Log.e("k0204", "onResume pelrilia end............");
        try
        {
            long timeCost = System.currentTimeMillis() - startTime;
            // For example, a resume 20000 ms after onCreate passes the 15000 ms threshold and the
            // player is told it has focus, while a resume 3000 ms in skips the call.
            if(timeCost > 15000)
            {
                mUnityPlayer.windowFocusChanged(true);
                Log.i("k0204", "onResume windowFocusChanged 执行");
            }
            else
            {
                Log.i("k0204", "onResume windowFocusChanged 不执行");
            }
        }
        catch (Exception ex)
        {
            Log.i("k0204", "onResume timeCheck:"+ex.getMessage());
            Log.i("k0204", "onResume windowFocusChanged 不执行");
        }

    }

    @Override
    protected void onStart()
    {
        Log.i("k0204", "onStart pelrilia start  windowFocusChanged............");

        super.onStart();
        try
        {
            long timeCost = System.currentTimeMillis() - startTime;
            // This uses the same threshold as onResume, so an onStart that follows onCreate within
            // 15 seconds skips the call.
            if(timeCost > 15000)
            {
                mUnityPlayer.windowFocusChanged(true);
                Log.i("k0204", "onStart windowFocusChanged 执行");
            }
            else
            {
                Log.i("k0204", "onStart windowFocusChanged 不执行");
            }
        }
        catch (Exception ex)
        {
            Log.i("k0204", "onStart timeCheck:"+ex.getMessage());
            Log.i("k0204", "onStart windowFocusChanged 不执行");
        }


        Log.i("k0204", "onStart pelrilia end  windowFocusChanged............");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try {
             startTime = System.currentTimeMillis();
        }catch(Exception e)
        {
            Log.i("pelrilia","onCreate timeCheck:"+e.getMessage());
        }

        Log.i("k0204", "onCreate pelrilia start............");
        super.onCreate(savedInstanceState);

        // Keeps the screen from dimming while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //android 刘海屏适配
        if(Build.VERSION.SDK_INT >= 28)
        {
            try {

                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // SHORT_EDGES lets the window draw under a cutout on the short edges of the
                // screen. The stable fullscreen flags below let content lay out behind the system
                // bars.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            catch(Exception ex)
            {
                // A failure here only loses the cutout layout, and creation carries on.
                ex.printStackTrace();
            }
        }



        // Runs last, so CopyTextToClipBoard can use this activity from now on.
        PlatformAPIController.initActivity(this);
        Log.i("k0204", "onCreate pelrilia end............");
    }
}

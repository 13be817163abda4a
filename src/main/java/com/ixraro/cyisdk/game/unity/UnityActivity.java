/*
 * Hosts the Unity player and connects it to the SDK platform. On creation it registers itself and
 * a result listener with GameBridge, so SDK result strings reach Unity through UnitySendMessage.
 * Each lifecycle, new-intent, activity-result and permission callback calls the superclass first
 * and then the matching CYISDKPlatform method.
 */
package com.ixraro.cyisdk.game.unity;

import android.content.Intent;
import android.os.Bundle;

import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class UnityActivity extends UnityPlayerActivity {
    /**
     * Name of the Unity scene object that receives every callback; the Unity side needs a
     * GameObject with exactly this name to get them.
     */
    public static final String CALLBACK_OBJ_NAME = "cysdk_cb_obj";
    public static final String CB_COMMON_RESULT = "onCommonResult";

    public void sendCallback(String result) {
        sendCallback(CB_COMMON_RESULT, result);
    }

    public void sendCallback(String method, String result) {
        // A null result is sent as an empty string, so Unity still receives the callback.
        if (result == null) {
            result = "";
        }
        UnityPlayer.UnitySendMessage(CALLBACK_OBJ_NAME, method, result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //用于支持unity之间的交互
        GameBridge.setActivity(UnityActivity.this);
        // The listener forwards every SDK result string to onCommonResult on the callback object.
        GameBridge.setCallback(new OnSdkResultListener() {
            @Override
            public void onResult(String r) {
                sendCallback(r);
            }
        });
        // The launch intent is handed to the platform only after the activity and listener are
        // registered with GameBridge.
        CYISDKPlatform.getInstance().getIntent(this, getIntent());
    }

    //new intent的回调
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CYISDKPlatform.getInstance().onNewIntent(this, intent);
    }

    /* 生命周期相关接入开始*/
    @Override
    protected void onResume() {
        super.onResume();
        CYISDKPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CYISDKPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CYISDKPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CYISDKPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CYISDKPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /* 生命周期相关接入结束*/
}

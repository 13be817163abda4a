package com.ixraro.cyisdk.account.helper;

import com.ixraro.cyisdk.game.unity.GameBridge;
import com.unity3d.player.UnityPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class TmpFlakeTest {
    @Test
    public void run() throws Exception {
        Host.launch();
        GameBridge.initSDK("cyisdk");
        Host.waitMs(2000);
        Host.click("AGREE");
        Host.waitMs(2000);
        GameBridge.login();
        Host.waitMs(1600);
        System.out.println("TEXTS " + Host.texts());
        Host.click("Log in with Facebook");
        Host.waitMs(3000);
        System.out.println("MSGS " + UnityPlayer.messages);
        System.out.println("RECEIVED " + Host.server().received("/foreign/V3/login/openid"));
        System.out.println("TOP " + Host.topWindow() + " " + Host.texts());
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            String s = java.util.Arrays.toString(e.getValue());
            if (s.contains("http") || s.contains("Http")) System.out.println("THREAD " + e.getKey() + " " + s.substring(0, Math.min(1500, s.length())));
        }
    }
}

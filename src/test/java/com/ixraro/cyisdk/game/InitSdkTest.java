/*
 * Covers SDK initialisation from the launcher activity: the agreement dialog, the optional and
 * forced update prompts, the failure result when the backend is down, and the config getters read
 * afterwards. Tests trigger init either through Host.initSdk or through GameBridge.initSDK
 * followed by clicks on AGREE, then poll Unity messages or screen texts. The update tests change
 * the server's update reply and reset it in finally, so later tests in the same JVM see no update.
 */
package com.ixraro.cyisdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.game.unity.GameBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

/** GameBridge.initSDK as the launcher activity joins it, and the config getters Unity reads after it. */
@RunWith(RobolectricTestRunner.class)
public class InitSdkTest {

    /**
     * Any failure of Host.texts counts as not shown, so this check can be polled before a dialog
     * exists.
     */
    private static boolean shows(String text) {
        try {
            return Host.texts().contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void initAgreedReports400AndGettersAnswer() throws Exception {
        Host.launch();
        // The version endpoint may already have requests from before, so the test checks that init
        // adds exactly one to that count.
        int asked = Host.server().received("/billing/cyou/version/getNewVersion.json").size();
        assertEquals("cysdk_cb_obj.onCommonResult: {\"state_code\":400,\"message\":\"初始化成功\",\"data\":\"\"}",
                Host.initSdk());
        assertEquals(asked + 1, Host.server().received("/billing/cyou/version/getNewVersion.json").size());
        // The IP may not be set yet when initSdk returns, hence the 5 s poll.
        assertTrue(Host.waitUntil(() -> "127.0.0.1".equals(GameBridge.getIp()), 5000));
        assertEquals("1700000088", GameBridge.getAppkey());
        assertEquals("4002", GameBridge.getChannelId());
        assertEquals("4002", GameBridge.getMediaChannelId());
        assertFalse(GameBridge.getDeviceId().isEmpty());
        assertEquals("1.3.4.3_Third", GameBridge.getSDKVersion());
        assertEquals(0, GameBridge.getMode());
        assertFalse(GameBridge.isLog());
    }

    @Test
    public void cancelShowsDisagreeDialogWhoseBackReturns() throws Exception {
        Host.launch();
        GameBridge.initSDK("cyisdk");
        // GameBridge.initSDK is called directly here, so the agreement dialog stays up for the
        // test to answer.
        assertTrue(Host.waitUntil(() -> shows("AGREE"), 15000));
        Host.click("CANCEL");
        assertTrue(Host.texts().contains("You need to agree to the terms to play."));
        assertTrue(Host.texts().contains("Exit"));
        // Cancelling leads to the disagree dialog and sends no result to the game.
        assertNull(Host.message("\"state_code\""));
        // Back returns to the agreement dialog, and AGREE there still finishes init with 400.
        Host.click("Back");
        Host.click("AGREE");
        assertNotNull(Host.awaitMessage("\"state_code\":400", 15000));
    }

    @Test
    public void optionalUpdateCanBeLaterAndInitGoesOn() throws Exception {
        Activity activity = Host.launch();
        // With update type 1 the prompt offers Later, while the forced test below uses type 2 and
        // has no Later.
        Host.server().setUpdate("99.0", 1, "https://127.0.0.1/game.apk");
        try {
            assertNotNull(Host.initSdk());
            assertTrue(Host.waitUntil(() -> shows("Version 99.0 is available."), 5000));
            Host.click("Later");
            assertFalse(shows("Version 99.0 is available."));
            // Later closes the prompt without starting any activity, and init goes on.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            Host.server().setUpdate("0", 0, "");
        }
    }

    @Test
    public void forcedUpdateOpensDownloadAndStays() throws Exception {
        Activity activity = Host.launch();
        Host.server().setUpdate("99.0", 2, "https://127.0.0.1/game.apk");
        try {
            GameBridge.initSDK("cyisdk");
            assertTrue(Host.waitUntil(() -> shows("AGREE"), 15000));
            Host.click("AGREE");
            assertTrue(Host.waitUntil(() -> shows("Version 99.0 is available."), 5000));
            // The forced prompt has no Later, and it is still shown after Update has opened the
            // download link.
            assertFalse(Host.texts().contains("Later"));
            Host.click("Update");
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://127.0.0.1/game.apk", view.getDataString());
            assertTrue(shows("Version 99.0 is available."));
        } finally {
            Host.server().setUpdate("0", 0, "");
        }
    }

    @Test
    public void notForcedUpdateOpensASecureLink() throws Exception {
        Activity activity = Host.launch();
        // Calls openUrl directly with false as its third argument and checks that the https URL
        // reaches the started intent unchanged.
        SystemUtils.openUrl(activity, "https://127.0.0.1/game.apk", false);
        Host.idle();
        assertEquals("https://127.0.0.1/game.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void serverDownReports401WithErrCode() throws Exception {
        Host.launch();
        // With the server stopped, the test waits up to 30 s for a 401 that carries err_code 4011.
        // The restart in finally gives later tests a running server.
        Host.stopServer();
        try {
            GameBridge.initSDK("cyisdk");
            String failed = Host.awaitMessage("\"state_code\":401", 30000);
            assertNotNull(failed);
            assertTrue(failed, failed.contains("\"err_code\":4011"));
        } finally {
            Host.restartServer();
        }
    }
}

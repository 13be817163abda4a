/*
 * Drives GameBridge's rating entry points under Robolectric. Each test launches the host activity,
 * initialises the SDK, calls goToRateWithDialog, and then reads the activity's next started intent
 * through its shadow. With the dialog, taps on its buttons are counted per answer and read back
 * with getRateTimes. Without the dialog, the same store page is expected to open at once.
 */
package com.ixraro.cyisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixraro.cyisdk.game.unity.GameBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

/** GameBridge.goToRateWithDialog and getRateTimes. */
@RunWith(RobolectricTestRunner.class)
public class RateTest {
    /**
     * Data URI that both tests expect on the ACTION_VIEW intent.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.obtarel.cyhk.gp";

    @Test
    public void rateDialogCountsTapsAndOpensStore() throws Exception {
        Activity game = Host.launch();
        assertNotNull(Host.initSdk());
        GameBridge.goToRateWithDialog(true);
        // Host.idle runs before each click so that the dialog shown by the call can be found by
        // its button text.
        Host.idle();
        Host.click("Rate now");
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        GameBridge.goToRateWithDialog(true);
        Host.idle();
        Host.click("Not now");
        GameBridge.goToRateWithDialog(true);
        Host.idle();
        Host.click("Not now");
        // getNextStartedActivity removes the intent it returns. Null here therefore means neither
        // Not now tap started anything after the store intent read above.
        assertNull(shadowOf(game).getNextStartedActivity());
        // One Rate now tap and two Not now taps give counts of 1 for OK and 2 for cancel, while an
        // empty key gives 0.
        assertEquals(1, GameBridge.getRateTimes("OK"));
        assertEquals(2, GameBridge.getRateTimes("cancel"));
        assertEquals(0, GameBridge.getRateTimes(""));
    }

    @Test
    public void directToStoreOpensStoreWithoutDialog() throws Exception {
        Activity game = Host.launch();
        assertNotNull(Host.initSdk());
        GameBridge.goToRateWithDialog(false);
        Host.idle();
        // The intent is read straight after idle, with no click in between.
        assertEquals(STORE, shadowOf(game).getNextStartedActivity().getDataString());
        assertEquals(0, GameBridge.getRateTimes("ok"));
    }
}

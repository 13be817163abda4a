/*
 * Calls the static methods of PlatformAPIController and AdjustAndroidNotchScreen after the host
 * activity is launched, and checks their effects: a Lua call message through UnityPlayer, the
 * system clipboard, StatFs available space, Build fields by name, and the notch width.
 */
package com.pelrilia.xiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.pelrilia.xiyouhw.AdjustAndroidNotchScreen;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import start.Host;

/** The statics Unity calls on the game's activity: Lua calls, clipboard, disk space, device info, notch. */
@RunWith(RobolectricTestRunner.class)
public class PlatformApiTest {

    @Before
    public void setUp() throws Exception {
        Host.launch();
    }

    @Test
    public void luaCallReachesTheGameObject() {
        PlatformAPIController.callVoidLuaFunction("onShare", "ok");
        // The call becomes a message whose body wraps the function name and parameter in
        // single-quoted JSON-like text.
        assertNotNull(Host.message("PlatformAPIControllerBehaviour.callVoidLuaFunction: {'funName' : 'onShare','param' : 'ok'}"));
    }

    @Test
    public void textIsCopiedToTheClipboard() {
        PlatformAPIController.CopyTextToClipBoard("10086");
        ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10086", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void freeDiskSpaceIsTheDataPartitionsAvailableBytes() {
        // Registered as 1000 blocks in total, 300 free and 200 available; the result must use the
        // available count, 200 times the block size, not the free one.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 200);
        assertEquals(200L * ShadowStatFs.BLOCK_SIZE, PlatformAPIController.GetFreeDiskSpace());
    }

    @Test
    public void wareInfoNamesBuildFields() {
        assertEquals(Build.MODEL, PlatformAPIController.getAndroidWareInfo("MODEL"));
        assertEquals(Build.HARDWARE, PlatformAPIController.getAndroidWareInfo("HARDWARE"));
        // SERIAL gives an empty string rather than a Build value.
        assertEquals("", PlatformAPIController.getAndroidWareInfo("SERIAL"));
    }

    @Test
    public void notchWidthIsUnknownUntilTheWindowIsMeasured() {
        // -1 means not yet measured; after the main looper runs, a display without a cutout gives
        // 0.
        assertEquals(-1, AdjustAndroidNotchScreen.hasIphoneAdjustNotchScreenWidth());
        Host.idle();
        assertEquals("this display has no cutout", 0, AdjustAndroidNotchScreen.hasIphoneAdjustNotchScreenWidth());
    }
}

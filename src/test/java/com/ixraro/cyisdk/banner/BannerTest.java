package com.ixraro.cyisdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.ixraro.cyisdk.game.CYISDKPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import start.Host;

/** Banners: the server's list shown one by one in the banner dialog; type 3 hands its game JSON on. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private static final String DONT_SHOW = "Don't show again today";

    private static boolean imageShown() {
        try {
            ImageView image = Host.topWindow().findViewById(R.id.imgview);
            return image != null && image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 320;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void bannersShowInTurnAndTheGameBannerHandsItsJsonOn() throws Exception {
        Activity game = Host.launch();
        assertNotNull(Host.initSdk());
        AtomicReference<String> got = new AtomicReference<>();
        CYISDKPlatform.getInstance().showBanner(game, got::set);
        assertTrue(Host.waitUntil(BannerTest::imageShown, 10000));

        Host.click("@imgview"); // type 0: only logged
        assertNull(got.get());
        assertTrue(Host.texts().contains(DONT_SHOW));
        Host.click("@buttonclose");
        assertFalse("a forced banner hides the checkbox", Host.texts().contains(DONT_SHOW));
        Host.click("@imgview"); // type 3
        assertEquals("{\"open\":\"shop\"}", got.get());

        Host.click("@buttonclose");
        assertNull(Host.topWindow().findViewById(R.id.imgview));
        assertTrue(game.getSharedPreferences("show_Banner", Context.MODE_PRIVATE).contains("date"));
    }
}

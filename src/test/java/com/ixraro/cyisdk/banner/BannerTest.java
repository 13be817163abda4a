/*
 * Robolectric tests of BannerDialog, built directly and through CYISDKPlatform.showBanner. Whether
 * a banner's image is on screen is judged by the dialog's ImageView holding a 320-pixel-wide
 * drawable, the width of the test PNG. One test catches uncaught exceptions from any thread so
 * that failed image loads show up as a list. Another test serves PNGs from a local HttpServer and
 * holds one address back with a latch. The last test checks the order of the server's banners,
 * their clicks, and the date saved when the dialog closes.
 */
package com.ixraro.cyisdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.ixraro.cyisdk.banner.entity.Banner;
import com.ixraro.cyisdk.banner.entity.BannerDialog;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import start.Host;

/** Banners: the server's list shown one by one in the banner dialog; type 3 hands its game JSON on. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    /**
     * Label of the checkbox that a banner which is not forced shows.
     */
    private static final String DONT_SHOW = "Don't show again today";

    private static boolean imageShown() {
        try {
            ImageView image = Host.topWindow().findViewById(R.id.imgview);
            // Any exception, such as no window being up yet, counts as no image.
            return image != null && image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 320;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean shows(String text) {
        try {
            return Host.texts().contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    private static Banner banner(String url) {
        // The banners differ only in their image address.
        return new Banner("1", url, "", false, 0, "{}");
    }

    @Test
    public void badImageAddressesLeaveTheBannerWithoutItsImageAndTheGameRunning() throws Exception {
        Activity game = Host.launch();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are collected rather than ending the run. The old
        // handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // These addresses have no scheme or host, so the images cannot load.
            new BannerDialog(game, new Banner[]{banner("banner/1.png"), banner("banner/2.png")}, msg -> { });
            assertTrue(Host.waitUntil(() -> shows(DONT_SHOW), 5000));
            // The dialog is already up, so this pause gives failed loads time to crash before
            // crashes is checked.
            Host.waitMs(300);
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void anImageStillLoadingWhenItsBannerComesUpShowsWhenItArrives() throws Exception {
        Activity game = Host.launch();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Every address serves the same 320x160 PNG, so imageShown recognizes it.
        ImageIO.write(new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB), "png", png);
        CountDownLatch slow = new CountDownLatch(1);
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            try {
                if (exchange.getRequestURI().getPath().equals("/slow.png")) {
                    // The slow.png response is held until the latch is counted down.
                    slow.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        // A cached pool lets the other images be served while slow.png is blocked.
        images.setExecutor(Executors.newCachedThreadPool());
        images.start();
        String base = "http://127.0.0.1:" + images.getAddress().getPort();
        try {
            new BannerDialog(game, new Banner[]{banner(base + "/1.png"), banner(base + "/slow.png"), banner(base + "/3.png")}, msg -> { });
            assertTrue(Host.waitUntil(BannerTest::imageShown, 10000));
            // Closing the first banner brings up the second, whose image is still held back.
            Host.click("@buttonclose");
            Host.waitMs(500);
            assertFalse(imageShown());
            slow.countDown();
            // Once released, the late image appears on the banner that is still showing.
            assertTrue(Host.waitUntil(BannerTest::imageShown, 10000));
        } finally {
            // Releases a handler that may still be waiting, before the server stops.
            slow.countDown();
            images.stop(0);
        }
    }

    @Test
    public void bannersShowInTurnAndTheGameBannerHandsItsJsonOn() throws Exception {
        Activity game = Host.launch();
        assertNotNull(Host.initSdk());
        AtomicReference<String> got = new AtomicReference<>();
        // The callback receives the game JSON of a banner of type 3.
        CYISDKPlatform.getInstance().showBanner(game, got::set);
        assertTrue(Host.waitUntil(BannerTest::imageShown, 10000));

        Host.click("@imgview"); // type 0: only logged
        assertNull(got.get());
        assertTrue(Host.texts().contains(DONT_SHOW));
        Host.click("@buttonclose");
        // The second banner is forced, and it hides the "don't show" checkbox.
        assertFalse("a forced banner hides the checkbox", Host.texts().contains(DONT_SHOW));
        Host.click("@imgview"); // type 3
        assertEquals("{\"open\":\"shop\"}", got.get());

        Host.click("@buttonclose");
        // After the last banner is closed, no banner view is left on top.
        assertNull(Host.topWindow().findViewById(R.id.imgview));
        // Closing the dialog records a "date" in the show_Banner preferences.
        assertTrue(game.getSharedPreferences("show_Banner", Context.MODE_PRIVATE).contains("date"));
    }
}

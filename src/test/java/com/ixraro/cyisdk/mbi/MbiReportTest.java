package com.ixraro.cyisdk.mbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixraro.cyisdk.game.unity.GameBridge;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.service.MBIService;
import com.ixraro.cyisdk.mbi.util.UploadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.server.BackendServer;
import start.Host;

/** BI: the immediate reports and the event-log files that MBIService's timer zips and uploads. */
@RunWith(RobolectricTestRunner.class)
public class MbiReportTest {

    private static boolean received(String report, String code) {
        return Host.server().received("/httpsdk/" + report + ".html").stream()
                .anyMatch(r -> code == null || code.equals(r.params().get("code")));
    }

    /**
     * The text of the uploaded zips' entries with this name. A zip that can't be read is passed
     * over: the services of earlier tests in this JVM keep their timers and may zip the same logs.
     */
    private static String uploaded(String entryName) {
        StringBuilder out = new StringBuilder();
        for (byte[] zip : Host.server().uploads().values()) {
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    if (e.getName().equals(entryName)) {
                        out.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            } catch (java.io.IOException e) {
                // passed over
            }
        }
        return out.toString();
    }

    private static boolean zipsLeft() {
        for (String dir : new String[]{MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR}) {
            String[] names = new File(dir + "ForZip").list((d, n) -> n.endsWith(".zip"));
            if (names != null && names.length > 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void gameEventIsReportedAndItsLogZippedAndUploadedByTheTimer() throws Exception {
        Host.launch();
        assertNotNull(Host.initSdk());
        GameBridge.printGameEventLog("mbitest_level_up");

        assertTrue(Host.waitUntil(() -> received("gameevent", "mbitest_level_up"), 10000));
        assertTrue(received("uniqueid", null));
        assertTrue(received("sdkstart", "1003"));
        assertTrue(received("sdk_event", "init_start") && received("sdk_event", "init_end"));
        // The timer ticks 3 s after the service starts, then every 60 s.
        assertTrue(Host.waitUntil(() -> uploaded("gameevent.log").contains("\u0001mbitest_level_up\u0001"), 70000));
        assertTrue(uploaded("sdkstart.log").contains("\u00011003\u0001"));
        assertTrue(uploaded("active.log").contains("\u00011001\u0001"));
        assertTrue("sent zips are deleted", Host.waitUntil(() -> !zipsLeft(), 5000));
    }

    /** Runs the upload as a timer tick does: UploadUtils.sendLog on MBILogManager's executor. */
    private static void tick() {
        MBILogManager.getExecutorService().execute(() -> UploadUtils.sendLog(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aFailedUploadKeepsTheZipOverARestartAndTheNextRunSendsIt() throws Exception {
        Host.launch();
        assertNotNull(Host.initSdk());
        String url = MBIConstant.TARGETURL.TARGETURL_NEWMBI;
        MBIConstant.TARGETURL.TARGETURL_NEWMBI = url.replace("/mbi/upload", "/mbi/unknown");
        try {
            GameBridge.printGameEventLog("mbitest_retry");
            tick();
            // The BI executor is shared by the whole JVM and may still be busy with earlier tests' work.
            assertTrue(Host.waitUntil(() -> !Host.server().received("/mbi/unknown").isEmpty(), 70000));
            Host.waitMs(300);
            assertTrue("the zip stays after a failure", zipsLeft());
            // The next start of the game keeps the unsent zip.
            Host.launch();
            GameBridge.initSDK("cyisdk");
            assertNotNull(Host.awaitMessage("\"state_code\":400", 15000));
            assertTrue("the zip survives a restart", zipsLeft());
        } finally {
            MBIConstant.TARGETURL.TARGETURL_NEWMBI = url;
        }
        tick();
        assertTrue(Host.waitUntil(() -> uploaded("gameevent.log").contains("\u0001mbitest_retry\u0001"), 70000));
        assertTrue(Host.waitUntil(() -> !zipsLeft(), 5000));
    }

    @Test
    public void firebaseEventSendsAFeedbackReport() throws Exception {
        Host.launch();
        assertNotNull(Host.initSdk());
        GameBridge.firebaseEvent("mbitest_tutorial", "{\"step\":3,\"tags\":[\"new\",\"fast\"]}");

        assertTrue(Host.waitUntil(() -> received("sdk_ad_feedback", "mbitest_tutorial"), 10000));
        BackendServer.Received r = Host.server().received("/httpsdk/sdk_ad_feedback.html").stream()
                .filter(x -> "mbitest_tutorial".equals(x.params().get("code"))).findFirst().get();
        assertEquals("fib", r.params().get("media"));
        assertTrue(r.params().get("content").contains("\"step\""));
        assertTrue(r.params().get("content"), r.params().get("content").contains("\"tags\":[\"new\",\"fast\"]"));
    }

    @Test
    public void aSecondClientStartingTheServiceKeepsItRunning() throws Exception {
        Host.launch();
        assertNotNull(Host.initSdk());
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<MBIService> bound = new AtomicReference<>();
        app.bindService(new Intent(app, MBIService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound.set(((MBIService.MyBinder) binder).getService());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        Host.idle();
        bound.get().start();
    }
}

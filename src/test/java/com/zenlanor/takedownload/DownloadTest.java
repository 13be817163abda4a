package com.zenlanor.takedownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import start.Host;

/** The download engine as Unity drives it, against a local server that answers ranged requests. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * A fresh folder per test; its site subfolder is the server root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FileServer server;
    private TakeDownloadEngine engine;

    @Before
    public void setUp() throws Exception {
        Host.launch();
        server = FileServer.start(folder.newFolder("site"), 0);
        engine = TakeDownloadEngine.GetInstance();
        engine.InitSdk(1, 10, 4096, 1, 5);
        engine.Support3G(true);
        // The tests bear out its effect: a 300000-byte file is fetched in 3 ranges, a 150000-byte
        // one in 1.
        engine.SetDownloadInfoForBigFile(200000, 3);
        // Title, progress, finish and failure texts; the tests later find 'Updating' on
        // notification 1 and 'Game' with 'Done' on notification 2.
        engine.SetNotificationBar(true, "Game", "Updating", "Done", "Failed", "#00AA00", "app_icon_default", "Error");
        // Every callback is registered; the messages arrive named with a capital letter, e.g.
        // 'TakeDownload.OnDownloadStart:'.
        for (String type : new String[] {"onDownloadStart", "onDownloadUpdate", "onDownloadSuccess", "onDownloadFailure",
                "onAllDownloadComplete", "onTagDownloadComplete", "onOtherError"}) {
            engine.RegisterMsgType(type);
        }
    }

    @After
    public void tearDown() {
        engine.StopDownload();
        server.stop();
    }

    /** Puts a file of random bytes on the server. */
    private byte[] serve(String name, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding Random with the size makes the bytes repeatable, and the array is returned for
        // comparing with the downloaded copy.
        new Random(size).nextBytes(data);
        Files.write(new File(folder.getRoot(), "site/" + name).toPath(), data);
        return data;
    }

    private String path(String name) {
        // Downloads go to a dl folder under the engine's save path.
        return engine.GetSaveFullPath() + "/dl/" + name;
    }

    private int add(String name, String tag, int priority) {
        // The expected size is the served file's length; for a name not on the server it would be
        // 0.
        return engine.AddDownload(server.url + "/" + name, path(name), new File(folder.getRoot(), "site/" + name).length(), tag, priority);
    }

    /** The messages of this kind sent to the TakeDownload object, as JSON. */
    private static List<JSONObject> sent(String method) throws Exception {
        // Scans every message so far for this method, in arrival order; the list is locked while
        // read since other threads may add to it meanwhile.
        List<JSONObject> out = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String line : UnityPlayer.messages) {
                if (line.startsWith("TakeDownload." + method + ":")) {
                    out.add(new JSONObject(line.substring(line.indexOf('{'))));
                }
            }
        }
        return out;
    }

    private static JSONObject await(String method) throws Exception {
        // Waits up to 30 s for the first such message and returns the earliest one, not the
        // newest.
        assertTrue(method, Host.waitUntil(() -> Host.message("TakeDownload." + method) != null, 30000));
        return sent(method).get(0);
    }

    private static Notification notification(int id) {
        // Notification id 1 carries progress and id 2 the finish notice, as the tests below use
        // them.
        return shadowOf((NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void filesComeInPriorityOrderWithTagsReportedAndTheBigOneSplit() throws Exception {
        byte[] a = serve("a.bin", 3000);
        byte[] b = serve("b.bin", 150000);
        byte[] c = serve("c.bin", 300000);
        // 60 ms per 4 KB piece keeps the run long enough to see an update before completion.
        server.delayMs = 60;
        int idA = add("a.bin", "ui", 1);
        int idB = add("b.bin", "ui", 5);
        int idC = add("c.bin", "map", 9);
        engine.StartDownload(0);

        // Priority 9 runs first, so the first update is for c.bin.
        assertEquals(idC, await("OnDownloadUpdate").getInt("SerialId"));
        Notification progress = notification(1);
        assertNotNull(progress);
        assertEquals("Updating", progress.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        JSONObject all = await("OnAllDownloadComplete");

        assertEquals(3, all.getInt("FileNumDownloadSuccess"));
        // 3000 + 150000 + 300000 bytes.
        assertEquals(453000, all.getLong("DownloadBytesForSuccessUrl"));
        assertEquals(0, all.getInt("FileNumDownloadFail"));
        List<Integer> started = new ArrayList<>();
        for (JSONObject start : sent("OnDownloadStart")) {
            started.add(start.getInt("SerialId"));
        }
        // Start order follows priority, highest first: 9, 5, 1.
        assertEquals(List.of(idC, idB, idA), started);
        assertEquals(3, sent("OnDownloadSuccess").size());
        assertEquals(path("c.bin"), sent("OnDownloadSuccess").get(0).getString("DownloadPath"));
        // Tags complete as their last file finishes: map holds only c.bin, the first to finish,
        // and ui waits for both a.bin and b.bin.
        assertEquals(List.of("map", "ui"), List.of(sent("OnTagDownloadComplete").get(0).getString("Tag"),
                sent("OnTagDownloadComplete").get(1).getString("Tag")));
        assertArrayEquals(a, Files.readAllBytes(new File(path("a.bin")).toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(path("b.bin")).toPath()));
        assertArrayEquals(c, Files.readAllBytes(new File(path("c.bin")).toPath()));
        // c.bin, above the 200000 limit, took 3 ranged requests; b.bin took one.
        assertEquals(3, server.ranges.stream().filter(r -> r.startsWith("/c.bin")).count());
        assertEquals(1, server.ranges.stream().filter(r -> r.startsWith("/b.bin")).count());
        // Gives a finish notification time to appear before checking that the game in front got
        // none.
        Host.waitMs(500);
        assertNull("no finish notification while the game is in front", notification(2));
    }

    @Test
    public void missingFileIsReportedAsFailed() throws Exception {
        // The server has no none.bin and answers 404; the size 100 is only what the engine is told
        // to expect.
        int id = engine.AddDownload(server.url + "/none.bin", path("none.bin"), 100, "extra", 0);
        engine.StartDownload(0);

        JSONObject failure = await("OnDownloadFailure");
        assertEquals(id, failure.getInt("SerialId"));
        assertEquals(server.url + "/none.bin", failure.getString("DownloadUri"));
        JSONObject all = await("OnAllDownloadComplete");
        assertEquals(0, all.getInt("FileNumDownloadSuccess"));
        assertEquals(1, all.getInt("FileNumDownloadFail"));
        assertEquals("extra", await("OnTagDownloadComplete").getString("Tag"));
        // A failed file leaves nothing at its path.
        assertFalse(new File(path("none.bin")).exists());
    }

    @Test
    public void pausedDownloadWaitsAndResumesWithoutTheRemovedFile() throws Exception {
        byte[] c = serve("c.bin", 300000);
        serve("a.bin", 3000);
        server.delayMs = 80;
        add("c.bin", "map", 9);
        int idA = add("a.bin", "ui", 1);
        engine.StartDownload(0);
        await("OnDownloadUpdate");

        // After the pause, 500 ms let in-flight pieces settle before the count is taken; 2.5 s
        // more must add no updates.
        engine.PauseDownload();
        Host.waitMs(500);
        int updates = sent("OnDownloadUpdate").size();
        Host.waitMs(2500);
        assertTrue(engine.IsDownloadPaused());
        assertEquals(updates, sent("OnDownloadUpdate").size());
        // Three ranged requests so far, all made before the pause.
        assertEquals(3, server.ranges.size());
        // a.bin is removed while paused, and delay is dropped so the rest runs quickly.
        assertTrue(engine.RemoveDownload(idA));
        server.delayMs = 0;
        engine.ResumeDownload();

        JSONObject all = await("OnAllDownloadComplete");
        assertEquals(1, all.getInt("FileNumDownloadSuccess"));
        // Resuming asks for three ranges again, six in all; a.bin is never fetched.
        assertEquals(6, server.ranges.size());
        assertArrayEquals(c, Files.readAllBytes(new File(path("c.bin")).toPath()));
        assertFalse(new File(path("a.bin")).exists());
        // Removing the last unfinished file of a tag still reports that tag as done.
        assertTrue("the removed file's tag is done", sent("OnTagDownloadComplete").stream().anyMatch(t -> "ui".equals(t.optString("Tag"))));
    }

    @Test
    public void fileRemovedBeforeTheStartIsNotDownloaded() throws Exception {
        serve("a.bin", 3000);
        serve("b.bin", 3000);
        int idA = add("a.bin", "ui", 0);
        add("b.bin", "ui", 0);
        // Removal before StartDownload returns true and leaves one file to fetch.
        assertTrue(engine.RemoveDownload(idA));
        engine.StartDownload(0);

        assertEquals(1, await("OnAllDownloadComplete").getInt("FileNumDownloadSuccess"));
        assertFalse(new File(path("a.bin")).exists());
    }

    @Test
    public void stoppedDownloadGoesOnFromItsSavedRanges() throws Exception {
        byte[] c = serve("c.bin", 300000);
        String url = server.url + "/c.bin";
        server.delayMs = 80;
        add("c.bin", "map", 0);
        engine.StartDownload(0);
        await("OnDownloadUpdate");

        engine.StopDownload();
        // Polls every 500 ms until the count of sent bytes stops growing, so the saved progress
        // and the server count agree.
        for (long before = -1; before != server.sent.get(); ) { // until the stopped threads have read their last bytes
            before = server.sent.get();
            Host.waitMs(500);
        }
        // The progress kept for the URL after the stop: more than nothing, less than the whole
        // file.
        long saved = engine.GetDownloadBytes(url);
        assertTrue(saved > 0 && saved < c.length);
        // Counters and messages are reset so the second run is measured alone.
        server.ranges.clear();
        server.sent.set(0);
        server.delayMs = 0;
        UnityPlayer.messages.clear();
        add("c.bin", "map", 0);
        engine.StartDownload(0);

        await("OnDownloadSuccess");
        assertArrayEquals(c, Files.readAllBytes(new File(path("c.bin")).toPath()));
        // The second run fetches exactly the bytes not saved: with saved = 120000 the server would
        // send 180000.
        assertEquals(c.length - saved, server.sent.get());
        assertEquals(3, server.ranges.size());
        // None of the three ranges restarts at byte 0; each goes on from its saved offset.
        assertTrue(server.ranges.toString(), server.ranges.stream().noneMatch(r -> r.startsWith("/c.bin 0-")));
        // Saved progress is cleared once the file is complete.
        assertEquals(0, engine.GetDownloadBytes(url));
    }

    @Test
    public void nextRunWithoutStopCountsOnlyItsOwnFiles() throws Exception {
        serve("a.bin", 3000);
        serve("c.bin", 300000);
        add("a.bin", "ui", 0);
        engine.StartDownload(0);
        await("OnAllDownloadComplete");
        // A finished run reads 100.
        assertEquals(100, engine.GetDownloadPercent());
        UnityPlayer.messages.clear();
        server.delayMs = 80;
        add("c.bin", "map", 0);
        engine.StartDownload(0);

        await("OnDownloadUpdate");
        // Mid-way through the second run the percent is below 100, so only c.bin counts, not the
        // finished a.bin.
        assertTrue(engine.GetDownloadPercent() < 100);
        await("OnAllDownloadComplete");
        assertEquals(100, engine.GetDownloadPercent());
    }

    @Test
    public void finishIsNotifiedWhenTheGameIsInTheBackground() throws Exception {
        serve("a.bin", 3000);
        add("a.bin", "ui", 0);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                UnityPlayer.currentActivity.getPackageName(), 1, null);
        // Marks the app's process as cached, so the engine sees the game as not in front.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        engine.StartDownload(0);

        await("OnAllDownloadComplete");
        // The finish notification, id 2, appears on completion with the title and finish text set
        // in setUp.
        assertTrue(Host.waitUntil(() -> notification(2) != null, 5000));
        assertEquals("Game", notification(2).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Done", notification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}

/*
 * Exercises the push paths. Unity asks through GameBridge for the token and the instance id, and
 * messages are injected by building FirebaseReceiveMsgListenerService with Robolectric and calling
 * its callbacks directly. Results are read back as Unity messages by state code, and server-side
 * effects are found among the requests the backend recorded: token registrations, install feedback
 * and replies keyed by sendId. Network loss and a backgrounded process are simulated through the
 * shadows of ConnectivityManager and ActivityManager.
 */
package com.ixraro.cyisdk.gcm;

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
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.messaging.RemoteMessage;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.ixraro.cyisdk.gcm.service.FirebaseReceiveMsgListenerService;
import com.pelrilia.xiyouhw.GYHWUnityActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.Collections;

import start.Host;

/** Push: the token, the app instance id, messages in the game and as notifications, receipts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * A Unity message has text before its JSON, so parsing starts at the first brace and returns
     * the data object.
     */
    private static JSONObject data(String line) throws Exception {
        return new JSONObject(line.substring(line.indexOf('{'))).getJSONObject("data");
    }

    /**
     * True once any /push/reply request carries this sendId, which is the receipt for that
     * message.
     */
    private static boolean replied(String sendId) {
        return Host.server().received("/push/reply").stream().anyMatch(r -> sendId.equals(r.params().get("sendId")));
    }

    /**
     * Builds a fresh service, delivers a message with sendId in its data map, then idles so work
     * it posted runs.
     */
    private static void push(String sendId, String title, String body) {
        Robolectric.buildService(FirebaseReceiveMsgListenerService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("sendId", sendId), title, body));
        Host.idle();
    }

    @Test
    public void tokenAskedBeforeTheFirstTokenIsAnsweredOnceMadeAndRegistered() throws Exception {
        Host.launch();
        // Asked before init, the token gets no 14101 answer yet. The test expects the answer only
        // after init has made the token.
        GameBridge.getFirebaseToken();
        Host.idle();
        assertNull(Host.message("14101"));
        assertNotNull(Host.initSdk());

        String token = data(Host.awaitMessage("\"state_code\":14101", 10000)).getString("firebase_token");
        assertFalse(token.isEmpty());
        // The token must also have been registered with the backend at least once.
        assertTrue(Host.waitUntil(() -> registered(token) > 0, 10000));
    }

    @Test
    public void tokenNotRegisteredWhileOfflineIsRegisteredOnTheNextAsk() throws Exception {
        Host.launch();
        assertNotNull(Host.initSdk());
        GameBridge.getFirebaseToken();
        String token = data(Host.awaitMessage("\"state_code\":14101", 10000)).getString("firebase_token");
        assertTrue(Host.waitUntil(() -> registered(token) > 0, 10000));
        // The pause lets a registration still in flight arrive before the baseline count is taken.
        Host.waitMs(500);
        long before = registered(token);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline while the service receives a new
        // token.
        network.setActiveNetworkInfo(null);
        Robolectric.buildService(FirebaseReceiveMsgListenerService.class).create().get().onNewToken("refreshed");
        Host.idle();
        network.setActiveNetworkInfo(online);
        // The count for the original token is unchanged, so nothing was registered while offline.
        assertEquals(before, registered(token));

        // With the network restored, the next ask must register the token again and raise the
        // count above the baseline.
        GameBridge.getFirebaseToken();
        assertTrue(Host.waitUntil(() -> registered(token) > before, 10000));
    }

    /**
     * Counts every /push/regist request whose token parameter equals the given token, so repeats
     * add up.
     */
    private static long registered(String token) {
        return Host.server().received("/push/regist").stream().filter(r -> token.equals(r.params().get("token"))).count();
    }

    @Test
    public void instanceIdIsTheOneReportedAtInstall() throws Exception {
        Host.launch();
        assertNotNull(Host.initSdk());
        GameBridge.getFirebaseInstanceID();

        String id = data(Host.awaitMessage("\"state_code\":14103", 10000)).getString("firebase_instanceId");
        assertFalse(id.isEmpty());
        // The same id must appear as appinstanceid in an install feedback report.
        assertTrue(Host.waitUntil(() -> Host.server().received("/httpsdk/sdk_ad_feedback.html").stream()
                .anyMatch(r -> "install".equals(r.params().get("code")) && id.equals(r.params().get("appinstanceid"))), 10000));
    }

    @Test
    public void messageWhileTheGameRunsReachesItAndIsAcknowledged() throws Exception {
        Host.launch();
        assertNotNull(Host.initSdk());
        // Called before the push. The message is then expected as a 14106 Unity message carrying
        // title, body and type "message", followed by a reply for its sendId.
        GameBridge.receiveFirebaseMessage();
        push("send-run", "Event", "Double drops today");

        JSONObject msg = data(Host.awaitMessage("\"state_code\":14106", 10000));
        assertEquals("Double drops today", msg.getString("msg"));
        assertEquals("Event", msg.getString("title"));
        assertEquals("message", msg.getString("type"));
        assertTrue(Host.waitUntil(() -> replied("send-run"), 10000));
    }

    @Test
    public void messageInTheBackgroundIsANotificationWhoseTapSendsTheReceipt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Host.launch();
        assertNotNull(Host.initSdk());
        // Listing the app's own process as cached makes it look backgrounded, and the push is then
        // expected as notification 0 instead of a game message.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[0]);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        push("send-tap", "Event", "Come back");

        // Neither a game message nor a receipt exists yet, because the receipt waits for the tap.
        assertNull(Host.message("14106"));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertEquals("Come back", shadowOf(n).getContentText().toString());
        assertFalse(replied("send-tap"));

        // The intent saved in the notification's content PendingIntent is what a tap would fire,
        // and it targets the Unity activity.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GYHWUnityActivity.class.getName(), tapped.getComponent().getClassName());
        // Starting that activity with the intent and then asking for messages acts as the tap, and
        // it must send the receipt.
        Robolectric.buildActivity(GYHWUnityActivity.class, tapped).setup();
        GameBridge.receiveFirebaseMessage();
        assertTrue(Host.waitUntil(() -> replied("send-tap"), 10000));
    }
}

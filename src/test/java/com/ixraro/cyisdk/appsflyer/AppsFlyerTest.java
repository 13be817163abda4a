package com.ixraro.cyisdk.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixraro.cyisdk.game.unity.GameBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import start.Host;

/** AppsFlyer: the UID given to the game, and events logged with the cyid and mirrored to BI. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {

    /**
     * Drops the text before the first '{' of the line and returns the message's "data".
     */
    private static JSONObject data(String line) throws Exception {
        return new JSONObject(line.substring(line.indexOf('{'))).getJSONObject("data");
    }

    /** The BI feedback report sent for this AppsFlyer event, or null. */
    private static Map<String, String> mirrored(String event) {
        // Takes the first report whose code is the event name and whose media is "af". It returns
        // null until one arrives, so it can be polled.
        return Host.server().received("/httpsdk/sdk_ad_feedback.html").stream()
                .map(r -> r.params()).filter(p -> event.equals(p.get("code")) && "af".equals(p.get("media")))
                .findFirst().orElse(null);
    }

    @Test
    public void uidAndEventsAfterLoginCarryTheCyid() throws Exception {
        Host.launch();
        assertNotNull(Host.initSdk());
        String cyid = data(Host.guestLogin()).getString("cyid");
        GameBridge.getAppsFlyerUID();
        String uid = data(Host.awaitMessage("\"state_code\":12101", 5000)).getString("appsflyer_uid");
        assertFalse(uid.isEmpty());

        GameBridge.appsflyerEventLevelAchieved("{\"af_level\":\"7\"}");
        GameBridge.appsflyerEventPurchaseCompletion("4.5", "{\"af_currency\":\"USD\"}");
        // The reports are sent off the calling thread, so the test polls for both of them for up
        // to 10 s.
        assertTrue(Host.waitUntil(() -> mirrored("af_level_achieved") != null && mirrored("af_purchase") != null, 10000));
        Map<String, String> level = mirrored("af_level_achieved");
        assertEquals(uid, level.get("appsflyerid"));
        assertEquals(cyid, level.get("userid"));
        // "content" is a JSON string holding the event values, with the cyid added to them.
        JSONObject values = new JSONObject(level.get("content"));
        assertEquals("7", values.getString("af_level"));
        assertEquals(cyid, values.getString("cyid"));
        // The revenue passed as the string "4.5" is reported as the number af_revenue 4.5,
        // compared with zero tolerance.
        assertEquals(4.5, new JSONObject(mirrored("af_purchase").get("content")).getDouble("af_revenue"), 0.0);
    }
}

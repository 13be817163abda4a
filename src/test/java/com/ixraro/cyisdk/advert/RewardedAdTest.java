/*
 * Runs a rewarded ad through GameBridge.initAd and showAd. Ad events reach the game as state 10001
 * messages, and the test reads UnityPlayer.messages without clearing it, so every event stays in
 * order. Only the events that follow showAd are checked: showing comes first, then the reward,
 * then dismissal, and the reward names the slot and gives a count of 1.
 */
package com.ixraro.cyisdk.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixraro.cyisdk.game.unity.GameBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.Host;

/** Rewarded video: initAd loads an ad (the server's config turns ads on), showAd plays and rewards it. */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {

    /** The "data" of every 10001 sent to the game so far, in order. */
    private static List<JSONObject> adEvents() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // The message list is locked while it is read, as Play.result does while clearing it.
        synchronized (UnityPlayer.messages) {
            for (String line : UnityPlayer.messages) {
                if (line.contains("\"state_code\":10001")) {
                    // Each line has some text before its JSON, so parsing starts at the first '{'.
                    out.add(new JSONObject(line.substring(line.indexOf('{'))).getJSONObject("data"));
                }
            }
        }
        return out;
    }

    /**
     * The messages are parsed again on every call, so each poll sees events that arrived since the
     * last one.
     */
    private static List<Integer> codes() throws Exception {
        List<Integer> out = new ArrayList<>();
        for (JSONObject e : adEvents()) {
            out.add(e.getInt("code"));
        }
        return out;
    }

    @Test
    public void initLoadsThenShowPlaysRewardsAndCloses() throws Exception {
        Host.launch();
        assertNotNull(Host.initSdk());
        GameBridge.initAd("slot-reward-1");
        assertTrue(Host.waitUntil(() -> {
            try {
                return codes().contains(ADStatus.CODE_AD_LOAD_SUCCESS);
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // Events before this index come from loading; those after it come from showAd.
        int before = adEvents().size();

        GameBridge.showAd("slot-reward-1");
        assertTrue(Host.waitUntil(() -> {
            try {
                return codes().contains(ADStatus.CODE_AD_DISMISS);
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        List<Integer> shown = codes().subList(before, codes().size());
        assertTrue(shown.toString(), shown.indexOf(ADStatus.CODE_AD_SHOWED) < shown.indexOf(ADStatus.CODE_AD_EARNREWARD));
        assertTrue(shown.toString(), shown.indexOf(ADStatus.CODE_AD_EARNREWARD) < shown.indexOf(ADStatus.CODE_AD_DISMISS));
        // Adding before turns an index within shown back into an index of the full event list.
        JSONObject reward = adEvents().get(before + shown.indexOf(ADStatus.CODE_AD_EARNREWARD)).getJSONObject("result");
        assertEquals("slot-reward-1", reward.getString("slotId"));
        assertEquals(1, reward.getInt("reward_count"));
    }
}

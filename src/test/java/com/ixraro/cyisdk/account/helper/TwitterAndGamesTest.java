/*
 * Robolectric tests of Twitter sharing through GameBridge and of the Play Games calls of
 * CYISDKPlatform. A share answers the game with 13401 or 13402, and each tweet is recorded in
 * LocalTwitter.tweets. Games calls answer through Play.into callbacks. The show calls start an
 * activity for result, and the test reads that activity back through Robolectric's shadow of the
 * game activity.
 */
package com.ixraro.cyisdk.account.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.twitter.sdk.android.core.internal.LocalTwitter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import start.Host;

/** GameBridge.twitterShare, and the Play Games calls of CYISDKPlatform. */
@RunWith(RobolectricTestRunner.class)
public class TwitterAndGamesTest {

    @Before
    public void start() throws Exception {
        Play.start();
    }

    @Test
    public void twitterShareTweetsTextLinkAndImage() throws Exception {
        GameBridge.twitterShare("New record!", "https://example.com/game", "/sdcard/shot.png");
        assertEquals("share success", Play.result(13401).getString("data"));
        JSONObject tweet = LocalTwitter.tweets.get(LocalTwitter.tweets.size() - 1);
        // The tweet joins the text and the link with a space.
        assertEquals("New record! https://example.com/game", tweet.getString("text"));
        // The image path is turned into a file URI.
        assertEquals("file:///sdcard/shot.png", tweet.getString("image"));

        // With the link and the image empty and the player declining, the share fails with 13402
        // and code 90002.
        LocalTwitter.userDeclines = true;
        GameBridge.twitterShare("New record!", "", "");
        assertEquals(90002, Play.result(13402).getJSONObject("data").getInt("err_code"));
    }

    @Test
    public void achievementsAndScoresOfTheGooglePlayer() throws Exception {
        // Signing out of Google first makes the first Games call go through sign-in.
        AccountManager.getInstance().logoutWithGooglePlus(Play.game, false);
        CYISDKPlatform platform = CYISDKPlatform.getInstance();
        List<String> answers = new ArrayList<>();
        // Signed out, the first call signs the player in first.
        platform.incrementAchievement(Play.game, args("first_steps", 2, null), Play.into(answers));
        Host.waitUntil(() -> !answers.isEmpty(), 5000);
        // The call that signed the player in answers with a JSON object that starts with its "id".
        assertTrue(answers.get(0), answers.get(0).startsWith("ok:{\"id\":"));
        // The pause lets the sign-in settle before the next three calls are fired back to back.
        Host.waitMs(200);
        platform.incrementAchievement(Play.game, args("first_steps", 3, null), Play.into(answers));
        platform.unlockAchievement(Play.game, args("champion", 0, null), Play.into(answers));
        platform.submitScore(Play.game, args("weekly", 0, "500"), Play.into(answers));
        Host.waitMs(200);
        // Answers 1 to 3 belong to the increment, unlock and submit calls, in that order; each
        // succeeds with an empty result.
        assertEquals("[ok:, ok:, ok:]", answers.subList(1, 4).toString());

        platform.showAchievements(Play.game, Play.into(answers));
        // The achievements screen is started with request code 11002. Its steps add up over both
        // increments: 2 + 3 = 5.
        JSONObject shown = new JSONObject(shown(11002).getStringExtra("achievements"));
        assertEquals(5, shown.getJSONObject("first_steps").getInt("steps"));
        assertTrue(shown.getJSONObject("champion").getBoolean("unlocked"));
        platform.showLeaderBoards(Play.game, Play.into(answers));
        // The leaderboard screen uses code 11003, and the score passed as the string "500" is
        // reported as the number 500.
        assertEquals(500, new JSONObject(shown(11003).getStringExtra("leaderboards")).getLong("weekly"));
    }

    /**
     * Builds the arguments the Games calls read; the score is null for the achievement calls.
     */
    private static Bundle args(String id, int step, String score) {
        Bundle args = new Bundle();
        args.putString("achievementID", id);
        args.putInt("achievementStep", step);
        args.putString("achievementScore", score);
        return args;
    }

    /** The Games screen the game started with the given request code. */
    private static android.content.Intent shown(int requestCode) throws Exception {
        // Waits until the game has started an activity for result. The get call then takes it off
        // the queue, so the next call to shown sees the next screen.
        assertTrue(Host.waitUntil(() -> shadowOf(Play.game).peekNextStartedActivityForResult() != null, 5000));
        ShadowActivity.IntentForResult started = shadowOf(Play.game).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }
}

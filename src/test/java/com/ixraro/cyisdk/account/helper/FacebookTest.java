/*
 * Robolectric tests of the Facebook features against LocalFacebook, which records posts, events,
 * requests and friends and can be made to decline. GameBridge calls answer the game with paired
 * state codes, such as 13101 for success and 13102 for failure, read through Play.result.
 * CYISDKPlatform calls instead take a callback from Play.into, which records "ok:" plus the result
 * or "error:" plus the code. Each test starts from Play.start, which gives a fresh device, clears
 * the decline flags and clears earlier messages.
 */
package com.ixraro.cyisdk.account.helper;

import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.internal.LocalFacebook;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.GameBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import start.Host;

/** The Facebook calls of GameBridge and CYISDKPlatform. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    @Before
    public void start() throws Exception {
        Play.start();
    }

    /**
     * Logs out, taps the Facebook button and returns the login result's data, whose openid,
     * unionid and cyid the tests compare against later.
     */
    private static JSONObject facebookLogin() throws Exception {
        Play.login("Log in with Facebook");
        return Play.result(300).getJSONObject("data");
    }

    @Test
    public void inviteAndTheAppLinkThatOpensTheGame() throws Exception {
        JSONObject me = facebookLogin();
        GameBridge.FbInvite("Come and play", "hall");
        // The invite's success answer carries the id of the request it created.
        String requestId = Play.result(13101).getJSONObject("data").getString("requestId");

        // The request's app link opens the game.
        Bundle link = new Bundle();
        // The app link's target_url query holds request_ids and stage. It is delivered under
        // "al_applink_data" through onNewIntent on the running game, the way a link opens a game
        // that is already running.
        link.putString("target_url", "https://example.com/play?request_ids=" + requestId + "&stage=7");
        new Instrumentation().callActivityOnNewIntent(Play.game, new Intent().putExtra("al_applink_data", link));
        GameBridge.getFacebookRequestData();
        // The request data is an array; its first entry is matched to this invite and to the
        // sender's openid.
        JSONObject request = Play.result(13103).getJSONArray("data").getJSONObject(0);
        assertEquals(requestId, request.getString("requestId"));
        assertEquals(me.getString("openid"), request.getString("from_id"));
        GameBridge.getFacebookApplinksData();
        // The other query parameters of the link come back as strings, so stage is "7".
        assertEquals("7", Play.result(13105).getJSONObject("data").getString("stage"));
        // Each is handed out once.
        GameBridge.getFacebookRequestData();
        // A second read gives an empty array, and below an empty object, because the data was
        // consumed by the first read.
        assertEquals(0, Play.result(13103).getJSONArray("data").length());
        GameBridge.getFacebookApplinksData();
        assertEquals(0, Play.result(13105).getJSONObject("data").length());

        LocalFacebook.userDeclines = true;
        GameBridge.FbInvite("Come and play", "hall");
        assertEquals(90002, Play.result(13102).getJSONObject("data").getInt("err_code"));
    }

    @Test
    public void shareALinkAndAnImage() throws Exception {
        // An empty image path makes this a link share; success answers with the localized
        // isdk_core_success text.
        GameBridge.FbShare("https://example.com/game", "", "hall");
        assertEquals(Play.text("isdk_core_success"), Play.result(13201).getString("data"));
        assertEquals("https://example.com/game", last(LocalFacebook.posts).getString("link"));

        // A real 4x4 PNG is written to the cache directory so the image share has a decodable
        // file.
        File shot = new File(Play.game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Here the link is empty and the image path is set, so the recorded post counts one photo.
        GameBridge.FbShare("", shot.getPath(), "hall");
        Play.result(13201);
        assertEquals(1, last(LocalFacebook.posts).getInt("photos"));

        LocalFacebook.userDeclines = true;
        GameBridge.FbShare("https://example.com/game", "", "hall");
        assertEquals(90002, Play.result(13202).getJSONObject("data").getInt("err_code"));
    }

    @Test
    public void friendsWhoPlayComeWithTheirAccount() throws Exception {
        // The first login is the friend's. Play.device then changes ANDROID_ID, so the second
        // Facebook login is a different player.
        JSONObject friend = facebookLogin(); // on the friend's device
        Play.device();
        facebookLogin();
        // The friend entry uses the friend's openid as its Facebook id and nests the picture URL
        // under picture.data.url.
        LocalFacebook.friends.put(new JSONObject().put("id", friend.getString("openid")).put("name", "Ann")
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", "https://example.com/ann.png"))));
        // This friend has no game account, so the result must leave them out.
        LocalFacebook.friends.put(new JSONObject().put("id", "555000111").put("name", "Not a player"));

        GameBridge.getFacebookFriends();
        JSONArray friends = Play.result(13301).getJSONArray("data");
        // Only friends who play are returned, each with their cyid, their name, and the picture
        // URL as "photo".
        assertEquals(1, friends.length());
        assertEquals(friend.getString("cyid"), friends.getJSONObject(0).getString("cyid"));
        assertEquals("Ann", friends.getJSONObject(0).getString("name"));
        assertEquals("https://example.com/ann.png", friends.getJSONObject(0).getString("photo"));
    }

    @Test
    public void currentInfoEventsRequestsAndToken() throws Exception {
        GameBridge.getCurrentFacebookInfo();
        // Asked before any Facebook login, the info call fails with 13108 and code -3003.
        assertEquals(-3003, Play.result(13108).getJSONObject("data").getInt("err_code"));
        JSONObject me = facebookLogin();
        GameBridge.getCurrentFacebookInfo();
        JSONObject info = Play.result(13107).getJSONObject("data");
        assertEquals(me.getString("openid"), info.getString("openid"));
        assertEquals(me.getString("unionid"), info.getString("unionid"));

        GameBridge.facebookEvent("level_up", "{\"level\":\"3\"}");
        // The recorded event holds the event name under "_eventName", next to the parameters
        // parsed from the JSON string.
        assertEquals("{\"_eventName\":\"level_up\",\"level\":\"3\"}", last(LocalFacebook.events).toString());

        List<String> answers = new ArrayList<>();
        Bundle ask = new Bundle();
        ask.putStringArray("ids", new String[] {"555000111"});
        ask.putString("message", "Send me a life");
        ask.putString("data", "life");
        CYISDKPlatform.getInstance().FbRequest(Play.game, ask, Play.into(answers));
        Host.waitUntil(() -> !answers.isEmpty(), 5000);
        // substring(3) strips the "ok:" prefix so the JSON result, with friendsIdList and
        // requestId, can be parsed.
        JSONObject sent = new JSONObject(answers.get(0).substring(3));
        assertEquals("[\"555000111\"]", sent.getJSONArray("friendsIdList").toString());
        // LocalFacebook.requests is keyed by request id and keeps the request's "data" value.
        assertEquals("life", LocalFacebook.requests.get(sent.getString("requestId")).getString("data"));
        // Without friends to ask it is cancelled, and nothing else is sent.
        answers.clear();
        // An empty Bundle has no ids. The 300 ms wait gives time for any extra answer, so the
        // single error 90002 is checked as the only one.
        CYISDKPlatform.getInstance().FbRequest(Play.game, new Bundle(), Play.into(answers));
        Host.waitMs(300);
        assertEquals("[error:90002]", answers.toString());

        answers.clear();
        CYISDKPlatform.getInstance().getFacebookToken(Play.game, Play.into(answers));
        // There is no wait here, so the token answer is expected by the time getFacebookToken
        // returns.
        assertEquals("[ok:" + AccessToken.getCurrentAccessToken().getToken() + "]", answers.toString());
    }

    /**
     * Returns the most recent entry; the list must not be empty.
     */
    private static JSONObject last(List<JSONObject> list) {
        return list.get(list.size() - 1);
    }
}

/*
 * Robolectric tests that drive account calls through GameBridge after a guest login and read the
 * state-coded answers the game is sent. Each test starts from a launched host, an initialized SDK
 * and a fresh guest account. Steps.result waits for the next message with a code and clears the
 * earlier ones, so each answer must be read in the order the calls were made.
 */
package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.game.unity.GameBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import start.Host;

/** What a logged-in game asks of the account: bind, bind info, take-over codes, external login, the host list. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    private Activity game;
    private String cyid;

    @Before
    public void start() throws Exception {
        game = Host.launch();
        Host.initSdk();
        // The guest's cyid is kept so that bind info and take-over login can be checked against
        // the same account.
        cyid = Steps.guestLogin().getString("cyid");
    }

    @Test
    public void bindEmailShowsInBindInfo() throws Exception {
        GameBridge.bindAccount("email");
        // Steps.register works in the dialog that bindAccount("email") opens, with the code read
        // from the test server.
        Steps.register("bind@example.com", "secret1");
        JSONObject bound = Steps.result(3010).getJSONObject("data");
        assertEquals("email", bound.getString("bindType"));
        assertEquals("bind@example.com", bound.getString("email"));

        GameBridge.getBindInfo();
        JSONObject info = Steps.result(3020).getJSONObject("data").getJSONObject("info");
        assertEquals(cyid, info.getString("cyid"));
        assertEquals("bind@example.com", info.getString("email"));
    }

    @Test
    public void takeOverCodeMovesTheAccount() throws Exception {
        GameBridge.getTakeOverCode("pass1234");
        // The code issued under state 312 is kept, to look it up and later to log in with it.
        String code = Steps.result(312).getJSONObject("data").getString("yjcode");
        GameBridge.searchTakeOverCode();
        assertEquals(code, Steps.result(316).getJSONObject("data").getString("yjcode"));
        GameBridge.updateTakeOverCodePassword("newpass1");
        Steps.result(314);

        GameBridge.logout();
        GameBridge.loginWithTakeOverCode("{\"takeOverCode\":\"" + code + "\",\"password\":\"pass1234\"}");
        // The old password fails after the change, with err_code 246 under state 311; only the new
        // one brings back the guest's cyid.
        assertEquals(246, Steps.result(311).getJSONObject("data").getInt("err_code"));
        GameBridge.loginWithTakeOverCode("{\"takeOverCode\":\"" + code + "\",\"password\":\"newpass1\"}");
        JSONObject data = Steps.result(310).getJSONObject("data");
        assertEquals(cyid, data.getString("cyid"));
        assertEquals("yjcode", data.getString("loginType"));
    }

    @Test
    public void takeOverCodeInputIsCheckedBeforeAsking() throws Exception {
        // Counts the server's requests on both take-over paths before the bad inputs, so the final
        // check proves that neither input reached the server.
        int asked = Host.server().received("/foreign" + URLConstants.SDK_A_API_PATH_GetTOCode).size()
                + Host.server().received("/foreign" + URLConstants.SDK_A_API_PATH_TOCodeLogin).size();
        // A two-character password is refused with 10993 and the code ABC with 10994.
        GameBridge.getTakeOverCode("ab");
        assertEquals(10993, Steps.result(313).getJSONObject("data").getInt("err_code"));
        GameBridge.loginWithTakeOverCode("{\"takeOverCode\":\"ABC\",\"password\":\"pass1234\"}");
        assertEquals(10994, Steps.result(311).getJSONObject("data").getInt("err_code"));
        assertEquals(asked, Host.server().received("/foreign" + URLConstants.SDK_A_API_PATH_GetTOCode).size()
                + Host.server().received("/foreign" + URLConstants.SDK_A_API_PATH_TOCodeLogin).size());
    }

    @Test
    public void externalLoginOpensTheSiteSignedIn() throws Exception {
        GameBridge.extenalLogin("r1", "Hero", "s1", "Server 1");
        // The started activity is read after Host.idle, so work that the call posts has run.
        Host.idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The VIEW intent's URL is fetched from the test server, and its page must name the
        // guest's account as signed in.
        HttpURLConnection page = (HttpURLConnection) new URL(intent.getDataString()).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(body, body.contains("Account " + cyid + " signed in"));
        }
    }

    @Test
    public void getHostAnswersTheServerList() throws Exception {
        GameBridge.getHost();
        JSONObject data = Steps.result(1101).getJSONObject("data");
        assertEquals("android", data.getString("os"));
        assertTrue(data.getJSONArray("servers").length() > 0);
    }
}

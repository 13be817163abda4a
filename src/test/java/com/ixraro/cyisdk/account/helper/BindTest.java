/*
 * Robolectric tests that bind Facebook, Google, Twitter and Apple to a guest account through
 * GameBridge.bindAccount, and read the game's answers with Play.result. A bind answers with state
 * 3010 on success and 3011 on failure, and getBindInfo answers with 3020. Before each test the
 * player logs out, starts a guest login, taps Continue and waits for the login result, so every
 * bind lands on a fresh guest account. Setting LocalFacebook.userDeclines,
 * LocalTwitter.userDeclines or Host.leaveScreens turns the next sign-in of that provider into a
 * refusal. Play.start clears these flags again before each test.
 */
package com.ixraro.cyisdk.account.helper;

import static org.junit.Assert.assertEquals;

import com.facebook.internal.LocalFacebook;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.twitter.sdk.android.core.internal.LocalTwitter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

/** GameBridge.bindAccount with Facebook, Google, Twitter and Apple, on a guest account. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    @Before
    public void start() throws Exception {
        // Play.start resets the refusal flags and the Facebook friends list, sets a new
        // ANDROID_ID, launches the game, inits the SDK and clears the messages to the game.
        Play.start();
        Play.login("Guest");
        Play.tap("Continue");
        // Waiting for login result 300 also clears the queue, so each test's first result is its
        // own.
        Play.result(300);
    }

    @Test
    public void eachProviderIsBoundToTheAccount() throws Exception {
        // "Google" is capitalised on purpose: the assertion requires bindType to echo the type
        // exactly as it was passed.
        for (String type : new String[] {"facebook", "Google", "twitter"}) {
            GameBridge.bindAccount(type);
            JSONObject data = Play.result(3010).getJSONObject("data");
            assertEquals(type, data.getString("bindType"));
        }
        // Apple is checked by its oid, "apple." followed by Host.appleId(), rather than by
        // bindType.
        GameBridge.bindAccount("apple");
        assertEquals("apple." + Host.appleId(), Play.result(3010).getJSONObject("data").getString("oid"));

        GameBridge.getBindInfo();
        JSONArray binds = Play.result(3020).getJSONObject("data").getJSONObject("info").getJSONArray("binds");
        // The bind list gives provider codes rather than names: 5, 6 and 11 for Facebook, Google
        // and Twitter, the same codes SignInTest sees in login requests, while Apple keeps its
        // name; the order is the bind order.
        assertEquals("[\"5\",\"6\",\"11\",\"apple\"]", types(binds));
    }

    @Test
    public void refusedOrRejectedBindsReportTheirError() throws Exception {
        // Each flag stays set for the rest of the test and only affects its own provider, so the
        // later binds are not disturbed.
        LocalFacebook.userDeclines = true;
        assertBindFails("facebook", 90002, Play.text("cyisdk_prompt_facebook_login_cancel"));
        Host.leaveScreens = true;
        assertBindFails("google", 12501, Play.text("cyisdk_prompt_google_login_cancel"));
        LocalTwitter.userDeclines = true;
        // Twitter's message is the prompt text, a newline, then the library's cancellation text,
        // and it carries code 99999.
        assertBindFails("twitter", 99999, Play.text("cyisdk_prompt_twitter_login_failed") + "\nAuthorization was cancelled");
        GameBridge.bindAccount("apple"); // the player closes the Apple page
        JSONObject apple = Play.result(3011).getJSONObject("data");
        assertEquals(90002, apple.getInt("err_code"));

        // With no account the server refuses the bind, and its code's text is reported.
        LocalFacebook.userDeclines = false;
        GameBridge.logout();
        assertBindFails("facebook", 101, Play.text("cyisdk_server_code_101"));
    }

    /**
     * Binds, waits for the failure answer 3011, and checks its code, its localized message and
     * that bindType echoes the requested type.
     */
    private static void assertBindFails(String type, int code, String message) throws Exception {
        GameBridge.bindAccount(type);
        JSONObject data = Play.result(3011).getJSONObject("data");
        assertEquals(code, data.getInt("err_code"));
        assertEquals(message, data.getString("message"));
        assertEquals(type, data.getString("bindType"));
    }

    /**
     * Gathers the "type" of each bind into a JSON array string, so both the order and the quoting
     * are part of the comparison.
     */
    private static String types(JSONArray binds) throws Exception {
        JSONArray types = new JSONArray();
        for (int i = 0; i < binds.length(); i++) {
            types.put(binds.getJSONObject(i).getString("type"));
        }
        return types.toString();
    }
}

package com.ixraro.cyisdk.account.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.facebook.internal.LocalFacebook;
import com.ixraro.cyisdk.account.constant.URLConstants;
import com.twitter.sdk.android.core.internal.LocalTwitter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.BackendServer.Received;
import start.Host;

/** Login with Facebook, Google, Twitter and Apple from the SDK's login dialog. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Login requests arrive at the backend under this path, with "/foreign" placed before the
     * SDK's login path.
     */
    private static final String LOGIN = "/foreign" + URLConstants.SDK_A_API_PATH_AccountLogin;

    @Before
    public void start() throws Exception {
        Play.start();
    }

    @Test
    public void eachProviderLogsInWithItsIdentity() throws Exception {
        // Each case lists the button label, the loginType expected in the result, and the type
        // code expected in the login request.
        String[][] cases = {{"Log in with Facebook", "facebook", "5"}, {"Log in with Google", "google", "6"},
                {"Log in with Twitter", "twitter", "11"}};
        for (String[] c : cases) {
            Play.login(c[0]);
            JSONObject data = Play.result(300).getJSONObject("data");
            assertEquals(c[1], data.getString("loginType"));
            assertFalse(data.getString("cysid").isEmpty());
            List<Received> sent = Host.server().received(LOGIN);
            // Requests pile up across the loop, so the last one recorded belongs to the login just
            // made.
            Received last = sent.get(sent.size() - 1);
            assertEquals(c[2], last.params().get("type"));
            assertEquals(data.getString("openid"), last.params().get("openid"));
        }
        // Apple is checked apart from the others, by its openid "apple." + Host.appleId(), with no
        // type code.
        Play.login("Apple");
        JSONObject apple = Play.result(300).getJSONObject("data");
        assertEquals("apple", apple.getString("loginType"));
        assertEquals("apple." + Host.appleId(), apple.getString("openid"));
        assertFalse(apple.getString("cysid").isEmpty());
    }

    @Test
    public void refusalsShowTheirNoticeOnTheDialog() throws Exception {
        LocalFacebook.userDeclines = true;
        Play.login("Log in with Facebook");
        Play.see(Play.text("cyisdk_prompt_facebook_login_cancel") + "-90002");
        Host.leaveScreens = true;
        // After a refusal the dialog stays open, so the next provider is tapped directly without
        // logging in again.
        Play.tap("Log in with Google");
        Play.see(Play.text("cyisdk_prompt_google_login_cancel") + "-12501");
        LocalTwitter.userDeclines = true;
        Play.tap("Log in with Twitter");
        Play.see(Play.text("cyisdk_prompt_twitter_login_failed") + "\nAuthorization was cancelled-99999");
        Play.tap("Apple"); // the player closes the Apple page
        Play.see(Play.text("cyisdk_prompt_apple_login_cancel") + "-90002");
        // Play.start cleared the messages, so a null here means none of the four refusals sent a
        // login result.
        assertNull(Host.message("\"state_code\":300"));
    }
}

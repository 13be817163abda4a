/*
 * Robolectric tests that work the SDK's e-mail screens as a player would, by tapping texts and
 * images and typing into fields, and check the state-300 login answer the game gets. Each test
 * starts with a launched host, an initialized SDK and the e-mail login screen open.
 * registerAndLogout makes an account, logs out and reopens the e-mail screen, so the steps that
 * follow start from a saved account row.
 */
package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixraro.cyisdk.game.unity.GameBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

/** E-mail accounts in the login dialog: register, log in, reset the password, the saved list, the terms. */
@RunWith(RobolectricTestRunner.class)
public class EmailTest {

    @Before
    public void start() throws Exception {
        Host.launch();
        Host.initSdk();
        Steps.openEmailLogin();
    }

    /**
     * Returns the new account's cyid, with the e-mail screen open again after login and the E-mail
     * tap.
     */
    private static String registerAndLogout(String email) throws Exception {
        Steps.register(email, "secret1");
        String cyid = Steps.result(300).getJSONObject("data").getString("cyid");
        GameBridge.logout();
        GameBridge.login();
        Steps.tap("E-mail");
        return cyid;
    }

    @Test
    public void registerNeedsTheMailedCode() throws Exception {
        Steps.tap("Register");
        Host.type("E-mail address", "reg@example.com");
        Steps.tap("Get code");
        Steps.see("The verification code has been sent.");
        String code = Host.server().verificationCode("reg@example.com");
        // Picks a wrong code that surely differs from the mailed one: 111111 when the mailed code
        // is 000000, and 000000 otherwise.
        Host.type("Verification code", code.equals("000000") ? "111111" : "000000");
        Host.type("Password (6-18 characters)", "secret1");
        // Ticks the agreement box, which is drawn with icon_unchoose.
        Steps.tapImage("icon_unchoose");
        Steps.tap("Register");
        Steps.see("Wrong or expired verification code.-403");

        // The other fields keep their input, so only the code is typed again before the retry.
        Host.type("Verification code", code);
        Steps.tap("Register");
        JSONObject data = Steps.result(300).getJSONObject("data");
        assertEquals("email", data.getString("loginType"));
        assertEquals("reg@example.com", data.getString("email"));
        assertFalse(data.getString("cysid").isEmpty());

        // The session is kept: the next login answers at once with the new account.
        GameBridge.login();
        assertEquals(data.getString("cyid"), Steps.result(300).getJSONObject("data").getString("cyid"));
        assertFalse(Steps.shows("Guest"));
    }

    @Test
    public void logInWithPassword() throws Exception {
        String cyid = registerAndLogout("login@example.com");
        Steps.tap("Log in with another e-mail");
        Host.type("E-mail address", "login@example.com");
        Host.type("Password", "wrong12");
        Steps.tap("Log in");
        // The message ends with the error code after a dash, here 202 for a wrong password.
        Steps.see("Wrong password.-202");

        Host.type("Password", "secret1");
        Steps.tap("Log in");
        JSONObject data = Steps.result(300).getJSONObject("data");
        assertEquals(cyid, data.getString("cyid"));
        assertEquals("email", data.getString("loginType"));
    }

    @Test
    public void resetPassword() throws Exception {
        String cyid = registerAndLogout("reset@example.com");
        Steps.tap("Log in with another e-mail");
        Steps.tap("Forgot password?");
        Host.type("E-mail address", "reset@example.com");
        Steps.tap("Get code");
        Steps.see("The verification code has been sent.");
        Host.type("Verification code", Host.server().verificationCode("reset@example.com"));
        Host.type("Password (6-18 characters)", "secret2");
        Steps.tap("Change password");
        Steps.see("Your password has been changed.");

        // Going back from the reset screen leads to the log-in form, where the new password is
        // tried.
        Steps.tapImage("icon_back");
        Host.type("E-mail address", "reset@example.com");
        Host.type("Password", "secret2");
        Steps.tap("Log in");
        assertEquals(cyid, Steps.result(300).getJSONObject("data").getString("cyid"));
    }

    @Test
    public void savedListSwitchesAndDeletes() throws Exception {
        String cyid = registerAndLogout("saved@example.com");
        // Tapping a saved address logs in at once, with no password.
        Steps.tap("saved@example.com");
        JSONObject data = Steps.result(300).getJSONObject("data");
        assertEquals(cyid, data.getString("cyid"));
        assertEquals("email", data.getString("loginType"));

        GameBridge.logout();
        GameBridge.login();
        Steps.tap("E-mail");
        Steps.see("saved@example.com");
        // Finds the delete image in the row that holds the address, then confirms with OK.
        Steps.tapImageBeside("saved@example.com", "icon_delete");
        Steps.tap("OK");
        assertFalse(Steps.shows("saved@example.com"));
        // Back to the login dialog and to the e-mail accounts again: the row is gone from the saved ones.
        Steps.tapImage("icon_back");
        Steps.tap("E-mail");
        assertFalse(Steps.shows("saved@example.com"));
    }

    @Test
    public void termsOpenTheirPageAndRetryAfterAnError() throws Exception {
        Steps.tap("Register");
        Steps.tapLink("Terms of Service");
        WebView page = Host.webView(Host.topWindow());
        String url = shadowOf(page).getLastLoadedUrl();
        // The terms link loads the tos page into a web view on the top window.
        assertTrue(url, url.endsWith("/agreement/tos.html"));

        // The page fails to load: the error view replaces it; Refresh loads it again and shows it.
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The error is raised by calling the client directly, so no real failed load is needed.
        client.onReceivedError(page, -2, "net::ERR_CONNECTION_REFUSED", url);
        Steps.see("Refresh");
        Steps.tap("Refresh");
        assertFalse(Steps.shows("Refresh"));
        // After Refresh the web view itself must show again, with the same URL loaded once more.
        assertTrue(page.isShown());
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }
}

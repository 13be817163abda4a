package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.game.unity.GameBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

/** GameBridge.login()/logout(): the login dialog, guest login, the saved account. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String GUEST = "/foreign" + URLConstants.SDK_A_API_PATH_TOCodeGuestLogin;

    @Before
    public void start() throws Exception {
        Host.launch();
        Host.initSdk();
    }

    @Test
    public void guestLoginIsSavedUntilLogout() throws Exception {
        int before = Host.server().received(GUEST).size();
        JSONObject first = Steps.guestLogin();
        assertEquals("guest", first.getString("loginType"));
        assertNotEquals("", first.getString("cysid"));
        assertEquals(before + 1, Host.server().received(GUEST).size());

        // The next login answers with the saved account, without a dialog or a request.
        GameBridge.login();
        assertEquals(first.toString(), Steps.result(300).getJSONObject("data").toString());
        assertFalse(Steps.shows("Guest"));
        assertEquals(before + 1, Host.server().received(GUEST).size());

        // Logout forgets it: the dialog opens again, and the same device gets the same account back.
        GameBridge.logout();
        JSONObject again = Steps.guestLogin();
        assertEquals(first.getString("cyid"), again.getString("cyid"));
        assertNotEquals(first.getString("cysid"), again.getString("cysid"));
    }
}

/*
 * Robolectric tests of CYISDKPlatform's direct Java calls, made with the launched activity and
 * answered mostly through a Steps.Answer callback. Setup launches the host and initializes the
 * SDK. Teardown puts the logo type back to LogoGameNuts and the agreement-tip flag back to false
 * after tests that change them.
 */
package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.core.constant.CYISDKLoginType;
import com.ixraro.cyisdk.game.CYISDKPlatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.server.BackendServer;
import start.Host;

/** The Java calls of CYISDKPlatform that no GameBridge method reaches. */
@RunWith(RobolectricTestRunner.class)
public class PlatformApiTest {
    private final CYISDKPlatform sdk = CYISDKPlatform.getInstance();
    private Activity game;

    @Before
    public void start() throws Exception {
        game = Host.launch();
        Host.initSdk();
    }

    @After
    public void restore() {
        sdk.setLogoType(CYISDKPlatform.LogoGameNuts);
        sdk.setuserAgreementTipHidden(false);
    }

    @Test
    public void autoLoginAnswersOnlyASavedAccount() throws Exception {
        // Before any login, autoLogin answers with an error whose code is 99999.
        Steps.Answer none = new Steps.Answer();
        sdk.autoLogin(game, none);
        assertEquals(99999, none.await().error.getErrCode());

        JSONObject guest = Steps.guestLogin();
        Steps.Answer saved = new Steps.Answer();
        sdk.autoLogin(game, saved);
        JSONObject answer = new JSONObject(saved.await().result);
        // The saved session is handed back as it is, so even cysid matches the guest login.
        for (String key : new String[]{"cyid", "cysid", "loginType"}) {
            assertEquals(guest.getString(key), answer.getString(key));
        }
    }

    @Test
    public void customLoginWithTypeLogsInWithoutTheDialog() throws Exception {
        JSONObject before = Steps.guestLogin();
        Steps.Answer answer = new Steps.Answer();
        sdk.customLoginWithType(game, CYISDKLoginType.LOGIN_TYPE_GUEST, answer);
        JSONObject guest = new JSONObject(answer.await().result);
        // No Guest choice shows, yet a new cysid comes for the same cyid, so a new guest login
        // took place without the dialog.
        assertFalse(Steps.shows("Guest"));
        assertEquals(before.getString("cyid"), guest.getString("cyid"));
        assertNotEquals(before.getString("cysid"), guest.getString("cysid"));
    }

    @Test
    public void customEmailLoginOpensTheEmailScreen() throws Exception {
        Steps.openEmailLogin();
        Steps.register("custom@example.com", "secret1");
        String cyid = Steps.result(300).getJSONObject("data").getString("cyid");
        Steps.Answer answer = new Steps.Answer();
        sdk.customLoginWithType(game, CYISDKLoginType.LOGIN_TYPE_EMAIL, answer);
        // Tapping the saved address completes the call and answers the callback given to
        // customLoginWithType.
        Steps.tap("custom@example.com");
        assertEquals(cyid, new JSONObject(answer.await().result).getString("cyid"));
    }

    @Test
    public void userAgreementShowsTheServerTextForTheLogo() throws Exception {
        sdk.setLogoType(CYISDKPlatform.LogoGameCyou);
        sdk.showUserAgreementView(game, CYISDKPlatform.PrivacyPolicy, true, "ja");
        // Polls for up to 15 s for the agreement text for the cyou logo and the ja language; on
        // failure the message lists the shown texts.
        assertTrue(Host.texts().toString(), Host.waitUntil(() -> text("Privacy Policy of the cyou game service (language: ja)"), 15000));
        // No shown text may contain '<', so markup must not appear as raw tags.
        assertFalse(Host.texts().toString(), text("<"));
        java.util.List<BackendServer.Received> asked = Host.server().received("/foreign" + URLConstants.SDK_A_API_PATH_UserAgreement);
        // The latest agreement request must ask for type pp on platform cyou.
        Map<String, String> last = asked.get(asked.size() - 1).params();
        assertEquals("pp", last.get("type"));
        assertEquals("cyou", last.get("platform"));
    }

    @Test
    public void hiddenAgreementTipLetsRegisterWithoutTicking() throws Exception {
        sdk.setuserAgreementTipHidden(true);
        Steps.openEmailLogin();
        Steps.tap("Register");
        // With the tip hidden, the agreement sentence is absent and Register succeeds without the
        // icon_unchoose tap that Steps.register makes.
        assertFalse(Steps.shows("By registering you agree to the Terms of Service and the Privacy Policy."));
        Host.type("E-mail address", "notip@example.com");
        Steps.tap("Get code");
        Steps.see("The verification code has been sent.");
        Host.type("Verification code", Host.server().verificationCode("notip@example.com"));
        Host.type("Password (6-18 characters)", "secret1");
        Steps.tap("Register");
        assertEquals("notip@example.com", Steps.result(300).getJSONObject("data").getString("email"));
    }

    /**
     * A failure to read the texts counts as false, so the wait can keep polling.
     */
    private static boolean text(String part) {
        try {
            return Host.texts().stream().anyMatch(t -> t.contains(part));
        } catch (Exception e) {
            return false;
        }
    }
}

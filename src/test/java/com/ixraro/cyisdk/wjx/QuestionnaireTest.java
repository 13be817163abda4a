/*
 * Checks that the questionnaire entry points in GameBridge turn their JSON argument into the right
 * URL and that QuestionnaireActivity's WebView loads it. Each test calls the bridge, takes the
 * intent it started from the shadow application through started(), builds that activity with the
 * intent through open(), and reads the WebView's last loaded URL. sdk_event requests recorded by
 * Host.server() confirm the start and end events with their tags. Bad input opens no screen and
 * shows a toast instead.
 */
package com.ixraro.cyisdk.wjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.ixraro.cyisdk.wjx.UI.QuestionnaireActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;

import start.Host;

/** WJX and CY questionnaires: the URL the code builds reaches QuestionnaireActivity's WebView. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    @Before
    public void initSdk() throws Exception {
        Host.launch();
        assertNotNull(Host.initSdk());
    }

    /** The next questionnaire screen the code started, or null. */
    private static Intent started() {
        // Drains the started-activity queue, skipping and discarding intents for other screens, so
        // a second call sees only later starts.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && QuestionnaireActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Opens the started questionnaire screen and returns the URL its WebView loaded. */
    private static String open(Intent intent, String type) throws Exception {
        // The intent's question type extra must match the kind requested, 'wjx' or 'cy'.
        assertEquals(type, intent.getStringExtra(WJParamsDefine.QUESTION_TYPE));
        Activity activity = Robolectric.buildActivity(QuestionnaireActivity.class, intent).setup().get();
        Host.idle();
        // The WebView is found by walking the decor view, since the test has no view id for it.
        return shadowOf(find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /**
     * Depth-first, children in order, returning the first view of the given class, the starting
     * view included; null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether an sdk_event with this code and these tags (in any order) reached the server. */
    private static boolean sent(String code, String tags) {
        // Tags are compared as sets, so 'extend,question_wjx' matches 'question_wjx,extend' but
        // not 'extend,exception,question_wjx'.
        return Host.server().received("/httpsdk/sdk_event.html").stream()
                .anyMatch(r -> code.equals(r.params().get("code"))
                        && new HashSet<>(Arrays.asList(tags.split(","))).equals(
                        new HashSet<>(Arrays.asList(r.params().get("tag").split(",")))));
    }

    @Test
    public void wjxQuestionnaireOpensWithItsParameters() throws Exception {
        // The extra keys go on the query in the JSON's order and are form-encoded: the space in
        // 'role 7' becomes '+'.
        GameBridge.loadWJXQuestionnaire("{\"url\":\"http://127.0.0.1:18080/wjx/q1\",\"sojumpparm\":\"role 7\",\"lv\":\"3\"}");
        String url = open(started(), "wjx");
        assertEquals("http://127.0.0.1:18080/wjx/q1?sojumpparm=role+7&lv=3", url);
        // The event reaches the server asynchronously, hence the wait of up to 5 s.
        assertTrue(Host.waitUntil(() -> sent("question_start", "extend,question_wjx"), 5000));
    }

    @Test
    public void wjxAddressWithAQueryKeepsIt() throws Exception {
        // An existing query is kept and the parameters follow it after '&' rather than a second
        // '?'.
        GameBridge.loadWJXQuestionnaire("{\"url\":\"http://127.0.0.1:18080/wjx/q2?from=game\",\"sojumpparm\":\"p\"}");
        assertEquals("http://127.0.0.1:18080/wjx/q2?from=game&sojumpparm=p", open(started(), "wjx"));
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndRefreshLoadsAgain() throws Exception {
        GameBridge.loadWJXQuestionnaire("{\"url\":\"http://127.0.0.1:18080/wjx/q3\",\"sojumpparm\":\"p\"}");
        Activity activity = Robolectric.buildActivity(QuestionnaireActivity.class, started()).setup().get();
        View root = activity.getWindow().getDecorView();
        WebView web = find(root, WebView.class);
        // A load error hides the WebView and reports question_end with the exception tag.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", web.getUrl());
        assertEquals(View.GONE, web.getVisibility());
        assertTrue(Host.waitUntil(() -> sent("question_end", "extend,exception,question_wjx"), 5000));

        // The first button in the tree is taken as the refresh button; clicking it shows the
        // WebView again and reloads the same URL.
        find(root, Button.class).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/wjx/q3?sojumpparm=p", url);
        // Once the reloaded page finishes, question_end is sent again without the exception tag.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(Host.waitUntil(() -> sent("question_end", "extend,question_wjx"), 5000));
    }

    @Test
    public void wjxWithANonHttpUrlOpensNothing() {
        // Only http addresses are opened; ftp gives no screen and the URL-null toast.
        GameBridge.loadWJXQuestionnaire("{\"url\":\"ftp://127.0.0.1/q\"}");
        assertNull(started());
        assertEquals(WJParamsDefine.MESSAGE_URL_NULL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cyQuestionnaireOpensWithASignedUrl() throws Exception {
        GameBridge.loadCYQuestionnaire("{\"url\":\"http://127.0.0.1:18080/cy/q\",\"roleId\":\"r 9\",\"serverId\":\"s2\","
                + "\"remark\":\"gold&silver\"}");
        String url = open(started(), "cy");
        String cyId = AccountManager.isdk_accountInfo.getCyId();
        String deviceId = GameBridge.getDeviceId();
        String secret;
        // The secret is the appSecret value of the CYPlatform.json asset.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("CYPlatform.json")) {
            secret = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("appSecret");
        }
        // The sign is the lowercase hex MD5 of appkey, secret, cyId, roleId, serverId, deviceId
        // and the URL-encoded remark joined with no separators, cut to its 16 middle characters,
        // index 8 up to 24. roleId enters raw ('r 9') while remark enters encoded
        // ('gold%26silver').
        String sign = md5(GameBridge.getAppkey() + secret + cyId + "r 9" + "s2" + deviceId
                + URLEncoder.encode("gold&silver", "UTF-8")).substring(8, 24);
        // Parameter order on the URL is roleId, serverId, remark, appkey, cyId, deviceId, sign,
        // each form-encoded, so the '&' in the remark cannot split the query.
        assertEquals("http://127.0.0.1:18080/cy/q?roleId=r+9&serverId=s2&remark=gold%26silver&appkey="
                + GameBridge.getAppkey() + "&cyId=" + URLEncoder.encode(cyId, "UTF-8") + "&deviceId="
                + URLEncoder.encode(deviceId, "UTF-8") + "&sign=" + sign, url);
        assertTrue(Host.waitUntil(() -> sent("question_start", "extend,question_cy"), 5000));
    }

    @Test
    public void cyQuestionnaireWithoutServerIdOpensNothing() {
        // serverId is required; without it nothing opens and the params-null toast shows.
        GameBridge.loadCYQuestionnaire("{\"url\":\"http://127.0.0.1:18080/cy/q\",\"roleId\":\"r1\"}");
        assertNull(started());
        assertEquals(WJParamsDefine.MESSAGE_PARAMS_NULL, ShadowToast.getTextOfLatestToast());
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Masking with 0xff gives 0 to 255, so '%02x' writes exactly two digits per byte, e.g.
        // 0x0a as '0a', making 32 characters for the 16-byte digest.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

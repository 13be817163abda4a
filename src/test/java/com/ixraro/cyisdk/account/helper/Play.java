package com.ixraro.cyisdk.account.helper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.internal.LocalFacebook;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.apple.AppleAuth;
import com.ixraro.cyisdk.account.ui_manager.ui.apple.AppleWebAuthActivity;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.twitter.sdk.android.core.internal.LocalTwitter;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import start.Host;

/** The player's and the sign-in pages' part in the social tests, and what the game hears back. */
final class Play {
    static Activity game;

    private Play() {
    }

    /** Launches the game on a device of its own and inits the SDK; the player accepts what is asked. */
    static void start() throws Exception {
        LocalFacebook.userDeclines = false;
        LocalTwitter.userDeclines = false;
        Host.leaveScreens = false;
        while (LocalFacebook.friends.length() > 0) {
            LocalFacebook.friends.remove(0);
        }
        device();
        game = Host.launch();
        Host.initSdk();
        UnityPlayer.messages.clear();
    }

    /** A new device: its player has other Facebook, Google and Twitter accounts. */
    static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(System.nanoTime()));
    }

    /** A callback that notes each answer: "ok:" + result or "error:" + code. */
    static ISDKCallback<String> into(List<String> answers) {
        return new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                answers.add("ok:" + result);
            }

            @Override
            public void onError(ISDKException e) {
                answers.add("error:" + e.getErrCode());
            }
        };
    }

    static String text(String name) {
        return game.getString(ResourcesUtil.getString(name));
    }

    /** Taps a text of the top window once it shows; the dialogs' double-tap guard is let pass. */
    static void tap(String text) throws Exception {
        see(text);
        Field last = BaseDialog.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        Host.click(text);
    }

    static void see(String text) throws Exception {
        assertTrue("no '" + text + "' in " + Host.texts(), Host.waitUntil(() -> {
            try {
                return Host.texts().contains(text);
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    /** The next message to the game with this state code, parsed; earlier messages are forgotten. */
    static JSONObject result(int stateCode) throws Exception {
        String line = Host.awaitMessage("{\"state_code\":" + stateCode + ",", 15000);
        assertNotNull("no " + stateCode + " in " + UnityPlayer.messages, line);
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        return new JSONObject(line.substring(line.indexOf('{')));
    }

    /** GameBridge.login() with no saved account, then a tap on the given button of the login dialog. */
    static void login(String button) throws Exception {
        GameBridge.logout();
        GameBridge.login();
        tap(button);
    }

    /**
     * The Apple sign-in page that the game opened: the WebView loads it, the page signs in the given
     * Apple ID (or, for null, the player closes it) and calls the interface the activity registered.
     */
    static void applePage(String appleId) throws Exception {
        assertTrue(Host.waitUntil(() -> shadowOf(game).peekNextStartedActivityForResult() != null, 5000));
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        ActivityController<AppleWebAuthActivity> page = Robolectric.buildActivity(AppleWebAuthActivity.class, started.intent).setup();
        WebView view = webView(page.get().getWindow().getDecorView());
        ShadowWebView web = shadowOf(view);
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        String js = web.getLastEvaluatedJavascript();
        AppleAuth auth = (AppleAuth) web.getJavascriptInterface("androidObj");
        if (appleId == null) {
            auth.callByJS("false", "", "", "", "", "-1017");
        } else {
            Map<String, String> a = Host.server().appleSignIn(appleId, js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')));
            auth.callByJS(a.get("result"), a.get("cysid"), a.get("cyid"), a.get("openid"), a.get("nick"), a.get("errorcode"));
        }
        int code = shadowOf(page.get()).getResultCode();
        Intent data = shadowOf(page.get()).getResultIntent();
        page.pause().stop().destroy();
        shadowOf(game).receiveResult(started.intent, code, data);
        Host.idle();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

package com.ixraro.cyisdk.account.helper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.facebook.internal.LocalFacebook;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.twitter.sdk.android.core.internal.LocalTwitter;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import start.Host;

/** The player's part in the social tests, and what the game hears back. */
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
}

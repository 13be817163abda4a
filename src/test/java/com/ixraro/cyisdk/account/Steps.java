package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.lang.reflect.Field;

import start.Host;

/** A player's steps on the SDK's account dialogs, and what the game hears back. */
final class Steps {
    private Steps() {
    }

    /** Waits for a text on the top window. */
    static void see(String text) throws Exception {
        assertTrue("no '" + text + "' in " + Host.texts(), Host.waitUntil(() -> shows(text), 10000));
    }

    static boolean shows(String text) {
        try {
            return Host.texts().contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    /** Taps a text once it shows. */
    static void tap(String text) throws Exception {
        see(text);
        letTapPass();
        Host.click(text);
    }

    /** Lets the next tap pass the dialogs' 1.5 s double-tap guard, as a player's pause would. */
    private static void letTapPass() throws Exception {
        Field last = BaseDialog.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** Taps the link (clickable span) of a shown text. */
    static void tapLink(String link) throws Exception {
        TextView view = withText(Host.topWindow(), link);
        assertNotNull("no link " + link + " in " + Host.texts(), view);
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(link)) {
                letTapPass();
                span.onClick(view);
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no link " + link);
    }

    /** Taps the shown image button drawn with the given mipmap (the agreement box, a back button). */
    static void tapImage(String mipmap) throws Exception {
        tapImage(Host.topWindow(), mipmap);
    }

    /** Taps the image button drawn with the given mipmap in the row of a text (a saved e-mail's delete). */
    static void tapImageBeside(String text, String mipmap) throws Exception {
        tapImage((View) withText(Host.topWindow(), text).getParent(), mipmap);
    }

    private static void tapImage(View root, String mipmap) throws Exception {
        View view = image(root, ResourcesUtil.getMipmap(mipmap));
        assertNotNull("no image " + mipmap, view);
        letTapPass();
        view.performClick();
        Host.idle();
    }

    /** The shown text view whose text contains the given text. */
    static TextView withText(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View image(View view, int id) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = image(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next message to the game with the given state code, parsed; earlier messages are forgotten. */
    static JSONObject result(int stateCode) throws Exception {
        String line = Host.awaitMessage("{\"state_code\":" + stateCode + ",", 15000);
        assertNotNull("no " + stateCode + " in " + UnityPlayer.messages + " on " + Host.texts(), line);
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        return new JSONObject(line.substring(line.indexOf('{')));
    }

    /** GameBridge.login() with no saved account: guest login through the login dialog; the 300 data. */
    static JSONObject guestLogin() throws Exception {
        GameBridge.login();
        tap("Guest");
        tap("Continue");
        return result(300).getJSONObject("data");
    }

    /** login() with no account, then the login dialog's E-mail, past the saved list if there is one. */
    static void openEmailLogin() throws Exception {
        GameBridge.login();
        tap("E-mail");
        Host.waitMs(100);
        if (shows("Log in with another e-mail")) {
            tap("Log in with another e-mail");
        }
    }

    /** Registers an e-mail account in the register dialog on top (login or bind flow). */
    static void register(String email, String password) throws Exception {
        tap("Register");
        Host.type("E-mail address", email);
        tap("Get code");
        see("The verification code has been sent.");
        Host.type("Verification code", Host.server().verificationCode(email));
        Host.type("Password (6-18 characters)", password);
        tapImage("icon_unchoose");
        tap("Register");
    }

    /** What an SDK call answered its callback, as a Java caller of CYISDKPlatform hears it. */
    static final class Answer implements ISDKCallback<String> {
        volatile String result;
        volatile ISDKException error;

        @Override
        public void onSuccess(String result) {
            this.result = result;
        }

        @Override
        public void onError(ISDKException e) {
            error = e;
        }

        Answer await() throws Exception {
            assertTrue("no answer", Host.waitUntil(() -> result != null || error != null, 15000));
            return this;
        }
    }
}

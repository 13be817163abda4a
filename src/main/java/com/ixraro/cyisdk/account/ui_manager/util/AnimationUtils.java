package com.ixraro.cyisdk.account.ui_manager.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a view with a fade-in, or hides it after a delay.
 */
public class AnimationUtils {

    public enum AnimationState {
        STATE_SHOW, STATE_HIDDEN
    }

    // The pending hide of each view, so a new show or hide replaces the old one.
    private static final Map<View, Runnable> pendingHides = new WeakHashMap<>();

    /**
     * STATE_SHOW makes the view visible at once, fading in over millis; STATE_HIDDEN makes it
     * GONE once millis have passed.
     */
    public static void showAndHiddenAnimation(final View view, AnimationState state, long millis) {
        Runnable pending = pendingHides.remove(view);
        if (pending != null) {
            view.removeCallbacks(pending);
        }
        if (state == AnimationState.STATE_SHOW) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(millis);
            view.setVisibility(View.VISIBLE);
            view.startAnimation(fadeIn);
        } else {
            Runnable hide = new Runnable() {
                @Override
                public void run() {
                    pendingHides.remove(view);
                    view.clearAnimation();
                    view.setVisibility(View.GONE);
                }
            };
            pendingHides.put(view, hide);
            view.postDelayed(hide, millis);
        }
    }
}

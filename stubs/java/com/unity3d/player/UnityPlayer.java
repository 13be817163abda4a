// Stand-in for Unity's player (com.unity3d.player.UnityPlayer), the host of this SDK. Unity is not
// served anywhere, so this keeps only what the SDK calls: the current activity, and the messages the
// SDK sends to the game's scripts, printed one line each and kept for the start example and tests.
package com.unity3d.player;

import android.app.Activity;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends ContextWrapper {
    public static Activity currentActivity;

    /** Every message sent to the game so far, as "object.method: message". */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + "." + method + ": " + message;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }

    /** Unity resumes rendering on focus; the stand-in draws nothing. */
    public void windowFocusChanged(boolean hasFocus) {
    }
}

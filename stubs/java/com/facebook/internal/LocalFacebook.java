// Stand-in for the Facebook service that the Facebook Android SDK talks to (no such class in the SDK): the
// local user, derived from the app and the device, their friends, the game requests and posts made and the
// app events logged, all in memory. Its dialogs answer through the host activity's onActivityResult, the
// way the SDK's own activities return their results.
package com.facebook.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.FacebookSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class LocalFacebook {
    /** The user turns down every dialog (login, share, game request) while this is set. */
    public static volatile boolean userDeclines;
    /** The user's friends as Graph lists them ({"id","name","picture":{"data":{"url"}}}); empty unless added. */
    public static final JSONArray friends = new JSONArray();
    /** Game requests sent, by request id, as Graph returns them. */
    public static final Map<String, JSONObject> requests = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Posts made through the share dialog. */
    public static final List<JSONObject> posts = Collections.synchronizedList(new ArrayList<>());
    /** App events logged. */
    public static final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());

    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    private LocalFacebook() {
    }

    /** The app-scoped id of the device's user: a stable 15-digit hash of the app id, package and device. */
    public static String userId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return digits("facebook:" + FacebookSdk.getApplicationId() + ":" + context.getPackageName() + ":" + androidId, 15);
    }

    /** The profile Graph holds for a user id. */
    public static JSONObject user(String userId) {
        JSONObject user = new JSONObject();
        try {
            user.put("id", userId);
            user.put("name", "Player " + userId.substring(userId.length() - 4));
            user.put("email", "player" + userId + "@example.com");
            user.put("token_for_business", digits("business:" + FacebookSdk.getApplicationId() + ":" + userId, 20));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return user;
    }

    /** Keeps a game request from one user to the first recipient, if any, and returns its id. */
    public static String sendRequest(String fromId, List<String> to, String message, String data) {
        String id = String.valueOf(nextId.incrementAndGet());
        JSONObject request = new JSONObject();
        try {
            request.put("id", id);
            request.put("from", new JSONObject().put("id", fromId).put("name", user(fromId).getString("name")));
            if (!to.isEmpty()) {
                JSONObject recipient = new JSONObject().put("id", to.get(0));
                for (int i = 0; i < friends.length(); i++) {
                    JSONObject friend = friends.getJSONObject(i);
                    if (to.get(0).equals(friend.optString("id"))) {
                        recipient.put("name", friend.optString("name"));
                    }
                }
                request.put("to", recipient);
            }
            request.put("message", message);
            request.put("data", data);
            request.put("created_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        requests.put(id, request);
        return id;
    }

    /** Keeps a post and returns its id, "userId_postNumber". */
    public static String addPost(String userId, JSONObject post) {
        String id = userId + "_" + nextId.incrementAndGet();
        try {
            post.put("id", id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        posts.add(post);
        return id;
    }

    /** Hands a dialog's result to the activity's onActivityResult on the main thread. */
    public static void deliver(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static String digits(String seed, int count) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, hash).toString().substring(0, count);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

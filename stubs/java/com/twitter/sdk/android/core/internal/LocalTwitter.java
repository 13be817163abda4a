// Stand-in for the Twitter service that the Twitter Kit talks to (no such class in the kit): the local user,
// derived from the app and the device, and the tweets posted, in memory. Its authorize screen answers through
// the host activity's onActivityResult, the way the kit's own activity returns its result.
package com.twitter.sdk.android.core.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class LocalTwitter {
    /** The user turns down authorizing and composing while this is set. */
    public static volatile boolean userDeclines;
    /** Tweets posted: {"id","user_id","text","image"}. */
    public static final List<JSONObject> tweets = Collections.synchronizedList(new ArrayList<>());

    private static final AtomicLong nextTweetId = new AtomicLong(System.currentTimeMillis());

    private LocalTwitter() {
    }

    /** The device user's id: a stable hash of the package and the device. */
    public static long userId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(("twitter:" + context.getPackageName() + ":" + androidId).getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, hash).mod(BigInteger.TEN.pow(18)).longValue() + 1;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String screenName(long userId) {
        return "player" + userId % 1000000;
    }

    public static String email(long userId) {
        return screenName(userId) + "@example.com";
    }

    /** Keeps a tweet and returns its id. */
    public static long tweet(long userId, String text, String image) {
        long id = nextTweetId.incrementAndGet();
        JSONObject tweet = new JSONObject();
        try {
            tweet.put("id", id).put("user_id", userId).put("text", text).put("image", image);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        tweets.add(tweet);
        return id;
    }

    /** Hands a screen's result to the activity's onActivityResult on the main thread. */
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
}

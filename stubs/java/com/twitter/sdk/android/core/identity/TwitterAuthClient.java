// Stand-in for the Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient: the local Twitter
// service authorizes the device's user, unless the user declines, and returns the result to the activity's
// onActivityResult, which the app hands back here; the callback then gets the new active session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.internal.LocalTwitter;

import java.util.UUID;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> pending;

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterCore.getInstance();
        pending = callback;
        if (LocalTwitter.userDeclines) {
            LocalTwitter.deliver(activity, REQUEST_CODE, Activity.RESULT_CANCELED, null);
            return;
        }
        long userId = LocalTwitter.userId(activity);
        Intent data = new Intent();
        data.putExtra("user_id", userId);
        data.putExtra("screen_name", LocalTwitter.screenName(userId));
        // The token and secret are random values made locally; the Twitter Kit receives them from
        // Twitter's authorization flow.
        data.putExtra("token", userId + "-" + UUID.randomUUID().toString().replace("-", ""));
        data.putExtra("secret", UUID.randomUUID().toString().replace("-", ""));
        LocalTwitter.deliver(activity, REQUEST_CODE, Activity.RESULT_OK, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = pending;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        pending = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.failure(new TwitterException("Authorization was cancelled"));
            return;
        }
        TwitterSession session = new TwitterSession(
                new TwitterAuthToken(data.getStringExtra("token"), data.getStringExtra("secret")),
                data.getLongExtra("user_id", 0), data.getStringExtra("screen_name"));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }

    /** The local service shares the account's e-mail address with the app. */
    public void requestEmail(final TwitterSession session, final Callback<String> callback) {
        // This always succeeds with an address made locally; the Twitter Kit asks Twitter's API
        // and fails when the app lacks e-mail permission or the account has no address.
        new Handler(Looper.getMainLooper()).post(() -> callback.success(new Result<>(LocalTwitter.email(session.getUserId()))));
    }
}

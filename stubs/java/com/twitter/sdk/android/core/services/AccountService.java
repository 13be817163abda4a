// Stand-in for the Twitter Kit's com.twitter.sdk.android.core.services.AccountService: the session user's
// account, answered by the local Twitter service on the main thread.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.internal.LocalTwitter;
import com.twitter.sdk.android.core.models.User;

public class AccountService {
    /** A call that answers once enqueued. */
    public interface Call<T> {
        void enqueue(Callback<T> callback);
    }

    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public Call<User> verifyCredentials(final Boolean includeEmail, Boolean includeEntities, Boolean skipStatus) {
        return callback -> new Handler(Looper.getMainLooper()).post(() -> {
            if (session == null) {
                callback.failure(new TwitterException("No active session"));
                return;
            }
            // Only the id, names and e-mail are filled, and includeEntities and skipStatus are
            // ignored; the profile image, description, creation time and friend count stay null or
            // zero, unlike the account data Twitter returns.
            User user = new User();
            user.id = session.getUserId();
            user.idStr = String.valueOf(user.id);
            user.screenName = session.getUserName();
            user.name = session.getUserName();
            user.email = Boolean.TRUE.equals(includeEmail) ? LocalTwitter.email(user.id) : null;
            callback.success(new Result<>(user));
        });
    }
}

// Stand-in for the Twitter Kit's com.twitter.sdk.android.tweetcomposer.ComposerActivity: the local Twitter
// service's composer screen. Started, it posts the tweet for the session's (or the device's) user, or, when
// the user declines, posts nothing; it broadcasts the outcome (UPLOAD_SUCCESS with EXTRA_TWEET_ID, or
// TWEET_COMPOSE_CANCEL) to the app and finishes with RESULT_OK or RESULT_CANCELED.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.internal.LocalTwitter;

public class ComposerActivity extends Activity {
    private static final String ACTION_PREFIX = "com.twitter.sdk.android.tweetcomposer.";

    static Intent intent(Context context, String text, Uri imageUri) {
        Intent intent = new Intent(context, ComposerActivity.class);
        intent.putExtra("text", text);
        if (imageUri != null) {
            intent.putExtra("image", imageUri.toString());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing is shown and the tweet is posted at once; the Twitter Kit's screen lets the user
        // edit the tweet first.
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        if (LocalTwitter.userDeclines) {
            sendBroadcast(new Intent(ACTION_PREFIX + "TWEET_COMPOSE_CANCEL").setPackage(getPackageName()));
            setResult(RESULT_CANCELED);
        } else {
            long userId = request.getLongExtra("user_id", LocalTwitter.userId(this));
            long tweetId = LocalTwitter.tweet(userId, request.getStringExtra("text"), request.getStringExtra("image"));
            sendBroadcast(new Intent(ACTION_PREFIX + "UPLOAD_SUCCESS").setPackage(getPackageName())
                    .putExtra("EXTRA_TWEET_ID", tweetId));
            setResult(RESULT_OK, new Intent().putExtra("EXTRA_TWEET_ID", tweetId));
        }
        finish();
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri imageUri;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("TwitterSession must not be null.");
            }
            return intent(context, text, imageUri).putExtra("user_id", session.getUserId());
        }
    }
}

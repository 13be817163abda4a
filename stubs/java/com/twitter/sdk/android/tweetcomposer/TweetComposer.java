// Stand-in for the Twitter Kit's com.twitter.sdk.android.tweetcomposer.TweetComposer: builds the intent of
// the local Twitter service's composer screen (ComposerActivity) for a text, a link and an image.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {
    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Intent createIntent() {
            String tweet = text == null ? "" : text;
            if (url != null) {
                tweet = tweet.isEmpty() ? url.toString() : tweet + " " + url;
            }
            // This always targets the local composer screen; the Twitter Kit opens the Twitter
            // app's share screen, or a browser web intent when the app is absent.
            return ComposerActivity.intent(context, tweet, imageUri);
        }

        public void show() {
            context.startActivity(createIntent());
        }
    }
}

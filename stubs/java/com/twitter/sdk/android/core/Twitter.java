// Stand-in for the Twitter Kit's com.twitter.sdk.android.core.Twitter: keeps the configuration it was
// initialized with.
package com.twitter.sdk.android.core;

public final class Twitter {
    private static volatile TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    /** The configuration, or IllegalStateException before initialize, as the kit has it. */
    static TwitterConfig getConfig() {
        if (config == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return config;
    }
}

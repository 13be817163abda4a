/*
 * Turns Tweet Composer broadcasts into TwitterHelper callbacks. Upload success reports code 0 with
 * true, upload failure reports 99999 with false, and a cancelled compose reports 90002 with false.
 * Any other action is ignored.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixraro.cyisdk.core.utils.LogUtil;

/**
 * A {@link BroadcastReceiver} for handling action upload complete intents
 * broadcast by the Tweet Composer.
 */
public class CYISDKTwitterResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogUtil.d("CYISDKTwitterResultReceiver: onReceive share");
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            // The tweet id is read only for logging and is not passed on.
            final Long tweetId = intent.getExtras().getLong("EXTRA_TWEET_ID");
            System.out.println("share success");
            LogUtil.d("CYISDKTwitterResultReceiver: onReceive share success: tweetId: " + tweetId);
            TwitterHelper.getInstance().dealCallBack(0, "share success", true);

        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            System.out.println("share failed");
            LogUtil.d("CYISDKTwitterResultReceiver: onReceive share failed");
            TwitterHelper.getInstance().dealCallBack(99999, "share failed", false);

        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            System.out.println("share cancel");
            LogUtil.d("CYISDKTwitterResultReceiver: onReceive share cancel");
            TwitterHelper.getInstance().dealCallBack(90002, "share canel", false);
        }
    }
}

// Stand-in for the Facebook SDK's com.facebook.gamingservices.GameRequestDialog: the local Facebook service
// sends the request from the logged-in user to the given recipients (or, when none are given, to all the
// user's friends, if any) and returns the result to the activity's onActivityResult for the CallbackManager.
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.LocalFacebook;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    public static final int REQUEST_CODE = 0xface + 2;

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else if (data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                callback.onSuccess(new Result(data.getStringExtra("request"), data.getStringArrayListExtra("to")));
            }
        });
    }

    /**
     * No dialog is shown: the request is sent at once, to every friend when no recipients are
     * given, where the SDK lets the user pick.
     */
    public void show(GameRequestContent content) {
        ArrayList<String> to = new ArrayList<>();
        if (content.getRecipients() != null) {
            to.addAll(content.getRecipients());
        } else {
            synchronized (LocalFacebook.friends) {
                for (int i = 0; i < LocalFacebook.friends.length(); i++) {
                    to.add(LocalFacebook.friends.optJSONObject(i).optString("id"));
                }
            }
        }
        if (LocalFacebook.userDeclines) {
            LocalFacebook.deliver(activity, REQUEST_CODE, Activity.RESULT_CANCELED, null);
            return;
        }
        Intent data = new Intent();
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            data.putExtra("error", "Game requests need a logged-in user");
        } else {
            data.putExtra("request", LocalFacebook.sendRequest(token.getUserId(), to, content.getMessage(), content.getData()));
            data.putStringArrayListExtra("to", to);
        }
        LocalFacebook.deliver(activity, REQUEST_CODE, Activity.RESULT_OK, data);
    }

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        public Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}

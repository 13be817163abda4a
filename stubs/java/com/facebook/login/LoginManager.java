// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: the local Facebook service signs in the
// device's user with the permissions asked for, unless the user declines, and returns the result to the
// activity's onActivityResult, from where the CallbackManager hands it to the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.LocalFacebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
                return;
            }
            AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
                    data.getStringArrayListExtra("permissions"), new Date(data.getLongExtra("expires", 0)));
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(token.getUserId(),
                    LocalFacebook.user(token.getUserId()).optString("name")));
            callback.onSuccess(new LoginResult(token));
        });
    }

    /** The local service has one login screen, so the behavior does not change it. */
    public void setLoginBehavior(LoginBehavior loginBehavior) {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (LocalFacebook.userDeclines) {
            LocalFacebook.deliver(activity, REQUEST_CODE, Activity.RESULT_CANCELED, null);
            return;
        }
        Intent data = new Intent();
        data.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""));
        data.putExtra("user_id", LocalFacebook.userId(activity));
        data.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        data.putExtra("expires", System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        LocalFacebook.deliver(activity, REQUEST_CODE, Activity.RESULT_OK, data);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}

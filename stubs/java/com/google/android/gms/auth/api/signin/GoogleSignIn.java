// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignIn: makes clients, reads
// the sign-in screen's result into an account, and keeps the last signed-in account in memory.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {
    /** Status of a sign-in that the user left without choosing an account. */
    static final int SIGN_IN_CANCELLED = 12501;

    private static volatile GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    static void signOut() {
        lastSignedInAccount = null;
    }

    /** The account in the sign-in result's extras; a result without one is a cancelled sign-in. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        if (data == null || data.getExtras() == null || data.getStringExtra("id") == null) {
            source.setException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        } else {
            GoogleSignInAccount account = new GoogleSignInAccount(data.getExtras());
            lastSignedInAccount = account;
            source.setResult(account);
        }
        return source.getTask();
    }
}

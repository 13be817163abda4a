// Stand-in for Google Sign-In's account-picker screen (the activity behind GoogleSignInClient's sign-in
// intent): signs in the device's user, whose id is a stable hash of the package and the device, with what
// the intent asks for (e-mail, an ID token for the server client id, scopes), and finishes with that
// account in its result. A host that leaves the screen without it answers RESULT_CANCELED instead.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent request = getIntent();
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(("google:" + getPackageName() + ":" + androidId).getBytes(StandardCharsets.UTF_8));
            String id = new BigInteger(1, hash).toString().substring(0, 21);
            String email = "player" + id.substring(12) + "@example.com";

            Intent data = new Intent();
            data.putExtra("id", id);
            data.putExtra("displayName", "Player " + id.substring(17));
            if (request.getBooleanExtra("requestEmail", false)) {
                data.putExtra("email", email);
            }
            String serverClientId = request.getStringExtra("serverClientId");
            if (serverClientId != null) {
                data.putExtra("idToken", idToken(id, serverClientId, data.getStringExtra("email")));
            }
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** An unsigned JWT (alg "none") naming the user and the server client it is meant for. */
    private static String idToken(String id, String audience, String email) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONObject claims = new JSONObject().put("iss", "local-sign-in").put("aud", audience).put("sub", id)
                .put("iat", now).put("exp", now + 3600);
        if (email != null) {
            claims.put("email", email);
        }
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags)
                + "." + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
    }
}

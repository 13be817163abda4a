/*
 * Signs players in and out with Google, and drives Play Games achievements and leaderboards for
 * the signed-in account. init builds a shared GoogleSignInClient from manifest metadata. login
 * either reports an account that is already signed in at once or opens the sign-in screen with
 * request code 11001. The host activity must pass its onActivityResult on to handleActivityResult
 * to finish that flow. The singleton keeps the pending listener and the last context between these
 * calls. The Games methods act only while isSignIn is true, and the screens they open return under
 * 11002 and 11003.
 */
package com.ixraro.cyisdk.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixraro.cyisdk.account.entity.GooglePlusAccountEntity;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class GooglePlusHelper extends BaseHelper {
    /**
     * Created when the class loads, so every caller shares the same client, listener and context.
     */
    private static GooglePlusHelper instance = new GooglePlusHelper();

    private GooglePlusHelper() {
    }

    public static GooglePlusHelper getInstance() {
        if (instance == null) {
            synchronized (GooglePlusHelper.class) {
                if (instance == null) {
                    instance = new GooglePlusHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Pending login listener, set by login and cleared once a success or sign-in error is
     * delivered, so a repeated result is ignored.
     */
    private RequestListener<String> mRequestListener;

    /**
     * Set by init or login and never cleared; it is used for string lookups in callbacks, for
     * isSignIn, and for the sign-out triggered from the Games screens.
     */
    private Context mContext;

    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Stores context even when the client id metadata is missing. In that case the client stays
     * unset, and login and logout call init again.
     */
    public void init(Context context) {
        this.mContext = context;
        String serverClientId = AppInfoUtil.getMetaData("google.plus.server_client_id");
        if (StringUtils.isMetaEmpty(serverClientId)) {
            LogUtil.e("google.plus.server_client_id is null");
            return;
        }

        LogUtil.d("google_games：" + "1".equals(AppInfoUtil.getMetaData("google_games")));

        // Requests email, id and an ID token issued for the server client id; that token later
        // fills both profile and token in the account entity.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(serverClientId);
        // The snapshots scope is added only when the google_games metadata is exactly "1".
        if ("1".equals(AppInfoUtil.getMetaData("google_games"))) {
            builder.requestScopes(Games.SCOPE_GAMES_SNAPSHOTS);
        }

        GoogleSignInOptions gso = builder.build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);        //获取登录实例
    }

    public void login(Context context, boolean isAutoLogin, RequestListener<String> requestListener) {

        // When offline, this fails at once with 90001 before any state is stored, so an earlier
        // pending listener is left in place.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            requestListener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        this.mContext = context;
        this.mRequestListener = requestListener;

        // An account already signed in on this device is reported right away, with no sign-in
        // screen.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            handleLoginAccountInfo(account);
        } else {
            // The client is built lazily; if init still leaves it null because there is no server
            // client id, the caller gets 99999.
            if (mGoogleSignInClient == null) {
                init(context);
            }
            if (mGoogleSignInClient == null) {
                requestListener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                mRequestListener = null;
                return;
            }

            // context must be an Activity, since it is cast to start sign-in; the result comes
            // back under 11001.
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            ((Activity) context).startActivityForResult(signInIntent, 11001);
        }
    }

    private void handleLoginAccountInfo(GoogleSignInAccount account) {
        // With no pending listener (the result was already delivered, or login never ran) the
        // account is dropped.
        if (mRequestListener == null) {
            return;
        }

        if (account == null) {
            LogUtil.d("google login account is null");
            mRequestListener.onFailed(99999, mContext.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
        } else {
            String accountId = account.getId();
            String accountEmail = account.getEmail();
            String accountName = account.getDisplayName();
            // getPath keeps only the path of the photo Uri, so the scheme and host are not
            // included; with no photo the value is an empty string.
            String accountPhotoUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().getPath() : "";
            String accountProfile = account.getIdToken();
            String accessToken = account.getIdToken();

            GooglePlusAccountEntity accountEntity = new GooglePlusAccountEntity();
            accountEntity.setId(accountId);
            accountEntity.setName(accountName);
            accountEntity.setPhoto(accountPhotoUrl);
            accountEntity.setProfile(accountProfile);
            accountEntity.setEmail(accountEmail);
            accountEntity.setToken(accessToken);
            mRequestListener.onSuccess(0, accountEntity.toJson());

            mRequestListener = null;
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.d("handleActivityResult:" + requestCode + ":" + resultCode + ":" + data);
        if (requestCode == 11001) {
            // getResult throws ApiException when the intent holds a failed sign-in, which sends
            // control to the error branch.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                LogUtil.d("google login success");
                handleLoginAccountInfo(account);
            } catch (ApiException e) {
                LogUtil.d("google login error: " + e.getStatusCode() + ", message: " + e.getMessage());
                if (null == mRequestListener) {
                    return;
                }
                // Status 12501 gets the cancel prompt. Any other status gets the failure prompt
                // with the exception message on a new line, and the status itself is passed as the
                // code.
                if (12501 == e.getStatusCode()) {
                    mRequestListener.onFailed(e.getStatusCode(), mContext.getString(ResourcesUtil.getString("cyisdk_prompt_google_login_cancel")));
                } else {
                    mRequestListener.onFailed(e.getStatusCode(), mContext.getString(ResourcesUtil.getString("cyisdk_prompt_google_login_failed")) + "\n" + e.getMessage());
                }
                mRequestListener = null;
            }
        } else if (requestCode == 11002
                || requestCode == 11003) {
            LogUtil.d("leadboard or achievement logout: " + resultCode);
            // 10001: the player signed out from the Games UI and must reconnect
            if(resultCode == 10001) {
                // Uses the stored context; if none has been stored, logout logs and returns.
                logout(mContext, false);
            }
        }
    }

    public void logout(Context context, boolean isNeedChangeAccount) {
        if (context == null) {
            LogUtil.e("error, context is null");
            return;
        }
        // Built lazily as in login; without a client id there is nothing to sign out, and the
        // method returns.
        if (mGoogleSignInClient == null) {
            init(context);
        }
        if (mGoogleSignInClient == null) {
            LogUtil.e("error, google sign in client is null");
            return;
        }
        // Sign-out and access revocation start together without waiting for each other. Both
        // completion listeners only log and are tied to the activity, so context must be an
        // Activity.
        Task<Void> task = mGoogleSignInClient.signOut();
        task.addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                LogUtil.d("GoolgePlusHelper logout success");
            }
        });

        mGoogleSignInClient.revokeAccess()
            .addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    LogUtil.d("GoolgePlusHelper clear accessToken success");
                }
            });
    }

    public void onStop() {
    }

    public boolean isSignIn() {
        // False until init or login has stored a context, even if an account is already signed in
        // on the device.
        return mContext != null && GoogleSignIn.getLastSignedInAccount(mContext) != null;
    }

    /*********************** 谷歌登录成就，排行榜 start *****************************/

    /**
     * @param context
     * @param achieveId      成就id
     */
    public void unlockAchievement(Context context, String achieveId) {
        // Does nothing when not signed in; the other Games calls below follow the same rule.
        if (isSignIn()) {
            AchievementsClient achClient = Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context));
            achClient.unlock(achieveId);
        }
    }

    /**
     * @param context
     * @param achieveId      成就id
     * @param numSteps       步数
     */
    public void incrementAchievement(Context context, String achieveId, int numSteps) {
        if (isSignIn()) {
            AchievementsClient achClient = Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context));
            achClient.increment(achieveId, numSteps);
        }
    }

    /**
     * @param context
     * @param leaderboardId      排行榜ID
     * @param score          分数
     */
    public void submitScore(Context context, String leaderboardId, Long score) {
        if (isSignIn()) {
            LeaderboardsClient lbClient = Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context));
            // score must not be null, since it is unboxed here.
            lbClient.submitScore(leaderboardId, score.longValue());
        }
    }

    /**
     * @param context
     * 显示全部成就
     */
    public void showAchievements(final Context context) {
        if (isSignIn()) {
            LogUtil.i("显示成就");
            AchievementsClient achClient = Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context));
            // The screen opens once its intent is ready and returns under 11002, where
            // handleActivityResult checks for a sign-out from the Games UI.
            achClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    LogUtil.i("显示成就成功");
                    ((Activity) context).startActivityForResult(intent, 11002);
                }
            });
        }
    }

    /**
     * @param context
     * 显示排行榜
     */
    public void showLeaderboard(final Context context) {
        if (isSignIn()) {
            LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context));
            leaderboardsClient.getAllLeaderboardsIntent().addOnCompleteListener(new OnCompleteListener<Intent>() {
                @Override
                public void onComplete(Task<Intent> task) {
                    // If the intent request fails, the error is logged and no screen opens;
                    // otherwise the screen returns under 11003.
                    if (!task.isSuccessful()) {
                        LogUtil.e("leaderboard intent failed: " + task.getException());
                        return;
                    }
                    LogUtil.i("显示排行成功");
                    ((Activity) context).startActivityForResult(task.getResult(), 11003);
                }
            });
        }
    }

    /*********************** 谷歌登录成就，排行榜 end *****************************/

}

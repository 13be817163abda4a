/*
 * Wraps the Facebook SDK for login and profile lookup, token access, game-request invites, photo
 * and link sharing, friend lists matched to account ids, deep-link request data and app event
 * logging. Each login and dialog registers its callback on one shared CallbackManager, so no
 * listener fires until the host Activity passes its activity results to handleActivityResult. A
 * login runs from doLogin through doRequestUserInfo into handleLoginResult, which hands the
 * account to the listener as JSON and, when binding, saves it in the FBINFOSP preferences.
 * Deep-link data is gathered by checkForDeeplinkins during init and onNewIntent and handed out
 * once by getRequestedData and getWakeupData. Dialogs and the event logger are built lazily on
 * first use and then reused.
 */
package com.ixraro.cyisdk.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixraro.cyisdk.account.constant.PlatformConstants;
import com.ixraro.cyisdk.account.entity.FacebookAccountEntity;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.DataUtils;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.internal.Utility;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper extends BaseHelper{
    /**
     * Created when the class loads, so the null check in getInstance finds it already set and
     * simply returns it.
     */
    static private FacebookHelper instance = new FacebookHelper();

    /**
     * Shared by login, invite and share; every FacebookCallback registered in this class is routed
     * through this one manager.
     */
    private CallbackManager mCallbackManager;
    private ShareDialog mShareDialog;
    private GameRequestDialog mRequestDialog;
    /**
     * Static so the static FacebookEvent methods and the instance reuse one logger once it has
     * been built.
     */
    static private AppEventsLogger mLogger;
    static private StringBuffer requestDatastr = new StringBuffer();
    /**
     * Collects decoded query parameters from applink target URLs across intents until
     * getWakeupData hands them out and replaces the object.
     */
    static private JSONObject applinksData = new JSONObject();

    private FacebookHelper() {
    }

    static public FacebookHelper getInstance() {
        if (instance == null) {
            synchronized (FacebookHelper.class) {
                if (instance == null) {
                    instance = new FacebookHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Must be given an Activity, because the dialogs and the deep-link check cast the context to
     * Activity.
     */
    public void init(Context context) {
        // The SDK is initialised before any manager, dialog or logger is created, since those rely
        // on it.
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        mCallbackManager = this.getmCallbackManager();
        mRequestDialog = this.getmRequestDialog(context);
        // Passing null makes checkForDeeplinkins read the intent that launched this Activity.
        mShareDialog = this.getmShareDialog(context);
        // facebook deeplinking
        this.checkForDeeplinkins(context, null);

        mLogger = this.getLogger(context);
    }

    /**
     * Logs in, then fetches the profile and delivers it to the listener as FacebookAccountEntity
     * JSON.
     */
    public void login(Context context, boolean isBind, final RequestListener<String> listener) {
        Log.d("facebookHelper", "call facebook login.");
        // doLogin always gets true here, so this login uses the native-with-fallback behaviour;
        // isBind only decides later whether the result is saved.
        doLogin(context, true, new RequestListener<AccessToken>() {
            @Override
            public void onSuccess(int code, AccessToken object) {
                // retry is true so one failed profile request is tried once more, and isBind is
                // passed on to decide whether handleLoginResult saves the account.
                doRequestUserInfo(context, true, isBind, object, listener);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }

        });
    }

    /**
     * Starts the Facebook login and reports the AccessToken, or a failure code with a localized
     * message, to the listener.
     */
    private void doLogin(final Context context, boolean isBind, final RequestListener<AccessToken> listener) {
        // With no network the listener fails at once with code 90001 and no login UI is shown.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        LogUtil.d("doLogin isBind " + isBind);
        // The callback is registered again on each call, so the result of this login reaches this
        // call's listener.
        LoginManager.getInstance().registerCallback(getmCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                listener.onSuccess(0, loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                listener.onFailed(90002, context.getString(ResourcesUtil.getString("cyisdk_prompt_facebook_login_cancel")));
            }

            @Override
            public void onError(FacebookException exception) {
                // The error path reuses the cancel text and appends the SDK message after a
                // newline, with code 99999.
                listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_prompt_facebook_login_cancel")) + "\n" + exception.getMessage());
            }
        });

        // true allows the native app with a fallback; false forces the web login.
        if (isBind) {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        } else {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        }

        List<String> permissionNeeds = Arrays.asList("public_profile", "email");
        // The meta-data value must be exactly "1" to add user_friends; any other value keeps only
        // public_profile and email.
        String iSDKGetFacebookFriends = AppInfoUtil.getMetaData("iSDKGetFacebookFriends");
        if (iSDKGetFacebookFriends.equals("1")) {
            LogUtil.w("FacebookHelper login need user_friends, should config user_firends permission in backend");
            permissionNeeds = Arrays.asList("public_profile", "email", "user_friends");
        }
        // The login result only arrives once handleActivityResult forwards the Activity result to
        // the CallbackManager.
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, permissionNeeds);
    }

    // retry: request the user info once more if it could not be fetched
    private void doRequestUserInfo(final Context context, final boolean retry, final boolean isBind, final AccessToken accessToken, final RequestListener<String> listener) {
        // Issues a Graph /me request; the callback sorts errors into permission, token or other
        // failures and passes a good profile on to handleLoginResult.
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            LogUtil.d("FB doRequestUserInfo result: " + response.toString());

                            if (response.getError() != null) {
                                LogUtil.e("FB doRequestUserInfo result: " + response.getError().toString());

                                int errorcode = response.getError().getErrorCode();
                                String errorMsg = response.getError().getErrorMessage();

                                // Error codes 200 through 299 fail at once with the
                                // refuse-permission code; they are never retried.
                                if (errorcode >= 200 && errorcode <= 299) {
                                    listener.onFailed(ReturnCodeConstants.SDK_ERR_FBLOGOIN_REFUSEPERMISSION, context.getString(ResourcesUtil.getString("cyisdk_prompt_facebook_login_failed")) + "\n" + errorMsg);
                                } else if (errorcode == 102 || errorcode == 190) {
                                    listener.onFailed(ReturnCodeConstants.SDK_ERR_FBLOGOIN_FAILED, context.getString(ResourcesUtil.getString("cyisdk_prompt_facebook_login_failed")) + "\n" + "accesstoken expired, please try again!");
                                } else {
                                    // Any other error is retried once: the first call has retry
                                    // true, the second false, so at most two requests are made
                                    // before the listener fails.
                                    if (retry) {
                                        doRequestUserInfo(context, false, isBind, accessToken, listener);
                                    } else {
                                        listener.onFailed(ReturnCodeConstants.SDK_ERR_FBLOGOIN_FAILED, context.getString(ResourcesUtil.getString("cyisdk_prompt_facebook_login_failed")) + "\n" + errorMsg);
                                    }
                                }
                            } else {
                                // A response with no error but no JSON object follows the same
                                // single-retry rule.
                                if (object == null) {
                                    if (retry) {// 获取用户信息失败，重新请求
                                        doRequestUserInfo(context, false, isBind, accessToken, listener);
                                    } else {
                                        LogUtil.e("error：get facebook info -  newMeRequest response is null");
                                        listener.onFailed(ReturnCodeConstants.SDK_ERR_FBLOGOIN_FAILED, context.getString(ResourcesUtil.getString("cyisdk_prompt_facebook_login_failed")));
                                    }
                                } else {
                                    handleLoginResult(context, isBind, object, accessToken.getToken(), listener);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.d("FB doRequestUserInfo exception: " + e.getMessage());
                            listener.onFailed(ReturnCodeConstants.SDK_ERR_FBLOGOIN_FAILED, context.getString(ResourcesUtil.getString("cyisdk_prompt_facebook_login_failed")));
                        }
                    }
                });

        Bundle parameters = new Bundle();

        // token_for_business is asked for only when business support is enabled; handleLoginResult
        // then stores an empty string for it when it is absent.
        if (AppInfoUtil.getEnableFacebookBusiness()) { //need token_for_business
            parameters.putString("fields", "id,name,email,token_for_business");
        } else {
            parameters.putString("fields", "id,name,email");
        }

        request.setParameters(parameters);
        // The callback runs later, so doRequestUserInfo returns before the listener is called.
        request.executeAsync();
    }

    /**
     * Builds a FacebookAccountEntity from the Graph JSON, saves it when binding, and hands its
     * JSON to the listener with code 0.
     */
    private void handleLoginResult(final Context context,
                                   final boolean isBind,
                                   final JSONObject object,
                                   final String token,
                                   final RequestListener<String> listener) {
        LogUtil.d("handleLoginResult: " + object.toString());
        final FacebookAccountEntity faccountEntity = new FacebookAccountEntity();
        // optString returns an empty string when a key is absent, so id and name are never null.
        faccountEntity.setId(object.optString("id"));
        faccountEntity.setName(object.optString("name"));

        faccountEntity.setToken(token);
        faccountEntity.setToken_for_business(object.optString("token_for_business"));
        try {
            // The request in doRequestUserInfo does not ask for gender or age_range, so these
            // normally take the "-1" defaults.
            faccountEntity.setEmail(object.optString("email", "-1"));
            faccountEntity.setGender(object.optString("gender", "-1"));
            // For {"min":18,"max":20} the range is "18-20"; with only min 21 it becomes "21--1";
            // with no age_range it is "-1".
            if (!object.isNull("age_range")) {
                JSONObject ageObj = object.getJSONObject("age_range");
                if (!ageObj.isNull("max")) {
                    faccountEntity.setAgerange(ageObj.getString("min") + "-" + ageObj.getString("max"));
                } else {
                    faccountEntity.setAgerange(ageObj.getString("min") + "--1");
                }
            } else {
                faccountEntity.setAgerange("-1");
            }

        } catch (JSONException e) {
            LogUtil.d(e.toString());
            faccountEntity.setEmail("-2");
            faccountEntity.setGender("-2");
            faccountEntity.setAgerange("-2");
        }

        // link is not among the requested fields either, so this is usually an empty string.
        faccountEntity.setLinkUri(object.optString("link"));

        //profilePictureUri
        try {
            // The picture URL comes from the SDK's cached Profile, not from the Graph response,
            // and is skipped when no profile is cached.
            Profile profile = Profile.getCurrentProfile();
            if (profile != null) {
                faccountEntity.setProfilePictureUri(profile.getProfilePictureUri(100, 100).toString());
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }


        // Only bind logins are saved; getCurrentFacebookUserInfo later reads fbOid and
        // fbBusinessToken from these preferences.
        if (isBind) {
            saveFbInfo(context, faccountEntity.getId(), faccountEntity.getToken_for_business(), faccountEntity.getEmail(), faccountEntity.getGender(), faccountEntity.getAgerange());
        }

        LogUtil.i("handleLoginResult id: " + faccountEntity.getId());
        listener.onSuccess(0, faccountEntity.toJson());
    }

    /**
     * Returns the cached token string at once when one exists; otherwise runs a web-only login
     * first.
     */
    public void getFacebookToken(final Context context, final RequestListener<String> listener) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            LogUtil.d("FacebookHelper is logined");
            listener.onSuccess(0, accessToken.getToken());
            return;
        }

        // false selects the WEB_ONLY login behaviour in doLogin.
        doLogin(context, false, new RequestListener<AccessToken>() {
            @Override
            public void onSuccess(int code, AccessToken object) {
                AccessToken.getCurrentAccessToken();
                if (object != null) {
                    listener.onSuccess(0, object.getToken());
                } else {
                    listener.onFailed(code, "token is null");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }

        });
    }

    public void onResume(Context context) {

    }

    public void onDestroy() {

    }

    /**
     * For a bound account the saved Facebook info is first overwritten with empty strings, so
     * later reads of fbOid find nothing.
     */
    public void logout(Context context, boolean isBind) {
        LogUtil.d("FacebookHelper logout");
        if (isBind) {
            saveFbInfo(context, "", "", "", "", "");
        }
        LoginManager.getInstance().logOut();
    }

    // Reads Facebook app link request ids and target url query parameters from the intent.
    private void checkForDeeplinkins(Context context, Intent oldIntent) {
        // Works in two passes: the first saves the request_ids value to FBINFOSP, the second
        // merges every target_url query parameter into applinksData.
        Intent intent = oldIntent;

        if (intent == null) {
            // Used by init, where the Activity's launch intent is checked.
            intent = ((Activity) context).getIntent();
        }

        if (intent == null)
            return;

        LogUtil.d("FacebookHelper checkForDeeplinkins intent not null");

        Bundle intentExtras = intent.getExtras();
        if (intentExtras != null) {
            LogUtil.d("FacebookHelper checkForDeeplinkins intentExtra not null");
            // request_ids is looked for first inside the target_url of the al_applink_data bundle.
            Bundle data = (Bundle) intentExtras.get("al_applink_data");
            String requestId = "";
            if (data != null) {
                Bundle bu = Utility.parseUrlQueryString(data.getString("target_url"));
                requestId = bu.getString("request_ids");
            }
            // If that gives nothing, the nested target_url inside extra_launch_uri is parsed
            // instead.
            if (StringUtils.isEmpty(requestId)) {
                //parse from intentExtras
                requestId = Utility.parseUrlQueryString(Utility.parseUrlQueryString(intentExtras.getString("extra_launch_uri")).getString("target_url")).getString("request_ids");
            }

            // A new value replaces any stored requestIds rather than being added to them;
            // getRequestedData later splits it on commas.
            if (!StringUtils.isEmpty(requestId)) {
                SharedPreferences fbInfoSP = context.getSharedPreferences("FBINFOSP", 0);
                SharedPreferences.Editor ed = fbInfoSP.edit();
                ed.putString("requestIds", requestId);
                ed.commit();
            }

        }
        // This second pass runs even when the intent has no extras, as long as the applink bundle
        // is there.
        Bundle bundle = intent.getBundleExtra("al_applink_data");
        if (bundle != null) {
            String target_url = bundle.getString("target_url");
            if (StringUtils.isEmpty(target_url)) {
                return;
            }
            try {
                URL url = new URL(target_url);
                String query = url.getQuery();
                // A query "a=1&b&c=x%20y" gives a=1, b="" and c="x y"; split with a limit of 2
                // keeps any later "=" inside the value.
                String[] pairs = query.split("&");
                for (String pair : pairs) {
                    String[] kv = pair.split("=", 2);
                    String key = URLDecoder.decode(kv[0], "UTF-8");
                    String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                    // A repeated key replaces the earlier value, both within one URL and across
                    // intents.
                    applinksData.put(key, value);
                }
            } catch (Exception e) {
                Log.e("TAG", e.toString());
            }
        }
    }


    /**
     * Must be called from the host Activity's onActivityResult; login, invite and share callbacks
     * depend on it.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        getmCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lets a new deep-link intent delivered to a running Activity update the saved request ids and
     * applink data.
     */
    public void onNewIntent(Context context, Intent intent) {
        this.checkForDeeplinkins(context, intent);
    }

    /**
     * Shows a game-request dialog and reports the request id and recipients as a
     * FacebookInviteEntity.
     */
    public void invite(final Context context, Bundle extras, final RequestListener<FacebookInviteEntity> listener) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        // The dialog is built once and reused, so it stays tied to the first Activity passed to
        // init or here.
        GameRequestDialog requestDialog = this.getmRequestDialog(context);
        requestDialog.registerCallback(this.getmCallbackManager(), new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                LogUtil.d("FacebookHelper invite:onSuccess");
                String requestId = result.getRequestId();
                // Recipients and request id are taken straight from the dialog result and wrapped
                // in FacebookInviteEntity.
                List<String> listStr = result.getRequestRecipients();

                FacebookInviteEntity inviteEntity = new FacebookInviteEntity(requestId, listStr);
                LogUtil.i(inviteEntity.toJson());
                listener.onSuccess(0, inviteEntity);
            }

            @Override
            public void onCancel() {
                LogUtil.d("FacebookHelper invite:onCancel");
                listener.onFailed(90002, context.getString(ResourcesUtil.getString("isdk_core_cancel")));
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.d("FacebookHelper invite:onError");
                LogUtil.e(error.getCause());
                listener.onFailed(99999, error.getMessage());
            }
        });
        // When extras is null no dialog is shown, so this call never reaches the listener.
        if (extras != null) {
            // facebook_invite_data is attached only when the key is present; the message is set in
            // both branches.
            if(extras.containsKey("facebook_invite_data")) {
                GameRequestContent content = new GameRequestContent.Builder()
                        .setData(extras.getString("facebook_invite_data"))
                        .setMessage(extras.getString("facebook_invite_message"))
                        .build();
                requestDialog.show(content);
            } else {
                GameRequestContent content = new GameRequestContent.Builder()
                        .setMessage(extras.getString("facebook_invite_message"))
                        .build();
                requestDialog.show(content);
            }
        }
    }

    /**
     * Sends a game request with data to the given recipient ids; the bundle must hold an "ids"
     * string array.
     */
    public void inviteGame(final Context context, Bundle bundle, final RequestListener listener) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        // The bundle is read without a null check, so callers must pass one.
        String data = bundle.getString("data");
        String[] ids = bundle.getStringArray("ids");
        String message = bundle.getString("message");
        List<String> listStr = null;
        // Without ids the call fails with code 90002 and the cancel text before any dialog is
        // built.
        if (ids != null) {
            listStr = Arrays.asList(ids);
        } else {
            LogUtil.d("FacebookHelper invite failed:ids is null");
            listener.onFailed(90002, context.getString(ResourcesUtil.getString("isdk_core_cancel")));
            return;
        }
        GameRequestDialog requestDialog = this.getmRequestDialog(context);
        requestDialog.registerCallback(this.getmCallbackManager(), new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                String requestId = result.getRequestId();
                List<String> listStr = result.getRequestRecipients();

                FacebookInviteEntity inviteEntity = new FacebookInviteEntity(requestId, listStr);
                LogUtil.i(inviteEntity.toJson());
                listener.onSuccess(0, inviteEntity);
            }

            @Override
            public void onCancel() {
                LogUtil.d("FacebookHelper invite:onCancel");
                listener.onFailed(90002, context.getString(ResourcesUtil.getString("isdk_core_cancel")));
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.d("FacebookHelper invite:onError");
                LogUtil.e(error.getCause());
                listener.onFailed(99999, error.getMessage());
            }
        });

        // setMessage is called again below with the "message" value, and the later call wins, so
        // facebook_invite_message does not reach the content.
        GameRequestContent.Builder builder = new GameRequestContent.Builder()
                .setMessage(bundle.getString("facebook_invite_message"));
        GameRequestContent content = builder.setData(data).setRecipients(listStr).setMessage(message).build();
        requestDialog.show(content);
    }

    /**
     * Shares a photo when a stream is given, otherwise a link from facebook_share_content_url,
     * reporting success or failure to the listener.
     */
    public void share(final Context context, final Bundle extras, final InputStream inputStream, final RequestListener<String> listener) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        // The getmShareDialog calls only make sure the dialog exists; canShow is a static check on
        // the content type.
        if (inputStream != null) {
            getmShareDialog(context);
            // If a photo dialog can be shown now it opens directly; otherwise the user is logged
            // in first.
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                LogUtil.d("mShareDialog.canShow(SharePhotoContent.class) directShare");
                sharePhoto(context, extras, inputStream, listener);
            } else {
                // After a successful token fetch the photo is shared whatever canShow now returns;
                // the check is only logged.
                this.getFacebookToken(context, new RequestListener<String>() {
                    @Override
                    public void onSuccess(int code, String token) {
                        getmShareDialog(context);

                        LogUtil.d("mShareDialog.canShow(SharePhotoContent.class) - " +  ShareDialog.canShow(SharePhotoContent.class));

                        sharePhoto(context, extras, inputStream, listener);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // 90002, the cancel code, is passed straight on; other login failures fall
                        // back to a link share when a URL is given.
                        if (code == 90002) {
                            listener.onFailed(code, msg);
                        } else {
                            LogUtil.d("Facebook share login error, code: " + code + ", error msg: " + msg);
                            // extras must not be null here, since its URL is read to decide the
                            // fallback.
                            if (TextUtils.isEmpty(extras.getString("facebook_share_content_url"))) {
                                listener.onFailed(code, msg);
                            } else {
                                getmShareDialog(context);
                                if (ShareDialog.canShow(ShareLinkContent.class)) {
                                    shareContentUrl(context, extras, listener);
                                } else {
                                    listener.onFailed(code, msg);
                                }
                            }
                        }
                    }
                });
            }
        } else {
            // Without a stream only a link share is possible, and it needs both a non-empty URL
            // and a dialog able to show links.
            getmShareDialog(context);
            if (ShareDialog.canShow(ShareLinkContent.class) && !TextUtils.isEmpty(extras.getString("facebook_share_content_url"))) {
                shareContentUrl(context, extras, listener);
            } else {
                getmShareDialog(context);
                LogUtil.d("Facebook shareDialog.canShow(SharePhotoContent.ShareLinkContent) : " + ShareDialog.canShow(SharePhotoContent.class));
                LogUtil.d("Facebook share bundle: " + extras.getString("facebook_share_content_url"));
                // Any other case fails with 99999 without showing a dialog.
                listener.onFailed(99999, "facebook shareLinkContent is temporarily unavailable");
            }
        }
    }

    /**
     * Registers the share callback, decodes the stream into a bitmap and shows a single-photo
     * share dialog.
     */
    private void sharePhoto(final Context context, Bundle extras, InputStream inputStream, final RequestListener<String> listener) {
        ShareDialog shareDialog = getmShareDialog(context);
        shareDialog.registerCallback(getmCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.d("FacebookHelper share:onSuccess");
                listener.onSuccess(0, context.getString(ResourcesUtil.getString("isdk_core_success")));
            }

            @Override
            public void onCancel() {
                LogUtil.d("FacebookHelper share:onCancel");
                listener.onFailed(90002, context.getString(ResourcesUtil.getString("isdk_core_cancel")));
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.d("FacebookHelper share:onError");
                LogUtil.e(error.getCause());
                LogUtil.d("FacebookHelper share:onError:" + error.getMessage());
                listener.onFailed(99999, error.getMessage());
            }
        });

        // The stream is read here but not closed; closing it stays with the caller.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        //使用Facebook分享图片
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
        shareDialog.show(photoContent);
    }

    /**
     * Shows a link share dialog for facebook_share_content_url, using the same result mapping as
     * sharePhoto.
     */
    private void shareContentUrl(final Context context, Bundle extras, final RequestListener<String> listener) {
        ShareDialog shareDialog = getmShareDialog(context);
        shareDialog.registerCallback(getmCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.d("FacebookHelper share:onSuccess");
                listener.onSuccess(0, context.getString(ResourcesUtil.getString("isdk_core_success")));
            }

            @Override
            public void onCancel() {
                LogUtil.d("FacebookHelper share:onCancel");
                listener.onFailed(90002, context.getString(ResourcesUtil.getString("isdk_core_cancel")));
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.d("FacebookHelper share:onError");
                LogUtil.e(error.getCause());
                LogUtil.d("FacebookHelper share:onError:" + error.getMessage());
                listener.onFailed(99999, error.getMessage());
            }
        });

        // The URL is parsed without further checks; share only calls this after a non-empty check,
        // with canShow also checked in the no-stream case.
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(extras.getString("facebook_share_content_url")))
                .build();
        shareDialog.show(shareLinkContent);
        LogUtil.d("mShareDialog.canShow(ShareLinkContent.class) = true");
    }

    /**
     * True only when both a cached Profile and a current AccessToken exist.
     */
    public boolean isConnected() {
        return (Profile.getCurrentProfile()!= null && AccessToken.getCurrentAccessToken() != null);
    }

    /**
     * Logs out first so that getFacebookToken finds no cached token and runs a fresh login, which
     * can ask for user_friends again.
     */
    public void getFriendsWithLogin(final Context context, final ISDKCallback<String> callback) {
        LoginManager.getInstance().logOut();
        getFriends(context, new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String friends) {
                callback.onSuccess(friends);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg));
            }
        });
    }

    /**
     * Gets a token, logging in if needed, then lists friends only when the current token carries
     * user_friends.
     */
    public void getFriends(final Context context, final RequestListener<String> listener) {
        this.getFacebookToken(context, new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String token) {
                // The permission set of the current token is checked, not the token string passed
                // in.
                if (AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends")) {
                    getFacbookFriends(context, listener);
                } else {
                    LogUtil.d("getFriends failuer, miss user_friends permission.");
                    listener.onFailed(99999, "getFriends need user_friends permission.");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }
        });
    }

    /**
     * Fetches the friend list from /me/friends and keeps only friends returned by
     * getCnMasterWithOid, as JSON objects with openId, cyid, name and photo.
     */
    private void getFacbookFriends(final Context context, final RequestListener listener) {
        LogUtil.d("getFacbookFriends start");
        Bundle params = new Bundle();
        // A limit of 10000 asks for the list in one page; only the first page of the response is
        // read.
        params.putInt("limit", 10000);
        params.putString("fields", "id,name,picture");

        final GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                      // A null response or one with no raw body fails with 99999 and the
                      // unknown-error text.
                      if (response != null && response.getRawResponse() != null) {
                          try {
                              JSONObject jsonData = new JSONObject(response.getRawResponse());
                              final JSONArray data = jsonData.getJSONArray("data");
                              final JSONArray friends = new JSONArray();
                              // An empty data array succeeds with "[]" without calling
                              // getCnMasterWithOid.
                              if (data == null || StringUtils.isEmpty(data.toString()) || data.length() < 1) {
                                  listener.onSuccess(0, friends.toString());
                                  return;
                              }

                              final StringBuffer sb = new StringBuffer();
                              // Friends with ids 11 and 22 give "11,22", which is sent as one
                              // comma-joined string.
                              for (int i = 0; i < data.length(); i++) {
                                  if (i > 0) {
                                      sb.append(",");
                                  }
                                  sb.append(data.getJSONObject(i).getString("id"));
                              }

                              getCnMasterWithOid(context, PlatformConstants.PLATFORM_FACEBOOK, sb.toString(), new ISDKCallback<String>() {

                                  @Override
                                  public void onSuccess(String result) {
                                      try {
                                          JSONArray array = new JSONArray(result);

                                          // Each returned entry must have userId and cyid; a
                                          // missing key throws and the whole call fails with the
                                          // getcnmaster error code.
                                          if (array.length() > 0) {
                                              for (int i = 0; i < array.length(); i++) {
                                                  String fb_openid = ((JSONObject) array.get(i)).getString("userId");

                                                  JSONObject eachfriend = new JSONObject();
                                                  eachfriend.put("openId", fb_openid);
                                                  eachfriend.put("cyid", ((JSONObject) array.get(i)).getString("cyid"));
                                                  // Each returned userId is matched against the Graph
                                                  // list; an id with no match adds nothing, so the
                                                  // output can be shorter than the returned array.
                                                  for (int j = 0; j < data.length(); j++) {
                                                      // find the friend entry with this open id
                                                      if (!data.getJSONObject(j).getString("id").equals(fb_openid)) continue;

                                                      eachfriend.put("name", data.getJSONObject(j).optString("name"));

                                                      try {
                                                          eachfriend.put("photo",
                                                                  data.getJSONObject(j).getJSONObject("picture").getJSONObject("data").getString("url"));
                                                      } catch (Exception e) {
                                                          // A friend without picture.data.url still appears,
                                                          // with an empty photo.
                                                          eachfriend.put("photo", "");
                                                      }
                                                      friends.put(eachfriend);
                                                      break;
                                                  }
                                              }

                                              LogUtil.d("friends:" + friends.toString());
                                              listener.onSuccess(0, friends.toString());
                                          } else {
                                              LogUtil.d("the cnmaster size is 0. ");
                                              listener.onSuccess(0, friends.toString());
                                          }


                                      } catch (JSONException e) {
                                          e.printStackTrace();
                                          LogUtil.d("get cnmaster exception: " + e.toString());
                                          listener.onFailed(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, "get cnmaster failed");
                                      }
                                  }


                                  @Override
                                  public void onError(ISDKException exception) {
                                      LogUtil.d("getfriends cnmaster failed");
                                      listener.onFailed(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, "get cnmaster failed");
                                  }
                              });

                          } catch (Exception e) {
                              LogUtil.d("get friends exception: " + e.toString());
                              listener.onFailed(99999, e.getMessage());
                          }
                      } else {
                          LogUtil.d("get friends failed ");
                          listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")) );
                      }
                    }
                });
        request.executeAsync();
    }

    /**
     * Turns the saved comma-separated request ids into a JSON array of request details, calls back
     * once and then clears the saved ids.
     */
    public void getRequestedData(final Context context, final ISDKCallback<String> callback) {
        SharedPreferences fbInfoSP = context.getSharedPreferences("FBINFOSP", 0);
        String receivedRequestId = fbInfoSP.getString("requestIds", "");
        final SharedPreferences.Editor ed = fbInfoSP.edit();
        // One-element arrays let the anonymous callbacks change the shared array and counter.
        final JSONArray[] requestDatas = {new JSONArray()};
        final int[] doneCount = {0};

        LogUtil.d("FacebookHelper getInvitedData requestId: " + receivedRequestId + "  ," + "currentAccessToken is null? " + (AccessToken.getCurrentAccessToken() != null));
        // With no saved ids the callback gets "[]" and nothing else runs.
        if (StringUtils.isEmpty(receivedRequestId)) {
            callback.onSuccess(requestDatas[0].toString());
            return;
        }

        final String [] requestIds = receivedRequestId.split(",");

        // With a token, each id is looked up with its own Graph request; without one, only the ids
        // are reported.
        if (AccessToken.getCurrentAccessToken() != null) {
            LogUtil.d("FacebookHelper requestId.length: " + requestIds.length);
            for(int i = 0; i < requestIds.length; i++) {
                LogUtil.d("FacebookHelper requestId" + i + ": " + requestIds[i]);
                final String reqId = requestIds[i];
                // The id is used as the Graph path, so the response is the request object itself.
                GraphRequest request = GraphRequest.newGraphPathRequest(
                        AccessToken.getCurrentAccessToken(),
                        requestIds[i],
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                doneCount[0]++;
                                if (response != null) {
                                    LogUtil.d("FacebookHelper checkForDeeplinkins response: " + response);
                                    LogUtil.d("FacebookHelper checkForDeeplinkins response.getError: " + response.getError());

                                    try {
                                        JSONObject rJSONObject = response.getJSONObject();

                                        JSONObject singleData = new JSONObject();
                                        singleData.put("requestId", reqId);
                                        if (rJSONObject != null) {
                                            // data is copied only when it is a non-empty string;
                                            // from, to and created_time are copied when present.
                                            if (!StringUtils.isEmpty(rJSONObject.optString("data"))) {
                                                singleData.put("data", rJSONObject.getString("data"));
                                            }

                                            // handle from
                                            JSONObject from = rJSONObject.optJSONObject("from");
                                            if (from != null) {
                                                singleData.put("from_id", from.optString("id"));
                                                singleData.put("from_name", from.optString("name"));
                                            }

                                            // handle to
                                            JSONObject to = rJSONObject.optJSONObject("to");
                                            if (to != null) {
                                                singleData.put("to_id", to.optString("id"));
                                                singleData.put("to_name", to.optString("name"));
                                            }

                                            singleData.put("created_time", rJSONObject.optString("created_time"));

                                        }

                                        // An entry is added only when a response came back; a null
                                        // response still counts toward the total.
                                        requestDatas[0].put(singleData);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The per-call counter goes up once per completed request, even when
                                // the response is null. So the callback fires after the last
                                // completion, whichever request that is, and entries appear in
                                // completion order rather than id order. Resetting the counter and
                                // the array here readies them for the next batch.
                                if (doneCount[0] >= requestIds.length) {
                                    String retStr = requestDatas[0].toString();
                                    callback.onSuccess(retStr);
                                    doneCount[0] = 0;
                                    requestDatas[0] = new JSONArray();
                                    ed.putString("requestIds", "");
                                    ed.commit();
                                }
                            }
                        }
                );

                request.executeAsync();
            }
        } else {
            //not login
            for(int i = 0; i < requestIds.length; i++) {
                doneCount[0]++;
                try {
                    final String reqId = requestIds[i];
                    JSONObject singleData = new JSONObject();
                    singleData.put("requestId", reqId);
                    requestDatas[0].put(singleData);

                    // The callback and the clearing run once, on the last id, just as in the
                    // logged-in path.
                    if(doneCount[0] >= requestIds.length) {
                        String retStr = requestDatas[0].toString();
                        callback.onSuccess(retStr);
                        doneCount[0] = 0;
                        requestDatas[0] = new JSONArray();
                        ed.putString("requestIds", "");
                        ed.commit();
                    }
                } catch (Exception e) {
                    LogUtil.e("FacebookHelper getRequestedData error: " + e.toString());
                    callback.onError(new ISDKException(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
                }

            }
        }
    }

    /**
     * Hands out the applink parameters gathered so far and starts a new empty object, so each set
     * is returned only once.
     */
    public void getWakeupData(final Context context, final ISDKCallback<String> callback) {
        try {
            callback.onSuccess(applinksData.toString());
            applinksData = new JSONObject();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onSuccess(new JSONObject().toString());
        }
    }

    /**
     * Returns {"openid","unionid"} for the saved Facebook account, needing business support to be
     * enabled and a saved fbOid.
     */
    public void getCurrentFacebookUserInfo(final Context context, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        if (!AppInfoUtil.getEnableFacebookBusiness()) {//facebook business not enabled
            LogUtil.w("不支持的功能");
            callback.onError(new ISDKException(99999, "Facebook business not enabled"));
            return;
        }
        // fbOid and fbBusinessToken are only present after a bind login or a successful
        // makeCurrentInfoResult.
        final String openId = getSPValue(context, "fbOid");
        String businessToken  = getSPValue(context, "fbBusinessToken");

        if (StringUtils.isEmpty(openId)) {
            callback.onError(new ISDKException(ReturnCodeConstants.SDK_ERR_FB_NOTLOGIN, "Facebook not login"));
            return;
        }

        // A saved business token is returned as unionid straight away, with no network call.
        if (!StringUtils.isEmpty(businessToken)) {//have businessToken
            try {
                JSONObject object = new JSONObject();
                object.put("openid", openId);
                object.put("unionid", businessToken);

                callback.onSuccess(object.toString());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(new ISDKException(99999, "json error"));
            }

            return;
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With no valid token a web login runs first; the profile is then fetched and compared.
        if (accessToken == null || accessToken.isExpired()) {
            //login needed
            doLogin(context, false, new RequestListener<AccessToken>() {
                @Override
                public void onSuccess(int code, AccessToken object) {
                    // isBind is false so handleLoginResult does not save; makeCurrentInfoResult
                    // saves only after the ids match.
                    doRequestUserInfo(context, true, false, object, new RequestListener<String>() {
                        @Override
                        public void onSuccess(int code, String uid) {
                            makeCurrentInfoResult(context, openId, uid, callback);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            callback.onError(new ISDKException(code, msg));
                        }
                    });
                }

                @Override
                public void onFailed(int code, String msg) {
                    callback.onError(new ISDKException(code, msg));
                }

            });
            return;
        }

        // With a valid token the profile is fetched directly, with one retry allowed.
        doRequestUserInfo(context, true, false, accessToken, new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String uid) {
                makeCurrentInfoResult(context, openId, uid, callback);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg));
            }
        });
    }

    /**
     * Parses the account JSON and accepts it only when its id equals the saved open id.
     */
    private void makeCurrentInfoResult(Context context, String openId, String uid, ISDKCallback<String> callback) {
        try {
            Gson gson = new Gson();
            FacebookAccountEntity entity = gson.fromJson(uid, new TypeToken<FacebookAccountEntity>() {
            }.getType());
            LogUtil.e("entity.Id = " + entity.getId() + ", local openID = " + openId);
            // On a match the saved info is refreshed with the new business token before the result
            // is returned.
            if (entity.getId().equals(openId)) {
                JSONObject object = new JSONObject();
                object.put("openid", entity.getId());
                object.put("unionid", entity.getToken_for_business());
                //update local
                saveFbInfo(context, entity.getId(), entity.getToken_for_business(), entity.getEmail(), entity.getGender(), entity.getAgerange());

                callback.onSuccess(object.toString());
            } else {
                // A different Facebook user is logged out of the SDK and the call fails with
                // 90000.
                LoginManager.getInstance().logOut();
                callback.onError(new ISDKException(90000, "User is not compare"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new ISDKException(99999, "json error"));
        }
    }

    /**
     * A value of 0 means no value is attached; the overloads all funnel into the four-argument
     * form.
     */
    static public void FacebookEvent(Context context, String eventname) {
        FacebookEvent(context, eventname, 0.00f, null);
    }

    static public void FacebookEvent(Context context, String eventname, double valueToSum) {
        FacebookEvent(context, eventname, valueToSum, null);
    }

    static public void FacebookEvent(Context context, String eventname, Bundle paramBundle) {
        FacebookEvent(context, eventname, 0.00f, paramBundle);
    }

    /**
     * Logs the event to Facebook and then forwards it, with its parameters, to MBILogManager.
     */
    static public void FacebookEvent(Context context, String eventname, double valueToSum, Bundle paramBundle) {
        AppEventsLogger logger = getInstance().getLogger(context);
        if (paramBundle == null) {
            // A valueToSum of exactly 0 is treated as no value, so such an event is logged without
            // one.
            if (0.00f == valueToSum) {
                logger.logEvent(eventname);
            } else {
                logger.logEvent(eventname, valueToSum);
            }
        } else {
            if (0.00f == valueToSum) {
                logger.logEvent(eventname, paramBundle);
            } else {
                logger.logEvent(eventname, valueToSum, paramBundle);
            }
        }

        // The bundle is turned into JSON for the feedback event, even when it is null.
        JSONObject params = DataUtils.jsonObjectFromBundle(paramBundle);
        // A non-zero value is added under the event name, e.g. event "purchase" with 9.99 adds
        // "purchase":9.99.
        if ( valueToSum != 0.00f) {
            try {
                params.put(eventname, valueToSum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The event is tagged "fb" and carries the current account's cyid from AccountManager.
        MBILogManager.sendFeedbackEvent(context, eventname, "fb", "", AccountManager.isdk_accountInfo.getCyId(), params.toString());
    }

    /**
     * Creates the shared manager on first use; all registered callbacks depend on this single
     * instance.
     */
    private CallbackManager getmCallbackManager() {
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        return mCallbackManager;
    }

    /**
     * Built once from the first context, which must be an Activity; later calls reuse it whatever
     * context they pass.
     */
    private ShareDialog getmShareDialog(Context context) {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog((Activity) context);
        }

        return mShareDialog;
    }

    /**
     * Same lazy rule as the share dialog: created once and bound to the first Activity.
     */
    private GameRequestDialog getmRequestDialog(final Context context) {
        if (mRequestDialog == null) {
            mRequestDialog = new GameRequestDialog((Activity) context);
        }

        return mRequestDialog;
    }

    /**
     * The static field means the logger built here is also used by the static FacebookEvent
     * methods.
     */
    private AppEventsLogger getLogger(final Context context) {
        if (mLogger == null) {
            mLogger = AppEventsLogger.newLogger(context);
        }

        return mLogger;
    }

    /**
     * Writes one value to FBINFOSP; an empty key is logged and nothing is written.
     */
    private void saveFbInfo(Context context, String key, String value) {
        if (StringUtils.isEmpty(key)){
            LogUtil.e("saveFbInfo key is empty");
            return;
        }

        SharedPreferences fbInfoSP = context.getSharedPreferences("FBINFOSP", 0);
        SharedPreferences.Editor ed = fbInfoSP.edit();
        ed.putString(key, value);
        ed.commit();
    }

    /**
     * Writes all five fields in one commit, so empty strings clear them, as logout does for bound
     * accounts.
     */
    public void saveFbInfo(Context context, String openId, String businessToken, String email, String gender, String ageRange) {
        SharedPreferences fbInfoSP = context.getSharedPreferences("FBINFOSP", 0);
        SharedPreferences.Editor ed = fbInfoSP.edit();
        ed.putString("fbOid", openId);
        ed.putString("fbBusinessToken", businessToken);
        ed.putString("email", email);
        ed.putString("gender", gender);
        ed.putString("age_range", ageRange);
        ed.commit();
    }

    /**
     * Reads one FBINFOSP value, giving an empty string for an empty key or a value that was never
     * saved.
     */
    private String getSPValue(Context context, String key) {
        if (StringUtils.isEmpty(key))
            return "";
        SharedPreferences fbInfoSP = context.getSharedPreferences("FBINFOSP", 0);
        return fbInfoSP.getString(key, "");
    }

}

/*
 * Connects the SDK's account and share features to the Twitter Kit. It reads the key and secret
 * from manifest meta-data and initializes Twitter with them. Login runs through one shared
 * TwitterAuthClient, keeps the resulting TwitterAccountEntity, and reports it as JSON. Logout can
 * first send unbind info for that account and then clears the active session. Sharing launches a
 * composer for a result. The host Activity must forward onActivityResult to handleActivityResult
 * for both login and share to finish; share outcomes then reach the static callback once through
 * dealCallBack.
 */
package com.ixraro.cyisdk.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ixraro.cyisdk.account.constant.PlatformConstants;
import com.ixraro.cyisdk.account.entity.BindEntity;
import com.ixraro.cyisdk.account.entity.TwitterAccountEntity;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.internal.network.UrlUtils;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.URL;

/**
 * 对接安装Twitter的单例
 */
public class TwitterHelper extends BaseHelper{
    /**
     * Created eagerly when the class loads, so getInstance hands out this same object.
     */
    private static TwitterHelper instance = new TwitterHelper();
    /**
     * Passed to startActivityForResult in twitterShareUri and matched in handleActivityResult to
     * tell share results apart from auth results.
     */
    public static final int TWITTER_SHARE_REQUEST_CODE = 1140;
    /**
     * Two %s slots, filled with text first and link second; shareContent URL-encodes both before
     * substituting.
     */
    private static final String TWITTER_WEB_INTENT = "https://twitter.com/intent/tweet?text=%s&url=%s";

    // Twitter SDK
    private static TwitterAuthClient mTwitterAuthClient = null;
    /**
     * Last account built by login or getTwitterInfo; logout reads its user id for the unbind
     * request. It stays null until one of those succeeds in this process.
     */
    private static TwitterAccountEntity mTwitterAccountEntity = null;

    /**
     * Twitter请求回调
     */
    public static ISDKCallback<String> callback=null;

    /**
     * 创建单例
     */
    private TwitterHelper() {
    }

    /**
     * The lock is only taken when instance is null, so normal calls return without synchronizing.
     */
    public static TwitterHelper getInstance() {
        if(instance ==null){
            synchronized (TwitterHelper.class){
                if(instance ==null){
                    instance=new TwitterHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化Twitter
     * @param context    应用上下文
     */
    public void init(Context context){
        // Initializes only when both meta-data values are present; login, logout and
        // handleActivityResult repeat the same check before touching Twitter.
        if(twitterParamEnable()){
            LogUtil.d("TwitterHelper init");
            String TWITTER_KEY = AppInfoUtil.getMetaData("ISDK_TWITTER_KEY");
            String TWITTER_SECRET = AppInfoUtil.getMetaData("ISDK_TWITTER_SECRET");
            Twitter.initialize(new TwitterConfig.Builder(context)
                    .twitterAuthConfig(new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET)).build());
        }
    }

    /**
     * 验证是否已经登录Twitter
     * @return true 已登录Twitter
     */
    public boolean isAuthorize() {
        // A session exists after a successful authorize and lasts until logout calls
        // clearActiveSession.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        return session != null;
    }

    /**
     * 获取TwitterAuthClient
     * @return 给予默认配置的TwitterAuthClient
     */
    private TwitterAuthClient getmTwitterAuthClient() {
        // Created lazily once and reused, so the client that starts authorize in login is the same
        // one handleActivityResult hands the activity result to.
        if(mTwitterAuthClient == null){
            mTwitterAuthClient = new TwitterAuthClient();
        }
        return mTwitterAuthClient;
    }

    /**
     * 登录到Twitter
     * @param context  用于登录的依托Activity上下文
     * @param listener 请求Twitter回调
     */
    public void login(final Context context, final RequestListener<String> listener) {
        // Missing key or secret fails at once with 99999, before any network check or UI.
        if(!twitterParamEnable()){
            LogUtil.e("TwitterHelper login error, please config meta data 'ISDK_TWITTER_KEY' and 'ISDK_TWITTER_SECRET' in androidManifest.xml!");
            listener.onFailed(99999, "error: lost meta 'ISDK_TWITTER_KEY' and 'ISDK_TWITTER_SECRET' in AndroidManifest");
            return;
        }

        // Offline devices never reach the auth screen; the listener gets 90001 with the localized
        // network hint.
        if(!NetWorkUtil.isNetworkConnected(context)){
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        // The context must be an Activity, or the cast throws. The callback fires only after
        // handleActivityResult forwards the matching request code.
        getmTwitterAuthClient().authorize((Activity) context, new Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {
                // Built only for the debug log below.
                final String stringresult = "" +
                        "id: " + result.data.getId() + "\n" +
                        "userId: " + result.data.getUserId() + "\n" +
                        "Name: " + result.data.getUserName();
                LogUtil.d("TwitterHelper Login result \n"+ stringresult);
                if(result.data != null && !StringUtils.isEmpty(result.data.getUserId() + ""))
                {
                    // Numeric ids become strings, e.g. user id 12345 becomes "12345"; access_token
                    // is the string form of the session's auth token.
                    final String user_id = result.data.getUserId()+"";
                    final String user_name =result.data.getUserName();
                    final String access_token = result.data.getAuthToken()+"";
                    final TwitterAccountEntity entity =  new TwitterAccountEntity();
                    entity.setUser_id(user_id).setUser_name(user_name).setAccess_token(access_token);
                    // Cached before the email request, so logout can use the user id even while
                    // that request is still pending.
                    mTwitterAccountEntity = entity;
                    // Email is optional: success and failure both report success with code 0, and
                    // failure just leaves email unset.
                    getmTwitterAuthClient().requestEmail(result.data, new Callback<String>() {
                        @Override
                        public void success(final Result<String> result) {
                            if(result != null)
                            {
                                entity.setEmail(result.data);
                            }
                            listener.onSuccess(0, entity.toJson());
                        }

                        @Override
                        public void failure(TwitterException exception) {
                            listener.onSuccess(0, entity.toJson());
                        }
                    });
                }
                else {
                    // Reached when the session data or its user id string is empty; the user sees
                    // the localized login-failed text.
                    listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_prompt_twitter_login_failed")));
                }
            }
            @Override
            public void failure(TwitterException e) {
                LogUtil.e("TwitterHelper login failure: "+ e.getMessage());
                // The Twitter error message is appended on a new line after the localized text.
                listener.onFailed(99999, context.getString(ResourcesUtil.getString("cyisdk_prompt_twitter_login_failed")) + "\n" + e.getMessage());
            }
        });
    }

    /**
     * 登出Twitter
     * @param context 用于登出的依托Activity上下文
     * @param notifyUnbind 是否通知解除绑定
     */
    public void logout(final Context context, boolean notifyUnbind) {
        // Without key and secret this returns early, so no session is cleared either.
        if(!twitterParamEnable()){
            LogUtil.e("TwitterHelper logout error, please config meta data 'ISDK_TWITTER_KEY' and 'ISDK_TWITTER_SECRET' in androidManifest.xml!");
            return;
        }
        // Unbind is only attempted when the caller asks for it and a Twitter session is active.
        if(notifyUnbind && isAuthorize()){
            // With a cached account, the unbind uses device id, cached user id, the Twitter
            // platform constant and the channel id, then clears the session.
            if(mTwitterAccountEntity != null){
                sendUnBindInfo(context, AppInfoUtil.getChannelID(), new BindEntity(SystemUtils.getDeviceId(context), mTwitterAccountEntity.getUser_id(), PlatformConstants.PLATFORM_TWITTER));
                TwitterCore.getInstance().getSessionManager().clearActiveSession();
                return;
            }
            // No cached account, for example a session restored from an earlier run: log in again
            // to learn the user id, then unbind and clear. A failed login is ignored silently.
            login(context, new RequestListener<String>() {
                @Override
                public void onSuccess(int code, String message) {
                    if(mTwitterAccountEntity != null){
                        sendUnBindInfo(context, AppInfoUtil.getChannelID(), new BindEntity(SystemUtils.getDeviceId(context), mTwitterAccountEntity.getUser_id(), PlatformConstants.PLATFORM_TWITTER));
                    }
                    TwitterCore.getInstance().getSessionManager().clearActiveSession();
                }

                @Override
                public void onFailed(int code, String message) {

                }
            });
        }
        // Runs whenever the cached-account branch above did not return, including right after the
        // fallback login has been started.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }


    /**
     * 向Twitter分享内容(包括文字, 链接和URI)
     * @param context 用于分享的依托Activity上下文
     * @param text 分享的文字
     * @param link 分享的链接
     * @param imageUri 分享的图片URI
     * @param listener 分享回调
     */
    public void twitterShareUri(final Context context, String text, String link, Uri imageUri, final RequestListener<String> listener){
        // Same offline short-circuit as login, with code 90001.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        // The share outcome returns through handleActivityResult to the static callback, not to
        // listener; listener only hears about failures raised in this method.
        try{

            // Image, link and text are each added only when non-empty, so an all-empty call opens
            // a blank composer.
            final TweetComposer.Builder builder = new TweetComposer.Builder(context);

            if(imageUri != null && !StringUtils.isEmpty(imageUri.toString()))
            {
                LogUtil.d("TwitterHelper shareWithWeb has image, but image is not suport in web");
                builder.image(imageUri);
            }
            if(!StringUtils.isEmpty(link))
            {
                // A malformed link throws here; the catch reports it as 99999 and no composer
                // opens.
                URL url = new URL(link);
                builder.url(url);
            }
            if(!StringUtils.isEmpty(text))
            {
                builder.text(text);
            }
            ((Activity)context).startActivityForResult(builder.createIntent(), TWITTER_SHARE_REQUEST_CODE);
        }catch (Exception e){
            e.printStackTrace();
            // Also catches the ClassCastException thrown when context is not an Activity.
            listener.onFailed(99999, "Twitter share Exception:" + e.getMessage());
        }
    }

    /**
     * 交还Activity的回调处理
     * @param requestCode 请求码
     * @param resultCode 处理结果码
     * @param data      回传数据
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Auth results are checked first, and only when Twitter is configured and the code equals
        // the client's request code; any other code besides the share code is ignored.
        if(twitterParamEnable() && getmTwitterAuthClient() != null && requestCode == getmTwitterAuthClient().getRequestCode()){
            LogUtil.d("TwitterHelper handleActivityResult");
            getmTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        }else if(requestCode == TWITTER_SHARE_REQUEST_CODE){
            // RESULT_OK maps to success, RESULT_CANCELED to 90002, and any other result code to
            // 99999.
            if (resultCode == Activity.RESULT_OK) {
                dealCallBack(0,"share success",true);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                dealCallBack(90002,"share canel",false);
            } else {
                dealCallBack(99999,"share failed",false);
            }
        }
    }


    /**
     * Twitter分享结果处理
     * @param code 错误码
     * @param message 错误信息
     * @param isSuccess 总体结果：成功/失败
     */
    public void dealCallBack(final int code, final String message, final boolean isSuccess) {

        // The lock only covers posting the Runnable; the callback itself runs later on the UI
        // thread.
        synchronized (this) {
            QueueWorkUtil.runInUI(new Runnable() {
                @Override
                public void run() {
                    // Each callback is answered at most once and then cleared, so a repeated
                    // result without a newly set callback is dropped.
                    if (callback != null) {
                        if (isSuccess) {
                            callback.onSuccess(message);
                        } else {
                            callback.onError(new ISDKException(code, message));
                        }
                        callback=null;
                    }
                }
            });
        }
    }

    /********************************************辅助方法************************************************/
    /**
     * 确认配置文件有需要的参数
     * @return true Twitter配置正确
     */
    private boolean twitterParamEnable() {
        // Meta-data is read fresh on every call; if either value is empty per isMetaEmpty, Twitter
        // counts as unconfigured.
        String TWITTER_KEY = AppInfoUtil.getMetaData("ISDK_TWITTER_KEY");
        String TWITTER_SECRET = AppInfoUtil.getMetaData("ISDK_TWITTER_SECRET");
        if (StringUtils.isMetaEmpty(TWITTER_KEY) || StringUtils.isMetaEmpty(TWITTER_SECRET)) {
            return false;
        }
        return true;
    }


    /**********************************************废弃方法*********************************************/
    /**
     * 获取Twitter信息，包括用户ID等
     * @param listener 请求Twitter回调
     */
    private void getTwitterInfo(final RequestListener<String> listener){
        // Asks verifyCredentials for the user without email or entities and skipping status, then
        // caches and reports an entity that also carries the profile image URL.
        TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
        AccountService accountService = twitterApiClient.getAccountService();
        Boolean includeEmail = false;
        Boolean includeEntities = false;
        Boolean skipStatus = true;
        accountService.verifyCredentials(includeEmail, includeEntities, skipStatus).enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> result) {
                LogUtil.d("TwitterHelper login success");
                long id = result.data.id;
                String name = result.data.name;
                String stringresult = "" +
                        "id: " + result.data.idStr + "\n" +
                        "Name: " + result.data.name + "\n" +
                        "ScreenName: " + result.data.screenName + "\n" +
                        "ProfileImage: " + result.data.profileImageUrl + "\n" +
                        "Created at " + result.data.createdAt + "\n" +
                        "Descprition: " + result.data.description + "\n" +
                        "Email: " + result.data.email + "\n" +
                        "Friends count : " + result.data.friendsCount;
                LogUtil.d("TwitterHelper GetTwitterInfo \n"+ stringresult);

                final String user_id = String.valueOf(result.data.id);
                final String user_name = result.data.name;
                final String user_profile = result.data.profileImageUrl;
                final String email = result.data.email;
                final TwitterAccountEntity entity =  new TwitterAccountEntity();
                entity.setUser_id(user_id)
                        .setUser_name(user_name)
                        .setEmail(email)
                        .setUser_profile(user_profile);
                mTwitterAccountEntity = entity;
                // Success always uses code 0 and the entity's JSON.
                listener.onSuccess(0, entity.toJson());
            }

            @Override
            public void failure(TwitterException e) {
                LogUtil.e("TwitterHelper getInfo failure: " + e.getMessage());
                listener.onFailed(99999, e.getMessage());
            }
        });
    }


    /**
     * 通过推特分享消息
     * @param context 用于分享的依托Activity上下文
     * @param setAppOnly  是否使用app权限分享，如果无法进行app分享，uri，link参数无效
     * @param text 分享的文字
     * @param link 分享的链接
     * @param imageUri 分享的图片URI
     * @param listener 分享回调
     */
    private void shareContent(final Context context, final boolean setAppOnly, final String text, String link, final Uri imageUri, final RequestListener<String> listener){
        LogUtil.d("TwitterHelper shareContent start, twitter is install: "+setAppOnly);

        // A null text becomes "" so encoding and string building below never see null.
        final String shareText = text==null?"":text;

        // With setAppOnly but no key or secret configured, the share falls back to the web intent
        // opened with ACTION_VIEW.
        if(!twitterParamEnable() && setAppOnly){
            Intent intent;
            try {
                // The URL is built only to check the link; on failure the listener gets 99999, yet
                // the finally block still opens the page.
                URL url = new URL(link);
                url.toString();
            } catch (Exception e){
                Log.e("TwitterHelper", e.toString());
                listener.onFailed(99999, "Twitter share Exception:" + e.getMessage());
            }finally {
                // 无论链接是否合法都打开网页分享
                String tweetUrl = String.format(TWITTER_WEB_INTENT,
                        UrlUtils.urlEncode(shareText), UrlUtils.urlEncode(link));
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
                context.startActivity(intent);
            }
            return;
        }

        if(setAppOnly)
        {
            // An active session is used directly; otherwise login runs first and the share starts
            // from its success callback.
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            if(session != null)
            {
                shareWithApp(context, session, imageUri, shareText, link, listener);
            }
            else
            {
                login(context, new RequestListener<String>() {
                    @Override
                    public void onSuccess(int code, String message) {
                        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                        shareWithApp(context, session, imageUri, shareText, link, listener);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
            }
        }
        else
        {
            try{
                // Without setAppOnly the composer is shown directly with show(), so no activity
                // result comes back; exceptions here report code 90001.
                final TweetComposer.Builder builder = new TweetComposer.Builder(context);

                if(imageUri != null && !StringUtils.isEmpty(imageUri.toString()))
                {
                    LogUtil.d("TwitterHelper shareWithWeb has image, but image is not suport in web");
                    builder.image(imageUri);
                }
                if(!StringUtils.isEmpty(link))
                {
                    URL url = new URL(link);
                    builder.url(url);
                }

                builder.text(shareText);
                builder.show();
            }catch (Exception e){
                e.printStackTrace();
                listener.onFailed(90001, "Twitter share Exception:" + e.getMessage());
            }
        }
    }





    /**
     * 通过app分享
     * @param context 用于分享的依托Activity上下文
     * @param session 授权的TwitterSession
     * @param imageUri 分享的图片URI
     * @param text 分享的文字
     * @param link 分享的链接
     * @param listener 分享回调
     */
    private void shareWithApp(final Context context, final TwitterSession session, final Uri imageUri, final String text, final String link, final RequestListener<String> listener) {
        // A null context does nothing, and the listener is never called.
        if(context != null)
        {
            try{
                // The composer intent is built and started on a new thread. The surrounding catch
                // only sees errors from creating or starting that thread; anything thrown inside
                // run stays in that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String shareText;
                        if(!StringUtils.isEmpty(link))
                        {
                            shareText = text + link;
                        }
                        else
                        {
                            shareText = text+"/";
                        }
                        // The image is attached only when its URI string is non-empty; otherwise
                        // the composer gets the session and text only.
                        if(imageUri != null && !StringUtils.isEmpty(imageUri.toString()))
                        {
                            LogUtil.d("TwitterHelper shareWithApp with image: "+imageUri.toString());
                            Intent intent = new ComposerActivity.Builder(context)
                                    .session(session)
                                    .image(imageUri)
                                    .text(shareText)
                                    .createIntent();
                            context.startActivity(intent);
                        }
                        else
                        {
                            LogUtil.d("TwitterHelper shareWithApp no image");
                            Intent intent = new ComposerActivity.Builder(context)
                                    .session(session)
                                    .text(shareText)
                                    .createIntent();
                            context.startActivity(intent);
                        }
                    }
                }).start();
            }catch (Exception e){
                LogUtil.e("TwitterHelper shareWithApp failure: "+ e.getMessage());
                e.printStackTrace();
                listener.onFailed(99999, e.getMessage());
            }
        }
    }
}

/*
 * Handles the login buttons of a login dialog. Each event method first logs a "start_account"
 * page/button event through MBILogManager. It then either starts a third-party login through
 * ISDKThird or, for yjcode, builds the result JSON locally. A success result is forwarded to the
 * callback given at construction, and the dialog is told to finish only if it is a LoginDialog. A
 * failure skips the callback and asks the LoginDialog to show a notice. The callback and dialog
 * set in the constructor are the only state all the event methods share.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDKThird;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.LoginDialog;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类为实现MVP设计 中的presenter 实现类.处理登录逻辑。
 */
public class LoginPresenter {
    public ISDKCallback callback;
    /**
     * Read from the static AccountManager field once, when the presenter is created; if that
     * static field is later given a new object, this field still points to the old one.
     */
    ISDK_AccountInfo isdk_accountInfo = AccountManager.isdk_accountInfo;
    BaseDialog baseDialog;

    /**
     * The context argument is not kept. Each event method takes its own context instead.
     */
    public LoginPresenter(Context context, BaseDialog baseDialog, ISDKCallback<String> callback) {
        this.baseDialog = baseDialog;
        this.callback = callback;
    }

    public void fbLoginEvent(final Context context) {
        MBILogManager.printPageButLog(context, "start_account", "facebook_login", "-1", "-1");
        ISDKThird.FBLogin(context, false, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The caller gets the login JSON before the dialog is touched, so the callback
                // still fires when baseDialog is not a LoginDialog.
                callback.onSuccess(json);
                if (baseDialog instanceof LoginDialog) {
                    ((LoginDialog) baseDialog).dealFBLogin();
                }
                // Parsing here happens after the callback has run, so malformed JSON is only
                // logged and does not turn the login into a failure.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }

            @Override
            public void onError(ISDKException exception) {
                // On error the outer callback is never called. The notice text is the message and
                // error code joined by a dash, e.g. message "msg" with code 5 gives "msg-5". With
                // any dialog other than a LoginDialog, the failure shows nothing.
                if (baseDialog instanceof LoginDialog) {
                    ((LoginDialog) baseDialog).dealLoginNotice(context, false, exception.getMessage() + "-" + exception.getErrCode());
                }
            }
        });

    }

    public void googleLoginEvent(final Context context) {
        MBILogManager.printPageButLog(context, "start_account", "google_login", "-1", "-1");
        ISDKThird.GoogleLogin(context, false, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // Same order as the Facebook path: the callback first, then the dialog update.
                callback.onSuccess(json);
                if (baseDialog instanceof LoginDialog) {
                    ((LoginDialog) baseDialog).dealGoogleLogin();
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }

            @Override
            public void onError(ISDKException exception) {
                if (baseDialog instanceof LoginDialog) {
                    ((LoginDialog) baseDialog).dealLoginNotice(context, false, exception.getMessage() + "-" + exception.getErrCode());
                }
            }
        });
    }

    public void twitterLoginEvent(final Context context) {
        MBILogManager.printPageButLog(context, "start_account", "twitter_login", "-1", "-1");
        ISDKThird.TwitterLogin(context, false, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The Twitter success closes the dialog through dealFBLogin.
                callback.onSuccess(json);
                if (baseDialog instanceof LoginDialog) {
                    ((LoginDialog) baseDialog).dealFBLogin();
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }

            @Override
            public void onError(ISDKException exception) {
                if (baseDialog instanceof LoginDialog) {
                    ((LoginDialog) baseDialog).dealLoginNotice(context, false, exception.getMessage() + "-" + exception.getErrCode());
                }
            }
        });
    }

    public void appleLoginEvent(final Context context) {
        MBILogManager.printPageButLog(context, "start_account", "apple_login", "-1", "-1");
        ISDKThird.appleLogin(context, false, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The Apple success also closes the dialog through dealFBLogin.
                callback.onSuccess(json);
                if (baseDialog instanceof LoginDialog) {
                    ((LoginDialog) baseDialog).dealFBLogin();
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }

            @Override
            public void onError(ISDKException exception) {
                if (baseDialog instanceof LoginDialog) {
                    ((LoginDialog) baseDialog).dealLoginNotice(context, false, exception.getMessage() + "-" + exception.getErrCode());
                }
            }
        });
    }

    public void yjCodeLoginEvent(final Context context) {
        MBILogManager.printPageButLog(context, "start_account", "yjcode_login", "-1", "-1");
        // No third-party call is made: the result is built and delivered right away. Without the
        // Facebook business flag it is {"loginType":"yjcode","cyid":"","cysid":""}.
        try {
            JSONObject obj = new JSONObject();
            obj.put("loginType", "yjcode");

            obj.put("cyid", "");
            obj.put("cysid", "");

            // When the flag is on, openid and unionid are also sent empty, and the stored CP open
            // and union ids are overwritten with empty strings through SPUtils.
            if(AppInfoUtil.getEnableFacebookBusiness()){
                obj.put("openid", "");
                obj.put("unionid", "");

                SPUtils.setCPOpenId(context, "");
                SPUtils.setCPUnionId(context, "");
            }

            callback.onSuccess(obj.toString());

            if (baseDialog instanceof LoginDialog) {
                ((LoginDialog) baseDialog).dealFBLogin();
            }
        } catch (JSONException e) {
            // Only a JSONException from put reaches here. The notice then uses the
            // cyisdk_custom_code__1 text with the fixed code -99999.
            e.printStackTrace();
            if (baseDialog instanceof LoginDialog) {
                ((LoginDialog) baseDialog).dealLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_custom_code__1")+"-99999");
            }
        }
    }
}

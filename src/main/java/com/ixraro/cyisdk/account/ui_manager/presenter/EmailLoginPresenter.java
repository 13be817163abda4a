/*
 * Drives the email login dialog's login actions. Each method logs a "newmail_login" page event,
 * then starts a login through ISDKThird, except the code login, which builds its result locally.
 * On success the result string goes to the shared callback first, and only then is the dialog told
 * to react. Failures go back to the dialog as a notice, but only when it is an EmailLoginDialog,
 * so other BaseDialog types get no UI updates. Only the email path shows a LoadingDialog, and both
 * of its callbacks dismiss it.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDKThird;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.progress.LoadingDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailLoginDialog;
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
 * 邮箱登录
 */
public class EmailLoginPresenter {

	/**
	 * Dialog that handles results; every callback checks its runtime type before casting.
	 */
	BaseDialog baseDialog;
	/**
	 * Copied from AccountManager's static field at construction, so a later reassignment of that
	 * field is not seen here.
	 */
	ISDK_AccountInfo isdk_accountInfo;

	/**
	 * Receives the login result string; every success path calls it before the dialog reacts, so
	 * the caller sees the result first.
	 */
	public ISDKCallback callback;

	public EmailLoginPresenter(final Context context, BaseDialog messageDialog, ISDKCallback<String> handler) {
		this.baseDialog = messageDialog;
		isdk_accountInfo = AccountManager.isdk_accountInfo;
		this.callback = handler;

	}

	public void fbLoginEvent(final Context context) {
		System.out.println("点击Facebook登录 验证日志 newmail_login facebook_login");
		MBILogManager.printPageButLog(context, "newmail_login", "facebook_login", "-1", "-1");
		ISDKThird.FBLogin(context, false, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String s) {
				MBILogManager.printPageButLog(context, "newmail_login", "success", "-1", "-1");
				// The raw string is handed to the caller before the dialog handles the Facebook
				// login.
				callback.onSuccess(s);
				if (baseDialog instanceof EmailLoginDialog) {
					((EmailLoginDialog) baseDialog).dealFBLogin();
				}
				try {
					// Parses the payload only so that a non-JSON result gets logged; the parsed
					// object is not kept, and the callback has already received the raw string.
					new JSONObject(s);
				} catch (JSONException e) {
					LogUtil.e(e.getMessage());
				}

			}

			@Override
			public void onError(ISDKException e) {
				// The notice text is built as "message-code", so message "timeout" with code 3
				// shows "timeout-3".
				MBILogManager.printPageButLog(context, "newmail_login", "fail", "-1", "-1");
				if (baseDialog instanceof EmailLoginDialog) {
					((EmailLoginDialog) baseDialog).dealBindOrLoginNotice(false, e.getMessage() + "-" + e.getErrCode());
				}
			}
		});
	}

	public void googleLoginEvent(final Context context) {
		MBILogManager.printPageButLog(context, "newmail_login", "google_login", "-1", "-1");
		ISDKThird.GoogleLogin(context, false, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String s) {
				MBILogManager.printPageButLog(context, "newmail_login", "success", "-1", "-1");
				callback.onSuccess(s);
				if (baseDialog instanceof EmailLoginDialog) {
					((EmailLoginDialog) baseDialog).dealGoogleLogin();
				}
				try {
					new JSONObject(s);
				} catch (JSONException e) {
					LogUtil.e(e.getMessage());
				}
			}

			@Override
			public void onError(ISDKException e) {
				MBILogManager.printPageButLog(context, "newmail_login", "fail", "-1", "-1");
				if (baseDialog instanceof EmailLoginDialog) {
					((EmailLoginDialog) baseDialog).dealBindOrLoginNotice(false, e.getMessage() + "-" + e.getErrCode());
				}
			}
		});

	}

	public void twitterLoginEvent(final Context context) {
		System.out.println("点击Twitter登录 验证日志 newmail_login facebook_login");
		MBILogManager.printPageButLog(context, "newmail_login", "twitter_login", "-1", "-1");
		ISDKThird.TwitterLogin(context, false, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String s) {
				MBILogManager.printPageButLog(context, "newmail_login", "success", "-1", "-1");
				callback.onSuccess(s);
				if (baseDialog instanceof EmailLoginDialog) {
					((EmailLoginDialog) baseDialog).dealTwitterLogin();
				}
				try {
					new JSONObject(s);
				} catch (JSONException e) {
					LogUtil.e(e.getMessage());
				}
			}

			@Override
			public void onError(ISDKException e) {
				MBILogManager.printPageButLog(context, "newmail_login", "fail", "-1", "-1");
				if (baseDialog instanceof EmailLoginDialog) {
					((EmailLoginDialog) baseDialog).dealBindOrLoginNotice(false, e.getMessage() + "-" + e.getErrCode());
				}
			}
		});

	}

	public void appleLoginEvent(final Context context) {
		MBILogManager.printPageButLog(context, "newmail_login", "apple_login", "-1", "-1");
		ISDKThird.appleLogin(context, false, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String s) {
				MBILogManager.printPageButLog(context, "newmail_login", "success", "-1", "-1");
				callback.onSuccess(s);
				// Apple login success calls the same dialog method as Twitter login success.
				if (baseDialog instanceof EmailLoginDialog) {
					((EmailLoginDialog) baseDialog).dealTwitterLogin();
				}
				try {
					new JSONObject(s);
				} catch (JSONException e) {
					LogUtil.e(e.getMessage());
				}
			}

			@Override
			public void onError(ISDKException e) {
				MBILogManager.printPageButLog(context, "newmail_login", "fail", "-1", "-1");
				if (baseDialog instanceof EmailLoginDialog) {
					((EmailLoginDialog) baseDialog).dealBindOrLoginNotice(false, e.getMessage() + "-" + e.getErrCode());
				}
			}
		});

	}

	/**
	 * 验证码登录
	 *
	 * @param context
	 */
	public void yjCodeLoginEvent(final Context context) {
		MBILogManager.printPageButLog(context, "newmail_login", "yjcode_login", "-1", "-1");
		try {
			JSONObject json = new JSONObject();

			// The success event is logged before the payload is built, so it is written even if a
			// put below throws.
			MBILogManager.printPageButLog(context, "newmail_login", "success", "-1", "-1");
			// The result carries a login type with empty cyid and cysid values.
			json.put("loginType", "yjcode");
			json.put("cyid", "");
			json.put("cysid", "");
			// With Facebook business enabled, the open id and union id are blanked in both the
			// payload and SPUtils storage, so no earlier values survive.
			if (AppInfoUtil.getEnableFacebookBusiness()) {
				json.put("openid", "");
				json.put("unionid", "");
				SPUtils.setCPOpenId(context, "");
				SPUtils.setCPUnionId(context, "");
			}

			callback.onSuccess(json.toString());
			if (baseDialog instanceof EmailLoginDialog) {
				((EmailLoginDialog) baseDialog).dealTwitterLogin();
			}
		} catch (JSONException e) {
			// A JSONException is reported to the dialog as a resource message with the fixed code
			// 99999 appended.
			e.printStackTrace();
			MBILogManager.printPageButLog(context, "newmail_login", "fail", "-1", "-1");
			if (baseDialog instanceof EmailLoginDialog) {
				((EmailLoginDialog) baseDialog).dealBindOrLoginNotice(false, ResourcesUtil.getMessage("cyisdk_custom_code__1") + "-" + 99999);
			}
		}

	}

	/**
	 * 邮箱登录
	 *
	 * @param context
	 */
	public void emailLoginEvent(final Context context, boolean isLogin, final String emailName, String password) {
		// The loading dialog is shown before the request and dismissed at the end of both
		// callbacks, after the dialog has been updated.
		LoadingDialog.show(context, null);

		ISDKThird.EmailLogin(context, isLogin, emailName, password, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String s) {

				callback.onSuccess(s);
				if (baseDialog instanceof EmailLoginDialog) {
					((EmailLoginDialog) baseDialog).dealEmailLogin();
				}
				LoadingDialog.dismiss();
			}

			@Override
			public void onError(ISDKException e) {
				// Error code 101 is treated specially: in the Korean process it is a plain notice,
				// otherwise the user is offered registration for the same email, with the text
				// formatted as "message(101)".
				if (e != null && 101 == e.getErrCode()) {
					if (baseDialog instanceof EmailLoginDialog) {
						if (AppInfoUtil.getIsKoreanProcess()) {
							((EmailLoginDialog) baseDialog).dealBindOrLoginNotice(false, e.getMessage() + "-" + e.getErrCode());
						} else {
							((EmailLoginDialog) baseDialog).dealGoToRegDialog(context, emailName, false, e.getMessage() + "(" + e.getErrCode() + ")");
						}
					}
				} else {
					// All other codes show the notice as "message-code".
					if (baseDialog instanceof EmailLoginDialog) {
						((EmailLoginDialog) baseDialog).dealBindOrLoginNotice(false, e.getMessage() + "-" + e.getErrCode());
					}
				}
				LoadingDialog.dismiss();
			}
		});

		boolean isLoginDialog = baseDialog instanceof LoginDialog;

	}
}

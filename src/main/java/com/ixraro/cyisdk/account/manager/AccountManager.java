/*
 * Serves as the entry point that game code calls for account work: device registration, cached
 * auto-login, third-party login and binding with Facebook, Google, Twitter and Apple, email flows,
 * takeover codes, sharing, achievements and analytics events. Many public methods run the
 * initialisation check, call a helper singleton, and turn its RequestListener reply (a code plus a
 * payload) into an ISDKCallback, wrapping failures in ISDKException. The static isdk_accountInfo
 * holds the current cyid and cysid. It is replaced through setIsdk_accountInfo, which also passes
 * the id to the plugin manager, and the bind, share and external-login paths read it. The cyid and
 * cysid stored through SPUtils decide whether getDeviceId, login_Third and autoLogin answer
 * locally or go to the network or a dialog. Instance flags stop the login and bind dialogs from
 * opening twice, and handleFacebookOnDestroy resets them.
 */
package com.ixraro.cyisdk.account.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixraro.cyisdk.account.constant.AccountConstants;
import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.constant.PlatformConstants;
import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.entity.FacebookAccountEntity;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.account.entity.GooglePlusAccountEntity;
import com.ixraro.cyisdk.account.entity.TwitterAccountEntity;
import com.ixraro.cyisdk.account.helper.AccountHelper;
import com.ixraro.cyisdk.account.helper.AppleHelper;
import com.ixraro.cyisdk.account.helper.FacebookHelper;
import com.ixraro.cyisdk.account.helper.GooglePlusHelper;
import com.ixraro.cyisdk.account.helper.GuestHelper;
import com.ixraro.cyisdk.account.helper.TakeOverCodeHelper;
import com.ixraro.cyisdk.account.helper.TwitterHelper;
import com.ixraro.cyisdk.account.ui_manager.model.ISDKThird;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.progress.LoadingDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailLoginDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailSwitchHistoryDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.LoginDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.XieyiDialog;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.CYISDKLoginType;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SignUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton. Its instance fields hold the cached login-type lists, the dialog guard
 * flags and the chosen logo type, and every caller of getInstance shares them.
 */
public class AccountManager {

	private static final String TAG = "Account";
	/**
	 * volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed object rather than a half-initialised reference.
	 */
	private static volatile AccountManager instance = null;
	/**
	 * Filled lazily by getHorLoginArray. A null or empty list makes the next call load it again
	 * from preferences or app config.
	 */
	public ArrayList<String> horLoginArray;
	private LoginDialog loginDialog;
	/**
	 * Filled lazily by getVerLoginArray on the same rules as horLoginArray.
	 */
	public ArrayList<String> verLoginArray;
	public boolean userAgreementTipHidden = false;
	
    // SDK返回的最新用户信息
    public static ISDK_AccountInfo isdk_accountInfo = new ISDK_AccountInfo();
    
    /**
     * Replaces the shared account snapshot and passes its cyid to the plugin manager, so plugins
     * follow the same user. The argument must be non-null, because getCyId is called on it
     * straight away; cleanToken therefore passes an empty object rather than null.
     */
    public static void setIsdk_accountInfo(ISDK_AccountInfo isdk_accountInfo) {
		AccountManager.isdk_accountInfo = isdk_accountInfo;
		CYISDKPluginsManager.getInstance().updateUserId(isdk_accountInfo.getCyId());
	}
   
    /**
     * Public and mutable, so setLogoType or a direct assignment changes it for every later reader
     * of the singleton.
     */
    public LogoType logoType = LogoType.GameNuts;//默认GameNuts

	/**
	 * 单例模式
	 *
	 * @return
	 */
	public static AccountManager getInstance() {
		// The outer check skips locking once the instance exists. The inner check, inside the
		// class lock, stops two threads that both saw null from each building an instance.
		if (instance == null) {
			synchronized (AccountManager.class) {
				if (instance == null) {
					instance = new AccountManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 注册设备ID
	 *
	 * @param context
	 * @param callback
	 */
	public void getDeviceId(final Context context, final ISDKCallback<String> callback) {
		// The initialisation check runs before the cache is read or any request is made.
		CheckUtil.checkInit(context);

		// 本地已缓存CYID和CYSID时直接返回, 避免重复HTTP请求;
		if (!StringUtils.isEmpty(SPUtils.getCYIDSP(context)) && !StringUtils.isEmpty(SPUtils.getCYSIDSP(context))) {
			// Reached only when both stored values are non-empty; if either is empty the network
			// request below is made. The snapshot is rebuilt from preferences, so the static
			// account info matches the cache before the caller is answered.
			ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
			accountInfo.setCyId(SPUtils.getCYIDSP(context));
			accountInfo.setCySid(SPUtils.getCYSIDSP(context));
			setIsdk_accountInfo(accountInfo);

			// The local reply carries cyid, cysid and the stored login type as JSON keys, read
			// straight from preferences each time.
			JSONObject json = new JSONObject();
			try {
				json.put("cyid", SPUtils.getCYIDSP(context));
				json.put("cysid", SPUtils.getCYSIDSP(context));
				json.put("loginType", SPUtils.getCYLoginType(context));
				// 开启Facebook Business时, openid和unionid直接返回空值;
				if (AppInfoUtil.getEnableFacebookBusiness()) {
					// With the business option on, openid and unionid are blanked both in this
					// reply and in preferences, so a later login_Third also reads empty values for
					// them.
					json.put("openid", "");
					json.put("unionid", "");
					SPUtils.setCPOpenId(context, "");
					SPUtils.setCPUnionId(context, "");
				}
			} catch (JSONException e) {
				// A failed put is only printed. The callback still gets the JSON with whichever
				// keys were added before the failure.
				e.printStackTrace();
			}
			// Answers on the caller's thread with no loading dialog, unlike the network branch,
			// and returns so no request is made.
			callback.onSuccess(json.toString());
			return;
		}

		LogUtil.d("AccountManager getDeviceId:Start");
		// Shown before the request and dismissed in both listener branches, so either outcome
		// closes it.
		LoadingDialog.show(context,null);
		// On this path the server string is passed to the callback unchanged; this method itself
		// does not update isdk_accountInfo or preferences here.
		GuestHelper.getInstance().getDeviceID(context, AppInfoUtil.getChannelID(), new RequestListener<String>() {

			@Override
			public void onSuccess(int resCode, String resObj) {
				LogUtil.d("DeviceID:" + resObj);
				callback.onSuccess(resObj);
				LoadingDialog.dismiss();
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				ISDKException exception = new ISDKException(errCode, errMessage);
				callback.onError(exception);
				LoadingDialog.dismiss();
			}
		});
		// Logged when the helper call returns. If the helper answers asynchronously, the listener
		// may not have run yet.
		LogUtil.d("AccountManager getDeviceId:End");
	}


	/**
	 * Set once the three social helpers are initialised. Only handleFacebookOnDestroy clears it,
	 * which lets the next initAccountMember run the init calls again.
	 */
	private boolean isInitMember = false;//是否已初始化;
	/**
	 * Set on the main thread when login_Third opens its dialog, and cleared by that dialog's
	 * callbacks. While it is true, any further login_Third call that reaches the dialog step
	 * returns without calling its callback.
	 */
	private boolean isShowingLogin = false;// 是否正在显示二平台登录;
	/**
	 * Set and cleared by EmailBind_Third around its dialog, on the same pattern as isShowingLogin.
	 */
	private boolean isShowingBind = false;// 是否正在显示二平台绑定;

	/**
	 * 初始化成员变量
	 *
	 * @param context
	 */
	public void initAccountMember(Context context) {

		Log.d("CYISDK", "account start >>>");
		CheckUtil.checkInit(context);

		//初始化FB, Twitter, Google等信息;
		if (!isInitMember) {
			// The flag is set before the helpers are initialised, so repeated calls skip these
			// three init calls until handleFacebookOnDestroy clears it.
			isInitMember = true;
			FacebookHelper.getInstance().init(context);
			GooglePlusHelper.getInstance().init(context);
			TwitterHelper.getInstance().init(context);
		}

		// Runs on every call, even when init was skipped. Passing null is harmless because
		// getLoginType does not pass its callback argument on.
		getLoginType(context, null);
	}

    /*
     *
     * FACEBOOK登录
     *
     * */

	/**
	 * FACEBOOK登录
	 *
	 * @param context
	 * @param callback
	 */
	public void loginWithFacebook(final Context context,
								  final boolean isLastLoginType,
								  final ISDKCallback<String> callback) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager loginWithFacebook");
		// isLastLoginType goes to the helper unchanged. The helper's result string reaches the
		// caller as is, and its error code and message become an ISDKException.
		FacebookHelper.getInstance().login(context, isLastLoginType, new RequestListener<String>() {
			@Override
			public void onSuccess(int resCode, String resObj) {
				callback.onSuccess(resObj);
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				ISDKException exception = new ISDKException(errCode, errMessage);
				callback.onError(exception);
			}
		});
	}

	/**
	 * 获取Facebook token
	 *
	 * @param context
	 * @param callback
	 */
	public void getFacebookToken(final Context context, final ISDKCallback<String> callback) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager getFacebookToken");
		// Same adapter pattern as the login: the string is passed through and failures are wrapped
		// with the helper's code and message.
		FacebookHelper.getInstance().getFacebookToken(context, new RequestListener<String>() {
			@Override
			public void onSuccess(int resCode, String resObj) {
				LogUtil.d("AccountManager getFacebookToken:success");
				callback.onSuccess(resObj);
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				LogUtil.d("AccountManager getFacebookToken:failed");
				ISDKException exception = new ISDKException(errCode, errMessage);
				callback.onError(exception);
			}
		});
	}

    /**
	     * 获取当前facebook账户信息
	     * @param context
	     * @param callback
	     */
	public void getCurrentFacebookInfo (final Context context, final ISDKCallback<String> callback) {
		// Hands the caller's callback straight to the helper, with no initialisation check and no
		// wrapping.
		FacebookHelper.getInstance().getCurrentFacebookUserInfo(context, callback);
	}
		    
	/**
	 * FACEBOOK登出
	 * @param context
	 */
	public void logoutWithFacebook(final Context context) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager logoutWithFacebook:Start");
		// Passes false as the second logout argument, while cleanToken passes true.
		FacebookHelper.getInstance().logout(context, false);
		LogUtil.d("AccountManager logoutWithFacebook:End");
	}

	public void handleOnNewIntent(Context context, Intent intent) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager handleOnNewIntent");
		// Only the Facebook helper receives the new intent; no other helper is given it here.
		FacebookHelper.getInstance().onNewIntent(context, intent);
	}

	public void handleFacebookOnResume(final Context context) {
		// Only logs. Unlike the pause handler, it does not run the initialisation check.
		LogUtil.d("AccountManager handleFacebookOnResume");
	}

	public void handleFacebookOnPause(final Context context) {
		// Runs the initialisation check and logs; no helper is called.
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager handleFacebookOnPause");
	}

	/*
	 * 重置初始化和弹框状态, 并销毁Facebook相关资源;
	 */
	public void handleFacebookOnDestroy(Context context) {
		CheckUtil.checkInit(context);
		// Clears all three flags, so a login or bind dialog still marked as open no longer blocks
		// new requests, and the next initAccountMember initialises the social helpers again.
		isInitMember = false;
		isShowingLogin = false;
		isShowingBind = false;
		LogUtil.d("AccountManager handleFacebookOnDestory");
		// Facebook resources are released after the flags have been reset.
		FacebookHelper.getInstance().onDestroy();
	}

    /*
     *
     * googlePlus登录
     *
     * */

	/**
	 * Google登录
	 *
	 * @param context
	 * @param isLastLoginType
	 * @param callback
	 */
	public void loginWithGooglePlus(final Context context, final boolean isLastLoginType, final ISDKCallback<String> callback) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager loginWithGooglePlus");
		// isLastLoginType goes to the Google helper unchanged; the result string is passed through
		// and failures are wrapped as ISDKException.
		GooglePlusHelper.getInstance().login(context, isLastLoginType, new RequestListener<String>() {
			@Override
			public void onSuccess(int resCode, String resObj) {
				callback.onSuccess(resObj);
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				ISDKException exception = new ISDKException(errCode, errMessage);
				callback.onError(exception);
			}
		});
	}

	/**
	 * facebook邀请
	 *
	 * @param context
	 * @param requestList
	 * @param callback
	 */
	public void inviteWithFacebook(final Context context, Bundle requestList, final ISDKCallback<FacebookInviteEntity> callback) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager inviteWithFacebook");
		// The invite result arrives as a parsed FacebookInviteEntity rather than a string, and the
		// caller receives that object as is.
		FacebookHelper.getInstance().invite(context, requestList, new RequestListener<FacebookInviteEntity>() {
			@Override
			public void onSuccess(int resCode, FacebookInviteEntity entity) {
				callback.onSuccess(entity);
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				ISDKException exception = new ISDKException(errCode, errMessage);
				callback.onError(exception);
			}
		});
	}
	
	/**
	 * facebook游戏邀请
	 *
	 * @param context
	 * @param requestList
	 * @param callback
	 */
	public void inviteGameWithFacebook(final Context context, Bundle requestList, final ISDKCallback<FacebookInviteEntity> callback) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager inviteGameWithFacebook");
		// Same as inviteWithFacebook, but through the helper's game-invite call; the Bundle is
		// passed unchanged.
		FacebookHelper.getInstance().inviteGame(context, requestList, new RequestListener<FacebookInviteEntity>() {
			@Override
			public void onSuccess(int resCode, FacebookInviteEntity entity) {
				callback.onSuccess(entity);
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				ISDKException exception = new ISDKException(errCode, errMessage);
				callback.onError(exception);
			}
		});
	}

	/**
	 * facebook分享
	 *
	 * @param context
	 * @param strings
	 * @param callback
	 */
	public void shareWithFacebook(final Context context, Bundle strings, InputStream inputFile, final ISDKCallback<String> callback) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager shareWithFacebook");
		// The input stream goes to the helper as given; this method neither reads nor closes it.
		FacebookHelper.getInstance().share(context, strings, inputFile, new RequestListener<String>() {
			@Override
			public void onSuccess(int resCode, String resObj) {
				callback.onSuccess(resObj);
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				ISDKException exception = new ISDKException(errCode, errMessage);
				callback.onError(exception);
			}
		});
	}

	/**
	 * 更新接收的activity
	 *
	 * @param context
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		CheckUtil.checkInit(context);
		// Every result goes to all four helpers in this fixed order, whatever the request code,
		// because this method does no filtering by request code.
		FacebookHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
		GooglePlusHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
		TwitterHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
		AppleHelper.getInstance().handleActivityResutl(requestCode, resultCode, data);
	}

    
	/**
	 * 游客账号注册
	 *
	 * @param context
	 * @param callback
	 */
	public void regist(Context context, final ISDKCallback<String> callback) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager regist");
		// Guest registration through AccountHelper, with the reply string passed through and
		// failures wrapped with the helper's code and message.
		AccountHelper.getInstance().regist(context, new RequestListener<String>() {
			@Override
			public void onSuccess(int resCode, String resObj) {
				callback.onSuccess(resObj);
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				ISDKException exception = new ISDKException(errCode, errMessage);
				callback.onError(exception);
			}
		});
	}

	/**
	 * Facebook账号绑定
	 *
	 * @param context
	 * @param callback
	 */
	private void bindWithFacebook(final Context context, final ISDKCallback<String> callback) {
		// The loading dialog is shown first. The three callbacks below dismiss it on bind success,
		// bind failure and login failure.
		LoadingDialog.show(context,null);
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager bindWithFacebook");
		// Binding first runs a Facebook login with isLastLoginType false, then sends the returned
		// identity to the server together with the current cyid.
		loginWithFacebook(context, false, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				LogUtil.d("facebook login result: " + result.toString());
				// The login result is parsed into FacebookAccountEntity. A field missing from the
				// JSON comes back null from its getter, and that null is put into the bundle as
				// is.
				final FacebookAccountEntity facebookAccount = gson.fromJson(result, new TypeToken<FacebookAccountEntity>() {
				}.getType());
				Bundle accountInfo = new Bundle();
                // cyid comes from the static snapshot, so it is whatever setIsdk_accountInfo
                // stored last.
                accountInfo.putString("cyid", isdk_accountInfo.getCyId());
                accountInfo.putString("openid", facebookAccount.getId());
				// The type value is fixed for each provider; the Facebook bind and the Facebook
				// login both send the same value.
				accountInfo.putString("type", "5");
				accountInfo.putString("loginname", facebookAccount.getName());
				accountInfo.putString("openemail", facebookAccount.getEmail());
				// unionId is the token-for-business value, not the Facebook id, unlike the Google
				// paths, which send the id again.
				accountInfo.putString("unionId", facebookAccount.getToken_for_business());
				AccountHelper.getInstance().bind(context, accountInfo, new RequestListener<String>() {
					@Override
					public void onSuccess(int resCode, String resObj) {
						// The profile details are saved only after the server accepts the bind,
						// before the caller is told of success.
						FacebookHelper.getInstance().saveFbInfo(context, facebookAccount.getId(), facebookAccount.getToken_for_business(), facebookAccount.getEmail(), facebookAccount.getGender(), facebookAccount.getAgerange());
						callback.onSuccess(resObj);
						LoadingDialog.dismiss();
					}

					@Override
					public void onFailed(int errCode, String errMessage) {
						ISDKException exception = new ISDKException(errCode, errMessage);
						callback.onError(exception);
						LoadingDialog.dismiss();
					}
				});
			}

			@Override
			public void onError(ISDKException exception) {
				callback.onError(exception);
				LoadingDialog.dismiss();
			}
		});
	}

	/**
	 * 用facebook账号登录FBMember
	 *
	 * @param context
	 * @param callback
	 */
	public void loginWithFacebookThird(final Context context, final ISDKCallback<String> callback) {
		LoadingDialog.show(context,null);
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager loginWithFacebookThird");
		// The logout is called before the login, and both go to the same Facebook helper
		// singleton.
		logoutWithFacebook(context);
		// Passes true here, where bindWithFacebook passes false.
		loginWithFacebook(context, true, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				LogUtil.d("facebook login result: " + result.toString());
				final FacebookAccountEntity facebookAccount = gson.fromJson(result, new TypeToken<FacebookAccountEntity>() {
				}.getType());
				Bundle accountInfo = new Bundle();
				// The same fields and type as bindWithFacebook, but with no cyid key, since this
				// is a server login rather than a bind.
				accountInfo.putString("openid", facebookAccount.getId());
				accountInfo.putString("type", "5");
				accountInfo.putString("loginname", facebookAccount.getName());
				accountInfo.putString("openemail", facebookAccount.getEmail());
				accountInfo.putString("unionId", facebookAccount.getToken_for_business());
				// The caller receives the server's login reply, not the Facebook profile JSON.
				AccountHelper.getInstance().login(context, accountInfo, new RequestListener<String>() {
					@Override
					public void onSuccess(int resCode, String resObj) {
						callback.onSuccess(resObj);
						LoadingDialog.dismiss();
					}

					@Override
					public void onFailed(int errCode, String errMessage) {
						ISDKException exception = new ISDKException(errCode, errMessage);
						callback.onError(exception);
						LoadingDialog.dismiss();
					}
				});
			}

			@Override
			public void onError(ISDKException exception) {
				callback.onError(exception);
				LoadingDialog.dismiss();
			}
		});
	}
	/**
	 * 用google账号登录GoogleMember
	 *
	 * @param context
	 * @param callback
	 */
	public void loginWithGooglePlusThird(final Context context, final ISDKCallback<String> callback) {
			LoadingDialog.show(context,null);
			CheckUtil.checkInit(context);
			LogUtil.d("AccountManager loginWithGooglePlusThird");
			// The Google session is logged out with isKeepLogin false before the login, which
			// passes isLastLoginType true.
			logoutWithGooglePlus(context, false);
			loginWithGooglePlus(context, true, new ISDKCallback<String>() {
					@Override
					public void onSuccess(String result) {
							LogUtil.d("AccountManager google login:Start" + result);
							Gson gson = new Gson();
							final GooglePlusAccountEntity googleAccount = gson.fromJson(result, new TypeToken<GooglePlusAccountEntity>() {}.getType());
							
							Bundle accountInfo = new Bundle();
							// For Google the account id is sent both as openid and as unionId, and
							// a platform key is added that the Facebook bundle does not have.
							accountInfo.putString("openid", googleAccount.getId());
							accountInfo.putString("platform", PlatformConstants.PLATFORM_GOOGLE_PLUS);
							accountInfo.putString("type", "6");
							accountInfo.putString("loginname", googleAccount.getName());
							accountInfo.putString("openemail", googleAccount.getEmail());
							accountInfo.putString("unionId", googleAccount.getId());
							// The server's reply, not the Google profile, goes to the caller, and
							// the loading dialog is closed after each outcome.
							AccountHelper.getInstance().login(context, accountInfo, new RequestListener<String>() {
									@Override
									public void onSuccess(int resCode, String resObj) {
											callback.onSuccess(resObj);
											LoadingDialog.dismiss();
									}
									
									@Override
									public void onFailed(int errCode, String errMessage) {
											ISDKException exception = new ISDKException(errCode, errMessage);
											callback.onError(exception);
											LoadingDialog.dismiss();
									}
							});
					}
					
					@Override
					public void onError(ISDKException exception) {
							callback.onError(exception);
							LoadingDialog.dismiss();
					}
			});
	}


	/**
	 * Google账号绑定
	 *
	 * @param context
	 * @param callback
	 */
	private void bindWithGooglePlus(final Context context, final ISDKCallback<String> callback) {
		LoadingDialog.show(context,null);
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager bindWithGooglePlus");
		// Passes true to the login, unlike bindWithFacebook, which passes false; the server bind
		// follows only if the Google login succeeds.
		loginWithGooglePlus(context, true, new ISDKCallback<String>() {
					@Override
					public void onSuccess(String result) {
							LogUtil.d("AccountManager bind:Start" + result);
							Gson gson = new Gson();
							final GooglePlusAccountEntity googleAccount = gson.fromJson(result, new TypeToken<GooglePlusAccountEntity>() {}.getType());
							Bundle accountInfo = new Bundle();
							// The current cyid from the static snapshot ties the Google identity
							// to the signed-in account.
							accountInfo.putString("cyid", isdk_accountInfo.getCyId());
							accountInfo.putString("openid", googleAccount.getId());
							accountInfo.putString("platform", PlatformConstants.PLATFORM_GOOGLE_PLUS);
							accountInfo.putString("type", "6");
							accountInfo.putString("loginname", googleAccount.getName());
							accountInfo.putString("openemail", googleAccount.getEmail());
							accountInfo.putString("unionId", googleAccount.getId());
							// Success and failure both dismiss the loading dialog after calling
							// back.
							AccountHelper.getInstance().bind(context, accountInfo, new RequestListener<String>() {
								@Override
								public void onSuccess(int resCode, String resObj) {
									callback.onSuccess(resObj);
									LoadingDialog.dismiss();
								}

								@Override
								public void onFailed(int errCode, String errMessage) {
									ISDKException exception = new ISDKException(errCode, errMessage);
									callback.onError(exception);
									LoadingDialog.dismiss();
								}

							});
					}
					@Override
					public void onError(ISDKException exception) {
						callback.onError(exception);
						LoadingDialog.dismiss();
					}

					});
	}

    
	/**
	 * 登出Google
	 * @param context
	 */
	public void logoutWithGooglePlus(final Context context,boolean isKeepLogin) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager logoutWithGooglePlus");
		// isKeepLogin is passed through; bindThirdAccount and loginWithGooglePlusThird both pass
		// false.
		GooglePlusHelper.getInstance().logout(context,isKeepLogin);
	}

	    /*
	     *
	     * 账户解绑
	     *
	     * */

	/**
	 * 解绑账户
	 *
	 * @param context
	 * @param bundle
	 * @param callback
	 */
	public void unbindAccount(final Context context, final Bundle bundle, final ISDKCallback<String> callback) {
		// The work, including the initialisation check, runs on a new thread. This method does not
		// post the callbacks back to the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager unbindAccount");
				Bundle accountInfo = new Bundle();
				// Keys are renamed from the caller's constants to user_id, open_oid and platform.
				// A key missing from the input Bundle becomes null in the new bundle.
				accountInfo.putString("user_id", bundle.getString(AccountConstants.ACCOUNT_UID));
				accountInfo.putString("open_oid", bundle.getString(AccountConstants.ACCOUNT_OID));
				accountInfo.putString("platform", bundle.getString(PlatformConstants.PLATFORM));
				AccountHelper.getInstance().unbind(context, accountInfo, new RequestListener<String>() {
					@Override
					public void onSuccess(int resCode, String resObj) {
						callback.onSuccess(resObj);
					}

					@Override
					public void onFailed(int errCode, String errMessage) {
						ISDKException exception = new ISDKException(errCode, errMessage);
						callback.onError(exception);
					}
				});
			}
		}).start();
	}


	    /*
	     *
	     * 账户信息
	     *
	     * */

	/**
	     * 是否登录Facebook
	     * @return
	     */
	public boolean isFacebookConnected() {
		// Reports the Facebook helper's connection state directly.
		return FacebookHelper.getInstance().isConnected();
	}

	/**
	 * 获取facebook好友信息
	 *
	 * @param context
	 * @param callback 返回好友列表
	 */
	public void getFacebookFriends(final Context context, final ISDKCallback<String> callback) {
		// No initialisation check. The friend list string is passed through and failures are
		// wrapped as ISDKException.
		FacebookHelper.getInstance().getFriends(context, new RequestListener<String>() {
			@Override
			public void onSuccess(int resCode, String resObj) {
				callback.onSuccess(resObj);
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				ISDKException exception = new ISDKException(errCode, errMessage);
				callback.onError(exception);
			}
		});
	}

	/**
	 * 通过facebook登录获取好友信息
	 *
	 * @param context
	 * @param callback
	 */
	public void getFriendsWithFacebookLogin(final Context context, final ISDKCallback<String> callback) {
			// Hands the caller's callback straight to the helper, which performs the login and
			// fetches the friends.
			FacebookHelper.getInstance().getFriendsWithLogin(context, callback);
	}

	/**
	 * 获取openId
	 *
	 * @param context
	 * @param uid         用户id
	 * @param accesstoken 访问令牌
	 * @param logintype   登录类型
	 * @param callback    返回openId
	 */
	public void getOpenId(Context context, String uid, String accesstoken, String logintype, final ISDKCallback<String> callback) {
		// Hands the caller's callback straight to AccountHelper, with all arguments unchanged.
		AccountHelper.getInstance().getOpenId(context, uid, accesstoken, logintype, callback);
	}

	/**
	 * 获取邀请列表
	 *
	 * @param context
	 * @param accountInfo
	 * @param callback    返回邀请列表
	 */
	public void getInvitedFriends(final Context context, Bundle accountInfo, final ISDKCallback callback) {
		// Reads open_oid. When it is null or empty, neither branch runs and nothing in this method
		// calls the callback.
		String openId = accountInfo.getString("open_oid");
		if (!StringUtils.isEmpty(openId)) {
			// When already connected, the friends are fetched directly. Otherwise a Facebook login
			// with isLastLoginType false runs first, and the fetch happens only after it succeeds.
			// A failure at either step goes to the caller.
			if (FacebookHelper.getInstance().isConnected()) {
				getFacebookFriends(context, new ISDKCallback<String>() {
					@Override
					public void onSuccess(String result) {
						callback.onSuccess(result);
					}

					@Override
					public void onError(ISDKException exception) {
						callback.onError(exception);
					}
				});
			} else {
				loginWithFacebook(context, false, new ISDKCallback<String>() {

					@Override
					public void onSuccess(String result) {
						getFacebookFriends(context, new ISDKCallback<String>() {
							@Override
							public void onSuccess(String result) {
								callback.onSuccess(result);
							}

							@Override
							public void onError(ISDKException exception) {
								callback.onError(exception);
							}
						});
					}

					@Override
					public void onError(ISDKException exception) {
						callback.onError(exception);
					}
				});
			}
		}
	}

	/**
	 * 获取request data
	 *
	 * @param context
	 * @param callback 返回request data
	 */
	public void getInvitedData(final Context context, final ISDKCallback<String> callback) {
		// Pass-through to the Facebook helper with the caller's callback.
		FacebookHelper.getInstance().getRequestedData(context, callback);
	}

	/**
	 * 获取facebook唤醒信息
	 *
	 * @param context
	 * @param callback 返回wake up data
	 */
	public void getWakeupData(final Context context, final ISDKCallback<String> callback) {
		// Pass-through to the Facebook helper with the caller's callback.
		FacebookHelper.getInstance().getWakeupData(context, callback);
	}

	/**
	 * 获取协议
	 *
	 * @param context
	 * @param xieyiType 协议类型
	 * @param language  语言
	 * @param callback
	 */
	public void getXieyi(Context context, String xieyiType, String language, final ISDKCallback<String> callback) {
		LogUtil.d("AccountManager getXieyi");
		// Untyped listener: resObj is an Object, and toString() turns it into the string handed
		// on, so the helper must pass a non-null resObj on success.
		AccountHelper.getInstance().getXieyi(context, xieyiType, language, new RequestListener() {
			@Override
			public void onSuccess(int resCode, Object resObj) {
				callback.onSuccess(resObj.toString());
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				callback.onError(new ISDKException(errCode, errMessage));
			}
		});
	}
	/**
	 * 获取CY邮箱绑定信息
	 * @param context
	 * @param callback
	 */
	public void getBindInfo(Context context,final ISDKCallback<String> callback) {
		LogUtil.d("AccountManager getBindInfo");
		// Same untyped adapter as getXieyi: the payload is converted with toString(), and the
		// error code and message are wrapped as ISDKException.
		AccountHelper.getInstance().getBindInfo(context, new RequestListener() {
			@Override
			public void onSuccess(int resCode, Object resObj) {
				callback.onSuccess(resObj.toString());
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				callback.onError(new ISDKException(errCode, errMessage));
			}
		});
	}

	/**
	 * 邮箱绑定
	 * 
	 * @param context
	 * @param json
	 * @param callback
	 */
	public void emailBind(Context context, JSONObject json, final ISDKCallback<String> callback) {
		LogUtil.d("AccountManager emailBind");
			// Passes the request JSON to the helper unchanged; the reply uses the same toString()
			// adapter as getXieyi.
			AccountHelper.getInstance().emailBind(context, json, new RequestListener() {
					@Override
					public void onSuccess(int resCode, Object resObj) {
							callback.onSuccess(resObj.toString());
					}

					@Override
					public void onFailed(int errCode, String errMessage) {
							callback.onError(new ISDKException(errCode, errMessage));
					}
			});
	}
	/**
	 * AccountManager 账号注册或注册并绑定
	 * @param context 上下文
	 * @param isLogin 是否在登录流程中进行邮箱注册
	 * @param json 请求参数
	 * @param callback
	 */

	public void emailRegAndBind(final Context context,final boolean isLogin, JSONObject json, final ISDKCallback<String> callback) {
		LogUtil.d("AccountManager emailRegAndBind");
		// 登录流程中的邮箱注册需要埋点;
		if(isLogin) {
			// Start and end events are sent only when isLogin is true. Registration used for
			// binding sends no events.
			MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_EMAIL_REGISTER.getStart(), null, "");
		}
		AccountHelper.getInstance().emailRegAndBind(context,isLogin, json, new RequestListener() {
				@Override
				public void onSuccess(int resCode, Object resObj) {
					// 登录流程中的邮箱注册需要埋点;
					if(isLogin) {
						// On success the end event carries an empty detail string, just before the
						// caller is told.
						MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_EMAIL_REGISTER.getEnd(), null, "");
					}
					callback.onSuccess(resObj.toString());
				}
				
				@Override
				public void onFailed(int errCode, String errMessage) {
					// 登录流程中的邮箱注册需要埋点;
					if(isLogin) {
						// Built with JSONObject, with the code quoted as a string. For
						// example, errCode 1002 with message timeout gives {"errCode":"1002",
						// "errMessage":"timeout"}.
						String errJson = "";
						// If the JSON cannot be built, errJson stays empty and the end event below
						// is still sent.
						try {
							JSONObject errObj = new JSONObject();
							errObj.put("errCode", String.valueOf(errCode));
							errObj.put("errMessage", String.valueOf(errMessage));
							errJson = errObj.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The end event is sent on failure too, with errJson as its detail, so a
						// start event is followed by an end event on both outcomes.
						MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_EMAIL_REGISTER.getEnd(), null, errJson);
					}
					callback.onError(new ISDKException(errCode, errMessage));
				}
		});
	}
	/**
	 * Email登录
	 * @param context 上下文
	 * @param isLogin boolean true：邮箱登录流程false：绑定登录流程
	 * @param json 请求参数
	 * @param callback
	 */
	public void emailLogin(Context context, boolean isLogin, JSONObject json, final ISDKCallback<String> callback) {
		LogUtil.d("AccountManager emailLogin");
		// isLogin goes only to the helper. Unlike emailRegAndBind, no events are sent here.
		AccountHelper.getInstance().emailLogin(context,isLogin, json, new RequestListener() {
				@Override
				public void onSuccess(int resCode, Object resObj) {
						callback.onSuccess(resObj.toString());
				}

				@Override
				public void onFailed(int errCode, String errMessage) {
						callback.onError(new ISDKException(errCode, errMessage));
				}
		});
	}
    /**
     * 请求验证码:
     * @param context 上下文
     * @param json 请求参数
     * @param callback 参数NewAccountCallback
     */
	public void emailCodeSend(Context context, JSONObject json, final NewAccountCallback callback) {
		LogUtil.d("AccountManager emailCodeSend");
			// Unlike the other email methods, the response code is passed on together with the
			// string, through NewAccountCallback.
			AccountHelper.getInstance().emailCodeSend(context, json, new RequestListener() {
					@Override
					public void onSuccess(int resCode, Object resObj) {
							callback.onSuccess(resCode, resObj.toString());
					}
					
					@Override
					public void onFailed(int errCode, String errMessage) {
							callback.onError(new ISDKException(errCode, errMessage));
					}
			});
	}

	/**
	 * 设置密码
	 *
	 * @param context Context
	 * @param json    请求参数
	 * @param callback
	 */
	public void setPassWordEmail(Context context, JSONObject json, final ISDKCallback<String> callback) {
		LogUtil.d("AccountManager setPassWordEmail");
			// Sends the password request JSON to the helper unchanged and adapts the reply with
			// toString().
			AccountHelper.getInstance().setPassWordEmail(context, json, new RequestListener() {
					@Override
					public void onSuccess(int resCode, Object resObj) {
							callback.onSuccess(resObj.toString());
					}
					
					@Override
					public void onFailed(int errCode, String errMessage) {
							callback.onError(new ISDKException(errCode, errMessage));
					}
			});
	}

	/**
	 * 通过邮箱切换CY账号
	 *
	 * @param context  上下文
	 * @param email
	 * @param callback
	 */
	public void emailSwitchWithOutLogin(Context context, String email, final ISDKCallback<String> callback) {
		LogUtil.d("AccountManager emailSwitchWithOutLogin");
			// The email goes to the helper as the only request argument; the reply and errors use
			// the same adapter as the other email methods.
			AccountHelper.getInstance().emailSwitchWithOutLogin(context, email, new RequestListener() {
					@Override
					public void onSuccess(int resCode, Object resObj) {
							callback.onSuccess(resObj.toString());
					}
					
					@Override
					public void onFailed(int errCode, String errMessage) {
							callback.onError(new ISDKException(errCode, errMessage));
					}
			});
	}

	/**
	 * 获取CY SID
	 *
	 * @param context
	 * @param callback
	 */
	public void getCYSID(Context context, final ISDKCallback<String> callback) {
		LogUtil.d(" AccountManager getCYSID ");
			// Does no work of its own. It returns getDeviceId's result, which is the locally built
			// JSON when both cyid and cysid are stored and the server reply otherwise.
			getDeviceId(context, new ISDKCallback<String>() {
					@Override
					public void onSuccess(String result) {
							LogUtil.d(" AccountManager getCYSID success.");
							callback.onSuccess(result);
					}
					
					@Override
					public void onError(ISDKException exception) {
							callback.onError(exception);
					}
			});
	}

	/**
	 * 清除CY SID
	 *
	 * @param context
	 */
	public void cleanToken(Context context) {
		// Clears the same five stored values that getDeviceId, login_Third and autoLogin read, so
		// afterwards each of them takes its non-cached path.
		SPUtils.setCYIDSP(context, "");
		SPUtils.setCYSIDSP(context, "");
		SPUtils.setCYLoginType(context, "");
		SPUtils.setCPOpenId(context, "");
		SPUtils.setCPUnionId(context, "");

		// Passes true here, where logoutWithFacebook passes false.
		FacebookHelper.getInstance().logout(context, true);
		isdk_accountInfo = null;
		// The snapshot becomes an empty object rather than staying null, because other methods
		// call getters on it directly. setIsdk_accountInfo then passes the empty object's cyid to
		// the plugin manager.
		isdk_accountInfo = new ISDK_AccountInfo();
		setIsdk_accountInfo(isdk_accountInfo);
	}

	/**
	     * 是否登录GooglePlus
	     * @return
	     */
	public boolean isGooglePlusConnected() {
		// Reports the Google helper's sign-in state directly.
		return GooglePlusHelper.getInstance().isSignIn();
	}


	public void incrementAchievement(final Context context, final String achievementId, final int numSteps) {
		// The init check and the helper call run on a new thread, and nothing reports back to the
		// caller, so failures are not visible here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager incrementAchievement");
				GooglePlusHelper.getInstance().incrementAchievement(context, achievementId, numSteps);
			}
		}).start();
	}

	public void unlockAchievement(final Context context, final String achievementId) {
		// Same thread-per-call pattern as incrementAchievement, with no result returned.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager unlockAchievement");
				GooglePlusHelper.getInstance().unlockAchievement(context, achievementId);
			}
		}).start();
	}

	public void submitScore(final Context context, final String rankId, final Long score) {
		// Same thread pattern. The boxed Long score goes to the helper as given.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager submitScore");
				GooglePlusHelper.getInstance().submitScore(context, rankId, score);
			}
		}).start();
	}

	public void showAchievements(final Context context) {
		// Same thread pattern. Opening the achievements view is left entirely to the helper from
		// this background thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager showAchievements");
				GooglePlusHelper.getInstance().showAchievements(context);
			}
		}).start();
	}

	public void showLeaderboard(final Context context) {
		// Same thread pattern as showAchievements, for the leaderboard.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("AccountManager showLeaderboard");
				GooglePlusHelper.getInstance().showLeaderboard(context);
			}
		}).start();
	}

	// ==========================================详细接口==========================================
																   
	/**
	 * 普通账号接口
	 * @param context 传入的上下文
	 * @param callback    Callback
	 *  已有本地CYID和CYSID时直接返回, 否则弹出登录框
	 */
	public void login_Third(final Context context, final ISDKCallback<String> callback) {
		
		CheckUtil.checkInit(context);

		// Auto-login path. With both cyid and cysid stored, the LOGIN_AUTO start and end events
		// surround a locally built reply, and no dialog is shown.
		if (!StringUtils.isEmpty(SPUtils.getCYIDSP(context))
				&& !StringUtils.isEmpty(SPUtils.getCYSIDSP(context))) {

			MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_AUTO.getStart(), null, "");

			ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
			accountInfo.setCyId(SPUtils.getCYIDSP(context));
			accountInfo.setCySid(SPUtils.getCYSIDSP(context));
			// The snapshot is refreshed from preferences before the reply is built, as getDeviceId
			// does.
			setIsdk_accountInfo(accountInfo);

            JSONObject json = new JSONObject();
            try {
                json.put("cyid", SPUtils.getCYIDSP(context));
                json.put("cysid", SPUtils.getCYSIDSP(context));
                json.put("loginType", SPUtils.getCYLoginType(context));
                // Unlike getDeviceId, the business option here returns the stored open and union
                // ids instead of blanking them.
                if (AppInfoUtil.getEnableFacebookBusiness()) {
                    json.put("openid", SPUtils.getCPOpenId(context));
                    json.put("unionid", SPUtils.getCPUnionId(context));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A failed put is logged under the class tag, and the reply keeps the keys added
                // before it.
                Log.e(TAG, e.toString());
            }

			MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_AUTO.getEnd(), null, "");
            // The end event is sent before the callback, and the return stops the dialog path.
            callback.onSuccess(json.toString());
			return ;
		}

		// The dialog is created on the main thread by posting to the main looper. The
		// isShowingLogin check and the set also run there, which keeps them on one thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A second request while the dialog is open returns here, so its callback is never
				// called.
				if (isShowingLogin) {// 防止重复弹出二平台登录;
					return;
				}
				isShowingLogin = true;
				// The caller is notified before the flag is cleared, in both branches.
				new LoginDialog(context, new ISDKCallback<String>() {
					public void onSuccess(String loginResult) {
						callback.onSuccess(loginResult);
						isShowingLogin = false;
					}
					public void onError(ISDKException exception) {
						callback.onError(exception);
						isShowingLogin = false;
					}
				});
			}
		});
	}

	/**
	 * 弹出邮箱绑定框
	 * 
	 * @param context
	 * @param callback
	 */
	public void EmailBind_Third(final Context context, final ISDKCallback<String> callback) {

		// Not limited by the stored session or the initialisation check. It is posted to the main
		// looper like login_Third, and isShowingBind blocks it while a bind dialog is open.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isShowingBind) {// 防止重复弹出二平台绑定;
					return;
				}
				isShowingBind = true;
				// The email dialog is opened with BIND_NONE and BIND_EMAIL_LOGIN as its two dialog
				// types.
				new EmailLoginDialog(context, AccountDialogType.BIND_NONE,
						AccountDialogType.BIND_EMAIL_LOGIN,
						new ISDKCallback<String>() {
							public void onSuccess(String result) {
								try {

									LogUtil.d("EmailBind_Third:" + result);

									// The result is parsed to check that it is JSON, and the
									// original string is passed on. A non-JSON result is reported
									// as error 99999 instead of success.
									JSONObject json = new JSONObject(result);
									callback.onSuccess(result);

								} catch (JSONException e) {
									e.printStackTrace();
									ISDKException exception = new ISDKException(99999, e.getMessage());
									callback.onError(exception);
								} finally {
									 // finally clears the flag after both the success and the
									 // parse-failure outcomes.
									 isShowingBind = false;
								}
							}
							public void onError(ISDKException exception) {
								callback.onError(exception);
								isShowingBind = false;
							}
						});
			}
		});

	}

	/**
	 * 查询cp当前登录方式类型;
	 * 
	 * @param context
	 */
	public void getLoginType(Context context, ISDKCallback<String> callback){
		// Sends the request and ignores both outcomes. The callback argument is not passed on, so
		// callers get no reply; initAccountMember passes null.
		AccountHelper.getInstance().getLoginType(context, new RequestListener<String>() {
			@Override
			public void onSuccess(int i, String s) {
			}

			@Override
			public void onFailed(int i, String s) {
			}
		});
	}

	/**
	 * 选择LogoType;
	 * @param logoType
	 */
	public void setLogoType(LogoType logoType) {
		// Overwrites the shared logo type on the singleton.
		this.logoType = logoType;
	}

	/**
	 * 查询takeover地址url;
	 * @param context
	 * @param password
	 * @param callback
	 */
	public void getTakeOverCode(Context context, String password, final ISDKCallback<String> callback) {
		// The password goes to the takeover helper unchanged. The reply string is passed through
		// and failures are wrapped as ISDKException.
		TakeOverCodeHelper.getInstance().getTakeOverCode(context, password, new RequestListener<String>() {
			@Override
			public void onSuccess(int resCode, String resObj) {
				callback.onSuccess(resObj);
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				ISDKException exception = new ISDKException(errCode, errMessage);
				callback.onError(exception);
			}
		});
	}

    /**
	 * 更新takeover密码;
	 * @param context
	 * @param password
	 * @param callback
	 */
	public void updateTakeOverCodePassWord(Context context, String password, final ISDKCallback<String> callback) {
		// Same adapter as getTakeOverCode, used for changing the takeover password.
		TakeOverCodeHelper.getInstance().updateTakeOverCodePassWord(context, password, new RequestListener<String>() {
			@Override
			public void onSuccess(int resCode, String resObj) {
				callback.onSuccess(resObj);
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				ISDKException exception = new ISDKException(errCode, errMessage);
				callback.onError(exception);
			}
		});
	}

    /**
	 * 使用takeover码登录;
	 * @param context
	 * @param takeOverCode
	 * @param passWord
	 * @param callback
	 */
	public void LoginWithTakeOverCode(Context context, String takeOverCode, String passWord,  final ISDKCallback<String> callback) {
		// The code and password go to the helper unchanged; the helper's login reply is passed
		// through.
		TakeOverCodeHelper.getInstance().LoginWithTakeOverCode(context, takeOverCode, passWord, new RequestListener<String>() {
			@Override
			public void onSuccess(int resCode, String resObj) {
				callback.onSuccess(resObj);
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				ISDKException exception = new ISDKException(errCode, errMessage);
				callback.onError(exception);
			}
		});
	}

	/**
	 * 直接CYID和CYSID方式登录CP;
	 * @param context
	 * @param callback
	 */
	public void autoLogin(Context context,  final ISDKCallback<String> callback) {

		// Same stored-session check as login_Third, but with no initialisation check, events,
		// dialog or business ids.
		if (!StringUtils.isEmpty(SPUtils.getCYIDSP(context))
				&& !StringUtils.isEmpty(SPUtils.getCYSIDSP(context))) {
			// As in login_Third, the snapshot is rebuilt from preferences before the JSON reply.
			ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
			accountInfo.setCyId(SPUtils.getCYIDSP(context));
			accountInfo.setCySid(SPUtils.getCYSIDSP(context));
			setIsdk_accountInfo(accountInfo);

			JSONObject json = new JSONObject();
			try {
				json.put("cyid", SPUtils.getCYIDSP(context));
				json.put("cysid", SPUtils.getCYSIDSP(context));
				json.put("loginType", SPUtils.getCYLoginType(context));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callback.onSuccess(json.toString());
		} else {
			// With no stored session it fails with code 99999 and the localized unknown-error
			// string, taken from resources through ResourcesUtil.
			callback.onError(new ISDKException(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
		}
	}

	/**
	 * 搜索账号接口
	 * @param context
	 * @param callback
	 */
	public void searchTakeOverCode(final Context context, final ISDKCallback<String> callback) {
		// Search call with no extra arguments; the string is passed through and failures are
		// wrapped.
		TakeOverCodeHelper.getInstance().searchTakeOverCode(context, new RequestListener<String>() {
			@Override
			public void onSuccess(int resCode, String resObj) {
				callback.onSuccess(resObj);
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				ISDKException exception = new ISDKException(errCode, errMessage);
				callback.onError(exception);
			}
		});
	}

	/**
	 * 按钮式登录接口;
	 * @param context
	 * @param loginType 为自定义的按钮方式;
	 * @param callback
	 */
	public void customLoginWithType(Context context, CYISDKLoginType loginType, final ISDKCallback<String> callback) {
		// Each listed button type maps to one ISDKThird entry, called with true as its second
		// argument. Email instead opens the history dialog on the main thread, and any type not
		// listed falls back to guest login.
		switch (loginType) {
			case LOGIN_TYPE_GUEST:// 游客登录;
				ISDKThird.GuestLogin(context, true, callback);
				break;
			case LOGIN_TYPE_FACEBOOK:// facebook登录;
				ISDKThird.FBLogin(context, true, callback);
				break;
			case LOGIN_TYPE_GOOGLE:// google登录;
				ISDKThird.GoogleLogin(context, true, callback);
				break;
			case LOGIN_TYPE_TWITTER:// twitter登录;
				ISDKThird.TwitterLogin(context, true, callback);
				break;
			case LOGIN_TYPE_EMAIL:// email登录;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Dialog creation is posted to the main looper. The caller's callback goes
						// to the dialog, and no guard flag is used here.
						new EmailSwitchHistoryDialog(context, AccountDialogType.LOGIN_DIALOG, callback);
					}
				});
				break;
			case LOGIN_TYPE_APPLE:// apple登录;
				ISDKThird.appleLogin(context, true, callback);
				break;
			default:// 默认处理为游客登录; 
				// Same call as the guest case, so an unknown type behaves as a guest login.
				ISDKThird.GuestLogin(context, true, callback);
				break;
		}

	}

	/**
	 * 通过外部浏览器登录;
	 * @param context
	 * @param action
	 * @param roleId
	 * @param roleName
	 * @param serverId
	 * @param serverName
	 */
	public void externalChormeLogin(Context context, String action, String roleId, String roleName, String serverId, String serverName) {

		CheckUtil.checkInit(context);
																										   
		// Both role fields must be non-empty, then both server fields, then a cysid in the
		// snapshot. Each failed check logs and returns without opening anything.
		if (StringUtils.isEmpty(roleId) || StringUtils.isEmpty(roleName)) {
			Log.e("CYISDK", "Miss Params, or params is empty");
			return ;
		}
		if (StringUtils.isEmpty(serverId) || StringUtils.isEmpty(serverName)) {
			Log.e("CYISDK", "Miss Params, or params is empty");
			return ;
		}
		if (StringUtils.isEmpty(isdk_accountInfo.getCySid())) {
			Log.e("CYISDK", "Invalid User info, please loign");
			return ;
		}
		
		try {
			// The role data is serialised to JSON, and the string returned by
			// SignUtil.createRSASign is sent as role instead of the plain JSON.
			JSONObject originalJson = new JSONObject();
			originalJson.put("roleId", roleId);
			originalJson.put("roleName", roleName);
			originalJson.put("serverId", serverId);
			originalJson.put("serverName", serverName);
			
			String encodeRoleString = SignUtil.createRSASign(context, originalJson.toString());
			LogUtil.d("sign is " + encodeRoleString);

			JSONObject json = new JSONObject();
			json.put("appId", AppInfoUtil.getAppKey());
			json.put("action", action);
			// token is the snapshot's cysid, so this needs a login that set isdk_accountInfo,
			// checked just above.
			json.put("token", isdk_accountInfo.getCySid());
			json.put("role", encodeRoleString);

			// The query string is built from the json keys on top of the user base URL plus the
			// external-login path. A null URL means nothing is opened.
			String url = NetWorkUtil.getQueryStirngUrl(
					AppInfoUtil.getBaseUrlUser() + URLConstants.SDK_A_API_PATH_EXTERNALlOGIN, json);
			if (url != null) {
				SystemUtils.openUrl(context, url);
			}
		} catch (Exception e) {
			// Any JSON, signing or URL failure is only logged, and the caller is not told.
			LogUtil.e("externalLogin json faild, " + e.getMessage());
		}
	}

	/**
	 * 显示用户协议;
	 * @param context
	 * @param type
	 * @param isShowLogo
	 * @param language
	 */
	public static void showUserAgreementView(Context context, CYISDKAccountUserAgreementType type, boolean isShowLogo, String language) {
		// Static, so no instance is needed. The arguments are copied into final locals for the
		// posted Runnable, which builds the dialog on the main thread.
		final Context temp = context;
		final CYISDKAccountUserAgreementType finalType = type;
		final boolean isShowBusinessLogo = isShowLogo;
        final  String contentLanguage = language;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Terms of service opens "tos". The privacy policy type and any other value open
				// "pp", including a null type.
				if (finalType == CYISDKAccountUserAgreementType.CYISDKAccountUserAgreementTypeTermsOfService) {
					new XieyiDialog(temp, "tos", contentLanguage, isShowBusinessLogo, null);
				}
				else if (finalType == CYISDKAccountUserAgreementType.CYISDKAccountUserAgreementTypePrivacyPolicy) {
					new XieyiDialog(temp, "pp", contentLanguage, isShowBusinessLogo, null);
				}
				else {
					new XieyiDialog(temp, "pp", contentLanguage, isShowBusinessLogo, null);
				}
			}
		});
	}

	// ==========================================Twitter接口==========================================
	/**
	 * TWITTER登出;
	 *
	 * @param context
	 */
	public void logoutWithTwitter(final Context context, boolean notifyUnbind) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager logoutWithTwitter:Start");
		// notifyUnbind is passed through to the helper; the login and bind paths in this class
		// pass false.
		TwitterHelper.getInstance().logout(context, notifyUnbind);
		LogUtil.d("AccountManager logoutWithTwitter:End");
	}

	/**
	 * 直接登录Twitter接口;
	 *
	 * @param context
	 * @param callback
	 */
	public void loginWithTwitter(final Context context,  final ISDKCallback<String> callback) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager loginWithTwitter");
		// Direct Twitter login. The helper's string is passed through and failures are wrapped as
		// ISDKException.
		TwitterHelper.getInstance().login(context, new RequestListener<String>() {
			@Override
			public void onSuccess(int resCode, String resObj) {
				callback.onSuccess(resObj);
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				callback.onError(new ISDKException(errCode, errMessage));
			}
		});
	}

	/**
	 * 用Twitter账号登录TwitterMember;
	 *
	 * @param context
	 * @param callback
	 */
	public void loginWithTwitterThird(final Context context, final ISDKCallback<String> callback) {
		LoadingDialog.show(context,null);
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager loginWithTwitterThird");
		// The logout with notifyUnbind false runs before the login, on the same pattern as the
		// Facebook and Google login paths.
		logoutWithTwitter(context, false);
		loginWithTwitter(context, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				LogUtil.d("twitter login result: " + result.toString());
				// The Twitter result is parsed into TwitterAccountEntity. Missing fields become
				// null and are put into the bundle as is.
				final TwitterAccountEntity twitterAccount = gson.fromJson(result,
						new TypeToken<TwitterAccountEntity>() {}.getType());

				Bundle accountInfo = new Bundle();
				// Twitter sends user_id as openid, user_name as loginname, its own fixed type
				// value and an empty unionId. No cyid is sent, because this is a login.
				accountInfo.putString("openid", twitterAccount.getUser_id());
				accountInfo.putString("type", "11");
				accountInfo.putString("loginname", twitterAccount.getUser_name());
				accountInfo.putString("openemail", twitterAccount.getEmail());
                accountInfo.putString("unionId", ""); // Twitter的unionId传空字符串
					
				// The server's login reply, not the Twitter profile, goes to the caller, and the
				// dialog is closed after each outcome.
				AccountHelper.getInstance().login(context, accountInfo, new RequestListener<String>() {				
					@Override
					public void onSuccess(int resCode, String resObj) {
						callback.onSuccess(resObj);
						LoadingDialog.dismiss();
					}
					
					@Override
					public void onFailed(int errCode, String errMessage) {
						ISDKException exception = new ISDKException(errCode, errMessage);
						callback.onError(exception);
						LoadingDialog.dismiss();
					}
				});
			}

			@Override
			public void onError(ISDKException exception) {
				callback.onError(exception);
				LoadingDialog.dismiss();
			}
		});
	}

	/**
	 * 直接绑定Twitter接口;
	 *
	 * @param context
	 * @param callback
	 */
	public void bindWithTwitter(final Context context, final ISDKCallback<String> callback) {
		LoadingDialog.show(context,null);
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager bindWithTwitter");
		// The Twitter login runs first, and the bind request is sent only after it succeeds.
		loginWithTwitter(context, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.d("twitter login result: " + result.toString());
				Gson gson = new Gson();
				LogUtil.d("twitter login result: " + result.toString());
				final TwitterAccountEntity twitterAccount = gson.fromJson(result,
						new TypeToken<TwitterAccountEntity>() {
						}.getType());

				Bundle accountInfo = new Bundle();
                // The current cyid from the static snapshot ties the Twitter identity to the
                // signed-in account; otherwise the fields match loginWithTwitterThird.
                accountInfo.putString("cyid", isdk_accountInfo.getCyId());
				accountInfo.putString("openid", twitterAccount.getUser_id());
				accountInfo.putString("type", "11");
				accountInfo.putString("loginname", twitterAccount.getUser_name());
				accountInfo.putString("openemail", twitterAccount.getEmail());
                accountInfo.putString("unionId", "");// Twitter的unionId传空字符串
				AccountHelper.getInstance().bind(context, accountInfo, new RequestListener<String>() {

					@Override
					public void onSuccess(int resCode, String resObj) {
						callback.onSuccess(resObj);
						LoadingDialog.dismiss();
					}

					@Override
					public void onFailed(int errCode, String errMessage) {
						ISDKException exception = new ISDKException(errCode, errMessage);
						callback.onError(exception);
						LoadingDialog.dismiss();
					}

				});
			}

			@Override
			public void onError(ISDKException exception) {
				callback.onError(exception);
				LoadingDialog.dismiss();
			}
		});
	}

	public void loginWithAppleThird(final Context context, final ISDKCallback<String> callback) {

		LogUtil.d("loginWithAppleThird start");
		// Unlike the other third-party logins, the Apple helper's result already carries cyid and
		// cysid, so no AccountHelper login follows. This method stores the session itself.
		AppleHelper.getInstance().login(context, new RequestListener<String>() {
			@Override
			public void onSuccess(int resCode, String resObj) {
				JSONObject json = null;
				try {
					json = new JSONObject(resObj);

					ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
					// getString throws JSONException when cyid or cysid is missing, and the catch
					// below reports that as error 99999.
					accountInfo.setCyId(json.getString("cyid"));
					accountInfo.setCySid(json.getString("cysid"));
					accountInfo.setLoginType("apple");
					setIsdk_accountInfo(accountInfo);

					JSONObject resJson = new JSONObject();
					resJson.put("cyid", accountInfo.getCyId());
					resJson.put("cysid", accountInfo.getCySid());
					resJson.put("loginType", "apple");

					// 记录登录信息;
					SPUtils.setCYIDSP(context, accountInfo.getCyId());
					SPUtils.setCYSIDSP(context, accountInfo.getCySid());
					// The login type is stored as "apple", the same value used in the snapshot and
					// the reply. With cyid and cysid stored, later getDeviceId, login_Third and
					// autoLogin calls take their cached path.
					SPUtils.setCYLoginType(context, "apple");
					if (AppInfoUtil.getEnableFacebookBusiness()) {
						// openId is read with optString, which gives an empty string when it is
						// missing. The stored open and union ids are still blanked.
						resJson.put("openid", json.optString("openId"));
						resJson.put("unionid", "");
						SPUtils.setCPOpenId(context, "");
						SPUtils.setCPUnionId(context, "");
					}

					LogUtil.d("onSuccess:accountInfo:" + accountInfo.toString());
					callback.onSuccess(resJson.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					ISDKException exception = new ISDKException(99999, e.getMessage());
					callback.onError(exception);
				}
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				callback.onError(new ISDKException(errCode, errMessage));
			}
		});
	}

	public void bindWithApple(final Context context, final ISDKCallback<String> callback) {
		CheckUtil.checkInit(context);
		LogUtil.d("AccountManager bindWithApple");

		// cyid and cysid come from preferences, not from the helper's result; only openId and nick
		// are read from that result.
		AppleHelper.getInstance().bind(context, new RequestListener<String>() {

			@Override
			public void onSuccess(int resCode, String resObj) {
				JSONObject json = null;
				try {
					json = new JSONObject(resObj);
					ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
					accountInfo.setCyId(SPUtils.getCYIDSP(context));
					accountInfo.setCySid(SPUtils.getCYSIDSP(context));
					setIsdk_accountInfo(accountInfo);

					LogUtil.d("onSuccess:accountInfo:" + accountInfo.toString());

					JSONObject resJson = new JSONObject();
					// The reply uses the oid and name keys, which bindThirdAccount reads for its
					// bind log. nick is required through getString, while openId is optional.
					resJson.put("oid", json.optString("openId"));
					resJson.put("name", json.getString("nick"));

					// 记录登录信息;
					SPUtils.setCYIDSP(context, accountInfo.getCyId());
					SPUtils.setCYSIDSP(context, accountInfo.getCySid());
					if (AppInfoUtil.getEnableFacebookBusiness()) {
						resJson.put("unionid", "");
					}
					LogUtil.d("onSuccess:result:" + resJson.toString());

					callback.onSuccess(resJson.toString());
				} catch (Exception e) {
					LogUtil.d(e.getMessage());
					ISDKException exception = new ISDKException(99999, e.getMessage());
					callback.onError(exception);
				}
				
			}

			@Override
			public void onFailed(int errCode, String errMessage) {
				callback.onError(new ISDKException(errCode, errMessage));
			}
		});
	} 

    public void twitterSharePath(Context context, String twittext, String urlstr, String imagePath, final ISDKCallback<String> callback) {
        try {
            // A null path shares only the text and URL. Otherwise the path is turned into a file
            // Uri.
            if (imagePath == null) {
                twitterShare(context, twittext, urlstr, null, callback);
            } else {
                File photoOnly = new File(imagePath);
			    // 判定文件是否存在;
                if (!photoOnly.exists()){
					// A missing file is only logged, and the share still goes ahead with that Uri.
					LogUtil.d("TwitterShare:The file from this path:" + imagePath + ", is not exists!");
				}
                twitterShare(context, twittext, urlstr, Uri.fromFile(photoOnly), callback);
            }
        } catch (Exception e) {
            // 按照错误码90001处理;
            MBILogManager.printFinishShareLog(context, "Twitter share Exception", "twitter", AccountManager.isdk_accountInfo.getCyId());
            // Any exception while preparing the share is logged as a finished share under the
            // current cyid and reported with code 90001.
            callback.onError(new ISDKException(90001, "Twitter share Exception:" + e.getMessage()));
        }
    }

	/**
	 * Twitter分享;
	 *
	 * @param context
	 */
	public void twitterShare(final Context context, String twittext, String urlstr, Uri photoUri,
			final ISDKCallback<String> callback) {
		// The share start is logged with the snapshot's cyid before anything else, so
		// isdk_accountInfo must be non-null when this runs.
		MBILogManager.printShareLog(context, twittext, "twitter", AccountManager.isdk_accountInfo.getCyId());

		// A null callback is allowed. It is logged here, and both listener branches check it
		// before calling.
		if (callback == null) {
			LogUtil.d("TwitterShare callback is null.");
		}

		TwitterHelper.getInstance();
		// The callback is also stored in TwitterHelper's static field, after getInstance is called
		// and before the share request starts.
		TwitterHelper.callback = callback;
				
		// The listener passes the helper's string or error on to the caller only when a callback
		// was given.
		TwitterHelper.getInstance().twitterShareUri(context, twittext, urlstr, photoUri, new RequestListener<String>() {
			@Override
			public void onSuccess(int resCode, String resObj) {
				if (callback != null) {
					callback.onSuccess(resObj);
				}
			}
			
			@Override
			public void onFailed(int errCode, String errMessage) {
				ISDKException exception = new ISDKException(errCode, errMessage);

				if (callback != null) {
					callback.onError(exception);
				}
			}
		});
	}


	// ================================埋点接口================================================
	public void bindThirdAccount(final Context context, final CYISDKLoginType loginType, final ISDKCallback<String> callback) {
		// Wraps each provider's bind with a bind log. On success it also marks the account as
		// bound in preferences. The log and the flag are written before the caller's callback
		// runs.
		switch (loginType) {
			case LOGIN_TYPE_FACEBOOK:
				// The Facebook session is logged out before the bind, so bindWithFacebook's login
				// comes after the helper's logout call.
				logoutWithFacebook(context);
				bindWithFacebook(context, new ISDKCallback<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							LogUtil.d("bind facebook result" + result);
							JSONObject json = new JSONObject(result);
							LogUtil.d("bind facebook result" + json.toString());
							// The success log reads oid and name from the bind result, plus email,
							// gender and age range from the FBINFOSP store. A missing key throws,
							// which skips only the log, not the bound flag or the callback.
							MBILogManager.printBindLog(context, "facebook", SPUtils.getCYIDSP(context), "1",
									json.getString("oid"), json.getString("name"),
									SPUtils.getSPInfoByName(context, "FBINFOSP", "email"),
									SPUtils.getSPInfoByName(context, "FBINFOSP", "gender"),
									SPUtils.getSPInfoByName(context, "FBINFOSP", "age_range"));
						} catch (JSONException e) {
							LogUtil.e(e.getMessage());
						}
						SPUtils.setIsBindSP(context, true);
						callback.onSuccess(result);
					}

					@Override
					public void onError(ISDKException exception) {
						// The failure log passes "0" where success passes "1", and "-1" in every
						// detail slot.
						MBILogManager.printBindLog(context, "facebook", SPUtils.getCYIDSP(context), "0", "-1", "-1",
								"-1", "-1", "-1");
						callback.onError(exception);
					}
				});
				break;
			case LOGIN_TYPE_GOOGLE:
				// Google logs out with isKeepLogin false before binding. Its success log uses "-1"
				// for the three profile slots that Facebook fills from preferences.
				logoutWithGooglePlus(context, false);
				bindWithGooglePlus(context, new ISDKCallback<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							MBILogManager.printBindLog(context, "googleplus", SPUtils.getCYIDSP(context), "1",
									json.getString("oid"), json.getString("name"), "-1", "-1", "-1");
						} catch (JSONException e) {
							LogUtil.e(e.getMessage());
						}
						SPUtils.setIsBindSP(context, true);
						callback.onSuccess(result);
					}

					@Override
					public void onError(ISDKException exception) {
						MBILogManager.printBindLog(context, "googleplus", SPUtils.getCYIDSP(context), "0", "-1", "-1",
								"-1", "-1", "-1");
						callback.onError(exception);
					}
				});
				break;
			case LOGIN_TYPE_TWITTER:
				// Twitter logs out with notifyUnbind false before binding, and the logging follows
				// the same pattern as Google.
				logoutWithTwitter(context, false);
				bindWithTwitter(context, new ISDKCallback<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							LogUtil.d("bind twitter result" + json.toString());
							MBILogManager.printBindLog(context, "twitter", SPUtils.getCYIDSP(context), "1",
									json.getString("oid"), json.getString("name"), "-1", "-1", "-1");
						} catch (JSONException e) {
							LogUtil.e(e.getMessage());
						}
						SPUtils.setIsBindSP(context, true);
						callback.onSuccess(result);
					}

					@Override
					public void onError(ISDKException exception) {
						MBILogManager.printBindLog(context, "twitter", SPUtils.getCYIDSP(context), "0", "-1", "-1",
								"-1", "-1", "-1");
						callback.onError(exception);
					}
				});
				break;
			case LOGIN_TYPE_EMAIL:
				// Email goes straight to EmailBind_Third with the caller's callback, so this
				// method writes no bind log and does not set the bound flag.
				EmailBind_Third(context, callback);
				break;
			case LOGIN_TYPE_APPLE:
				// Apple is not logged out first, unlike the three other providers.
				bindWithApple(context, new ISDKCallback<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							LogUtil.d("bind apple result" + json.toString());
							MBILogManager.printBindLog(context, "apple", SPUtils.getCYIDSP(context), "1",
									json.getString("oid"), json.getString("name"), "-1", "-1", "-1");
						} catch (JSONException e) {
							LogUtil.e(e.getMessage());
						}
						SPUtils.setIsBindSP(context, true);
						callback.onSuccess(result);
					}

					@Override
					public void onError(ISDKException exception) {
						MBILogManager.printBindLog(context, "apple", SPUtils.getCYIDSP(context), "0", "-1", "-1",
								"-1", "-1", "-1");
						callback.onError(exception);
					}
				});
				break;
			default:
				// Any other type only logs an error, and the callback is not called.
				LogUtil.e("please check your loginType params");
				break;
		}

	}
																		   
	/**
	 * The four overloads pass the event name, and an optional sum and parameters, to
	 * FacebookHelper's static event methods without changing them.
	 */
	public void facebookEvent(Context context, String eventName) {
		FacebookHelper.FacebookEvent(context, eventName);
	}

	public void facebookEvent(Context context, String eventName, double valueToSum) {
		FacebookHelper.FacebookEvent(context, eventName, valueToSum);
	}
														 
	public void facebookEvent(Context context, String eventName, Bundle parameter) {
		FacebookHelper.FacebookEvent(context, eventName, parameter);
	}

	public void facebookEvent(Context context, String eventName, double valueToSum, Bundle parameter) {
		FacebookHelper.FacebookEvent(context, eventName, valueToSum, parameter);
	}

	public ArrayList<String> getHorLoginArray(Context context) {
		// The cached list is reused while it has at least one entry. Otherwise the stored types
		// are tried first and the app config list is the fallback; an empty stored list, for
		// example, falls through to AppInfoUtil.
		if (horLoginArray == null || horLoginArray.size() < 1) {
			ArrayList<String> array = SPUtils.getHorLoginTypesArray(context);
			if (array != null && array.size() > 0) {
				horLoginArray = array;
			} else {
				horLoginArray = AppInfoUtil.getHorizontalLoginTypes();
			}
		}
		return horLoginArray;
	}

	public ArrayList<String> getVerLoginArray(Context context) {
		// Same lazy rules as getHorLoginArray, using the vertical lists from preferences and app
		// config.
		if (verLoginArray == null || verLoginArray.size() < 1) {
			ArrayList<String> array = SPUtils.getVerLoginTypesArray(context);
			if (array != null && array.size() > 0) {
				verLoginArray = array;
			} else {
				verLoginArray = AppInfoUtil.getVerticalLoginTypes();
			}
		}
		return verLoginArray;
	}

	/**
	 * LogoType类型
	 */
	public enum LogoType {
		GameBox,
		GameNuts,
		CXSSS,
		Cyou;

	}

	/**
	 * showUserAgreementView branches on these two values.
	 */
	public enum CYISDKAccountUserAgreementType {
		CYISDKAccountUserAgreementTypeTermsOfService,
		CYISDKAccountUserAgreementTypePrivacyPolicy,
	}
}

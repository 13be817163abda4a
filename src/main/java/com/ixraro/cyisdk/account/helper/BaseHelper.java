/*
 * Shared account-helper logic: login-type name constants, reports of bind and unbind to the user
 * server, a lookup of linked accounts by third-party open id, and format checks for passwords and
 * takeover codes. The bind and unbind reports each start their own thread, check connectivity,
 * post a JSON body and only log the response, so callers get no result. getCnMasterWithOid reports
 * instead through the ISDKCallback it is given. The validate methods return true when the input is
 * rejected.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;

import com.ixraro.cyisdk.account.constant.PlatformConstants;
import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.entity.BindEntity;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.network.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login Helper Base
 */
public abstract class BaseHelper {
	/**
	 * FACEBOOK, GOOGLE and TWITTER are what getLoginTypeConvert returns for types 5, 6 and 11.
	 */
	public static final String GUEST = "guest";
	public static final String YJ_CODE = "yjcode";
	public static final String EMAIL = "email";
	public static final String FACEBOOK = "facebook";
	public static final String GOOGLE = "google";
	public static final String TWITTER = "twitter";

	/**
	 * The code argument is not passed on: the listener always gets 90003 with content. If that
	 * call throws, the listener is called again with 99999 and the exception message.
	 */
	public void onFailed(Context context, int code, String content, RequestListener<?> requestListener) {
		LogUtil.d("onFailure:content:" + content);
		try {
			requestListener.onFailed(90003, content);
		} catch (Exception e) {
			LogUtil.e(e);
			requestListener.onFailed(99999, e.getMessage());
		}
	}

	public void sendBindInfo(final Context context, final String channel, final BindEntity entity) {
		// Runs on a new thread so the connectivity check and request setup stay off the caller's
		// thread; nothing is returned, and an offline device only produces a log line.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!NetWorkUtil.isNetworkConnected(context)) {
					LogUtil.e(context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
					return;
				}
				try {
					JSONObject input = new JSONObject();
					// The body carries device id, open id and platform from the entity, the same
					// three fields that sendUnBindInfo sends.
					input.put("device_id", entity.getDeviceId());
					input.put("open_oid", entity.getOpenOid());
					input.put("platform", entity.getPlatform());

					// The channel goes to HttpUtil.post along with the body; success and failure
					// responses are only logged.
					HttpUtil.post(context, AppInfoUtil.getUrlUser() + URLConstants.BIND_USER, channel, input,
							new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									LogUtil.d("BaseHelper sendBindInfo get:onStart");
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									LogUtil.d("BaseHelper sendBindInfo get:onSuccess");
									try {
										if (responseBody != null) {
											String content = new String(responseBody);
											LogUtil.d("onSuccess:content:" + content);
										} else {
											LogUtil.e("ResponseBody is null.");
										}
									} catch (Exception e) {
										LogUtil.e(e);
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
									LogUtil.d("BaseHelper sendBindInfo post:onFailure");
									if (responseBody != null) {
										String content = new String(responseBody);
										LogUtil.d("onFailure:content:" + content);
									} else {
										LogUtil.d("ResponseBody is null.");
									}
								}
							});
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}).start();
	}

	/**
	 * Same flow as sendBindInfo, but posts to the unbind endpoint.
	 */
	public void sendUnBindInfo(final Context context, final String channel, final BindEntity entity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!NetWorkUtil.isNetworkConnected(context)) {
					LogUtil.e(context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
					return;
				}
				try {
					JSONObject input = new JSONObject();
					input.put("device_id", entity.getDeviceId());
					input.put("platform", entity.getPlatform());
					input.put("open_oid", entity.getOpenOid());

					HttpUtil.post(context, AppInfoUtil.getUrlUser() + URLConstants.UNBIND_USER, channel, input,
							new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									LogUtil.d("BaseHelper sendUnBindInfo get:onStart");
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									LogUtil.d("BaseHelper sendUnBindInfo get:onSuccess");
									try {
										if (responseBody != null) {
											String content = new String(responseBody);
											LogUtil.d("onSuccess:content:" + content);
										} else {
											LogUtil.e("ResponseBody is null.");
										}
									} catch (Exception e) {
										LogUtil.e(e);
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
									LogUtil.d("BaseHelper sendUnBindInfo post:onFailure");
									if (responseBody != null) {
										String content = new String(responseBody);
										LogUtil.d("onFailure:content:" + content);
									} else {
										LogUtil.d("ResponseBody is null.");
									}
								}
							});
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}).start();
	}

	public void getCnMasterWithOid(final Context context, String type, String oid, final ISDKCallback<String> callback) {
		LogUtil.d("oid: " + oid);
		try {
			String url = AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_GetCyidByFBID;
			Map<String, String> params = new HashMap<String, String>();
			// Facebook is sent as type 5 and Google as type 6, the same numbers
			// getLoginTypeConvert maps back. Any other platform sends no type parameter at all and
			// is only logged.
			if (PlatformConstants.PLATFORM_FACEBOOK.equals(type)) {
				params.put("type", "5");
			} else if (PlatformConstants.PLATFORM_GOOGLE_PLUS.equals(type)) {
				params.put("type", "6");
			} else {
				LogUtil.d("type: " + type);
			}
			// The id is wrapped in brackets, so oid 123 is sent as [123].
			params.put("openid", "[" + oid + "]");
			HttpUtil.postNewAccount(context, url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (responseBody != null) {
						String content = new String(responseBody);
						LogUtil.d("onSuccess:content:" + content);
						try {
							JSONObject json = new JSONObject(content);
							// Code 0 hands the info array back as JSON text. A non-zero code, an
							// unparsable body or a missing code or info field reports
							// ERR_CD_GETCNMASTERERROR with the raw content or the parse message.
							int code = json.getInt("code");
							if (code == 0) {
								JSONArray arr = json.getJSONArray("info");
								callback.onSuccess(arr.toString());
							} else {
								callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, content));
							}
						} catch (JSONException e) {
							callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, e.getMessage()));
						}
					} else {
						callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, "get cnmaster error!"));
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A failure with a body uses that body as the error message; without one the
					// generic text is sent and the throwable is only logged.
					if (responseBody != null) {
						String content = new String(responseBody);
						LogUtil.e(content);
						callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, content));
					} else {
						LogUtil.e(error);
						callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, "get cnmaster error!"));
					}
				}
			});
		} catch (Exception e) {
			// Errors while building or sending the request are reported through the same callback
			// as response errors.
			LogUtil.e(e);
			callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, e.getMessage()));
		}
	}

	public boolean validatePassword(String password) {
		// Returns true when the password is rejected: empty, or not 6 to 8 ASCII letters and
		// digits. abc123 returns false, while abc12 and abc12345x return true.
		if (StringUtils.isEmpty(password)) {
			return true;
		}
		if (!password.matches("^[a-zA-Z0-9]{6,8}$")) {
			return true;
		}
		return false;
	}

	public boolean validateTakeOverPassword(String password) {
		// Rejects empty input or anything other than four or more ASCII letters and digits; abcd
		// returns false and ab-cd returns true.
		if (StringUtils.isEmpty(password)) {
			return true;
		}
		if (!password.matches("^[a-zA-Z0-9]{4,}$")) {
			return true;
		}
		return false;
	}

	public boolean validateTakeOverCode(String code) {
		// Accepts only exactly seven ASCII letters or digits; A1B2C3D returns false and A1B2C3
		// returns true.
		if (StringUtils.isEmpty(code)) {
			return true;
		}
		if (!code.matches("^[a-zA-Z0-9]{7}$")) {
			return true;
		}
		return false;
	}

	protected String getLoginTypeConvert(String subConfigTypeStr) {
		// 类型转换为字符串
		String loginAccountType = "";
		// subConfigTypeStr must not be null because equals is called on it; any value other than
		// 5, 6 or 11 gives an empty string.
		if (subConfigTypeStr.equals("5")) {
			loginAccountType = BaseHelper.FACEBOOK;
		} else if (subConfigTypeStr.equals("6")) {
			loginAccountType = BaseHelper.GOOGLE;
		} else if (subConfigTypeStr.equals("11")) {
			loginAccountType = BaseHelper.TWITTER;
		}
		return loginAccountType;
	}
}

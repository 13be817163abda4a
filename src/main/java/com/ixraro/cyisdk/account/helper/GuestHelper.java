/*
 * Requests a guest login for this device from the account server and, when the server accepts it,
 * makes the returned ids the current account. getDeviceID checks connectivity, reads the device
 * id, picks one of two endpoints and posts through HttpUtil.postNewAccount. An anonymous response
 * handler parses the JSON reply. On code "0" the account is written to AccountManager and shared
 * preferences before the listener hears of it, so either store already holds the new ids when
 * onSuccess runs.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.network.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class GuestHelper extends BaseHelper{
	/**
	 * Built when the class loads, so getInstance returns this object, and the private constructor
	 * stops other code from creating more.
	 */
	private static GuestHelper instance = new GuestHelper();

	private GuestHelper(){}

	public static GuestHelper getInstance(){
		if (instance == null) {
			synchronized (GuestHelper.class) {
				if (instance == null) {
					instance = new GuestHelper();
				}
			}
		}

		return instance;
	}

	/**
	 * Failures go only through the callback, never as exceptions. 90001 means offline. 99999
	 * covers a missing device id, an empty body or any exception. Otherwise the server's own code
	 * is passed on. The channelId argument is not read.
	 */
	public void getDeviceID(final Context context, String channelId, final RequestListener<String> callback){
		if(!NetWorkUtil.isNetworkConnected(context)) {
			callback.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}else{
			try {
				Map<String , String> param = new HashMap<String , String>();
				String device = SystemUtils.getDeviceId(context);
				// An empty device id ends the call here, before an endpoint is chosen or anything
				// is posted.
				if(StringUtils.isEmpty(device))
				{
					callback.onFailed(99999, "deviceID is null, Please Init First!!!");
					return;
				}
				String api="";
				// In take-over-code mode the app id is appended after "#" and the take-over guest
				// endpoint is used, e.g. device D1 and app id A1 post "D1#A1". Otherwise the bare
				// device id goes to the plain guest endpoint.
				if(AppInfoUtil.getIsTakeOverCodeLogin())
				{
					api = URLConstants.SDK_A_API_PATH_TOCodeGuestLogin;
					device+="#"+AppInfoUtil.getAppId();

				}else{
					api=URLConstants.SDK_A_API_PATH_GuestLogin;
				}
				param.put("device", device);
				HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser()+api, param, new AsyncHttpResponseHandler() {

					final int SUCCESS_CODE=0;
					@Override
					public void onStart() {
						LogUtil.d("BaseHelper getDeviceID get:onStart");
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] response){

						LogUtil.d("GuestHelp getDeviceID get:onSuccess");
						try {
							if(response!=null) {
								// The body is decoded with the platform default charset. A reply
								// that lacks "code", "info", "cyid" or "cysid" throws
								// JSONException, which the catch below reports as 99999.
								String content = new String(response);
								LogUtil.d("onSuccess:content:" + content);
								JSONObject responseJson = new JSONObject(content);
								String code = responseJson.getString("code");
								if(code.equals("0")){
									ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
									JSONObject info = new JSONObject(responseJson.getString("info"));
									accountInfo.setCyId(info.getString("cyid"));
									accountInfo.setCySid(info.getString("cysid"));
									// The account is set in AccountManager first, and SPUtils then
									// stores cyid, cysid and login type "guest". The result JSON
									// mirrors these values for the caller.
									AccountManager.setIsdk_accountInfo(accountInfo);
									LogUtil.d("onSuccess:accountInfo:" + accountInfo.toString());
									JSONObject result = new JSONObject();
									result.put("cyid", accountInfo.getCyId());
									result.put("cysid", accountInfo.getCySid());
									result.put("loginType", "guest");

									//save to SP
									SPUtils.setCYIDSP(context, accountInfo.getCyId());
									SPUtils.setCYSIDSP(context, accountInfo.getCySid());
									SPUtils.setCYLoginType(context, "guest");

									LogUtil.d("onSuccess:result:" + result.toString());

									//如果支持FB业务,OPENID和UNIONID置空
						        	if(AppInfoUtil.getEnableFacebookBusiness())
						        	{
						        		result.put("openid", "");
				            			result.put("unionid", "");
				            			SPUtils.setCPOpenId(context, "");
				            			SPUtils.setCPUnionId(context, "");
						            }
									callback.onSuccess(SUCCESS_CODE, result.toString());
								}else{
									// A non-zero code is parsed as an int and mapped to the
									// cyisdk_server_code_<code> string. A non-numeric code makes
									// parseInt throw, which also ends as 99999.
									callback.onFailed(Integer.parseInt(responseJson.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_server_code_" + responseJson.getString("code"))));
								}
							}else{
								LogUtil.d("ResponseBody is null.");
								callback.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
							}
					}catch (Exception e) {
						LogUtil.e(e);
						callback.onFailed(99999, e.getMessage());
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] response, Throwable arg3) {
					LogUtil.d("BaseHelper getDeviceID post:onFailure");
					// An HTTP failure that carries a body is handed, with its status, to the
					// inherited onFailed, which makes the listener call. A failure without a body
					// is reported here as 99999.
					if(response!=null){
						String content = new String(response);
						GuestHelper.this.onFailed(context, arg0, content, callback);
					}else{
						LogUtil.d("ResponseBody is null.");
						callback.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
					}
				}
			});
		}catch(Exception e){
			LogUtil.e(e);
			callback.onFailed(99999, e.getMessage());
		}                                                                                                                                            }
	}

}

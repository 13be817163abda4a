/*
 * Wraps the account server's take-over-code calls: fetching a code for the current account,
 * changing its password, logging in with a code and password, and looking up an existing code.
 * Each public method checks its input locally, then connectivity, builds a form-parameter map and
 * posts it through HttpUtil.postNewAccount to AppInfoUtil.getUrlUser() plus one URLConstants path.
 * Its anonymous handler turns the JSON reply into listener calls. The fetch, password-change and
 * lookup methods read the cyid from AccountManager.isdk_accountInfo, so an account must already be
 * set. The login call instead writes a new account into AccountManager and SPUtils.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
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

public class TakeOverCodeHelper extends BaseHelper{
	/**
	 * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
	 * other threads.
	 */
	private static volatile TakeOverCodeHelper instance = null;
    
    /**
     * Creates the shared instance on first use. The re-check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static TakeOverCodeHelper getInstance() 
    {  
        if (instance == null) 
        {  
           synchronized (TakeOverCodeHelper.class) 
           {
              if (instance == null) 
              {  
            	  instance = new TakeOverCodeHelper();  
              }
              
           }
        }
       return instance;  
    }  
    
	/** 
	 *	get take over code by use current cyid
	 */
	public void getTakeOverCode(final Context context, String password, final RequestListener<String> callback){
		LogUtil.d("TakeOverCodeHelper getTakeOverCode:onStart");
		// A true result from validateTakeOverPassword is treated as a rejected password. The
		// listener gets ERR_TAKEOVERCODE_PASSWORDERROR and no connectivity check or request
		// follows.
		if(validateTakeOverPassword(password))
		{
			LogUtil.d("TakeOverCodeHelper getTakeOverCode:password error");
			callback.onFailed(ReturnCodeConstants.ERR_TAKEOVERCODE_PASSWORDERROR, context.getString(ResourcesUtil.getString("cyisdk_yj_password_valid_error")));
			return;
		}
		else if(!NetWorkUtil.isNetworkConnected(context)) {
			callback.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}else{	
			try {
				Map<String , String> param = new HashMap<String , String>(); 
				// Needs AccountManager.isdk_accountInfo to be set. If it is null, getCyId throws,
				// and the catch below reports 99999 with the exception message.
				param.put("cyid", AccountManager.isdk_accountInfo.getCyId());
				param.put("password", password);
				param.put("ip", NetWorkUtil.getLocalIpAddress(context));
				String device = SystemUtils.getDeviceId(context);
				// The device id is checked only after cyid, password and ip are in the map. An
				// empty one ends the call without posting.
				if(StringUtils.isEmpty(device))
				{
					callback.onFailed(99999, "deviceID is null, Please Init First!!!");
					return;
				}
				// The app id is always appended here, whatever the take-over-code mode, e.g.
				// device D1 and app id A1 send "D1#A1".
				device+="#"+AppInfoUtil.getAppId();
				param.put("device", device);
				param.put("system", "android");
				HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser()+URLConstants.SDK_A_API_PATH_GetTOCode, param, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						LogUtil.d("TakeOverCodeHelper getTakeOverCode post:onStart");
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] response){

						LogUtil.d("TakeOverCodeHelper getTakeOverCode get:onSuccess");
						try {
							if(response!=null) {
								String content = new String(response);
								LogUtil.d("onSuccess:content:" + content);
								JSONObject responseJson = new JSONObject(content);
								String code = responseJson.getString("code");
								// On "0" the listener receives the info object re-serialised as a
								// string, and its fields are passed through unread. Code "245"
								// gets the password-validation message instead of a
								// cyisdk_server_code_245 lookup.
								if(code.equals("0")){
									JSONObject info = new JSONObject(responseJson.getString("info"));
									callback.onSuccess(0, info.toString());
								}else if(responseJson.getString("code").equals("245")){
									callback.onFailed(Integer.parseInt(responseJson.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_yj_password_valid_error")));
								}else{									
									// Any other code is parsed as an int and paired with its
									// cyisdk_server_code_<code> string. A non-numeric code throws
									// in parseInt and ends as 99999 in the catch.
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
						LogUtil.d("TakeOverCodeHelper getTakeOverCode post:onFailure");
						// An HTTP failure with a body goes to the inherited onFailed with its
						// status. A failure without a body reports 99999 with the unknown-error
						// text.
						if(response!=null){
							String content = new String(response);
							TakeOverCodeHelper.this.onFailed(context, arg0, content, callback);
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
	/** 
	 *	update take over password
	 */
	public void updateTakeOverCodePassWord(final Context context, String password, final RequestListener<String>callback){
		LogUtil.d("TakeOverCodeHelper updateTakeOverCodePassWord:onStart");
		// Same local password check, error code and message as getTakeOverCode, and it also runs
		// before the connectivity check.
		if(validateTakeOverPassword(password))
		{
			LogUtil.d("TakeOverCodeHelper updateTakeOverCodePassWord:password error");
			callback.onFailed(ReturnCodeConstants.ERR_TAKEOVERCODE_PASSWORDERROR, context.getString(ResourcesUtil.getString("cyisdk_yj_password_valid_error")));
			return;
		}else if(!NetWorkUtil.isNetworkConnected(context)) {
			callback.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}else{
			try {
				Map<String , String> param = new HashMap<String , String>();
				// The parameter set matches getTakeOverCode exactly: cyid, password, ip, device
				// with the app id appended, and "android". Only the endpoint differs, and the same
				// null-account precondition applies.
				param.put("cyid", AccountManager.isdk_accountInfo.getCyId());
				param.put("password", password);
				param.put("ip", NetWorkUtil.getLocalIpAddress(context));
				String device = SystemUtils.getDeviceId(context);
				if(StringUtils.isEmpty(device))
				{
					callback.onFailed(99999, "deviceID is null, Please Init First!!!");
					return;
				}
				device+="#"+AppInfoUtil.getAppId();
				param.put("device", device);
				param.put("system", "android");
				HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser()+URLConstants.SDK_A_API_PATH_TOCodeReset, param, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						LogUtil.d("TakeOverCodeHelper updateTakeOverCodePassWord post:onStart");
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] response){

						LogUtil.d("TakeOverCodeHelper updateTakeOverCodePassWord get:onSuccess");
						try {
							if(response!=null) {
								String content = new String(response);
								LogUtil.d("onSuccess:content:" + content);
								JSONObject responseJson = new JSONObject(content);
								String code = responseJson.getString("code");
								// Success takes two levels: the outer code must be "0", and then
								// info.pwdupdate decides. pwdupdate "0" yields localized success
								// text from ResourcesUtil.getMessage, and "245" yields the
								// password-validation message. Any other value becomes the failure
								// code, e.g. pwdupdate "12" reports 12 with cyisdk_server_code_12.
								if(code.equals("0")){									
									JSONObject info = new JSONObject(responseJson.getString("info"));
									String pwdupdate = info.getString("pwdupdate");
									if(pwdupdate.equals("0"))
									{				
										String text = ResourcesUtil.getMessage("cyisdk_prompt_email_change_password_success");
										callback.onSuccess(0, text);
									}else if(pwdupdate.equals("245")){
										callback.onFailed(Integer.parseInt(pwdupdate), context.getString(ResourcesUtil.getString("cyisdk_yj_password_valid_error")));
									}
									else{
										// A non-numeric pwdupdate makes parseInt throw, which the
										// catch reports as 99999.
										callback.onFailed(Integer.parseInt(pwdupdate), context.getString(ResourcesUtil.getString("cyisdk_server_code_" + pwdupdate)));
									}
								}else{
									// When the outer code is not "0", pwdupdate is never read and
									// the outer code is reported as in the other calls.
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
						LogUtil.d("TakeOverCodeHelper updateTakeOverCodePassWord post:onFailure");
						if(response!=null){
							String content = new String(response);
							TakeOverCodeHelper.this.onFailed(context, arg0, content, callback);
						}else{
							LogUtil.d("ResponseBody is null.");
							callback.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
						}
					}
				});
			}catch(Exception e){
				LogUtil.e(e);
				callback.onFailed(99999, e.getMessage());
			}                                                                                      
		}
	}
	/**
	 * login by take over code
	 */
	public void LoginWithTakeOverCode(final Context context, String takeOverCode, String password, final RequestListener<String>callback){
		LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode:onStart");
		// The code is checked before the password, so a bad code reports ERR_TAKEOVERCODE_ERROR
		// even if the password is also bad. Each validator returning true means rejection.
		if(validateTakeOverCode(takeOverCode))
		{
			LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode:takeOverCode error");
			callback.onFailed(ReturnCodeConstants.ERR_TAKEOVERCODE_ERROR, context.getString(ResourcesUtil.getString("cyisdk_yj_errormessage_10994")));
			return;
		}
		else if(validateTakeOverPassword(password))
		{
			LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode:password error");
			callback.onFailed(ReturnCodeConstants.ERR_TAKEOVERCODE_PASSWORDERROR, context.getString(ResourcesUtil.getString("cyisdk_yj_password_valid_error")));
			return;
		}else if(!NetWorkUtil.isNetworkConnected(context)) {
			callback.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}else{
			try {
				Map<String , String> param = new HashMap<String , String>(); 
				// The take-over code is sent as "yjcode". No cyid is sent, so this call does not
				// read AccountManager.isdk_accountInfo and can run with no current account.
				param.put("yjcode", takeOverCode);
				param.put("password", password);
				param.put("ip", NetWorkUtil.getLocalIpAddress(context));
				String device = SystemUtils.getDeviceId(context);
				if(StringUtils.isEmpty(device))
				{
					callback.onFailed(99999, "deviceID is null, Please Init First!!!");
					return;
				}
				device+="#"+AppInfoUtil.getAppId();
				param.put("device", device);
				param.put("system", "android");
				HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser()+URLConstants.SDK_A_API_PATH_TOCodeLogin, param, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode post:onStart");
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] response){

						LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode get:onSuccess");
						try {
							if(response!=null) {
								String content = new String(response);
								LogUtil.d("onSuccess:content:" + content);
								JSONObject responseJson = new JSONObject(content);
								String code = responseJson.getString("code");
								// On "0" a new account with login type "yjcode" is built. It is
								// stored in AccountManager and then in SPUtils before onSuccess,
								// the same order as the guest login. Unlike the guest path,
								// setLoginType is also set on the ISDK_AccountInfo object.
								if(code.equals("0")){
									ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
									JSONObject info = new JSONObject(responseJson.getString("info"));
									accountInfo.setCyId(info.getString("cyid"));
									accountInfo.setCySid(info.getString("cysid"));
									accountInfo.setLoginType("yjcode");
									AccountManager.setIsdk_accountInfo(accountInfo);
									LogUtil.d("onSuccess:accountInfo:" + accountInfo.toString());
									JSONObject result = new JSONObject();
									result.put("cyid", accountInfo.getCyId());
									result.put("cysid", accountInfo.getCySid());
									result.put("loginType", "yjcode");

									//save to SP
									SPUtils.setCYIDSP(context, accountInfo.getCyId());
									SPUtils.setCYSIDSP(context, accountInfo.getCySid());
									SPUtils.setCYLoginType(context, "yjcode");

									// When getEnableFacebookBusiness is on, openid and unionid are
									// blanked in the result and in stored preferences. This
									// overwrites any values left by an earlier login.
									if(AppInfoUtil.getEnableFacebookBusiness())
									{
										result.put("openid", "");
										result.put("unionid", "");
										SPUtils.setCPOpenId(context, "");
										SPUtils.setCPUnionId(context, "");
									}
									LogUtil.d("onSuccess:result:" + result.toString());
									callback.onSuccess(0, result.toString());
								}else{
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
						LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode post:onFailure");
						// Failure handling matches the other calls: a body goes to the inherited
						// onFailed, and no body gives 99999.
						if(response!=null){
							String content = new String(response);
							TakeOverCodeHelper.this.onFailed(context, arg0, content, callback);
						}else{
							LogUtil.d("ResponseBody is null.");
							callback.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
						}
					}
				});
			}catch(Exception e){
				LogUtil.e(e);
				callback.onFailed(99999, e.getMessage());
			}                                                                                      
		}
	}
	/**
	 * search take over code
	 */
	public void searchTakeOverCode(final Context context, final RequestListener<String>callback){                                                                                          
		// Logs from this method carry the checkAndGetTakeOverCode tag.
		LogUtil.d("TakeOverCodeHelper checkAndGetTakeOverCode:onStart");
		// No local validation happens. Only connectivity and the current account's cyid are
		// needed, and a null current account ends as 99999 through the catch below.
		if(!NetWorkUtil.isNetworkConnected(context)) {
			callback.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}else{
			try {
				Map<String , String> param = new HashMap<String , String>(); 
				param.put("cyid", AccountManager.isdk_accountInfo.getCyId());
				HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser()+URLConstants.SDK_A_API_PATH_TOCodeSearch, param, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						LogUtil.d("TakeOverCodeHelper checkAndGetTakeOverCode post:onStart");
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] response){
						LogUtil.d("TakeOverCodeHelper checkAndGetTakeOverCode get:onSuccess");
						try {
							if(response!=null) {
								String content = new String(response);
								LogUtil.d("onSuccess:content:" + content);								
								JSONObject responseJson = new JSONObject(content);
								String code = responseJson.getString("code");
								// The info object is passed on as a string unread. Unlike
								// getTakeOverCode, code 245 gets no special message and falls
								// through to the cyisdk_server_code_ lookup.
								if(code.equals("0")){									
									JSONObject info = new JSONObject(responseJson.getString("info"));
									callback.onSuccess(0, info.toString());
								}else{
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
						LogUtil.d("TakeOverCodeHelper checkAndGetTakeOverCode post:onFailure");
						if(response!=null){
							String content = new String(response);
							TakeOverCodeHelper.this.onFailed(context, arg0, content, callback);
						}else{
							LogUtil.d("ResponseBody is null.");
							callback.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
						} 
					}
				});
			}catch(Exception e){
				// Covers exceptions thrown while building or posting the request, reporting 99999
				// with the exception message.
				LogUtil.e(e);
				callback.onFailed(99999, e.getMessage());
			}                                                                                                                                            }
	}
}

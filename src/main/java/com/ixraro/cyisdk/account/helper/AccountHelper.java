/*
 * Sends account requests to the user service for device registration, third-party and email login,
 * binding and unbinding, email codes and password reset, bind lookup, login-type lists, the
 * getXieyi text and token login, and reports each outcome to a caller listener or callback. Each
 * request method builds parameters from the device, a Bundle or JSONObject and the current
 * account, posts them through HttpUtil, and handles the reply in an anonymous
 * AsyncHttpResponseHandler. Results arrive through those handler callbacks, never as return
 * values. Successful logins write the account into the static AccountManager.isdk_accountInfo,
 * into SPUtils preferences and, for email flows, into the CYISDKDBHelper store. Bind, email-bind,
 * bind-info and some token or email calls read the cyid from AccountManager.isdk_accountInfo, so
 * one of the login flows has to run first.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.entity.ISDKAccountEntity;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.network.loopj.android.http.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared helper reached through getInstance. It builds on BaseHelper, which supplies
 * getLoginTypeConvert and the onFailed hook overridden below. Every public request method expects
 * a non-null listener or callback, because each failure path calls it without a check.
 */
public class AccountHelper extends BaseHelper
{
    /**
     * Created when the class loads, so getInstance normally returns this object at once. The
     * private constructor keeps any other code from making a second helper.
     */
    private static AccountHelper instance = new AccountHelper();

    /**
     * 构造函数
     */
    private AccountHelper()
    {
    }

    /**
     * 获取实例
     * @return 返回本Helper实例
     */
    public static AccountHelper getInstance()
    {
        // Double-checked creation only runs if the field is null. The second check inside the lock
        // stops two threads that both saw null from each making an instance.
        if (instance == null)
        {
            synchronized (AccountHelper.class)
            {
                if (instance == null)
                {
                    instance = new AccountHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Registers this device with the account service and reports a JSON string holding token and
     * uid on success. Offline, it fails at once with 90001 and the isdk_core_net_error_hint
     * string. Every other failure, including an exception while the request is set up, reaches the
     * listener as 99999 with a message, or goes through onFailed.
     */
    public void regist(final Context context, final RequestListener<String> listener)
    {
        // Checked before any work, so no request is queued without a connection. The caller gets
        // 90001 synchronously, before this method returns.
        if (!NetWorkUtil.isNetworkConnected(context))
        {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        try
        {
            JSONObject paramObject = new JSONObject();
            String deviceId = SystemUtils.getDeviceId(context);
            // A null or empty device id ends the call with 99999 before any request is sent. The
            // server needs a device_id to register.
            if (deviceId == null || deviceId.isEmpty())
            {
                LogUtil.d("AccountHelper regiset user get deviceid error!");
                listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                return;
            }
            paramObject.put("device_id", deviceId);
            // The body is a JSON object sent to the account base URL plus REGIST_USER with the
            // channel id. Unlike the Map-based postNewAccount calls in this class, HttpUtil.post
            // takes a JSONObject and a channel argument.
            HttpUtil.post(context, AppInfoUtil.getUrlAccount() + URLConstants.REGIST_USER, AppInfoUtil.getChannelID(), paramObject, new AsyncHttpResponseHandler()
            {
                @Override
                public void onStart()
                {
                    LogUtil.d("AccountHelper regist post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    LogUtil.d("AccountHelper regist post:onSuccess");
                    try
                    {
                        if (responseBody != null)
                        {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            Gson gson = new Gson();
                            // An empty body makes Gson return null. The getStatus call below then
                            // throws into the catch, which reports 99999 with the exception
                            // message.
                            ISDKAccountEntity accountEntity = gson.fromJson(content, new TypeToken<ISDKAccountEntity>(){}.getType());

                            JSONObject resultObject = new JSONObject();
                            // Only status 0 counts as success. The reply's getCnmaster value is
                            // passed on under the key "uid", beside "token". Any other status
                            // gives 99999 with the generic unknown-error string, whatever the
                            // server said.
                            if (accountEntity.getStatus() == 0)
                            {
                                resultObject.put("token", accountEntity.getToken());
                                resultObject.put("uid", accountEntity.getCnmaster());
                                listener.onSuccess(0, resultObject.toString());
                            }
                            else
                            {
                                listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }
                        else
                        {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    LogUtil.d("AccountHelper regist post:onFailure");
                    // An HTTP failure with a body is handed to this class's onFailed override,
                    // which passes the raw text on with 90003. A failure without a body gets 99999
                    // instead.
                    if (responseBody != null)
                    {
                        String content = new String(responseBody);
                        AccountHelper.this.onFailed(context, statusCode, content, listener);
                    }
                    else
                    {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        }
        catch (Exception e)
        {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * Logs in with a third-party identity described by the bundle keys "type", "loginname",
     * "openid", "openemail" and "unionId". On success it replaces the shared account and the
     * stored cyid, cysid and login type, then gives the listener the server's info object as a
     * JSON string.
     */
    public void login(final Context context, final Bundle bundle, final RequestListener<String> listener)
    {
        try
        {
            // Held in a final local so the response handler can still use the login type after
            // this method has returned.
            final String loginType = bundle.getString("type");
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("nick", bundle.getString("loginname"));
            paramsMap.put("type", bundle.getString("type"));
            paramsMap.put("openid", bundle.getString("openid"));
            // openemail is sent only when StringUtils.isValidEmail accepts it. A missing or
            // malformed address is left out, not sent empty.
            if(StringUtils.isValidEmail(bundle.getString("openemail")))
            {
                paramsMap.put("openemail", bundle.getString("openemail"));
            }
            paramsMap.put("device", SystemUtils.getDeviceId(context));
            paramsMap.put("ip", NetWorkUtil.getLocalIpAddress(context));
            // Pins the login API version. emailRegAndBind and emailLogin send the same "v3" value
            // when they log in.
            paramsMap.put("version", "v3");
            HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_AccountLogin, paramsMap, new AsyncHttpResponseHandler()
            {
                @Override
                public void onStart()
                {
                    LogUtil.d("BaseHelper loginWidthFacebook post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    LogUtil.d("GooglePayHelper loginWidthFacebook post:onSuccess");
                    try
                    {
                        if (responseBody != null)
                        {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject contentObject = new JSONObject(content);
                            // The reply's code is compared as the string "0". A numeric 0 in the
                            // JSON still matches, because getString turns the value into text
                            // first.
                            if (contentObject.getString("code").equals("0"))
                            {
                                // info is read as a string and parsed again, so this works whether
                                // the server sends it as a nested object or as a string holding
                                // JSON.
                                JSONObject info = new JSONObject(contentObject.getString("info"));
                                // The converted login type is added to the info object. The caller
                                // therefore sees it beside the server fields, and it is also saved
                                // on the account and in preferences.
                                info.put("loginType", getLoginTypeConvert(loginType));
                                ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
                                accountInfo.setCyId(info.getString("cyid"));
                                accountInfo.setCySid(info.getString("cysid"));
                                accountInfo.setLoginType(getLoginTypeConvert(loginType));
                                // From here on, other methods that read
                                // AccountManager.isdk_accountInfo, such as bind, getBindInfo and
                                // emailBind, use this new account's cyid.
                                AccountManager.setIsdk_accountInfo(accountInfo);
                                LogUtil.d("onSuccess:accountInfo:" + accountInfo.toString());
                                // resultObject is only logged. The listener receives info: the
                                // server's info plus loginType and, when Facebook business is
                                // enabled, openid and unionid.
                                JSONObject resultObject = new JSONObject();
                                resultObject.put("cyid", accountInfo.getCyId());
                                resultObject.put("cysid", accountInfo.getCySid());
                                resultObject.put("oid", accountInfo.getCyId());
                                resultObject.put("name", bundle.getString("loginname"));
                                resultObject.put("loginType", getLoginTypeConvert(loginType));

                                // Persisting the ids lets bind later rebuild the account from
                                // preferences instead of from a server reply.
                                SPUtils.setCYIDSP(context, accountInfo.getCyId());
                                SPUtils.setCYSIDSP(context, accountInfo.getCySid());
                                SPUtils.setCYLoginType(context, getLoginTypeConvert(loginType));

                                LogUtil.d("onSuccess:result:" + resultObject.toString());

                                // Only with Facebook business enabled does the reply carry the
                                // bundle's openid and unionId, and only then are they stored as CP
                                // ids. Otherwise the stored CP ids are left as they were.
                                if (AppInfoUtil.getEnableFacebookBusiness())
                                {
                                    info.put("openid", bundle.getString("openid"));
                                    info.put("unionid", bundle.getString("unionId"));

                                    SPUtils.setCPOpenId(context, bundle.getString("openid"));
                                    SPUtils.setCPUnionId(context, bundle.getString("unionId"));
                                }
                                listener.onSuccess(0, info.toString());
                            }
                            else
                            {
                                // A non-zero code is turned into an int, and the message comes
                                // from the string resource named by the same code. For example,
                                // code "3" gives onFailed(3, text of cyisdk_server_code_3). A
                                // non-numeric code throws, and the catch reports 99999.
                                listener.onFailed(Integer.parseInt(contentObject.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_server_code_" + contentObject.getString("code"))));
                            }
                        }
                        else
                        {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    LogUtil.d("BaseHelper getDeviceID post:onFailure");
                    if (responseBody != null)
                    {
                        String content = new String(responseBody);
                        AccountHelper.this.onFailed(context, statusCode, content, listener);
                    }
                    else
                    {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        }
        catch (Exception e)
        {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * Binds a third-party identity from the bundle to the cyid given in the bundle. On success the
     * listener gets a JSON string with oid and name, plus unionid when Facebook business is
     * enabled.
     */
    public void bind(final Context context, final Bundle bundle, final RequestListener<String> listener)
    {
        try
        {
            Map<String, String> paramsMap = new HashMap<String, String>();
            // The target cyid comes from the bundle, not from AccountManager.isdk_accountInfo, so
            // the caller chooses which account to bind.
            paramsMap.put("cyid", bundle.getString("cyid"));
            paramsMap.put("nick", bundle.getString("loginname"));
            paramsMap.put("type", bundle.getString("type"));
            paramsMap.put("openid", bundle.getString("openid"));
            if(StringUtils.isValidEmail(bundle.getString("openemail")))
            {
                paramsMap.put("openemail", bundle.getString("openemail"));
            }
            paramsMap.put("device", SystemUtils.getDeviceId(context));
            paramsMap.put("ip", NetWorkUtil.getLocalIpAddress(context));
            HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_ACCOUNTBIND, paramsMap, new AsyncHttpResponseHandler()
            {
                @Override
                public void onStart()
                {
                    LogUtil.d("BaseHelper bindWidthFacebook post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    LogUtil.d("GooglePayHelper bindWidthFacebook post:onSuccess");
                    try
                    {
                        if (responseBody != null)
                        {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject contentObject = new JSONObject(content);
                            if (contentObject.getString("code").equals("0"))
                            {
                                JSONObject info = new JSONObject(contentObject.getString("info"));
                                ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
                                // The account is rebuilt from the cyid and cysid already saved in
                                // preferences, not from the reply, and only those two fields are
                                // set on it. Writing them back to preferences below therefore
                                // stores the same values again.
                                accountInfo.setCyId(SPUtils.getCYIDSP(context));
                                accountInfo.setCySid(SPUtils.getCYSIDSP(context));
                                AccountManager.setIsdk_accountInfo(accountInfo);
                                LogUtil.d("onSuccess:accountInfo:" + accountInfo.toString());
                                JSONObject resultObject = new JSONObject();
                                resultObject.put("oid", bundle.getString("openid"));
                                resultObject.put("name", bundle.getString("loginname"));

                                // unionid is added only under Facebook business. oid and name
                                // always come from the bundle's openid and loginname.
                                if (AppInfoUtil.getEnableFacebookBusiness())
                                {
                                    resultObject.put("unionid", bundle.getString("unionId"));
                                }

                                SPUtils.setCYIDSP(context, accountInfo.getCyId());
                                SPUtils.setCYSIDSP(context, accountInfo.getCySid());

                                LogUtil.d("onSuccess:result:" + resultObject.toString());
                                listener.onSuccess(0, resultObject.toString());
                            }
                            else
                            {
                                listener.onFailed(Integer.parseInt(contentObject.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_server_code_" + contentObject.getString("code"))));
                            }
                        }
                        else
                        {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    LogUtil.d("BaseHelper getDeviceID post:onFailure");
                    if (responseBody != null)
                    {
                        String content = new String(responseBody);
                        AccountHelper.this.onFailed(context, statusCode, content, listener);
                    }
                    else
                    {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        }
        catch (Exception e)
        {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * Unbinds a platform identity through the account base URL. It sends the device id and the
     * bundle's "platform", "open_oid" and "user_id", and on success reports the server's message
     * text.
     */
    public void unbind(final Context context, final Bundle bundle, final RequestListener<String> listener)
    {
        try
        {
            JSONObject paramJsonObject = new JSONObject();
            // The parameters go in as a JSON body for HttpUtil.post, not as the form map that the
            // postNewAccount calls use.
            paramJsonObject.put("device_id", SystemUtils.getDeviceId(context));
            paramJsonObject.put("platform", bundle.getString("platform"));
            paramJsonObject.put("open_oid", bundle.getString("open_oid"));
            paramJsonObject.put("user_id", bundle.getString("user_id"));
            HttpUtil.post(context, AppInfoUtil.getUrlAccount() + URLConstants.UNBIND_USER, AppInfoUtil.getChannelID(), paramJsonObject, new AsyncHttpResponseHandler()
            {
                @Override
                public void onStart()
                {
                    LogUtil.d("BaseHelper unbindWidthFacebook post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    LogUtil.d("GooglePayHelper bindWidthFacebook post:onSuccess");
                    try
                    {
                        if (responseBody != null)
                        {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject contentObject = new JSONObject(content);
                            Gson gson = new Gson();
                            ISDKAccountEntity accountEntity = gson.fromJson(content, new TypeToken<ISDKAccountEntity>(){}.getType());

                            // Success depends only on the Gson-parsed status being 0. The
                            // contentObject parsed above still throws on a body that is not JSON,
                            // which sends that case to 99999.
                            if (accountEntity.getStatus() == 0)
                            {
                                // The listener's success payload is the server's message field as
                                // it is, not a JSON object.
                                listener.onSuccess(0, accountEntity.getMessage());
                            }
                            else
                            {
                                listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }
                        else
                        {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    LogUtil.d("BaseHelper getDeviceID post:onFailure");
                    if (responseBody != null)
                    {
                        String content = new String(responseBody);
                        AccountHelper.this.onFailed(context, statusCode, content, listener);
                    }
                    else
                    {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        }
        catch (Exception e)
        {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /*********************************接口处理部分*******************************************************/
    /**
     * 失败回调
     */
    @Override
    public void onFailed(final Context context, int statusCode, final String responseBody, final RequestListener<?> listener)
    {
        // The caller gets code 90003 with the raw response text as the message, so it sees the
        // server's own error payload and not a localized string.
        LogUtil.d("onFailure:content:" + responseBody);
        try
        {
            // If the listener itself throws, the catch calls it a second time with 99999 and the
            // exception message.
            listener.onFailed(90003, responseBody);
        }
        catch (Exception e)
        {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * Turns a failure body carrying "errorCode" into a listener failure with a localized message.
     * tokenLogin uses it for HTTP failures. Any parse error, or a body without errorCode, ends in
     * 99999.
     */
    private void handleFaile(final Context context, int statusCode, final String responseBody, final RequestListener<?> listener)
    {
        LogUtil.d("handleFaile :content:" + responseBody);
        try
        {
            Gson gson = new Gson();
            ISDKAccountEntity iSDKAccountEntity = gson.fromJson(responseBody, new TypeToken<ISDKAccountEntity>(){}.getType());
            JSONObject contentObject = new JSONObject(responseBody);

            // errorCode is read as a string and turned into an int, so both "-2" and -2 in the
            // JSON work.
            int errorCode = Integer.parseInt(contentObject.getString("errorCode"));
            // -2 is shown with the resource for server code 3, not a -2 resource. For example,
            // errorCode -2 gives onFailed(-2, text of cyisdk_server_code_3).
            if (errorCode == -2)
            {
                listener.onFailed(errorCode, context.getString(ResourcesUtil.getString("cyisdk_server_code_" + 3)));
            }
            else if (errorCode == -9997)
            {
                listener.onFailed(errorCode, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
            }
            else if (errorCode == -1012 || errorCode == -1016)
            {
                // Both -1012 and -1016 share the cyisdk_prompt_google_login_failed message, while
                // the listener still receives the exact code.
                listener.onFailed(errorCode, context.getString(ResourcesUtil.getString("cyisdk_prompt_google_login_failed")));
            }
            else
            {
                // Any other code picks the resource named by the code itself, for example -5 gives
                // cyisdk_server_code_-5.
                listener.onFailed(errorCode, context.getString(ResourcesUtil.getString("cyisdk_server_code_" + errorCode)));
            }
        }
        catch (Exception e)
        {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * getOpenId
     * @param context
     * @param uid
     * @param accesstoken
     */
    public void getOpenId(final Context context, final String uid, String accesstoken, final String logintype, final ISDKCallback<String> callback)
    {
        // Asks the account service which platform ids are bound to the account behind accesstoken.
        // It hands the callback the open_oid for logintype "facebook" or "googleplus". The request
        // is sent without a network check, and results and errors go to an ISDKCallback, not a
        // RequestListener.
        String url = AppInfoUtil.getUrlAccount() + URLConstants.GET_OPENID;
        JSONObject paramObj = new JSONObject();
        try
        {
            // Only the token is sent. uid is used only to check the reply, against data.oid.
            paramObj.put("token", accesstoken);
            HttpUtil.post(context, url, AppInfoUtil.getChannelID(), paramObj, new AsyncHttpResponseHandler()
            {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    if (responseBody != null)
                    {
                        String content = new String(responseBody);
                        String facebookOpenId = null;
                        String googleOpenId = null;
                        LogUtil.d("onSuccess:content:" + content);
                        try
                        {
                            JSONObject contentObject = new JSONObject(content);
                            // status is read as an int. Any non-zero value ends with
                            // ERR_CD_GETOPENIDERROR before the data object is read.
                            if (contentObject.getInt("status") == 0)
                            {
                                JSONObject jsonObject = contentObject.getJSONObject("data");
                                // The reply must describe the same account the caller named. A
                                // different oid gives the "token and uid is not match" error, even
                                // when bind_info would hold a match.
                                if(uid.equals(jsonObject.getString("oid")))
                                {
                                    JSONArray jsonArray = jsonObject.getJSONArray("bind_info");
                                    // The loop does not stop at the first match, so with several
                                    // entries for the same platform the last one's open_oid wins.
                                    // Entries for the other platform, or for any third one, are
                                    // skipped.
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        if("facebook".equals(((JSONObject)jsonArray.get(i)).getString("platform")) && "facebook".equals(logintype))
                                        {
                                            facebookOpenId =  ((JSONObject)jsonArray.get(i)).getString("open_oid");
                                        }
                                        else if(("googleplus").equals(((JSONObject)jsonArray.get(i)).getString("platform")) && "googleplus".equals(logintype))
                                        {
                                            googleOpenId =  ((JSONObject)jsonArray.get(i)).getString("open_oid");
                                        }
                                    }

                                    // For example, logintype "googleplus" with bind_info
                                    // [{platform:"facebook"}] finds no googleplus entry, and the
                                    // callback gets ERR_CD_BINDINFONULL. A logintype other than
                                    // these two strings always lands here as well.
                                    if ("facebook".equals(logintype) && facebookOpenId != null) {
                                        callback.onSuccess(facebookOpenId);
                                    } else if ("googleplus".equals(logintype) && googleOpenId != null) {
                                        callback.onSuccess(googleOpenId);
                                    } else {
                                        callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_BINDINFONULL, " bindinfo is null"));
                                    }
                                }
                                else
                                {
                                    callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "The token and uid is not match"));
                                }
                            }
                            else
                            {
                                callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "get OpenId error"));
                            }
                        }
                        catch (JSONException e)
                        {
                            LogUtil.d("getOpenID : get bindinfo exception: " + e.toString());
                            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "get bindinfo exception"));
                        }
                    }
                    else
                    {
                        callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "get AccountInfo error"));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    // The body or the Throwable is only logged. The callback always gets the same
                    // ERR_CD_GETOPENIDERROR "get OpenId error", whatever the HTTP status.
                    if (responseBody != null)
                    {
                        final String content = new String(responseBody);
                        LogUtil.e(content);
                    }
                    else
                    {
                        LogUtil.e(error);
                    }
                    callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "get OpenId error"));
                }
            });
        }
        catch (JSONException e)
        {
            LogUtil.d("get AccountInfo exception:" + e.toString());
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "get AccountInfo error"));
        }

    }

    /**
     * 获取绑定信息接口
     * @param context
     * @param listener
     */
    public void getBindInfo(final Context context, final RequestListener listener)
    {
        // Fetches the bind details for the current account and passes the server's whole JSON text
        // to the listener on success. Callers parse the fields themselves.
        LogUtil.d("BaseHelper getBindInfo:onStart");
        if (!NetWorkUtil.isNetworkConnected(context))
        {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        try
        {
            Map<String, String> paramsMap = new HashMap<String, String>();
            // Needs a logged-in account. If AccountManager.isdk_accountInfo is null, the call
            // throws here, and the catch reports 99999 before any request goes out.
            paramsMap.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_GetBindInfo, paramsMap, new AsyncHttpResponseHandler()
            {
                @Override
                public void onStart()
                {
                    LogUtil.d("BaseHelper getDeviceID get:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    LogUtil.d("AccountHelper getBindInfo get:onSuccess");
                    try
                    {
                        if (responseBody != null)
                        {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject contentObject = new JSONObject(content);
                            // Code "0" passes on the raw body, not a reshaped object, so the
                            // listener sees every field the server sent.
                            if (contentObject.getString("code").equals("0"))
                            {
                                listener.onSuccess(0, content);
                            }
                            else if (contentObject.getString("code").equals("101"))
                            {
                                // Code 101 uses its own cyisdk_server_code_101_msg resource
                                // instead of cyisdk_server_code_101. Every other non-zero code
                                // follows the usual code-named resource.
                                listener.onFailed(Integer.parseInt(contentObject.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_server_code_101_msg")));
                            }
                            else
                            {
                                listener.onFailed(Integer.parseInt(contentObject.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_server_code_" + contentObject.getString("code"))));
                            }
                        }
                        else
                        {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    LogUtil.d("AccountHelper getBindInfo post:onFailure");
                    if (responseBody != null)
                    {
                        String content = new String(responseBody);
                        AccountHelper.this.onFailed(context, statusCode, content, listener);
                    }
                    else
                    {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });

        }
        catch (Exception e)
        {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * Binds an email address to the current account. It posts through the same ACCOUNTBIND path as
     * bind, with type "9" and the address as both openid and nick. Success updates the in-memory
     * account's email fields and returns a JSON string with email and cyid.
     */
    public void emailBind(final Context context, final JSONObject jsonObject, final RequestListener listener)
    {
        LogUtil.d("AccountHelper emailBind:onStart");
        if (!NetWorkUtil.isNetworkConnected(context))
        {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        {
            try
            {
                Map<String, String> paramsMap = new HashMap<String, String>();
                // The type is fixed at "9" and not taken from input. jsonObject must hold "email",
                // or getString throws and the catch reports 99999.
                paramsMap.put("type", "9");
                paramsMap.put("openid", jsonObject.getString("email"));
                paramsMap.put("nick", jsonObject.getString("email"));
                // The cyid comes from the shared account, so a login must already have set
                // AccountManager.isdk_accountInfo.
                paramsMap.put("cyid", AccountManager.isdk_accountInfo.getCyId());
                paramsMap.put("device", SystemUtils.getDeviceId(context));
                paramsMap.put("ip", NetWorkUtil.getLocalIpAddress(context));

                HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_ACCOUNTBIND, paramsMap, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onStart()
                    {
                        LogUtil.d("AccountHelper emailBind post:onStart");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                    {
                        LogUtil.d("AccountHelper emailBind get:onSuccess");
                        try
                        {
                            if (responseBody != null)
                            {
                                String content = new String(responseBody);
                                LogUtil.d("onSuccess:content:" + content);
                                JSONObject contentObject = new JSONObject(content);
                                if (contentObject.getString("code").equals("0"))
                                {
                                    // Only the in-memory account changes here. Nothing is written
                                    // to preferences or to the local database. The bind flag
                                    // follows whether getEmailName is non-null after the set.
                                    AccountManager.isdk_accountInfo.setEmailName(jsonObject.getString("email"));
                                    if (AccountManager.isdk_accountInfo.getEmailName() != null)
                                    {
                                        AccountManager.isdk_accountInfo.setBindEmail(true);
                                    }
                                    else
                                    {
                                        AccountManager.isdk_accountInfo.setBindEmail(false);
                                    }
                                    LogUtil.d("onSuccess:accountInfo:" + AccountManager.isdk_accountInfo.toString());
                                    // The reply's cyid is read back from the shared account, so it
                                    // is the id that was current when the bind succeeded.
                                    JSONObject resultObject = new JSONObject();
                                    resultObject.put("email", jsonObject.getString("email"));
                                    resultObject.put("cyid", AccountManager.isdk_accountInfo.getCyId());
                                    listener.onSuccess(0, resultObject.toString());
                                }
                                else
                                {
                                    listener.onFailed(Integer.parseInt(contentObject.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_server_code_" + contentObject.getString("code"))));
                                }
                            }
                            else
                            {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }
                        catch (Exception e)
                        {
                            LogUtil.e(e);
                            listener.onFailed(99999, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                    {
                        LogUtil.d("AccountHelper getBindInfo post:onFailure");
                        if (responseBody != null)
                        {
                            String content = new String(responseBody);
                            AccountHelper.this.onFailed(context, statusCode, content, listener);
                        }
                        else
                        {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    }
                });

            }
            catch (Exception e)
            {
                LogUtil.e(e);
                listener.onFailed(99999, e.getMessage());
            }
        }
    }

    /**
     * Registers an email account with a verify code and password. When isLogin is false it ties
     * the address to the current account, and when isLogin is true it logs in as the account the
     * server returns. Success returns a JSON string with email, cyid, cysid and loginType "email".
     */
    public void emailRegAndBind(final Context context, final boolean isLogin, final JSONObject jsonObject, final RequestListener listener)
    {
        LogUtil.d("AccountHelper emailBind:onStart");
        if (!NetWorkUtil.isNetworkConnected(context))
        {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        {
            try
            {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("email", jsonObject.getString("email"));
                paramsMap.put("verifycode", jsonObject.getString("verifycode"));
                paramsMap.put("password", jsonObject.getString("password"));
                paramsMap.put("device", SystemUtils.getDeviceId(context));
                // Binding sends the current cyid. Logging in sends "v3" instead and no cyid, so
                // the server answers with a fresh account in info.
                if (!isLogin)
                {
                  paramsMap.put("cyid", AccountManager.isdk_accountInfo.getCyId());
                }
                else
                {
                    paramsMap.put("version", "v3");
                }
                paramsMap.put("ip", NetWorkUtil.getLocalIpAddress(context));

                HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_EmailRegister, paramsMap, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onStart()
                    {
                        LogUtil.d("AccountHelper emailBind post:onStart");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                    {
                        LogUtil.d("AccountHelper emailBind get:onSuccess");
                        try
                        {
                            if (responseBody != null)
                            {
                                String content = new String(responseBody);
                                LogUtil.d("onSuccess:content:" + content);
                                JSONObject contentObject = new JSONObject(content);
                                if (contentObject.getString("code").equals("0"))
                                {
                                    AccountManager.isdk_accountInfo.setEmailName(jsonObject.getString("email"));
                                    if (AccountManager.isdk_accountInfo.getEmailName() != null)
                                    {
                                        AccountManager.isdk_accountInfo.setBindEmail(true);
                                    }
                                    else
                                    {
                                        AccountManager.isdk_accountInfo.setBindEmail(false);
                                    }

                                    // The login ids are adopted only in login mode and only when
                                    // the reply has info. Without info, the shared account keeps
                                    // its old cyid and cysid, and preferences are left alone.
                                    if (isLogin && contentObject.has("info"))
                                    {
                                        LogUtil.d("exception" + contentObject.getString("info"));
                                        JSONObject infoLogin = new JSONObject(contentObject.getString("info"));
                                        AccountManager.isdk_accountInfo.setCyId(infoLogin.getString("cyid"));
                                        AccountManager.isdk_accountInfo.setCySid(infoLogin.getString("cysid"));
                                        AccountManager.isdk_accountInfo.setLoginType("email");
                                        SPUtils.setCYIDSP(context, AccountManager.isdk_accountInfo.getCyId());
                                        SPUtils.setCYSIDSP(context, AccountManager.isdk_accountInfo.getCySid());
                                        SPUtils.setCYLoginType(context, "email");
                                    }
                                    // Accounts flagged as email-bound are added to the local
                                    // store, where emailSwitchWithOutLogin can later find them by
                                    // address.
                                    if (AccountManager.isdk_accountInfo.isBindEmail())
                                    {
                                        CYISDKDBHelper.getInstance(context).add(AccountManager.isdk_accountInfo);
                                    }

                                    LogUtil.d("onSuccess:accountInfo:" + AccountManager.isdk_accountInfo.toString());
                                    JSONObject resultObject = new JSONObject();
                                    resultObject.put("email", jsonObject.getString("email"));
                                    resultObject.put("cyid", AccountManager.isdk_accountInfo.getCyId());
                                    resultObject.put("cysid", AccountManager.isdk_accountInfo.getCySid());
                                    resultObject.put("loginType", "email");

                                    // Under Facebook business an email account has no CP openid or
                                    // unionid, so empty strings go to both the reply and the
                                    // stored values, clearing any earlier third-party ids.
                                    if (AppInfoUtil.getEnableFacebookBusiness())
                                    {
                                        resultObject.put("openid", "");
                                        resultObject.put("unionid", "");
                                        SPUtils.setCPOpenId(context, "");
                                        SPUtils.setCPUnionId(context, "");
                                    }

                                    listener.onSuccess(0, resultObject.toString());
                                }
                                else
                                {
                                    listener.onFailed(Integer.parseInt(contentObject.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_server_code_" + contentObject.getString("code"))));
                                }
                            }
                            else
                            {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }
                        catch (Exception e)
                        {
                            LogUtil.e(e);
                            listener.onFailed(99999, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                    {
                        LogUtil.d("AccountHelper getBindInfo post:onFailure");
                        if (responseBody != null)
                        {
                            String content = new String(responseBody);
                            AccountHelper.this.onFailed(context, statusCode, content, listener);
                        }
                        else
                        {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    }
                });

            }
            catch (Exception e)
            {
                LogUtil.e(e);
                listener.onFailed(99999, e.getMessage());
            }
        }
    }

    /**
     * Logs in with email and password through EmailLogin. isLogin only changes the request fields
     * and what is saved afterwards. Success returns a JSON string with email, cyid, cysid and
     * loginType "email".
     */
    public void emailLogin(final Context context, final boolean isLogin, final JSONObject jsonObject, final RequestListener listener)
    {
        LogUtil.d("AccountHelper emailBind:onStart");
        if (!NetWorkUtil.isNetworkConnected(context))
        {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        {
            try
            {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("email", jsonObject.getString("email"));
                paramsMap.put("password", jsonObject.getString("password"));
                paramsMap.put("device", SystemUtils.getDeviceId(context));
                if (!isLogin)
                {
                    paramsMap.put("cyid", AccountManager.isdk_accountInfo.getCyId());
                }
                else
                {
                    paramsMap.put("version", "v3");
                }
                paramsMap.put("ip", NetWorkUtil.getLocalIpAddress(context));

                HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_EmailLogin, paramsMap, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onStart()
                    {
                        LogUtil.d("AccountHelper emailBind post:onStart");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                    {
                        LogUtil.d("AccountHelper emailBind get:onSuccess");
                        try
                        {
                            if (responseBody != null)
                            {
                                String content = new String(responseBody);
                                LogUtil.d("onSuccess:content:" + content);
                                JSONObject contentObject = new JSONObject(content);
                                if (contentObject.getString("code").equals("0"))
                                {
                                    AccountManager.isdk_accountInfo.setEmailName(jsonObject.getString("email"));
                                    if (AccountManager.isdk_accountInfo.getEmailName() != null)
                                    {
                                        AccountManager.isdk_accountInfo.setBindEmail(true);
                                    }
                                    else
                                    {
                                        AccountManager.isdk_accountInfo.setBindEmail(false);
                                    }

                                    // Unlike emailRegAndBind, info is adopted in both modes
                                    // whenever the reply has it. It replaces the shared cyid and
                                    // cysid and sets login type "email" on the account.
                                    if (contentObject.has("info"))
                                    {
                                        LogUtil.d("exception" + contentObject.getString("info"));
                                        JSONObject infoLogin = new JSONObject(contentObject.getString("info"));
                                        AccountManager.isdk_accountInfo.setCyId(infoLogin.getString("cyid"));
                                        AccountManager.isdk_accountInfo.setCySid(infoLogin.getString("cysid"));
                                        AccountManager.isdk_accountInfo.setLoginType("email");
                                    }
                                    // The account is added to the local store on every success,
                                    // not only when the bind flag is set. cyid and cysid are then
                                    // written to preferences in both modes.
                                    CYISDKDBHelper.getInstance(context).add(AccountManager.isdk_accountInfo);
                                    LogUtil.d("onSuccess:accountInfo:" + AccountManager.isdk_accountInfo.toString());
                                    JSONObject resultObject = new JSONObject();
                                    resultObject.put("email", jsonObject.getString("email"));
                                    resultObject.put("cyid", AccountManager.isdk_accountInfo.getCyId());
                                    resultObject.put("cysid", AccountManager.isdk_accountInfo.getCySid());
                                    resultObject.put("loginType", "email");
                                    SPUtils.setCYIDSP(context, AccountManager.isdk_accountInfo.getCyId());
                                    SPUtils.setCYSIDSP(context, AccountManager.isdk_accountInfo.getCySid());

                                    // Only a real login changes the stored login type. The bind
                                    // path keeps whatever type the account already had.
                                    if (isLogin)
                                    {
                                        SPUtils.setCYLoginType(context, "email");
                                    }
                                    // Under Facebook business a login clears both CP ids in the
                                    // reply and in preferences. The bind path only adds an empty
                                    // unionid to the reply and leaves stored values alone.
                                    if (AppInfoUtil.getEnableFacebookBusiness())
                                    {
                                        if (isLogin)
                                        {
                                            resultObject.put("openid", "");
                                            resultObject.put("unionid", "");
                                            SPUtils.setCPOpenId(context, "");
                                            SPUtils.setCPUnionId(context, "");
                                        }
                                        else
                                        {
                                            resultObject.put("unionid", "");
                                        }
                                    }
                                    listener.onSuccess(0, resultObject.toString());
                                }
                                else
                                {
                                    listener.onFailed(Integer.parseInt(contentObject.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_server_code_" + contentObject.getString("code"))));
                                }
                            }
                            else
                            {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }
                        catch (Exception e)
                        {
                            LogUtil.e(e);
                            listener.onFailed(99999, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                    {
                        LogUtil.d("AccountHelper getBindInfo post:onFailure");
                        if (responseBody != null)
                        {
                            String content = new String(responseBody);
                            AccountHelper.this.onFailed(context, statusCode, content, listener);
                        }
                        else
                        {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    }
                });

            }
            catch (Exception e)
            {
                LogUtil.e(e);
                listener.onFailed(99999, e.getMessage());
            }
        }
    }

    /**
     * Asks the server to send a code to an email address. It needs "email" and "sendtype" in
     * jsonObject. On success the listener receives the localized text for server code 0, not data
     * from the reply.
     */
    public void emailCodeSend(final Context context, final JSONObject jsonObject, final RequestListener listener)
    {
        LogUtil.d("AccountHelper emailCodeSend:onStart");
        if (!NetWorkUtil.isNetworkConnected(context))
        {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        {
            try
            {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("email", jsonObject.getString("email"));
                paramsMap.put("sendtype", jsonObject.getString("sendtype"));
                // The language goes as "lag". A null device language falls back to "en", so the
                // parameter is always present.
                String language = SystemUtils.getDeviceLanguage();
                if (language != null)
                {
                    paramsMap.put("lag", language);
                }
                else
                {
                    paramsMap.put("lag", "en");
                }

                LogUtil.d("AccountHelper emailCodeSend:onStart, email:" + paramsMap.get("email")
                        +", sendtype:"+paramsMap.get("sendtype")+", language:"+paramsMap.get("lag"));
                HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_SendEmail, paramsMap, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onStart()
                    {
                        LogUtil.d("AccountHelper emailBind post:onStart");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                    {
                        LogUtil.d("AccountHelper emailBind get:onSuccess");
                        try
                        {
                            if (responseBody != null)
                            {
                                String content = new String(responseBody);
                                LogUtil.d("onSuccess:content:" + content);
                                JSONObject contentObject = new JSONObject(content);
                                if (contentObject.getString("code").equals("0"))
                                {
                                    // The success text is looked up the same way as failure text,
                                    // by code, so code "0" gives the cyisdk_server_code_0
                                    // resource.
                                    listener.onSuccess(0, context.getString(ResourcesUtil.getString("cyisdk_server_code_" + contentObject.getString("code"))));
                                }
                                else
                                {
                                    listener.onFailed(Integer.parseInt(contentObject.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_server_code_" + contentObject.getString("code"))));
                                }
                            }
                            else
                            {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }
                        catch (Exception e)
                        {
                            LogUtil.e(e);
                            listener.onFailed(99999, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                    {
                        LogUtil.d("AccountHelper emailBind post:onFailure");
                        if (responseBody != null)
                        {
                            String content = new String(responseBody);
                            AccountHelper.this.onFailed(context, statusCode, content, listener);
                        }
                        else
                        {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    }
                });

            }
            catch (Exception e)
            {
                LogUtil.e(e);
                listener.onFailed(99999, e.getMessage());
            }
        }
    }

    /**
     * Resets an email account's password with a verify code. It sends email, verifycode, the new
     * password, device id and local IP, and on success returns a localized confirmation string.
     */
    public void setPassWordEmail(final Context context, final JSONObject jsonObject, final RequestListener listener)
    {
        LogUtil.d("AccountHelper emailSwitch:onStart");
        if (!NetWorkUtil.isNetworkConnected(context))
        {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        {
            try
            {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("email", jsonObject.getString("email"));
                paramsMap.put("verifycode", jsonObject.getString("verifycode"));
                // The caller's "password" field is sent under the server's "newPassword" name.
                paramsMap.put("newPassword", jsonObject.getString("password"));
                paramsMap.put("device", SystemUtils.getDeviceId(context));
                paramsMap.put("ip", NetWorkUtil.getLocalIpAddress(context));

                HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_EmailReset, paramsMap, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onStart()
                    {
                        LogUtil.d("AccountHelper setPassword post:onStart");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                    {
                        LogUtil.d("AccountHelper setPassword get:onSuccess");
                        try
                        {
                            if (responseBody != null)
                            {
                                String content = new String(responseBody);
                                LogUtil.d("onSuccess:content:" + content);
                                JSONObject contentObject = new JSONObject(content);
                                if (contentObject.getString("code").equals("0"))
                                {
                                    // This message comes from ResourcesUtil.getMessage with no
                                    // Context, unlike the context.getString lookups elsewhere in
                                    // this class.
                                    listener.onSuccess(0, ResourcesUtil.getMessage("cyisdk_prompt_email_change_password_success"));
                                }
                                else
                                {
                                    listener.onFailed(Integer.parseInt(contentObject.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_server_code_" + contentObject.getString("code"))));
                                }
                            }
                            else
                            {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }
                        catch (Exception e)
                        {
                            LogUtil.e(e);
                            listener.onFailed(99999, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                    {
                        LogUtil.d("AccountHelper setPassword post:onFailure");
                        if (responseBody != null)
                        {
                            String content = new String(responseBody);
                            AccountHelper.this.onFailed(context, statusCode, content, listener);
                        }
                        else
                        {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    }
                });

            }
            catch (Exception e)
            {
                LogUtil.e(e);
                listener.onFailed(99999, e.getMessage());
            }
        }
    }

    /**
     * Switches to an email account saved earlier on this device. No request is sent, since the
     * data comes from the local database by email, yet the call still stops with 90001 when
     * offline.
     */
    public void emailSwitchWithOutLogin(final Context context, final String email, final RequestListener listener)
    {
        LogUtil.d("AccountHelper emailSwitch:onStart");
        if (!NetWorkUtil.isNetworkConnected(context))
        {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        {
            try
            {
                // The start and end of this switch are reported through MBILogManager with the
                // LOGIN_EMAIL_HISTORY event type.
                MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_EMAIL_HISTORY.getStart(), null, "");

                ISDK_AccountInfo isdk_accountInfo = null;
                // If no record exists for this email, or queryData gives null, the getCyId call
                // below throws, the listener gets 99999, and the end event is not sent.
                isdk_accountInfo = CYISDKDBHelper.getInstance(context).queryData(email);

                JSONObject resultObject = new JSONObject();
                resultObject.put("cyid", isdk_accountInfo.getCyId());
                resultObject.put("cysid", isdk_accountInfo.getCySid());
                resultObject.put("loginType", isdk_accountInfo.getLoginType());
                // The switched-to account's ids and login type replace the stored ones before the
                // shared in-memory account changes.
                SPUtils.setCYIDSP(context, isdk_accountInfo.getCyId());
                SPUtils.setCYSIDSP(context, isdk_accountInfo.getCySid());
                SPUtils.setCYLoginType(context, isdk_accountInfo.getLoginType());
                LogUtil.d("onSuccess:result:" + resultObject.toString());
                LogUtil.d("AccountManager.isdk_accountInfo:" + AccountManager.isdk_accountInfo);

                // The outgoing account is saved to the store before it is replaced, so an
                // email-bound account stays available for a later switch. Doing this after
                // setIsdk_accountInfo would save the incoming account instead.
                if (AccountManager.isdk_accountInfo.isBindEmail())
                {
                    CYISDKDBHelper.getInstance(context).add(AccountManager.isdk_accountInfo);
                }

                // From here, every method that reads the shared account uses the stored account's
                // cyid and cysid.
                AccountManager.setIsdk_accountInfo(isdk_accountInfo);

                if (AppInfoUtil.getEnableFacebookBusiness())
                {
                    resultObject.put("openid", "");
                    resultObject.put("unionid", "");
                    SPUtils.setCPOpenId(context, "");
                    SPUtils.setCPUnionId(context, "");
                }

                listener.onSuccess(0, resultObject.toString());

                // Sent only after the listener has been told of success. An exception earlier in
                // the block skips it.
                MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_EMAIL_HISTORY.getEnd(), null, "");
            }
            catch (Exception e)
            {
                LogUtil.e(e);
                listener.onFailed(99999, e.getMessage());
            }
        }
    }

    /**
     * Fetches which login types to show in horizontal and vertical layouts. It stores them in
     * preferences and on AccountManager. On success the listener is not called; it is called only
     * for failures.
     */
    public void getLoginType(final Context context, final RequestListener<String> listener)
    {
        LogUtil.d("AccountHelper getLoginType ");
        if (!NetWorkUtil.isNetworkConnected(context))
        {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        {
            try
            {
                Map<String, String> paramsMap = new HashMap<String, String>();
                // The request names the system, an "expand" value, the app version from the MBI
                // SystemUtils (not the core one) and the app region.
                paramsMap.put("system", "android");
                paramsMap.put("expand", "new");
                paramsMap.put("sdkversion", com.ixraro.cyisdk.mbi.util.SystemUtils.getAppVersionName(context));
                paramsMap.put("region", AppInfoUtil.getAppRegion());

                HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_GetLoginType, paramsMap, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onStart()
                    {
                        LogUtil.d("AccountHelper getLoginType post: onStart");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                    {
                        LogUtil.d("AccountHelper getLoginType post: onSuccess");
                        try
                        {
                            if (responseBody != null)
                            {
                                String content = new String(responseBody);
                                LogUtil.d("AccountHelper getLoginType onSuccess: " + content);
                                JSONObject contentObject = new JSONObject(content);
                                // getJSONArray throws when "info" or "vInfo" is missing or not an
                                // array, so that case reaches the catch and reports 99999.
                                JSONArray keys = contentObject.getJSONArray("info");
                                JSONArray vkeys = contentObject.getJSONArray("vInfo");
                                if (keys != null && vkeys != null)
                                {
                                    // keeps at most three distinct supported login types per orientation
                                    ArrayList<String> stringArrayList = new ArrayList<String>();
                                    ArrayList<String> vstringArrayList = new ArrayList<String>();
                                    if (keys != null)
                                    {
                                        // Each entry is kept only if it is one of the seven types
                                        // in the switch below and has not been seen yet. Order
                                        // follows the server's array.
                                        for(int i=0; i<keys.length(); i++)
                                        {
                                            String loginType = keys.getString(i);
                                            // Unknown types match no case and add nothing. A break
                                            // inside a case leaves only the switch, never the
                                            // loop.
                                            switch (loginType)
                                            {
                                                case "guest": {
                                                    if (stringArrayList.contains(loginType))
                                                    {
                                                        break;
                                                    }
                                                    else
                                                    {
                                                        stringArrayList.add(loginType);
                                                    }
                                                    break;
                                                }
                                                case "facebook": {
                                                    if (stringArrayList.contains(loginType))
                                                    {
                                                        break;
                                                    }
                                                    else
                                                    {
                                                        stringArrayList.add(loginType);
                                                    }
                                                    break;
                                                }
                                                case "google": {
                                                    if (stringArrayList.contains(loginType))
                                                    {
                                                        break;
                                                    }
                                                    else
                                                    {
                                                        stringArrayList.add(loginType);
                                                    }
                                                    break;
                                                }
                                                case "jianguo": {
                                                    if (stringArrayList.contains(loginType))
                                                    {
                                                        break;
                                                    }
                                                    else
                                                    {
                                                        stringArrayList.add(loginType);
                                                    }
                                                    break;
                                                }
                                                case "twitter": {
                                                    if (stringArrayList.contains(loginType))
                                                    {
                                                        break;
                                                    }
                                                    else
                                                    {
                                                        stringArrayList.add(loginType);
                                                    }
                                                    break;
                                                }
                                                case "apple": {
                                                    if (stringArrayList.contains(loginType))
                                                    {
                                                        break;
                                                    }
                                                    else
                                                    {
                                                        stringArrayList.add(loginType);
                                                    }
                                                    break;
                                                }
                                                case "yjcode": {
                                                    if (stringArrayList.contains(loginType))
                                                    {
                                                        break;
                                                    }
                                                    else
                                                    {
                                                        stringArrayList.add(loginType);
                                                    }
                                                    break;
                                                }
                                            }
                                            // This break leaves the for loop once three types are
                                            // kept. For example,
                                            // ["guest","email","guest","facebook","google","apple"]
                                            // keeps guest, facebook and google; email and the
                                            // repeat are skipped, and apple is never read.
                                            if (stringArrayList.size() >= 3)
                                            {
                                                break;
                                            }
                                        }
                                        // Saved so the next start has a list before this request
                                        // returns, while the same list also goes onto
                                        // AccountManager below.
                                        SPUtils.setHorLoginTypes(context, stringArrayList);
                                    }

                                    if (vkeys != null)
                                    {
                                        // Same filtering as the horizontal pass, applied to vInfo
                                        // with its own list and its own limit of three.
                                        for(int i=0; i<vkeys.length(); i++)
                                        {
                                            String loginType = vkeys.getString(i);
                                            switch (loginType)
                                            {
                                                case "guest": {
                                                    if (vstringArrayList.contains(loginType))
                                                    {
                                                        break;
                                                    }
                                                    else
                                                    {
                                                        vstringArrayList.add(loginType);
                                                    }
                                                    break;
                                                }
                                                case "facebook": {
                                                    if (vstringArrayList.contains(loginType))
                                                    {
                                                        break;
                                                    }
                                                    else
                                                    {
                                                        vstringArrayList.add(loginType);
                                                    }
                                                    break;
                                                }
                                                case "google": {
                                                    if (vstringArrayList.contains(loginType))
                                                    {
                                                        break;
                                                    }
                                                    else
                                                    {
                                                        vstringArrayList.add(loginType);
                                                    }
                                                    break;
                                                }
                                                case "jianguo": {
                                                    if (vstringArrayList.contains(loginType))
                                                    {
                                                        break;
                                                    }
                                                    else
                                                    {
                                                        vstringArrayList.add(loginType);
                                                    }
                                                    break;
                                                }
                                                case "twitter": {
                                                    if (vstringArrayList.contains(loginType))
                                                    {
                                                        break;
                                                    }
                                                    else
                                                    {
                                                        vstringArrayList.add(loginType);
                                                    }
                                                    break;
                                                }
                                                case "apple": {
                                                    if (vstringArrayList.contains(loginType))
                                                    {
                                                        break;
                                                    }
                                                    else
                                                    {
                                                        vstringArrayList.add(loginType);
                                                    }
                                                    break;
                                                }
                                                case "yjcode": {
                                                    if (vstringArrayList.contains(loginType))
                                                    {
                                                        break;
                                                    }
                                                    else
                                                    {
                                                        vstringArrayList.add(loginType);
                                                    }
                                                    break;
                                                }
                                            }
                                            if (vstringArrayList.size() >= 3)
                                            {
                                                break;
                                            }
                                        }
                                        SPUtils.setVerticalLoginTypes(context, vstringArrayList);
                                    }

                                    // Both lists replace AccountManager's current ones together,
                                    // so the two layouts always come from the same reply.
                                    AccountManager.getInstance().horLoginArray = stringArrayList;
                                    AccountManager.getInstance().verLoginArray = vstringArrayList;
                                }
                                else
                                {
                                    // Only logged. Reading "code" here throws if the reply has
                                    // none, and that reaches the catch as 99999.
                                    LogUtil.d("AccountHelper getLoginType error: " + contentObject.getString("code"));
                                }
                            }
                            else
                            {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }
                        catch (Exception e)
                        {
                            LogUtil.e(e);
                            listener.onFailed(99999, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                    {
                        LogUtil.d("AccountHelper getLoginType post: onFailure");
                        if (responseBody != null)
                        {
                            String content = new String(responseBody);
                            AccountHelper.this.onFailed(context, statusCode, content, listener);
                        }
                        else
                        {
                            LogUtil.d("AccountHelper ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    }
                });

            }
            catch (Exception e)
            {
                LogUtil.e(e);
                listener.onFailed(99999, e.getMessage());
            }
        }
    }

    /**
     * Fetches the getXieyi text of type xieyiType for a language and platform, and passes the
     * server's "msg" to the listener on success.
     */
    public void getXieyi(final Context context, final String xieyiType, final String language, final RequestListener listener)
    {
        LogUtil.d("AccountHelper getXieyi:onStart");
        if (!NetWorkUtil.isNetworkConnected(context))
        {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        {
            try
            {
                Map<String, String> paramsMap = new HashMap<String, String>();

                String deviceLanguage = SystemUtils.getDeviceLanguage();
                // An explicit language wins. Otherwise the device language is used, and "en" if
                // that is null. For example, language "" with device language "fr" sends lag "fr".
                if (StringUtils.isEmpty(language))
                {
                    if (deviceLanguage != null)
                    {
                        paramsMap.put("lag", deviceLanguage);
                    }
                    else
                    {
                        paramsMap.put("lag", "en");
                    }
                }
                else
                {
                    paramsMap.put("lag", language);
                }

                // Maps AccountManager's logoType to the platform value the server expects. An
                // unmatched type gets the same value as the first branch. A null logoType throws
                // here, and the catch reports 99999.
                if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou))
                {
                    paramsMap.put("platform", "cyou");
                }
                else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox))
                {
                    paramsMap.put("platform", "gamebox");
                }
                else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts))
                {
                    paramsMap.put("platform", "gamenuts");
                }
                else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.CXSSS))
                {
                    paramsMap.put("platform", "cxsss");
                }
                else
                {
                    paramsMap.put("platform", "cyou");
                }

                paramsMap.put("type", xieyiType);

                HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + URLConstants.SDK_A_API_PATH_UserAgreement, paramsMap, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onStart()
                    {
                        LogUtil.d("AccountHelper getXieyi get: onStart");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                    {
                        LogUtil.d("AccountHelper getXieyi get:onSuccess");
                        try
                        {
                            if (responseBody != null)
                            {
                                String content = new String(responseBody);
                                LogUtil.d("onSuccess:content:" + content);
                                JSONObject contentObject = new JSONObject(content);
                                // code is read with getInt here, so a string "0" is still accepted
                                // through org.json's coercion. The failure path reads it again as
                                // a string.
                                if (contentObject.getInt("code") == 0)
                                {
                                    listener.onSuccess(0, contentObject.getString("msg"));
                                }
                                else
                                {
                                    listener.onFailed(Integer.parseInt(contentObject.getString("code")), context.getString(ResourcesUtil.getString("cyisdk_server_code_" + contentObject.getString("code"))));
                                }
                            }
                            else
                            {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }
                        catch (Exception e)
                        {
                            LogUtil.e(e);
                            listener.onFailed(99999, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                    {
                        LogUtil.d("AccountHelper getXieyi post:onFailure");
                        if (responseBody != null)
                        {
                            String content = new String(responseBody);
                            AccountHelper.this.onFailed(context, statusCode, content, listener);
                        }
                        else
                        {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    }
                });

            }
            catch (Exception e)
            {
                LogUtil.e(e);
                listener.onFailed(99999, e.getMessage());
            }
        }
    }

    /**
     * Logs in by token through the billing base URL. It sends device id, local IP and the bundle's
     * "token", and adds the current cyid when passCyid is true. On success the listener gets the
     * whole reply text.
     */
    public void tokenLogin(final Context context, final boolean passCyid, final Bundle bundle, final RequestListener<String> listener)
    {
        try
        {
            JSONObject paramJsonObject = new JSONObject();
            paramJsonObject.put("device_id", SystemUtils.getDeviceId(context));
            paramJsonObject.put("ip", NetWorkUtil.getLocalIpAddress(context));
            paramJsonObject.put("token", bundle.getString("token"));
            // Only with passCyid is AccountManager.isdk_accountInfo read. A null shared account
            // then throws, and the catch reports 99999.
            if (passCyid)
            {
                paramJsonObject.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            }
            // This request goes to the billing base URL, not the account or user URL used by the
            // other methods, and it runs without a network check.
            HttpUtil.post(context, AppInfoUtil.getBaseUrlBilling() + URLConstants.SDK_A_API_PATH_AccountToken, AppInfoUtil.getChannelID(), paramJsonObject, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    LogUtil.d("GooglePayHelper loginWidthFacebook post:onSuccess");
                    try
                    {
                        if (responseBody != null)
                        {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject resultJsonObject = new JSONObject(content);
                            int errorCode = Integer.parseInt(resultJsonObject.getString("errorCode"));
                            // Success needs both result true and errorCode 0. A reply with
                            // errorCode 0 but result missing or false falls to the last branch and
                            // shows the cyisdk_server_code_0 text as a failure.
                            if ((resultJsonObject.optBoolean("result") == true) && errorCode == 0)
                            {
                                listener.onSuccess(0, content);
                            }
                            else if (errorCode == -2)
                            {
                                // This is the same mapping as handleFaile, applied to a reply the
                                // server sent with a success status. For example, errorCode -9997
                                // gives the generic unknown-error text with code -9997.
                                listener.onFailed(errorCode, context.getString(ResourcesUtil.getString("cyisdk_server_code_" + 3)));
                            }
                            else if (errorCode == -9997)
                            {
                                listener.onFailed(errorCode, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                            else if (errorCode == -1012 || errorCode == -1016)
                            {
                                listener.onFailed(errorCode, context.getString(ResourcesUtil.getString("cyisdk_prompt_google_login_failed")));
                            }
                            else
                            {
                                listener.onFailed(Integer.parseInt(resultJsonObject.getString("errorCode")), context.getString(ResourcesUtil.getString("cyisdk_server_code_" + resultJsonObject.getString("errorCode"))));
                            }
                        }
                        else
                        {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    LogUtil.d("BaseHelper tokenLogin post:onFailure");
                    if (responseBody != null)
                    {
                        String content = new String(responseBody);
                        // HTTP failures with a body go through handleFaile, not the onFailed
                        // override, so the caller gets a localized message mapped from errorCode
                        // and not the raw text with 90003.
                        AccountHelper.this.handleFaile(context, statusCode, content, listener);
                    }
                    else
                    {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        }
        catch (Exception e)
        {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }

    }
}

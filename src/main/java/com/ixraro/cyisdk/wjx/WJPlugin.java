/*
 * Launches a "cy" questionnaire. loadQuestionnaire requires a context and non-empty url, roleId
 * and serverId, and a url that passes QuestionnaireUtil.isHttp. checkAndSign then signs the app
 * key, app secret, account id, role, server, device id and optional encoded remark, writes appkey,
 * cyId, deviceId and sign back into the caller's JSON, and getUrlWithQueryString turns every key
 * except url into a query string. The resulting URL is sent to QuestionnaireActivity with type
 * "cy", using the context saved in mContext.
 */
package com.ixraro.cyisdk.wjx;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SignUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.util.SystemUtils;
import com.ixraro.cyisdk.wjx.UI.QuestionnaireActivity;
import com.ixraro.cyisdk.wjx.Util.QuestionnaireUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WJPlugin {

    /**
     * Created when the class loads; getInstance returns this instance.
     */
    private static WJPlugin instance = new WJPlugin();
    /**
     * The context from the latest loadQuestionnaire call; startQuestionnaireActivity launches the
     * activity with it.
     */
    private Context mContext;

    public static WJPlugin getInstance() {
        if (null == instance) {
            synchronized (WJPlugin.class) {
                if (null == instance)
                    instance = new WJPlugin();
            }
        }
        return instance;
    }

    public void loadQuestionnaire(Context context, JSONObject paramsJson) {
        if (null == context
                || null == paramsJson
                || StringUtils.isEmpty(paramsJson.optString(WJParamsDefine.ARGS_URL))
                || StringUtils.isEmpty(paramsJson.optString(WJParamsDefine.ROLE_ID_KEY))
                || StringUtils.isEmpty(paramsJson.optString(WJParamsDefine.SEVER_ID_KEY))) {

            // With no context there is nothing to show a toast on, so invalid input returns
            // silently.
            if (null != context) {
                Toast.makeText(context, WJParamsDefine.MESSAGE_PARAMS_NULL, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        CheckUtil.checkInit(context);
        mContext = context;
        try {
            //check params is ok
            if (!paramsJson.has(WJParamsDefine.ARGS_URL) || TextUtils.isEmpty(paramsJson.getString(WJParamsDefine.ARGS_URL))) {
                LogUtil.e("questionnaire plugin json lack \"url\" key");
                Toast.makeText(context, WJParamsDefine.MESSAGE_URL_NULL, Toast.LENGTH_SHORT).show();
                return;
            }
            // URLs that fail isHttp are turned away with the same message as a missing URL.
            if (!QuestionnaireUtil.isHttp(paramsJson.getString(WJParamsDefine.ARGS_URL))) {
                Toast.makeText(context, WJParamsDefine.MESSAGE_URL_NULL, Toast.LENGTH_SHORT).show();
                return;
            }
            //获取参数并签名
            String url = checkAndSign(context, paramsJson);
            LogUtil.d("questionnaire plugin url = " + url);
            //拉起问卷
            startQuestionnaireActivity(url);
        } catch (Exception e) {
            // Any exception while signing or building the URL ends with the generic unknown-error
            // toast, and no activity starts.
            LogUtil.e("questionnaire plugin url encode error : " + e.getMessage());
            Toast.makeText(context, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")), Toast.LENGTH_SHORT).show();
        }
    }

    private String checkAndSign(Context context, JSONObject paramsJson) throws Exception {
        //获得所有需要拼接的参数
        String url = paramsJson.getString(WJParamsDefine.ARGS_URL);
        String appkey = AppInfoUtil.getAppKey();
        String appSecret = AppInfoUtil.getAppSecret();
        String cyid = AccountManager.isdk_accountInfo.getCyId();
        String roleId = paramsJson.getString(WJParamsDefine.ROLE_ID_KEY);
        String serverId = paramsJson.getString(WJParamsDefine.SEVER_ID_KEY);
        String deviceId = SystemUtils.getDeviceId(context);
        String remark = paramsJson.optString(WJParamsDefine.REMARK_KEY);
        //进行签名
        String signValue = appkey + appSecret + cyid + roleId + serverId + deviceId;
        //判断是否有备注传入，有则编码后一并参与签名
        if (!StringUtils.isEmpty(remark)) {
            // The remark is signed in URLEncoder form, the same encoding getUrlWithQueryString
            // applies to it in the URL.
            signValue += URLEncoder.encode(remark, "utf-8");//签名时候需要进行urlEncode
        }
        String sign = SignUtil.createQuestionSign(context, signValue);
        //添加参数
        paramsJson.put("appkey", appkey);
        paramsJson.put("cyId", cyid);
        paramsJson.put("deviceId", deviceId);
        paramsJson.put("sign", sign);
        //拼接成url
        return getUrlWithQueryString(url, paramsJson);
    }

    private void startQuestionnaireActivity(String url) {
        LogUtil.d("questionnaire plugin intent activity");
        Intent questionnaireIntent = new Intent(mContext, QuestionnaireActivity.class);
        questionnaireIntent.putExtra(WJParamsDefine.INTENT_KEY, url);
        questionnaireIntent.putExtra(WJParamsDefine.QUESTION_TYPE, WJParamsDefine.QUESTION_TYPE_CY);
        mContext.startActivity(questionnaireIntent);
    }

    private String getUrlWithQueryString(String url, JSONObject params) throws JSONException, UnsupportedEncodingException {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(url);
        if (params != null) {
            // "&" is used when the base URL already has a query string, "?" otherwise.
            stringBuffer.append(url.contains("?") ? "&" : "?");
            // Parameters appear in the order in which the JSONObject yields its keys.
            Iterator<String> iterator = params.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.optString(key);
                //url字段不拼接；如果是remark字段而且remark为空，也不需要拼接
                if(key.equals(WJParamsDefine.ARGS_URL)) continue;
                if(key.equals(WJParamsDefine.REMARK_KEY)&& StringUtils.isEmpty(value)) continue;
                stringBuffer.append(key);
                stringBuffer.append("=");
                if (value != null) {
                    value = URLEncoder.encode(value, "utf-8");
                }
                stringBuffer.append(value);
                // "&" is written only when another key remains to be read.
                if (iterator.hasNext()) {
                    stringBuffer.append("&");
                }
            }
        }
        return stringBuffer.toString();
    }
}

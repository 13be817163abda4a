/*
 * Launches a "wjx" questionnaire; no signature is computed. loadQuestionnaire requires a non-empty
 * url that passes isHttp, then appends sojumpparm: the caller's value if one is present and
 * non-empty, otherwise the account's cyId, URL-encoded. getPluginReqArgs appends every other
 * argument except url and sojumpparm. The URL is started in QuestionnaireActivity with type "wjx".
 */
package com.ixraro.cyisdk.wjx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.wjx.UI.QuestionnaireActivity;
import com.ixraro.cyisdk.wjx.Util.QuestionnaireUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WJXPlugin {

    /**
     * Created when the class loads; getInstance returns this instance.
     */
    private static WJXPlugin instance = new WJXPlugin();
    private Context mContext;

    public static WJXPlugin getInstance() {
        if (null == instance) {
            synchronized (WJXPlugin.class) {
                if (null == instance)
                    instance = new WJXPlugin();
            }
        }
        return instance;
    }

    public void loadQuestionnaire(Context context, JSONObject argsJson) {
        // A null context or argument object returns silently, with no toast.
        if (null == context || null == argsJson) {
            return;
        }
        CheckUtil.checkInit(context);
        mContext = context;
        String url = "";
        try {
            //如果没url，不继续执行
            if (!argsJson.has(WJParamsDefine.ARGS_URL) || TextUtils.isEmpty(argsJson.getString(WJParamsDefine.ARGS_URL))) {
                LogUtil.e("questionnaire plugin json lack \"url\" key");
                Toast.makeText(context, WJParamsDefine.MESSAGE_URL_NULL, Toast.LENGTH_SHORT).show();
                return;
            }
            //如果url非http,不继续
            url = argsJson.getString(WJParamsDefine.ARGS_URL);
            if (!QuestionnaireUtil.isHttp(url)) {
                Toast.makeText(context, WJParamsDefine.MESSAGE_URL_NULL, Toast.LENGTH_SHORT).show();
                return;
            }
            //获取并判断 sojumpparm ，非法则传送 cyid
            StringBuffer stringBuffer = getSoJumpParam(argsJson, url);
            //添加其余的请求们
            getPluginReqArgs(argsJson, stringBuffer);
            //最终需拼接完成的URL
            url = stringBuffer.toString();
            LogUtil.d("questionnaire plugin url = " + url);
            //拉起问卷
            startQuestionnaireActivity(url);
        } catch (JSONException e) {
            LogUtil.e("questionnaire plugin json parse error : " + e.getMessage());
            Toast.makeText(context, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")), Toast.LENGTH_SHORT).show();
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("questionnaire plugin url encode error : " + e.getMessage());
            Toast.makeText(context, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")), Toast.LENGTH_SHORT).show();
        }
    }

    private StringBuffer getSoJumpParam(JSONObject argsJson, String url) throws JSONException, UnsupportedEncodingException {
        // The account's cyId is the default, replaced only by a non-empty sojumpparm from the
        // caller.
        String params = AccountManager.isdk_accountInfo.getCyId();
        if (argsJson.has(WJParamsDefine.QUESTIONNAIRE_KEY) && !TextUtils.isEmpty(argsJson.getString(WJParamsDefine.QUESTIONNAIRE_KEY))) {
            params = argsJson.getString(WJParamsDefine.QUESTIONNAIRE_KEY);
        }
        return setSoJumpParam(url, params);
    }

    private StringBuffer setSoJumpParam(String url, String params) throws UnsupportedEncodingException {
        StringBuffer stringBuffer = new StringBuffer();
        LogUtil.d("questionnaire plugin params = " + params);
        // URLEncoder turns spaces into "+"; the encoded length is logged because it grows with
        // each escaped character.
        params = URLEncoder.encode(params, "utf-8");
        LogUtil.d("questionnaire plugin params length = " + params.length());

        stringBuffer.append(url)
                .append(url.contains("?") ? "&" : "?")
                .append(WJParamsDefine.QUESTIONNAIRE_KEY)
                .append("=")
                .append(params);
        return stringBuffer;
    }

    private void startQuestionnaireActivity(String url) {
        LogUtil.d("questionnaire plugin intent activity");
        Intent questionnaireIntent = new Intent(mContext, QuestionnaireActivity.class);
        questionnaireIntent.putExtra(WJParamsDefine.INTENT_KEY, url);
        questionnaireIntent.putExtra(WJParamsDefine.QUESTION_TYPE, WJParamsDefine.QUESTION_TYPE_WJX);
        mContext.startActivity(questionnaireIntent);
    }

    private void getPluginReqArgs(JSONObject argsJson, StringBuffer stringBuffer) throws JSONException {
        if (null == argsJson) {
            return;
        }
        Iterator<String> keys = argsJson.keys();
        String key;
        String value;
        while (keys.hasNext()) {
            key = keys.next();
            // Each value is read with getString, so a key whose value cannot be read that way
            // raises JSONException and ends the launch.
            value = argsJson.getString(key);
            if (key.equals(WJParamsDefine.ARGS_URL) || key.equals(WJParamsDefine.QUESTIONNAIRE_KEY)) {
                continue;
            }
            // Each pair starts with "&" because sojumpparm is already the first parameter;
            // Uri.encode writes spaces as "%20", unlike the "+" from URLEncoder above.
            stringBuffer.append("&")
                    .append(key)
                    .append("=")
                    .append(Uri.encode(value));
        }
    }
}

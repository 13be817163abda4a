/*
 * Wraps the AIHelp customer-service SDK behind one shared instance. init is the only place the SDK
 * is started and where its log upload is pointed at the file LogToFile writes. The other methods
 * open the help UI, attach or clear the user and push token, set the language, run a network check
 * or add to the critical-operation log, mostly as direct AIHelpSupport calls.
 */
package com.zenlanor.cyisdk.customerservice;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.LanguageType;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.zenlanor.cyisdk.customerservice.utils.LanguageUtil;
import com.zenlanor.cyisdk.customerservice.utils.LogToFile;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnNetworkCheckResultCallback;

public class CSManager {


    private static volatile CSManager mCSManager = null;

    private static final String TAG = "CYCustomerServiceAIHelp";

    /**
     * Uses double-checked locking: the volatile field stops other threads from seeing a half-built
     * instance, and the inner check keeps two threads that both passed the outer check from each
     * creating one.
     */
    public static CSManager getInstance () {
        if (mCSManager == null) {
            synchronized (CSManager.class) {
                if (mCSManager == null) {
                    mCSManager = new CSManager();
                }
            }
        }
        return mCSManager;
    }

    public void init (final Context context, final ISDKCallback<String> callback) {

        String appKey = AppInfoUtil.getCustomerServiceAppkey();
        String domain = AppInfoUtil.getCustomerServiceDomain();
        String appID = AppInfoUtil.getCustomreServiceAppID();

        init(context, domain, appID, appKey, callback);

    }

    public void init (final Context context, final String domain, final String appID, final String appKey, final ISDKCallback<String> callback) {
        LogUtil.d("CSManager AIHlep plugin init start");
        // Missing credentials only log an error and return, so the SDK is not started and callback
        // hears nothing.
        if(StringUtils.isEmpty(appKey) || StringUtils.isEmpty(domain) || StringUtils.isEmpty(appID)) {
            LogUtil.e("Customer service init failure, missing params");
            return;
        }
        AIHelpSupport.init(context.getApplicationContext(), appKey, domain, appID);
        LogUtil.d("CSManager AIHelp init");
        // callback only receives "success" on a successful start; a failure is just written to
        // Logcat with its error text.
        AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
            @Override
            public void onAIHelpInitialized(boolean isSuccess, String error) {
                Log.d("CYISDK", "AIHelp init state: " + isSuccess + ", " + error);
                if (isSuccess) {
                    callback.onSuccess("success");
                }
            }
        });
        // Uploads use the same criticalOperation.log path that recordCriticalOperationLog writes
        // to through LogToFile.
        AIHelpSupport.setUploadLogPath(LogToFile.getFilePath(context));
    }


    /**
     * A null or empty greetingPrompt opens the entrance as is; otherwise an ApiConfig carries
     * entryId plus the prompt as the welcome message.
     */
    public void enterCustomerService (String entryId, String greetingPrompt) {
        if (StringUtils.isEmpty(greetingPrompt)) {
            AIHelpSupport.show(entryId);
        } else {
            ApiConfig config = new ApiConfig.Builder()
                    .setEntranceId(entryId)
                    .setWelcomeMessage(greetingPrompt)
                    .build();
            AIHelpSupport.show(config);
        }

    }


    /**
     * info must not be null, and a null customeData is sent as an empty string. With push enabled,
     * the token stored under "pushToken" in default preferences is sent for the FIREBASE platform.
     * An empty token returns early, but only after the user info update has already gone out.
     */
    public void setCustomerInfo (Context context, CSUserInfo info) {
        UserConfig currentUserConfig = new UserConfig.Builder()
                .setUserId(info.userId)
                .setUserName(info.userName)
                .setServerId(info.serverId)
                .setUserTags(info.userTags)
                .setCustomData(info.customeData != null ? info.customeData.toString() : "")
                .build();

        AIHelpSupport.updateUserInfo(currentUserConfig);
        if(AppInfoUtil.getEnableCustomerServicePush()) {
            String token = PreferenceManager.getDefaultSharedPreferences(context).getString("pushToken", "");
            if (StringUtils.isEmpty(token)) {
                return;
            }
            LogUtil.d("CSManager setPush");
            AIHelpSupport.setPushTokenAndPlatform(token, PushPlatform.FIREBASE);
        }
    }

    public void clearCustomerInfo () {
        AIHelpSupport.resetUserInfo();
        if(AppInfoUtil.getEnableCustomerServicePush()) {
            // When push is enabled, an empty token replaces the registered one.
            AIHelpSupport.setPushTokenAndPlatform("", PushPlatform.FIREBASE);
        }
        Log.d("CYISDK", "CS clear");
    }


    public void updateServicelanguage (LanguageType lang) {

        AIHelpSupport.updateSDKLanguage(LanguageUtil.getlanguageString(lang));

    }

    public void setNetworkCheck(String domain, final ISDKCallback<String> callback) {

        // A null or empty domain falls back to a fixed default host; callback may be null.
        AIHelpSupport.setNetworkCheckHostAddress((StringUtils.isEmpty(domain)) ? "www.google.cn" : domain, new OnNetworkCheckResultCallback() {
            @Override
            public void onNetworkCheckResult(String result) {
                if(callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public void recordCriticalOperationLog (Context context, String log) {
        LogToFile.writeToFile(context, log);
    }


    public boolean isShowingCustomerService () {

        return AIHelpSupport.isAIHelpShowing();
    }
}

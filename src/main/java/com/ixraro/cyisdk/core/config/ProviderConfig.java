/*
 * Reads the SDK mode and log switch once, at construction, from a content provider call, and
 * exposes them as final values.
 */
package com.ixraro.cyisdk.core.config;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ixraro.cyisdk.core.constant.AppInfoConstants;

public class ProviderConfig {
    private static final String Context_Switch_SP_NAME = "ContextSwitch_SP_Name";
    private static final String Context_Switch_SP_MODE_NAME = "ContextSwitch_SP_Mode_Name";
    private static final String Context_Switch_SP_LOG_NAME = "ContextSwitch_SP_Log_Name";

    /**
     * Calls the provider method named by Context_Switch_SP_NAME. Below API 11, or when the call
     * throws (for example because no such provider is installed), it returns null.
     */
    private static Bundle contentBundle(Context context){
        try{
            Uri uri = Uri.parse("content://com.ixraro.mgp.packager.contextswitch.model.provider.ContextSwitchProvider");
            if (Build.VERSION.SDK_INT >= 11) {
                return context.getContentResolver().call(uri, Context_Switch_SP_NAME, "", null);
            }
            return null;
        }catch(Exception e){
            Log.e("InitUtill", "contentBundle exception");
        }
        return null;
    }

    private final Mode mode;
    private final boolean log;
    public ProviderConfig(Context context){
        // Queried once here, so later changes in the provider do not reach this object.
        Bundle bundle = contentBundle(context);
        // With no bundle or no key, mode comes from the production type and log is false.
        mode = Mode.valueOf(bundle == null ? AppInfoConstants.PRODUCTION_TYPE : bundle.getInt(Context_Switch_SP_MODE_NAME, AppInfoConstants.PRODUCTION_TYPE));
        log = bundle != null && bundle.getBoolean(Context_Switch_SP_LOG_NAME, false);
    }
    /**
     * Returns what Mode.valueOf gives for the stored int, or for PRODUCTION_TYPE.
     */
    public Mode getMode() {
        return mode;
    }
    public boolean isLog(){
        return log;
    }
}

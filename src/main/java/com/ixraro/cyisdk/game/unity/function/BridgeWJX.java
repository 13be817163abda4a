/*
 * Parses a JSON string from the Unity side and opens a questionnaire in one of two plugins:
 * loadQuestionnaire uses WJXPlugin and loadCYQuestionnaire uses WJPlugin. Both log and return
 * without opening anything in three cases: the activity is null, the string is empty, or the
 * string is not a valid JSON object.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.wjx.WJPlugin;
import com.ixraro.cyisdk.wjx.WJXPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeWJX extends BridgeBase {

    public static void  loadQuestionnaire(Activity mActivity, String jsonData){

        if (mActivity != null) {
            if (StringUtils.isEmpty(jsonData)) {
                LogUtil.e("loadQuestionnaire() 'json' param cannot be empty");
                return;
            }
            try {
                // new JSONObject throws for text that is not an object, such as a JSON array. That
                // lands in the catch below, which only logs.
                JSONObject json = new JSONObject(jsonData);
                WJXPlugin.getInstance().loadQuestionnaire(mActivity, json);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e("loadQuestionnaire() Exception = " + e);
            }

        } else {
            LogUtil.e("loadQuestionnaire() mActivity is null");
        }
    }

    public static void loadCYQuestionnaire(Activity mActivity, String jsonData) {

        if (mActivity != null) {

            if (StringUtils.isEmpty(jsonData)) {
                LogUtil.e("loadCYQuestionnaire() 'json' param cannot be empty");
                return;
            }

            try {
                JSONObject json = new JSONObject(jsonData);

                // Same checks and parsing as loadQuestionnaire; only the receiving plugin differs.
                WJPlugin.getInstance().loadQuestionnaire(mActivity, json);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e("loadQuestionnaire() Exception = " + e);
            }

        } else {
            LogUtil.e("loadQuestionnaire() mActivity is null");
        }
    }
}

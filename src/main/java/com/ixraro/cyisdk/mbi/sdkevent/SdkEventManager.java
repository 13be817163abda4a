/*
 * Sends an SDK event to the HTTP log manager. It takes the event's parameters, adds a content
 * entry built from the extra text, and forwards the map only for PAY, LOGIN, INIT_SDK and EXTEND;
 * for any other type nothing is sent.
 */
package com.ixraro.cyisdk.mbi.sdkevent;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.mbi.log.MBILog;
import com.ixraro.cyisdk.mbi.manager.MbiHttpLogManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkEventManager {

    public static void sendEvent(Context context, SdkEvent sdkEvent, String eventExt) {
        Map<String, String> params =sdkEvent.getParams(context);
        // The map from getParams is changed in place, so content sits alongside whatever code and
        // tag the event produced.
        params.put("content",getContent(eventExt));
        switch (sdkEvent.getEventType()) {
            case PAY:
                MbiHttpLogManager.sdkEventRequest(context, params);
                break;
            case LOGIN:
                MbiHttpLogManager.sdkEventRequest(context, params);
                break;
            case INIT_SDK:
                MbiHttpLogManager.sdkEventRequest(context, params);
                break;
            case EXTEND:
                MbiHttpLogManager.sdkEventRequest(context, params);
                break;
        }
    }

    /**
     * Normalises the extra text: null or empty gives an empty string, a JSON object is
     * re-serialised, and any other text is wrapped under CustomParam; both JSON results are then
     * URL-encoded as UTF-8. For example, abc becomes {"CustomParam":"abc"} and then
     * %7B%22CustomParam%22%3A%22abc%22%7D.
     */
    private static String getContent(String eventExt){
        if(TextUtils.isEmpty(eventExt)){
            eventExt = "";
        }else {
            try {
                JSONObject jsonObject = new JSONObject(eventExt);
                eventExt=jsonObject.toString();
            } catch (JSONException e) {
                JSONObject jsonObject1= new JSONObject();
                try {
                    jsonObject1.put("CustomParam",eventExt);
                    eventExt = jsonObject1.toString();
                } catch (JSONException ex) {
                    MBILog.getInstance().e("Failed to convert to JSON："+ex);
                    return eventExt;
                }
            }
            eventExt=getUrlEncode(eventExt);
        }
        return eventExt;
    }

    private static String getUrlEncode(String tag){
        try {
            tag = URLEncoder.encode(tag, "utf-8");
        } catch (UnsupportedEncodingException e) {

        }
        return tag;
    }


}

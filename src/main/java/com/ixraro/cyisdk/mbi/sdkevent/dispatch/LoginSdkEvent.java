/*
 * Reports a login event as a map of the caller's code and a tag string led by login.
 */
package com.ixraro.cyisdk.mbi.sdkevent.dispatch;

import android.content.Context;

import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.mbi.sdkevent.SdkEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录事件
 */
public class LoginSdkEvent extends SdkEvent{

    /**
     * Hides the inherited eventName, which this class leaves unset; getParams reads this field, so
     * the code sent is the constructor argument.
     */
    private final String eventName;

    public LoginSdkEvent(String eventName) {
        super(EventType.LOGIN);
        this.eventName =eventName;
    }



    @Override
    public Map<String, String> getParams(Context context) {
        Map<String, String> cyParams = new HashMap<>();
        cyParams.put("code", eventName);
        cyParams.put("tag", getTags());
        return cyParams;
    }

    @Override
    public String getTags() {
        // The fixed login prefix comes first, then the extra tags joined by commas, e.g. login,pay
        // for a single PAY tag.
        StringBuilder builder =  new StringBuilder();
        builder.append(EventTag.LOGIN.getTagName());
        for (Object tag:tagList){
            builder.append("," + tag);
        }
        return builder.toString();
    }
}

/*
 * Reports an extension event whose code comes from the caller, as a map of that code and a tag
 * string led by extend.
 */
package com.ixraro.cyisdk.mbi.sdkevent.dispatch;

import android.content.Context;

import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.mbi.sdkevent.SdkEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 拓展SDK事件
 */
public class ExtendSdkEvent extends SdkEvent{
    public ExtendSdkEvent(String code) {
        super(EventType.EXTEND);
        this.eventName = code;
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
        // Always starts with extend, then appends each tag from setTag after a comma; with INIT
        // and PAY added, the result is extend,init,pay or extend,pay,init, since the set has no
        // fixed order.
        StringBuilder builder =  new StringBuilder();
        builder.append(EventTag.EXTEND.getTagName());
        for (Object tag:tagList){
            builder.append("," + tag);
        }
        return builder.toString();
    }
}

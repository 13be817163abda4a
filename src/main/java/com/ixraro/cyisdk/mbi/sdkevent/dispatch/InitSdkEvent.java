/*
 * Reports an SDK initialisation event as a map holding the caller's code and a tag string led by
 * init.
 */
package com.ixraro.cyisdk.mbi.sdkevent.dispatch;

import android.content.Context;

import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.mbi.sdkevent.SdkEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化
 */
public class InitSdkEvent extends SdkEvent{
    public InitSdkEvent(String eventName) {
        super(EventType.INIT_SDK);
        this.eventName = eventName;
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
        // With no tags added this returns just init; an INIT tag added through setTag appears a
        // second time, giving init,init, because the prefix is not part of the set.
        StringBuilder builder =  new StringBuilder();
        builder.append(EventTag.INIT.getTagName());
        for (Object tag:tagList){
            builder.append("," + tag);
        }
        return builder.toString();
    }
}

/*
 * Base for SDK events: holds an event name, a type fixed at construction and a set of extra tag
 * names, and leaves subclasses to turn these into request parameters and a tag string.
 */
package com.ixraro.cyisdk.mbi.sdkevent;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SdkEvent<T> {
    protected String eventName;

    /**
     * A set, so adding the same tag twice keeps one copy, and iteration order is not fixed.
     */
    protected Set<String> tagList = new HashSet<>();

    protected String tag;
    private final EventType eventType;
    public  SdkEvent(EventType eventType) {
        this.eventType = eventType;
    }
    public EventType getEventType(){
        return this.eventType;
    }

    /**
     * A null list changes nothing, while a null element inside it throws NullPointerException;
     * tags accumulate across calls and are never cleared.
     */
    public T setTag(List<EventTag> tags){
        if(tags!=null){
            for (EventTag tag:tags){
                this.tagList.add(tag.getTagName());
            }
        }
        return (T)this;
    }

    public abstract Map<String, String> getParams(Context context);
    public abstract String getTags();



}

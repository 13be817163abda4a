/*
 * Enumerates the tag names attached to SDK events; each constant carries the lowercase string that
 * getTagName returns when tag lists are built.
 */
package com.ixraro.cyisdk.mbi.sdkevent;

public enum  EventTag {
    INIT("init"),
    LOGIN("login"),
    REGIST("regist"),
    PAY("pay"),
    EXTEND("extend"),
    EXCEPTION("exception"),
    QUESTION_CY("question_cy"),
    //问卷星
    QUESTION_WJX("question_wjx");

    private final String tagName;

    EventTag(String tagName){
        this.tagName = tagName;
    }

    public String getTagName(){
        return tagName;
    }
}

/*
 * Mutable holder for the privacy dialog settings: title, content, agree and disagree button text,
 * version, a list of links with matching display names, whether the content is URL-encoded, and a
 * follow-up warning tip. Values are set through the full constructor or the setters and read back
 * through getters. No field is validated, and the class does no parsing itself.
 */
package com.ixraro.cyisdk.core.config;

import java.util.List;

/**
 * 配置说明请参考CYPlatform.json里privacy配置项
 */

public class PrivacyConfigInfo {

    /**
     * 弹窗内容
     */
    private String privacyContent;

    /**
     * 弹窗标题
     */
    private String privacyTitle;

    /**
     * url列表
     */
    private List<String> privacyUrl;

    /**
     * 协议版本号
     */
    private String privacyVersion;

    /**
     * 同意按钮文字
     */
    private String privacyAgreeText;

    /**
     * 不同意按钮文字
     */
    private String privacyDisAgreeText;

    /**
     * 按url顺序排列的url对应的展示名称
     */
    private List<String> privacyName;

    /**
     * 是否对弹窗内容进行url编码(url编码会将标签转为url，直接设置的标签样式不会生效)
     */
    private boolean privacyContentUrlencode;

    /**
     * 再次提醒弹窗的显示信息
     */
    private WarnTipInfo warnTipInfo;

    /**
     * Leaves every reference field null and privacyContentUrlencode false until the setters run.
     */
    public PrivacyConfigInfo() {
    }

    /**
     * Stores the two lists as the references passed in, without copying, so later changes to the
     * caller's lists show through getPrivacyUrl and getPrivacyName.
     */
    public PrivacyConfigInfo(String privacyContent, String privacyTitle, List<String> privacyUrl, String privacyVersion, String privacyAgreeText, String privacyDisAgreeText, List<String> privacyName, boolean privacyContentUrlencode, WarnTipInfo warnTipInfo) {
        this.privacyContent = privacyContent;
        this.privacyTitle = privacyTitle;
        this.privacyUrl = privacyUrl;
        this.privacyVersion = privacyVersion;
        this.privacyAgreeText = privacyAgreeText;
        this.privacyDisAgreeText = privacyDisAgreeText;
        this.privacyName = privacyName;
        this.privacyContentUrlencode = privacyContentUrlencode;
        this.warnTipInfo = warnTipInfo;
    }

    public String getPrivacyContent() {
        return privacyContent;
    }

    public void setPrivacyContent(String privacyContent) {
        this.privacyContent = privacyContent;
    }

    public String getPrivacyTitle() {
        return privacyTitle;
    }

    public void setPrivacyTitle(String privacyTitle) {
        this.privacyTitle = privacyTitle;
    }

    /**
     * Returns the stored list itself, so editing it edits this object's state.
     */
    public List<String> getPrivacyUrl() {
        return privacyUrl;
    }

    /**
     * Nothing ties its length to privacyName; callers that pair the two lists by index must keep
     * both the same size.
     */
    public void setPrivacyUrl(List<String> privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getPrivacyVersion() {
        return privacyVersion;
    }

    /**
     * Kept as a string, so this class never compares versions numerically.
     */
    public void setPrivacyVersion(String privacyVersion) {
        this.privacyVersion = privacyVersion;
    }

    public String getPrivacyAgreeText() {
        return privacyAgreeText;
    }

    public void setPrivacyAgreeText(String privacyAgreeText) {
        this.privacyAgreeText = privacyAgreeText;
    }

    public String getPrivacyDisAgreeText() {
        return privacyDisAgreeText;
    }

    public void setPrivacyDisAgreeText(String privacyDisAgreeText) {
        this.privacyDisAgreeText = privacyDisAgreeText;
    }

    /**
     * May be null when no warning tip was set.
     */
    public WarnTipInfo getWarnTipInfo() {
        return warnTipInfo;
    }

    public void setWarnTipInfo(WarnTipInfo warnTipInfo) {
        this.warnTipInfo = warnTipInfo;
    }

    public List<String> getPrivacyName() {
        return privacyName;
    }

    public void setPrivacyName(List<String> privacyName) {
        this.privacyName = privacyName;
    }

    /**
     * False unless set, as the no-argument constructor leaves it.
     */
    public boolean isPrivacyContentUrlencode() {
        return privacyContentUrlencode;
    }

    public void setPrivacyContentUrlencode(boolean privacyContentUrlencode) {
        this.privacyContentUrlencode = privacyContentUrlencode;
    }

    @Override
    public String toString() {
        // Lists each field, printing the lists and warnTipInfo through their own toString.
        return "PrivacyConfigInfo{" +
                "privacyContent='" + privacyContent + '\'' +
                ", privacyTitle='" + privacyTitle + '\'' +
                ", privacyUrl=" + privacyUrl +
                ", privacyVersion='" + privacyVersion + '\'' +
                ", privacyAgreeText='" + privacyAgreeText + '\'' +
                ", privacyDisAgreeText='" + privacyDisAgreeText + '\'' +
                ", privacyName=" + privacyName +
                ", privacyContentUrlencode=" + privacyContentUrlencode +
                ", warnTipInfo=" + warnTipInfo +
                '}';
    }
}

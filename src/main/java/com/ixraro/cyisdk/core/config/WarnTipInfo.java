/*
 * Holds the four texts of a warning tip: a title, the content, a back text and an exit text.
 * parsePrivacyConfig fills one through its setters and attaches it to a PrivacyConfigInfo.
 */
package com.ixraro.cyisdk.core.config;

public class WarnTipInfo {

    private String warnTitle;

    private String warnContent;

    private String warnBackText;

    private String warnExitText;

    /**
     * Leaves every field null. parsePrivacyConfig then sets all four, using "" for keys that are
     * absent from the JSON.
     */
    public WarnTipInfo() {
    }

    public WarnTipInfo(String warnTitle, String warnContent, String warnBackText, String warnExitText) {
        this.warnTitle = warnTitle;
        this.warnContent = warnContent;
        this.warnBackText = warnBackText;
        this.warnExitText = warnExitText;
    }

    public String getWarnTitle() {
        return warnTitle;
    }

    public void setWarnTitle(String warnTitle) {
        this.warnTitle = warnTitle;
    }

    public String getWarnContent() {
        return warnContent;
    }

    public void setWarnContent(String warnContent) {
        this.warnContent = warnContent;
    }

    public String getWarnBackText() {
        return warnBackText;
    }

    public void setWarnBackText(String warnBackText) {
        this.warnBackText = warnBackText;
    }

    public String getWarnExitText() {
        return warnExitText;
    }

    public void setWarnExitText(String warnExitText) {
        this.warnExitText = warnExitText;
    }

    /**
     * Lists all four fields and prints null for any field that was never set.
     */
    @Override
    public String toString() {
        return "WarnTipInfo{" +
                "warnTitle='" + warnTitle + '\'' +
                ", warnContent='" + warnContent + '\'' +
                ", warnBackText='" + warnBackText + '\'' +
                ", warnExitText='" + warnExitText + '\'' +
                '}';
    }
}

/*
 * Carries a file record with an error type, which defaults to -1, and a tip text, which defaults
 * to a single space.
 */
package com.zenlanor.takedownload;

public class DownloadMessageInfo {
    DownloadFileInfo fileInfo;
    int errorType;
    String errorTips;
    public DownloadMessageInfo(){
        this.errorTips = " ";
        this.errorType = -1;
    }
}

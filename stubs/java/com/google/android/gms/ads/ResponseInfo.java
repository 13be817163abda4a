// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.ResponseInfo): which ad
// source served a loaded ad.
package com.google.android.gms.ads;

import android.os.Bundle;

public class ResponseInfo {
    private final AdapterResponseInfo loadedAdapterResponseInfo;
    private final Bundle responseExtras = new Bundle();

    public ResponseInfo(AdapterResponseInfo loadedAdapterResponseInfo) {
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }

    /** No mediation group is used, so the extras are empty. */
    public Bundle getResponseExtras() {
        return responseExtras;
    }

    @Override
    public String toString() {
        return "ResponseInfo{adSourceName=" + loadedAdapterResponseInfo.getAdSourceName()
                + ", adSourceId=" + loadedAdapterResponseInfo.getAdSourceId() + "}";
    }
}

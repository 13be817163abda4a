package com.ixraro.cyisdk.mbi.callback;

/**
 * Told on the main thread once the MBI service has started.
 */
public interface MBICallBack {
    void onFinished();
}

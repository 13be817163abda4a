package com.ixraro.cyisdk.core.callback;

/**
 * Hands a message text (e.g. a banner's game JSON) back to the caller.
 */
public interface ISDKMsgCallback {

    void getMsg(String msg);
}

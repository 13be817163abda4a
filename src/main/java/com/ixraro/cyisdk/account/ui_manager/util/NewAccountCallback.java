package com.ixraro.cyisdk.account.ui_manager.util;

import com.ixraro.cyisdk.core.exception.ISDKException;

/**
 * Result of an account step that answers with a code and a text (verify code, warning dialog).
 */
public interface NewAccountCallback {

    void onSuccess(int code, String message);

    void onError(ISDKException e);
}

package com.ixraro.cyisdk.core.callback;

import com.ixraro.cyisdk.core.exception.ISDKException;

/**
 * Result of an SDK call: a typed result on success, an ISDKException on failure.
 */
public interface ISDKCallback<T> {

    void onSuccess(T result);

    void onError(ISDKException e);
}

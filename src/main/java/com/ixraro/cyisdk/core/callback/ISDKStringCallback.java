package com.ixraro.cyisdk.core.callback;

/**
 * Called once when a step has finished, with its text result.
 */
public interface ISDKStringCallback<T> {

    void finish(T result);
}

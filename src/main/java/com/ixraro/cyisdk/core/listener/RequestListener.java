package com.ixraro.cyisdk.core.listener;

/**
 * Result of a server request: a code with a typed result, or a code with a message.
 */
public interface RequestListener<T> {

    void onSuccess(int code, T result);

    void onFailed(int code, String message);
}

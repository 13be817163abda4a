/*
 * Request callbacks: start, success with code and typed result, failure with code and message.
 */
package com.ixraro.cyisdk.core.callback;

public interface CYPayRequestListener<T> {
    /**
     * 请求开始的操作
     */
    void onStart();
    /**
     * 请求成功的操作
     */
    void onSuccess(int code ,T result);
    /**
     * 请求失败的操作
     */
    void onFailed(int code,String msg);
}

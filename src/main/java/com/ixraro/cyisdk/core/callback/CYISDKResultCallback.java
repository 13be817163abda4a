package com.ixraro.cyisdk.core.callback;

/** ISDK 异步请求 的回调函数
 * @param <T>
 * 为了快速理解回调的用法，请 不要使用 泛型 写法
 * 返回值 请使用 String
 */
public interface CYISDKResultCallback<T> {

    /**
     * 对单次传过来的数据处理
     *
     * @param what
     *            错误码
     * @param msg
     *            结果描述
     * @param result
     *            返回结果（如果成功）
     */
    public void onResult(int what, String msg, T result);
}

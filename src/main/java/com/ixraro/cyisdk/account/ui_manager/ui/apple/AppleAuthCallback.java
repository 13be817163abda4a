package com.ixraro.cyisdk.account.ui_manager.ui.apple;

public interface AppleAuthCallback {

    /**
     * 授权成功
     *
     * @param info JSONObject.toString()
     */
    public void onSuccess(String info);

    /**
     * 自定义UI情况下,在调用苹果授权布接口时，用户点击取消授权按钮
     */
    public void onCacel();

    /**
     * 自定义UI情况下,授权失败
     * @param errorCode
     */
    public void onFailed(int errorCode);
}

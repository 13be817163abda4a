/*
 * Receives the single string result of an online config request.
 */
package com.ixraro.cyisdk.core.config;

/**
 * 在线配置requestOnlineConfig中请求结果的监听
 */

public interface OnlineConfigRequestListener {
    void onlineConfigResult(String value);
}

/*
 * Defines the questionnaire screen so that the activity builds the root view once with initView,
 * then reaches its title, header, back button, WebView and refresh button through the getters,
 * switches between the page and the error view, and takes the WebChromeClient to install.
 */
package com.ixraro.cyisdk.wjx.UI;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public interface IQuestionnaire {
    /**
     * 初始化 Questionnaire rootView
     * @param activity Activity
     */
    View initView(Activity activity);

    /**
     * 获取title标题
     */
    TextView getTitleTv();

    /**
     * 获取头部根布局
     */
    RelativeLayout getHeadRootView();

    /**
     * 获取返回按钮
     */
    ImageView getBackImageView();

    /**
     * 获取WebView
     */
    WebView getWebView();

    /**
     * 显示WebView
     */
    void showWebView();

    /**
     * 显示错误网络界面
     */
    void showErrorView();

    /**
     * 刷新按钮
     */
    Button getRefreshBtn();

    /**
     * 获取 WebChromeClient
     */
    WebChromeClient getWebChromeClient();
}

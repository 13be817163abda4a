/*
 * Contract for a web screen built in code: initView returns the root view for an activity, the
 * getters expose its WebView, header, buttons and title, and the two show methods switch between
 * the page and the error display.
 */
package com.ixraro.cyisdk.account.ui_manager.ui.apple;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public interface BaseView {

    View initView(Activity activity);

    WebView getWebView();

    WebChromeClient getWebChromeClient();

    RelativeLayout getHeadRootView();

    Button getCloseButton();

    Button getRefreshBtn();

    TextView getTitleTv();

    void showWebView();

    void showErrorView();

    Button getErrorRefreshBtn();
}

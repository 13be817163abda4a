/*
 * Shows a web page inside a fixed 300 by 300 dp dialog with a title, a progress bar and a close
 * button. showDialog shows the dialog first so that the WebPrivacyView exists, and then setTitle
 * and setUrl fill it in. init configures the WebView and wires the close button. The back key and
 * touches on the dialog are consumed here rather than cancelling it, leaving the close button to
 * dismiss it.
 */
package com.ixraro.cyisdk.core.ui;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.view.WebPrivacyView;

public class WebDialog extends BaseDialog {
    private int webWidth;

    private int webHeight;
    private WebPrivacyView webPrivacyView;

    public WebDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static WebDialog showDialog(Context context) {
        WebDialog dialog = new WebDialog(context);
        dialog.show();
        return dialog;
    }

    public WebDialog setTitle(String title) {
        webPrivacyView.setTvTitle(title);
        return this;
    }

    /**
     * Must be called after show, since webPrivacyView is created in onCreate; the load starts at
     * once and its progress drives the progress bar.
     */
    public WebDialog setUrl(String url) {
        webPrivacyView.getWebView().loadUrl(url);
        return this;
    }

    @Override
    protected View getContentView() {
        webPrivacyView = new WebPrivacyView(mContext);
        webPrivacyView.showView(mContext);
        return webPrivacyView;
    }

    @Override
    protected int getDialogWidth() {
        return NotchUtil.dip2px(mContext, 300);
    }

    @Override
    protected int getDialogHeigh() {
        return NotchUtil.dip2px(mContext, 300);
    }


    @Override
    protected void init() {
        // Settings and clients are applied before any setUrl call, because showDialog runs this
        // during show.
        initWebview();
        click();
    }

    private void click() {
        webPrivacyView.setIvCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press is claimed as handled, so it goes no further; other keys and repeated
        // presses return false.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
    }

    private void initWebview() {
        WebSettings webSetting = webPrivacyView.getWebView().getSettings();
        //禁用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //js
        webSetting.setJavaScriptEnabled(true);

        webSetting.setSupportZoom(false);

        //缩放
        webSetting.setBuiltInZoomControls(true);

        webSetting.setDisplayZoomControls(true);

        // Wide viewport with overview mode lays the page out at its own width and starts it zoomed
        // out to fit the dialog.
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        webSetting.setLoadWithOverviewMode(true);

        // 开启 Database storage API 功能
        webSetting.setDatabaseEnabled(true);
        // 开启 DOM storage API 功能
        webSetting.setDomStorageEnabled(true);
        webPrivacyView.getWebView().setHorizontalScrollBarEnabled(false);//禁用水平滚动条
        webPrivacyView.getWebView().setVerticalScrollBarEnabled(true);
        // The WebViewClient keeps link loads inside this view; the chrome client feeds load
        // progress to the bar.
        webPrivacyView.getWebView().setWebViewClient(new MyWebClient());
        webPrivacyView.getWebView().setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch events reaching the dialog are reported as handled.
        return true;
    }


    /**
     * Non-static because it updates the outer webPrivacyView.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden; any lower value, such as 40, shows the bar and sets its
            // progress to that value.
            if (newProgress == 100) {
                webPrivacyView.setProgressbarVisibility(View.GONE);
            } else {
                webPrivacyView.setProgressbarVisibility(View.VISIBLE);
                webPrivacyView.setProgress(newProgress);
            }

        }
    }

    /**
     * Static because it needs no outer state; it only logs events, cancels on SSL errors and lets
     * the WebView load links itself.
     */
    private static class MyWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.i("onPageFinished url = " + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogUtil.e("onReceivedError error = " + error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            LogUtil.e("onReceivedSslError error = " + error);
            // Cancelling the handler stops the load, so a page with a certificate error is not
            // shown.
            handler.cancel();
        }

        //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("shouldOverrideUrlLoading url = " + url);
            return false;
        }
    }

}

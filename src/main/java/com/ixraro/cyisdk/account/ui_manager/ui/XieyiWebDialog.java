/*
 * Shows a web page, given by URL, in a full-screen dialog with a close button. A spinner sits over
 * the page while it loads, and an error panel with a refresh button can replace it. The
 * constructor stores the URL and builds the views; building them already starts the load, because
 * initView calls loadUrl. The WebViewClient keeps link navigations inside the same WebView and
 * hides the spinner whenever a page finishes. It switches to the error panel on main-frame load or
 * HTTP errors, on any SSL error, or when a page finishing at about:blank is reported. Refresh
 * reloads the original URL; close dismisses the dialog and destroys the WebView.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixraro.cyisdk.account.R;
import com.ixraro.cyisdk.account.ui_manager.ui.baseView.SDKErrorView;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * 协议
 */
public class XieyiWebDialog {
    Handler handler = new Handler();
    private RelativeLayout relativeLayout_all;
    ProgressBar progressBar_xieyi;
    LinearLayout linearLayout_xieyiall;
    // 图片
    private ImageButton imageButton_close;
    private LinearLayout linearLayout_all;
    int w;
    int h;
    /**
     * 横竖屏
     */
    boolean isVertical = false;
    private Dialog dialog;
    /**
     * Never read in this class.
     */
    private boolean isShowLogo;
    protected float size;
    protected float fontSize;
    private String urlString;
    private WebView mWebview;
    private SDKErrorView mErrorView;

    public XieyiWebDialog(Context context, String urlString) {
        this.size = ScreenUtil.getSize(context, true);
        this.fontSize = ScreenUtil.getFontSize(context);
        // Must be set before initView, which loads it.
        this.urlString = urlString;
        isVertical = ScreenUtil.isVertical(context);
        dialog = new Dialog(context, ResourcesUtil
                .getStyle("Dialog_Fullscreen"));
        dialog.show();
        Window window = dialog.getWindow();
        initView(context);
        window.setContentView(relativeLayout_all);
        // 隐藏导航栏
        NotchUtil.hideDialogNavibar(dialog);
        w = (int) (ScreenUtil.getWidth(context));
        h = (int) (ScreenUtil.getHeight(context));
    }

    private void initView(Context context) {
        relativeLayout_all = new RelativeLayout(context);
        relativeLayout_all.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout_all.setGravity(Gravity.CENTER_HORIZONTAL);

        linearLayout_all = new LinearLayout(context);
        RelativeLayout.LayoutParams params2 = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearLayout_all.setLayoutParams(params2);
        linearLayout_all.setOrientation(LinearLayout.VERTICAL);
        linearLayout_all.setBackgroundResource(R.drawable.bg_4);

        //退出按钮
        RelativeLayout linearLayout_close_img = new RelativeLayout(context);
        RelativeLayout.LayoutParams params_close_img = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, 82);
        linearLayout_close_img.setLayoutParams(params_close_img);
        imageButton_close = new ImageButton(context);
        RelativeLayout.LayoutParams params_close_img2 = new RelativeLayout.LayoutParams(60, 60);
        params_close_img2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_close_img2.setMargins(0, 11, 0, 11);
        imageButton_close.setBackgroundResource(ResourcesUtil.getMipmap("close"));
        imageButton_close.setLayoutParams(params_close_img2);
        linearLayout_close_img.addView(imageButton_close);
        linearLayout_all.addView(linearLayout_close_img);

        RelativeLayout relativeLayout_all2 = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParamsWeb = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout_all2.setGravity(Gravity.CENTER);
        relativeLayout_all2.setLayoutParams(layoutParamsWeb);
        // The params object is changed after setLayoutParams. The view holds that same object, so
        // the 10*size top margin still applies at the next layout.
        layoutParamsWeb.setMargins(0, (int) (10 * size), 0, 0);

        mWebview = new WebView(context);
        mWebview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));
        // The client is installed before loadUrl so that the very first load reports to it.
        mWebview.setWebViewClient(mWebviewClient);
        mWebview.getSettings().setJavaScriptEnabled(true);
        relativeLayout_all2.addView(mWebview);

        mWebview.loadUrl(urlString);

        progressBar_xieyi = new ProgressBar(context);
        RelativeLayout.LayoutParams layoutParams_pro = new RelativeLayout.LayoutParams((int) (120 * size), (int) (120
                * size));
        // Centered in a 120*size square on top of the page area.
        layoutParams_pro.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar_xieyi.setLayoutParams(layoutParams_pro);

        mErrorView = new SDKErrorView(context);
        RelativeLayout.LayoutParams errorparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        errorparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mErrorView.setLayoutParams(errorparams);
        // Hidden until showErrorView reveals it.
        mErrorView.setVisibility(View.GONE);
        relativeLayout_all2.addView(mErrorView);
        // Added last so the spinner draws above both the WebView and the error panel.
        relativeLayout_all2.addView(progressBar_xieyi);


        linearLayout_all.addView(relativeLayout_all2);

        relativeLayout_all.addView(linearLayout_all);
        initEvent(context);
    }

    private void initEvent(Context context) {

        imageButton_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // After destroy the WebView cannot load again, so this object is single-use once
                // closed.
                dialog.dismiss();
                mWebview.stopLoading();
                mWebview.destroy();
            }
        });

        mErrorView.getRefreshBtn().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reverses showErrorView before reloading the original URL, not whatever page was
                // last shown.
                mErrorView.setVisibility(View.GONE);
                mWebview.setVisibility(View.VISIBLE);
                progressBar_xieyi.setVisibility(View.VISIBLE);
                mWebview.loadUrl(urlString);
            }
        });
    }

    private WebViewClient mWebviewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("shouldOverrideUrlLoading url" + url);
            // Loading the URL here and returning true keeps each link inside this WebView and logs
            // it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.d("onPageStarted :" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d("onPageFinished: " + url);

            // A finish at about:blank is treated as a failed load.
            if (url.equals("about:blank")) {
                showErrorView();
            }

            // The spinner is hidden on every finish, including one that follows an error.
            progressBar_xieyi.setVisibility(View.GONE);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.d("onReceivedError: " + errorCode + ", " + description);

            // -2 is WebViewClient.ERROR_HOST_LOOKUP. Any description beginning "net:" triggers the
            // panel as well.
            if (errorCode == -2 || description.startsWith("net:")) {
                showErrorView();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogUtil.e("onReceivedError: " + error.getDescription());
            // Failures of sub-resources such as images or scripts are only logged and leave the
            // page visible.
            if (request.isForMainFrame()) {
                showErrorView();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError error) {
            super.onReceivedSslError(view, sslErrorHandler, error);
            LogUtil.e("onReceivedSslError: " + error.getUrl());
            // Cancelling the handler aborts the load rather than proceeding, so a page with a
            // certificate error never displays; the error panel shows instead.
            showErrorView();
            if (sslErrorHandler != null) {
                sslErrorHandler.cancel();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            LogUtil.d("question client http error");
            // Below Lollipop the status stays 0. The 404/500 check only adds a log line, since
            // every main-frame HTTP error reaches showErrorView.
            int statusCode = 0;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                statusCode = errorResponse.getStatusCode();
            }
            if (404 == statusCode || 500 == statusCode) {
                LogUtil.d("question client http error 404 or 500");
            }
            // Only a main-frame HTTP error switches to the panel; sub-resource errors are logged
            // only.
            if (request.isForMainFrame()) {
                showErrorView();
            }
        }
    };

    /**
     * 显示 web 错误
     */
    private void showErrorView() {
        // Sets the exact inverse of the visibilities that the refresh button restores.
        mErrorView.setVisibility(View.VISIBLE);
        mWebview.setVisibility(View.INVISIBLE);
        progressBar_xieyi.setVisibility(View.INVISIBLE);
    }
}

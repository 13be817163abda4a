/*
 * Loads the questionnaire URL passed in the launching Intent and turns WebView callbacks into the
 * base class's start and end reporting. onCreate runs initView, initWebView, initRefresh and
 * initData in that order; initData reads the URL and type, attaches questionnaireClient, starts
 * the load and calls showWebView. A finished page other than about:blank calls showFinish; a blank
 * page, a main-frame HTTP error, or a host-lookup or "net:" load error calls showErrorView. The
 * refresh button reruns initData.
 */
package com.ixraro.cyisdk.wjx.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.wjx.WJParamsDefine;

public class QuestionnaireActivity extends BaseQuestionnaireActivity {

    public WebViewClient questionnaireClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.d("question client start url = " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("question client loading url = " + url);
            // Every navigation is loaded in this same WebView, and returning true tells the
            // WebView the URL has been handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String finishUrl) {
            LogUtil.d("question client finish url = " + finishUrl);
            // A load that ends on about:blank is reported as an error, not as a finished
            // questionnaire.
            if (finishUrl.equals("about:blank")) {
                showErrorView("about:blank");
            } else {
                showFinish();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // statusCode stays 0 when the version check fails, and that 0 is what gets logged and
            // reported.
            int statusCode = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusCode = errorResponse.getStatusCode();
            }
            if (404 == statusCode || 500 == statusCode) {
                LogUtil.d("question client http error 404 or 500");
            }
            LogUtil.d("question client http error; statusCode: " + statusCode);
            // Only a main-frame failure switches to the error view; errors on sub-resources are
            // only logged.
            if (request.isForMainFrame()) {
                showErrorView("onReceivedHttpError; code: " + statusCode);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            LogUtil.d("question client ssl error");
            try {
                //SSL证书认证失败，由用户选择是否继续
                QueueWorkUtil.runInUI(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder sslDialog = new AlertDialog.Builder(QuestionnaireActivity.this);
                        sslDialog.setTitle(ResourcesUtil.getMessage("cyisdk_corekit_ssl_title"));
                        sslDialog.setMessage(ResourcesUtil.getMessage("cyisdk_corekit_ssl_message"));
                        sslDialog.setPositiveButton(ResourcesUtil.getMessage("cyisdk_corekit_ssl_continue"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtil.i("continue load");
                                handler.proceed();
                            }
                        });
                        sslDialog.setNegativeButton(ResourcesUtil.getMessage("cyisdk_corekit_ssl_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtil.i("exit load");
                                handler.cancel();
                            }
                        });
                        sslDialog.show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // An exception thrown out of the block above cancels the load.
                handler.cancel();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.d("question client receive error: " + errorCode + ", " + description);
            // -2 is WebViewClient.ERROR_HOST_LOOKUP; other codes whose description does not begin
            // with "net:" are only logged.
            if (errorCode == -2 || description.startsWith("net:")) {
                showErrorView("onReceivedError; code: " + errorCode + ", description: " + description);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initWebView reads views made by initView, and initRefresh needs the
        // refresh button from the same view.
        initView();
        initWebView();
        initRefresh();
        initData();
    }

    private void initRefresh() {
        getRefreshBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refresh loads the Intent's URL again and, through showWebView, clears the
                // error and finish flags.
                initData();
            }
        });
    }

    private void initData() {
        String url = "";
        Intent intent = getIntent();
        if (null != intent) {
            url = intent.getStringExtra(WJParamsDefine.INTENT_KEY);
        }
        // questionType has to be set before showWebView below, which turns it into an event tag.
        questionType = intent.getStringExtra(WJParamsDefine.QUESTION_TYPE);
        getWebView().setWebViewClient(questionnaireClient);
        getWebView().loadUrl(url);
        // loadUrl returns before the page loads, and the client's callbacks arrive later on the
        // main thread, so the flags are cleared before onPageFinished can call showFinish.
        showWebView();
    }
}

/*
 * Hosts the web-based Apple sign-in flow and turns its outcome into an activity result. onCreate
 * builds the view and WebView through the base class, registers this activity as the shared
 * AppleAuth listener, exposes that object to the page as androidObj, and loads the auth URL. When
 * that exact URL finishes loading, the page's func1 receives a JSON string of device and app data.
 * The page then answers through AppleAuth, which calls onSuccess, onCacel or onFailed here; each
 * sets a result, finishes the activity and clears the shared AppleAuth.
 */
package com.ixraro.cyisdk.account.ui_manager.ui.apple;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppleWebAuthActivity extends BaseWebActivity implements View.OnClickListener, AppleAuthCallback {

    /**
     * Set from the intent's type extra; the value login sends an empty cyid to the page, and any
     * other value sends the current account's id.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = this.getIntent();
        type = in.getStringExtra("type");
        // Order matters: initView creates the base view that getWebview and the button getters
        // read, and initEvent attaches the client and JS interface before initData starts loading.
        initView();
        initWebView();
        initEvent();
        initData();
    }

    private void initData() {
        // onPageFinished compares against this same concatenation, so both must stay identical for
        // the page data to be injected.
        String url = AppInfoUtil.getAppleAuthUrl() + URLConstants.SDK_A_API_PATH_APPLE;
        getWebview().loadUrl(url);
        // Switches back from the error view, so a refresh after a failure shows the WebView again.
        showWebView();
    }

    private void initEvent() {
        AppleAuth.getInstance().setAuthCallback(this);
        getWebview().setWebViewClient(mWebClient);
        // The page's script reaches callByJS through the name androidObj.
        getWebview().addJavascriptInterface(AppleAuth.getInstance(), "androidObj");//web端js将由它调用
        //关闭当前页面
        getCloseBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Code 90002 with the localized cancel text is the cancel result, also used by
                // onCacel and onDestroy.
                intent.putExtra("code", 90002);
                intent.putExtra("message", getString(ResourcesUtil.getString("cyisdk_prompt_apple_login_cancel")));
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        });

        //刷新网页
        getRefreshBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        getErrorViewRefreshBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        Intent intent = new Intent();
        intent.putExtra("code", 90002);
        intent.putExtra("message", getString(ResourcesUtil.getString("cyisdk_prompt_apple_login_cancel")));
        setResult(Activity.RESULT_CANCELED, intent);
        super.onDestroy();
    }

    @Override
    public void onSuccess(String info) {
        Intent intent = new Intent();
        // Code 0 with RESULT_OK carries, under the result extra, the JSON string built in
        // AppleAuth.callByJS.
        intent.putExtra("code", 0);
        intent.putExtra("result",info);
        setResult(Activity.RESULT_OK, intent);
        AppleWebAuthActivity.this.finish();
        // Clearing the shared instance means the next launch registers on a new AppleAuth object.
        AppleAuth.clearInstance();
    }

    @Override
    public void onCacel() {
        Intent intent = new Intent();
        intent.putExtra("code", 90002);
        intent.putExtra("message", getString(ResourcesUtil.getString("cyisdk_prompt_apple_login_cancel")));
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
        AppleAuth.clearInstance();
    }

    @Override
    public void onFailed(int errorCode) {
        Intent intent = new Intent();
        intent.putExtra("code", errorCode);
        // Result code 1 equals Activity.RESULT_FIRST_USER; only the numeric code is passed, e.g.
        // 99999 for a JSON error, with no message extra.
        setResult(1, intent);
        finish();
        AppleAuth.clearInstance();
    }

    private WebViewClient mWebClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.d("AppleWebAuthActivity onPageStarted "+url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A blank page is treated as a failed load and shows the error view.
            if(url.equals("about:blank")){
                showErrorView();
                return;
            }
            LogUtil.d("AppleWebAuthActivity onPageFinished + "+url);
            // Injection happens only on an exact match with the auth URL, so redirects or URLs
            // with extra query text are skipped.
            if (url.equals(AppInfoUtil.getAppleAuthUrl()+URLConstants.SDK_A_API_PATH_APPLE)  ) {
                JSONObject json = new JSONObject();
                try {
                    json.put("device", SystemUtils.getDeviceId(AppleWebAuthActivity.this));
                    json.put("appkey", AppInfoUtil.getAppKey());
                    json.put("cid", AppInfoUtil.getAppleClient());
                    json.put("ip", NetWorkUtil.getLocalIpAddress(AppleWebAuthActivity.this));
                    // type must be non-null here, so the launching intent has to carry the type
                    // extra.
                    if(type.equals("login")){
                        json.put("cyid", "");
                    }else{
                        json.put("cyid", AccountManager.isdk_accountInfo.getCyId());
                    }
                    // The JSON is wrapped in single quotes, so the page receives it as one string
                    // argument to func1.
                    String jsString = "javascript:func1('"+json.toString()+"')";
                    LogUtil.e("jsString: "+jsString);
                     getWebview().evaluateJavascript(jsString, new ValueCallback<String>() {
                         @Override
                         public void onReceiveValue(String s) {
                             LogUtil.e(s);
                         }
                     });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("AppleWebAuthActivity shouldOverrideUrlLoading url"+url);
            // Every navigation loads inside this same WebView, and returning true stops the system
            // from handing the URL to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.d("AppleWebAuthActivity onReceivedError: " + errorCode+", "+description);

            // -2 is WebViewClient.ERROR_HOST_LOOKUP; this older callback shows the error view only
            // for that code or for descriptions starting with net:.
            if(errorCode == -2||description.startsWith("net:")){
                showErrorView();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogUtil.e("AppleWebAuthActivity onReceivedError: " + error.getDescription());
            // Failures of subresources such as images are only logged; only a main-document
            // failure switches to the error view.
            if (request.isForMainFrame()) {
                showErrorView();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            LogUtil.e("AppleWebAuthActivity onReceivedSslError: " + error.getUrl());
            showErrorView();
            // Cancelling the handler stops the load instead of going on past the certificate
            // error.
            if(handler != null) handler.cancel();
        }
    };



}

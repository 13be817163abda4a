/*
 * Base activity for full-screen web pages whose layout comes from a BaseView. Subclasses must call
 * initView before initWebView or any getter, because all of them read the view created there.
 * initWebView enables JavaScript and turns off caching. On API 20 and above it also installs an
 * insets listener that reruns refreshNotchLayout whenever window insets are applied. That method
 * resizes the header and moves the WebView clear of the status bar or display cutout. On API 23
 * and above, onAttachedToWindow passes a notch check to NotchUtil.
 */
package com.ixraro.cyisdk.account.ui_manager.ui.apple;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;

import java.util.List;

/**
 * 基类
 */
public class BaseWebActivity extends Activity implements View.OnClickListener {

    /**
     * Stays null until initView runs; every protected getter and show method dereferences it.
     */
    private BaseView baseView;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ScreenUtil.setActivityAndroidP(this);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            // getRootWindowInsets returns insets only once the view is attached, which is why this
            // check runs here and not in onCreate.
            boolean bret = NotchUtil.IsNotchScreen(this,getWindow().getDecorView().getRootWindowInsets());
            LogUtil.e("BaseWebActivity->是否异形屏:" + bret);
            NotchUtil.saveScreen(this,bret);
        }
        LogUtil.e("onAttachedToWindow *** *** *** *** ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("onCreate *** *** *** *** ");
        // API 19 and above adds IMMERSIVE_STICKY so bars that are swiped in hide again; older
        // versions use LOW_PROFILE instead. Both sets hide the status and navigation bars and lay
        // content out behind them.
        int uiOptions =  Build.VERSION.SDK_INT >= 19
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initView() {
        // Always builds an appleAuthView; calling initView again replaces the content with a new
        // tree and points every getter at it.
        baseView = new appleAuthView();
        View v = baseView.initView(this);
        setContentView(v);
    }

    protected void initWebView() {
        RelativeLayout headRoot  = baseView.getHeadRootView();
        final WebView mWebView = baseView.getWebView();
        WebSettings webSettings = mWebView.getSettings();
        //支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Remote WebView debugging is enabled only when the app is flagged debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        if (Build.VERSION.SDK_INT >= 20) {
            mWebView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Runs on every insets pass, e.g. after a rotation, and returns the insets
                    // unchanged so the view's own handling still receives them.
                    refreshNotchLayout(BaseWebActivity.this,mWebView,headRoot,insets);
                    return insets;
                }
            });
        }
        mWebView.setWebChromeClient(baseView.getWebChromeClient());
    }



    @Override
    public void onClick(View v) {

    }

    protected WebView getWebview(){
        return baseView.getWebView();
    }

    protected Button getCloseBtn(){
        return baseView.getCloseButton();
    }

    protected Button getRefreshBtn(){
        return baseView.getRefreshBtn();
    }

    protected Button getErrorViewRefreshBtn(){
        return baseView.getErrorRefreshBtn();
    }

    protected void showErrorView(){
        baseView.showErrorView();
    }

    protected void showWebView(){
        baseView.showWebView();
    }

    //刷新刘海屏设置
    private void refreshNotchLayout(Context context,WebView webview,RelativeLayout headRoot,WindowInsets insets){
        // These fresh params replace whatever the WebView had, so the BELOW rule is added again to
        // keep the page under the header.
        RelativeLayout.LayoutParams webLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        webLayout.addRule(RelativeLayout.BELOW, headRoot.getId());
        // Width of the strip the header must clear; in portrait it stays 0 when neither a recorded
        // notch nor a cutout with bounding rects is found.
        int statusbarHeight = 0;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // A notch recorded through NotchUtil takes priority; otherwise API 28 and above uses
            // the cutout's top safe inset when the cutout has at least one bounding rect.
            if(NotchUtil.getScreenType(context)){
                statusbarHeight = NotchUtil.getStatusBarHeightPX(context);
                LogUtil.e("异形屏->设置竖屏间距->状态栏高度" + " statusbarHeight: " + statusbarHeight);
            }
            //Android P 以后
            else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P&&insets!=null && insets.getDisplayCutout()!=null){
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> listRect = displayCutout.getBoundingRects();
                    if (listRect != null && listRect.size() > 0) {
                        LogUtil.e("异形屏->设置竖屏间距->安卓9.0之后系统,间距左" + displayCutout.getSafeInsetLeft() + ",上:" + displayCutout.getSafeInsetTop() + ",右:" + displayCutout.getSafeInsetRight() + ",下:" + displayCutout.getSafeInsetBottom());
                        statusbarHeight = displayCutout.getSafeInsetTop();
                        LogUtil.e("异形屏->设置横屏显示区域->Web间距左" + displayCutout.getSafeInsetLeft());
                    }
                }
            }
            // The header grows by the inset and pads its content down by the same amount. For
            // example, if dip2px returns 132 for 44 and the inset is 80, the header is 212 px tall
            // and its content starts 80 px down.
            headRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, NotchUtil.dip2px(context, 44.0F)+statusbarHeight));
            headRoot.setPadding(0,statusbarHeight,0,0);
            LogUtil.e("设置竖屏显示区域 -> 正常显示: "+statusbarHeight);
            webLayout.setMargins(0, 0, 0, 0);
        }
        // A separate if rather than an else, so any orientation other than these two leaves the
        // WebView with only the BELOW rule.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int nextHeight = NotchUtil.getNavigationHeightPX(context);
            // Starts from the status bar height; on API 28 and above with a cutout it becomes the
            // wider of the left and right safe insets, e.g. left 0 and right 96 gives 96.
            statusbarHeight = NotchUtil.getStatusBarHeightPX(context);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P&&insets!=null && insets.getDisplayCutout()!=null) {
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if(displayCutout!=null){
                    List<Rect> listRect = displayCutout.getBoundingRects();
                    if (listRect != null && listRect.size() > 0) {
                        LogUtil.e("异形屏->设置横屏间距->安卓9.0之后系统,间距左" + displayCutout.getSafeInsetLeft() + ",上:" + displayCutout.getSafeInsetTop() + ",右:" + displayCutout.getSafeInsetRight() + ",下:" + displayCutout.getSafeInsetBottom());
                        statusbarHeight = Math.max(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetRight());
                        LogUtil.e("异形屏->设置横屏显示区域->Web间距左" + displayCutout.getSafeInsetLeft());
                        // The rotation branch below overwrites this left margin, setting both
                        // padding and margin on one side only.
                        webLayout.setMargins(displayCutout.getSafeInsetLeft(), 0, 0, 0);
                    }
                }
            }
            LogUtil.d("异形屏->横屏->statusbarHeight: "+statusbarHeight);
            int getRotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
            // ROTATION_270 puts the inset on the right edge; every other rotation puts it on the
            // left, for both the header padding and the WebView margin.
            if (getRotation == Surface.ROTATION_270) {
                LogUtil.d("异形屏->反向横屏->");
                headRoot.setPadding(0,0,statusbarHeight,0);
                webLayout.setMargins(0, 0, statusbarHeight, 0);
            } else {
                LogUtil.d("异形屏->横屏->");
                headRoot.setPadding(statusbarHeight,0,0,0);
                webLayout.setMargins(statusbarHeight, 0, 0, 0);
            }
        }
        // Applied in every orientation, so the BELOW rule survives each refresh.
        webview.setLayoutParams(webLayout);
    }


}

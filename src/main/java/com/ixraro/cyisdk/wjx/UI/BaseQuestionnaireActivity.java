/*
 * Hosts a questionnaire web page in an Activity, building its layout through an IQuestionnaire
 * implementation and reporting start and end events through MBILogManager. A subclass must call
 * initView before initWebView or any accessor, because each accessor delegates to iQuestionnaire,
 * which is assigned there. questionType must be set before showWebView, showErrorView or
 * showFinish, since all three resolve it to an event tag. showWebView clears both flags and
 * reports a start; showErrorView or showFinish then report an end, and the flags stop showFinish
 * from reporting twice, or after an error, until showWebView runs again.
 */
package com.ixraro.cyisdk.wjx.UI;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.wjx.WJParamsDefine;
import com.ixraro.cyisdk.wjx.Util.QuestionnaireUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseQuestionnaireActivity extends Activity {
    /**
     * Offset at which the title was last made visible; it is reset to 0 whenever the page returns
     * to the top.
     */
    private int lastScrollY = 0;
    /**
     * Set by showErrorView and cleared by showWebView; while true, showFinish reports nothing.
     */
    protected boolean isShowError = false;
    /**
     * Set once showFinish has reported the end event, so later finished pages do not report it
     * again.
     */
    protected boolean isHasShowJs = false;
    protected String questionType;
    protected IQuestionnaire iQuestionnaire;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ScreenUtil.setActivityAndroidP(this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The decor view's root insets exist only once the window is attached, and
            // getRootWindowInsets needs API 23, hence the version check; the result is stored
            // through NotchUtil.saveScreen.
            boolean isNotch = NotchUtil.IsNotchScreen(this, getWindow().getDecorView().getRootWindowInsets());
            LogUtil.e("BaseQuestionnaireActivity->是否异形屏:" + isNotch);
            NotchUtil.saveScreen(this, isNotch);
        }
    }

    /**
     * 初始化View
     */
    protected void initView() {
        // A new QuestionnaireView is created on each call, so the views reached by every later
        // accessor belong to the most recent call.
        iQuestionnaire = new QuestionnaireView();
        View view = iQuestionnaire.initView(this);
        setContentView(view);
    }

    /**
     * 初始化WebView
     */
    protected void initWebView() {
        TextView mTitleTv = iQuestionnaire.getTitleTv();
        iQuestionnaire.getHeadRootView();
        iQuestionnaire.getBackImageView();
        final WebView mWebView = iQuestionnaire.getWebView();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setTextZoom(120);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);//不允许JS仿照网页打开小窗口
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER); // 去掉滚动反馈
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Clearing the cache here together with LOAD_NO_CACHE makes each load fetch the page from
        // the network.
        mWebView.clearCache(true);//清除缓存
        mWebView.setVerticalScrollBarEnabled(false); //取消滚动条
        mWebView.setHorizontalScrollBarEnabled(false);//取消滚动条

        //是否开启debug
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Margins are recomputed on every insets dispatch, and the insets are returned
                    // unchanged so other handling still receives them.
                    QuestionnaireUtil.setNotchScreenWebViewMargins(BaseQuestionnaireActivity.this,mWebView,insets);
                    return insets;
                }
            });
        }
        // 对 webView添加滑动监听
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            mWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Log.d("CYISDKScreen", "question scroll change :" + scrollX + ";" + "i1 = " + scrollY + ";" + "i2 = " + oldScrollX + ";" + "i3 = " + oldScrollY);
                    // At the top the title is hidden; elsewhere it is shown unless scrolling
                    // further down past the last recorded offset. Example: from the top, scrolling
                    // to 50 shows the title and records 50; 80 is past 50 and returns early,
                    // keeping 50; back up to 30 shows it again and records 30.
                    if(scrollY == 0) {
                        Log.d("CYISDKScreen", "question scroll title gone");
                        lastScrollY = 0;
                        //滑动到顶部，隐藏标题
                        mTitleTv.setVisibility(View.GONE);
                    }else {
                        if(lastScrollY > 0 && scrollY > lastScrollY) {
                            return;
                        }
                        Log.d("CYISDKScreen", "question scroll title visible");
                        lastScrollY = scrollY;
                        mTitleTv.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        mWebView.setWebChromeClient(iQuestionnaire.getWebChromeClient());
    }

    /**
     * 获取WebView
     */
    protected WebView getWebView() {
        return iQuestionnaire.getWebView();
    }

    /**
     * 显示webview界面
     */
    protected void showWebView() {
        isShowError = false;
        isHasShowJs = false;
        iQuestionnaire.showWebView();
        // The start event carries a single tag: the questionnaire type.
        MBILogManager.sendExtendSdkEvent(this, EventType.QUESTION.getStart(), Collections.singletonList(getQuestionType()),"");
    }

    /**
     * 显示错误网络界面
     */
    protected void showErrorView(String message) {
        isShowError = true;
        iQuestionnaire.showErrorView();
        // 上报结束
        List<EventTag> list = new ArrayList<>();
        list.add(EventTag.EXCEPTION);
        list.add(getQuestionType());
        MBILogManager.sendExtendSdkEvent(this, EventType.QUESTION.getEnd(), list, message);
    }

    /**
     * 刷新按钮
     */
    protected Button getRefreshBtn() {
        return iQuestionnaire.getRefreshBtn();
    }

    protected void showFinish() {
        if (isShowError || isHasShowJs) return;
        MBILogManager.sendExtendSdkEvent(this, EventType.QUESTION.getEnd(),Collections.singletonList(getQuestionType()),"");
        isHasShowJs = true;
    }

    private EventTag getQuestionType() {
        // Only "cy" maps to QUESTION_CY; any other value maps to QUESTION_WJX.
        if (questionType.equals(WJParamsDefine.QUESTION_TYPE_CY))
            return EventTag.QUESTION_CY;
        else
            return EventTag.QUESTION_WJX;
    }
}

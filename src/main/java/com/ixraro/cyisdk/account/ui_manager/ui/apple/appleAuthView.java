/*
 * Builds the Apple sign-in screen entirely in code and hands out its parts through BaseView.
 * initView creates a white RelativeLayout holding a 44dp header with a close button, a title and a
 * refresh button. Below the header sit a WebView, a thin progress bar over the WebView's top edge,
 * and a hidden error view that fills the screen. The WebChromeClient drives the progress bar from
 * load progress. showWebView and showErrorView switch visibility between the page and the error
 * view, and every field stays null until initView runs.
 */
package com.ixraro.cyisdk.account.ui_manager.ui.apple;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.R;
import com.ixraro.cyisdk.account.ui_manager.ui.baseView.SDKErrorView;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

public class appleAuthView implements BaseView {

    protected RelativeLayout mHeadRoot;
    protected Button mCloseButton;
    protected Button mRefreshButton;
    protected TextView mTitleView;
    protected WebView mWebView;
    protected ProgressBar mProgressbar;
    protected SDKErrorView mErrorView;


    protected WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            LogUtil.d("appleAuthView close window");
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Returns early if the client fires before initView has created the bar.
            if (mProgressbar == null){
                return;
            }
            // At 100 the bar is hidden; any lower value, e.g. 40, sets the progress and makes the
            // bar visible again, so each new load shows it again.
            if (newProgress == 100) {
                mProgressbar.setVisibility(View.GONE);
            } else {
                mProgressbar.setProgress(newProgress);
                mProgressbar.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    };


    @Override
    public View initView(Activity activity) {
        RelativeLayout root = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rootLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootLayout);
        root.setBackgroundColor(Color.WHITE);

        mHeadRoot = new RelativeLayout(activity);
        // Base header height; BaseWebActivity later replaces these params to add the status bar or
        // cutout inset.
        mHeadRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, NotchUtil.dip2px(activity, 44.0F)));
        mHeadRoot.setBackgroundColor(activity.getResources().getColor(R.color.eGrayColor));
        // Ids are generated before any sibling rule refers to them, which lets the WebView and
        // progress bar be placed BELOW the header.
        mHeadRoot.setId(View.generateViewId());
        root.addView(mHeadRoot);

        mCloseButton = new Button(activity);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(NotchUtil.dip2px(activity, 22.0F), NotchUtil.dip2px(activity, 22.0F));
        btnParams.setMargins(NotchUtil.dip2px(activity, 8.0F), NotchUtil.dip2px(activity, 11.0F), 0, 0);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnParams.addRule(RelativeLayout.ALIGN_BOTTOM);
        mCloseButton.setBackgroundResource(ResourcesUtil.getMipmap("web_back"));
        mCloseButton.setLayoutParams(btnParams);
        // The title's RIGHT_OF and ALIGN_TOP/ALIGN_BOTTOM rules need this id, so it is set before
        // the title is built.
        mCloseButton.setId(View.generateViewId());
        mHeadRoot.addView(mCloseButton);

        mRefreshButton = new Button(activity);
        RelativeLayout.LayoutParams refreshBtnParms = new RelativeLayout.LayoutParams(NotchUtil.dip2px(activity, 22.0F), NotchUtil.dip2px(activity, 22.0F));
        refreshBtnParms.setMargins(0, NotchUtil.dip2px(activity, 11.0F), NotchUtil.dip2px(activity, 8.0F), 0);
        refreshBtnParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        refreshBtnParms.addRule(RelativeLayout.ALIGN_BOTTOM);
        mRefreshButton.setBackgroundResource(ResourcesUtil.getMipmap("web_refresh"));
        mRefreshButton.setLayoutParams(refreshBtnParms);
        mRefreshButton.setId(View.generateViewId());
        mHeadRoot.addView(mRefreshButton);

        mTitleView = new TextView(activity);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The title fills the space between the two buttons through RIGHT_OF and LEFT_OF on their
        // ids and matches the close button's top and bottom, with its text centred inside.
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.ALIGN_BOTTOM, mCloseButton.getId());
        titleParams.addRule(RelativeLayout.ALIGN_TOP, mCloseButton.getId());
        titleParams.addRule(RelativeLayout.RIGHT_OF, mCloseButton.getId());
        titleParams.addRule(RelativeLayout.LEFT_OF, mRefreshButton.getId());
        mTitleView.setLayoutParams(titleParams);
        mTitleView.setId(View.generateViewId());
        mTitleView.setTextSize(13.0F);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setText(ResourcesUtil.getMessage("cyisdk_login_use_apple_login"));
        mHeadRoot.addView(mTitleView);


        mWebView = new WebView(activity);
        RelativeLayout.LayoutParams webViewLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        webViewLayout.addRule(RelativeLayout.BELOW, mHeadRoot.getId());
        mWebView.setLayoutParams(webViewLayout);
        mWebView.setBackgroundColor(Color.WHITE);
        mWebView.setId(View.generateViewId());
        root.addView(mWebView);


        // The horizontal style gives a determinate bar that setProgress can fill; it is 1dp tall
        // and sits directly under the header, over the WebView.
        mProgressbar = new ProgressBar(activity, null,android.R.attr.progressBarStyleHorizontal);
        mProgressbar.setProgress(0);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,NotchUtil.dip2px(activity, 1.0F));
        progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressParams.addRule(RelativeLayout.BELOW, mHeadRoot.getId());
        mProgressbar.setLayoutParams(progressParams);
        // Added after the WebView so it is drawn on top of the page.
        root.addView(mProgressbar);


        mErrorView = new SDKErrorView(activity);
        RelativeLayout.LayoutParams errorViewLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        errorViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        mErrorView.setLayoutParams(errorViewLayout);
        // Starts hidden and is added last, so when shown it is drawn over all its siblings across
        // the whole root.
        mErrorView.setVisibility(View.GONE);
        root.addView(mErrorView);

        return root;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public RelativeLayout getHeadRootView() {
        return mHeadRoot;
    }

    public Button getCloseButton() {
        return mCloseButton;
    }


    @Override
    public TextView getTitleTv() {
        return  mTitleView;
    }

    @Override
    public Button getRefreshBtn() {
        return mRefreshButton;
    }


    public void showErrorView(){
        mErrorView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the WebView's layout and loaded page while the error view is shown over
        // it.
        mWebView.setVisibility(View.INVISIBLE);
    }

    public void showWebView(){
        mWebView.setVisibility(View.VISIBLE);
        // GONE takes the error view out of layout as well as hiding it.
        mErrorView.setVisibility(View.GONE);
    }

    public Button getErrorRefreshBtn(){
        // Returns the error view's own refresh button, which the activity wires to reload the auth
        // URL.
        return mErrorView.getRefreshBtn();
    }
}

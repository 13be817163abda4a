/*
 * Builds a white questionnaire screen in code, with a WebView, and hands out its parts through the
 * IQuestionnaire getters. initView must run first, because it creates every view that the getters,
 * the show methods and the chrome client use; before that call those fields are null. A head bar
 * sits on top, with a back button that finishes the activity. The WebView fills the space below, a
 * thin progress bar lies over the WebView's top edge, and an error view, added last and hidden,
 * can replace the WebView. The chrome client feeds page titles and load progress into the title
 * view and progress bar.
 */
package com.ixraro.cyisdk.wjx.UI;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.wjx.Util.QuestionnaireUtil;

public class QuestionnaireView implements IQuestionnaire {
    protected WebView mWebView;

    protected ImageView mBackImageView;
    protected TextView mTitleView;
    protected ProgressBar mProgressbar;
    protected RelativeLayout mHeadRoot;
    protected final String mTitle = "问卷星";

    /**
     * Hidden until showErrorView runs; its refresh button is exposed through getRefreshBtn.
     */
    protected ErrorView mErrorView;


    @Override
    public View initView(final Activity activity) {
        CheckUtil.checkInit(activity);
        RelativeLayout root = new RelativeLayout(activity);
        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        root.setBackgroundColor(Color.WHITE);
        mHeadRoot = new RelativeLayout(activity);
        // The head bar starts 50dp tall here; QuestionnaireUtil.setheadRootLayout can later
        // replace these params with a 44dp bar, or a taller one on notched portrait screens.
        RelativeLayout.LayoutParams headRootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, QuestionnaireUtil.dip2px(activity, 50));
        QuestionnaireUtil.setLayoutBackgroundColor(activity, mHeadRoot, "questionnaire_background");
        mHeadRoot.setLayoutParams(headRootParams);
        mBackImageView = new ImageView(activity);
        RelativeLayout.LayoutParams backImgParams = new RelativeLayout.LayoutParams(QuestionnaireUtil.dip2px(activity, 30), QuestionnaireUtil.dip2px(activity, 30));
        backImgParams.setMargins(QuestionnaireUtil.dip2px(activity, 10), QuestionnaireUtil.dip2px(activity, 15), 0, 0);
        backImgParams.addRule(RelativeLayout.ALIGN_BOTTOM);
        backImgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mBackImageView.setLayoutParams(backImgParams);
        QuestionnaireUtil.setImageButtonDrawable(activity, mBackImageView, "questionnaire_back_selector");
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // The id must exist before the title's ALIGN_BOTTOM rule reads it a few steps later;
        // otherwise getId() would return View.NO_ID and the rule would have no anchor.
        mBackImageView.setId(View.generateViewId());
        mHeadRoot.addView(mBackImageView);
        RelativeLayout.LayoutParams titleTvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleTvParams.addRule(RelativeLayout.ALIGN_BOTTOM, mBackImageView.getId());
        mTitleView = new TextView(activity);
        QuestionnaireUtil.setTextViewColor(activity, mTitleView, "questionnaire_title_tv");
        mTitleView.setTextSize(16);
        mTitleView.setLayoutParams(titleTvParams);
        mTitleView.setText("问卷星");
        // The title starts GONE, so titles from onReceivedTitle change its text but not its
        // visibility.
        mTitleView.setVisibility(View.GONE);
        mHeadRoot.addView(mTitleView);
        // This id must be set before the WebView and the progress bar use it in their BELOW rules.
        mHeadRoot.setId(View.generateViewId());
        root.addView(mHeadRoot);
        mWebView = new WebView(activity);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.BELOW, mHeadRoot.getId());
        mWebView.setLayoutParams(webViewParams);
        mWebView.setBackgroundColor(Color.WHITE);
        mWebView.setId(View.generateViewId());
        root.addView(mWebView);
        // The horizontal style gives a determinate bar that setProgress can fill; it is only 1dp
        // tall.
        mProgressbar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        mProgressbar.setProgress(0);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, QuestionnaireUtil.dip2px(activity, 1));
        progressBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressBarParams.addRule(RelativeLayout.BELOW, mHeadRoot.getId());
        mProgressbar.setLayoutParams(progressBarParams);
        // It is added after the WebView and uses the same BELOW anchor, so it draws over the
        // WebView's top edge instead of pushing the page down.
        root.addView(mProgressbar);
        mErrorView = new ErrorView(activity);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mErrorView.setLayoutParams(linearLayoutParams);
        mErrorView.setVisibility(View.GONE);
        // It is added last, so when visible it draws above all the other children.
        root.addView(mErrorView);


        return root;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }


    @Override
    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    @Override
    public RelativeLayout getHeadRootView() {
        return mHeadRoot;
    }

    @Override
    public ImageView getBackImageView() {
        return mBackImageView;
    }

    @Override
    public TextView getTitleTv() {
        return mTitleView;
    }

    @Override
    public Button getRefreshBtn() {
        // This delegates to the error view, so a call before initView throws a
        // NullPointerException.
        return mErrorView.getRefreshBtn();
    }

    @Override
    public void showErrorView() {
        // Only the WebView and the error view swap visibility; the head bar and the progress bar
        // keep their state.
        mWebView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);

    }

    @Override
    public void showWebView() {
        mWebView.setVisibility(View.VISIBLE);

        mErrorView.setVisibility(View.GONE);

    }

    /**
     * Created with the object, before initView runs, so the callbacks read the view fields when
     * they fire rather than when the client is built.
     */
    protected WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            LogUtil.d("QuestionnarireView close window");
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtil.d("QuestionnarireView receive tilte: " + title);
            // Titles that StringUtils.isEmpty rejects are ignored, so the last accepted text
            // stays, starting as 问卷星.
            if(!StringUtils.isEmpty(title))mTitleView.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // mProgressbar is only set by initView, so progress reported before that call is
            // dropped.
            if(mProgressbar == null){return;}
            // At 100 the bar is hidden instead of filled. Any lower value, for example 40, sets
            // the progress to 40 and shows the bar again, which also covers a new load after a
            // finished one.
            if (newProgress == 100) {
                mProgressbar.setVisibility(View.GONE);
            } else {
                mProgressbar.setProgress(newProgress);
                mProgressbar.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    };

}

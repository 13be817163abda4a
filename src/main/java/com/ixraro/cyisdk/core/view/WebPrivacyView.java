/*
 * Builds a white rounded card with a title row, a thin progress bar and a WebView, with no padding
 * so the web content reaches the card's clipped corners. showView creates these children. Before
 * it runs, getWebView returns null and the setters throw. Loading pages and reporting their
 * progress happen through getWebView and setProgress.
 */
package com.ixraro.cyisdk.core.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.ResourcesUtil;

public class WebPrivacyView extends RoundedCornerLinearLayout {

    private ProgressBar progressBar;

    private TextView tvTitle;
    private WebView webView;
    private ImageView ivClose;

    public WebPrivacyView(Context context) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        this.setRadius(10);
        this.setGravity(Gravity.CENTER);
        this.setBackgroundColor(Color.WHITE);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public void showView(Context context) {
        this.addTitleView(context);
        this.addProgressbar(context);
        this.addBodyView(context);
    }

    private void addTitleView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // A blank 25dp TextView on the left mirrors the 25dp close icon on the right. This keeps
        // the weighted title between them centred on the card.
        linearLayout.setPadding(dpToPx(15), dpToPx(10), dpToPx(15), dpToPx(5));

        TextView t1 = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(25), dpToPx(25));
        t1.setLayoutParams(layoutParams);
        linearLayout.addView(t1);

        tvTitle = new TextView(context);
        // Default title text, shown until setTvTitle replaces it.
        tvTitle.setText("提示");
        tvTitle.setTextSize(18);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setTextColor(Color.parseColor("#353535"));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, -2);
        layoutParams1.weight = 1;
        tvTitle.setLayoutParams(layoutParams1);
        linearLayout.addView(tvTitle);

        ivClose = new ImageView(context);
        // The icon's resource id is looked up by name through ResourcesUtil. Taps on the icon do
        // nothing until setIvCloseClickListener attaches a handler.
        ivClose.setImageResource(ResourcesUtil.getDrawable("isdk_icon_close"));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(dpToPx(25), dpToPx(25));
        layoutParams2.gravity = 53;
        ivClose.setLayoutParams(layoutParams2);
        linearLayout.addView(ivClose);

        this.addView(linearLayout);
    }

    protected void addProgressbar(Context context) {
        // The horizontal style gives a 1dp-tall bar whose fill follows setProgress, starting empty
        // at 0.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, dpToPx(1));
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        progressBar.setProgress(0);
        // setProgressTintList needs API level 21, so older devices keep the default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#902cc4")));
        }
        this.addView(progressBar);
    }

    private void addBodyView(Context context) {
        // The WebView is added last, so it sits below the progress bar in the vertical layout.
        webView = new WebView(context);
        webView.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1, -1);
        layoutParams1.leftMargin = dpToPx(5);
        layoutParams1.rightMargin = dpToPx(5);
        layoutParams1.topMargin = dpToPx(5);
        layoutParams1.bottomMargin = dpToPx(10);
        webView.setLayoutParams(layoutParams1);
        this.addView(webView);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setTvTitle(String text) {
        tvTitle.setText(text);
    }

    public void setIvCloseClickListener(View.OnClickListener listener) {
        ivClose.setOnClickListener(listener);
    }

    /**
     * With the bar's default maximum of 100, the value acts as a percentage; for example, 50 fills
     * half the bar.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Takes a View visibility constant; View.GONE also removes the bar's 1dp of height from the
     * layout.
     */
    public void setProgressbarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }
}

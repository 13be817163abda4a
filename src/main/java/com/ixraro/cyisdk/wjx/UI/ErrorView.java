/*
 * Builds the network error screen in code as a vertical, centred stack: an image, a single-line
 * hint and a refresh button. The constructor's call order sets the order of the stack, and the
 * image, dimensions and strings are looked up by name through ResourcesUtil. Only the button is
 * kept in a field, so the owner can attach a click handler to it.
 */
package com.ixraro.cyisdk.wjx.UI;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.wjx.Util.QuestionnaireUtil;

public class ErrorView extends LinearLayout {
    public ErrorView(Context context) {
        super(context);
        // Gravity and orientation are set before any child is added; each later call appends one
        // child below the previous one.
        init();
        initImageView(context);
        initNetWorkTextView(context);
        initRefreshBtn(context);
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void initImageView(Context context) {
        ImageView iv = new ImageView(context);
        LinearLayout.LayoutParams fl = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(fl);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setAdjustViewBounds(true);
        iv.setImageResource(ResourcesUtil.getDrawable("questionnaire_network_error"));
        addView(iv);
    }

    private void initNetWorkTextView(Context context) {
        TextView networkTv1 = new TextView(context);
        LinearLayout.LayoutParams fl1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The gap above the hint comes from a dimension resource, converted to whole pixels.
        fl1.topMargin = getResources().getDimensionPixelOffset(ResourcesUtil.getDimen("questionnaire_net_error_tv1_margin_top"));
        networkTv1.setLayoutParams(fl1);
        // Hint text is a fixed light grey at 14sp.
        networkTv1.setTextColor(Color.rgb(0xb0, 0xb0, 0xb0)); // #ffb0b0b0
        networkTv1.setTextSize(14);
        networkTv1.setSingleLine(true);
        networkTv1.setText(context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
        addView(networkTv1);
    }

    private void initRefreshBtn(Context context) {
        // This assignment is what fills mRefreshBtn; the constructor always runs it, so
        // getRefreshBtn returns a button once the view is constructed.
        mRefreshBtn = new Button(context);
        // A generated id gives the button an id distinct from others generated at runtime.
        mRefreshBtn.setId(View.generateViewId());
        // The button is sized at 255 by 44 dp, converted to pixels for this context's density.
        LinearLayout.LayoutParams fl2 = new LinearLayout.LayoutParams(
                QuestionnaireUtil.dip2px(context, 255),
                QuestionnaireUtil.dip2px(context, 44));
        fl2.topMargin = getResources().getDimensionPixelOffset(ResourcesUtil.getDimen("questionnaire_net_error_btn_margin_top"));
        mRefreshBtn.setLayoutParams(fl2);
        // Left and right share one padding dimension, and top and bottom share another.
        mRefreshBtn.setPadding(getResources().getDimensionPixelOffset(ResourcesUtil.getDimen("questionnaire_net_error_btn_padding_left_right")),
                getResources().getDimensionPixelOffset(ResourcesUtil.getDimen("questionnaire_net_error_btn_padding_top_bottom")),
                getResources().getDimensionPixelOffset(ResourcesUtil.getDimen("questionnaire_net_error_btn_padding_left_right")),
                getResources().getDimensionPixelOffset(ResourcesUtil.getDimen("questionnaire_net_error_btn_padding_top_bottom")));
        mRefreshBtn.setBackgroundResource(ResourcesUtil.getDrawable("questionnaire_btn_xbg"));
        mRefreshBtn.setTextSize(16); // 16sp
        mRefreshBtn.setTextColor(Color.rgb(0xcf, 0xcf, 0xcf)); // #ffcfcfcf
        mRefreshBtn.setText(context.getString(ResourcesUtil.getString("cyisdk_core_refresh")));
        addView(mRefreshBtn);
    }

    private Button mRefreshBtn;

    /**
     * 刷新按钮
     */
    protected Button getRefreshBtn() {
        return mRefreshBtn;
    }
}

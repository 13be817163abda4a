/*
 * Builds a vertical, centered network-error panel in code: an image, a grey hint text and a
 * refresh button, all added in the constructor. Margins, button height and padding are multiplied
 * by the ScreenUtil.getSize factor. Text sizes are not scaled. Callers reach the button through
 * getRefreshBtn to attach their refresh action.
 */
package com.ixraro.cyisdk.account.ui_manager.ui.baseView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * 自定义无网络状态view
 */
public class SDKErrorView extends LinearLayout {


    /**
     * Scale factor for pixel dimensions. For example, with size 2.0 the 15-unit margin becomes 30
     * px.
     */
    private float size = 1f;

    private Button mRefreshBtn;

    public SDKErrorView(Context context) {
        super(context);
        // size has to be set before the init methods run, because they read it when building
        // layout params.
        size = ScreenUtil.getSize(context);
        init();
        initImageView(context);
        initNetWorkTextView(context);
        initRefreshBtn(context);
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 添加图片
     */
    private void initImageView(Context context) {
        ImageView mImageView = new ImageView(context);
        mImageView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setAdjustViewBounds(true);
        // Drawables and strings are looked up by resource name through ResourcesUtil, not by R
        // constants.
        mImageView.setImageResource(ResourcesUtil.getDrawable("questionnaire_network_error"));
        addView(mImageView);
    }

    /**
     * 添加文字
     */
    private void initNetWorkTextView(Context context) {
        TextView mNetWorkTip = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (15 * size);
        mNetWorkTip.setLayoutParams(params);
        mNetWorkTip.setTextColor(Color.rgb(176, 176, 176));
        // TextView.setTextSize with no unit takes sp, so this text follows the user's font scale
        // rather than size.
        mNetWorkTip.setTextSize(14);
        mNetWorkTip.setSingleLine(true);
        mNetWorkTip.setText(context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
        addView(mNetWorkTip);
    }

    /**
     * 添加刷新按钮
     */
    private void initRefreshBtn(Context context) {
        //刷新按钮
        mRefreshBtn = new Button(context);
        mRefreshBtn.setId(View.generateViewId());
        // Only the height is scaled; the width wraps the text plus the 15*size horizontal padding.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (30 * size));
        params.topMargin = (int) (15 * size);
        mRefreshBtn.setPadding((int) (15 * size), 0, (int) (15 * size), 0);
        // Both minimums are zeroed because TextView.setMinWidth and View.setMinimumWidth are
        // separate limits. The default Button minimum width would otherwise widen a short label.
        mRefreshBtn.setMinWidth(0);
        mRefreshBtn.setMinimumWidth(0);
        mRefreshBtn.setLayoutParams(params);
        mRefreshBtn.setBackgroundResource(ResourcesUtil.getDrawable("error_btn_selector"));
        mRefreshBtn.setTextSize(10);
        mRefreshBtn.setTextColor(Color.rgb(207, 207, 207));
        mRefreshBtn.setText(context.getString(ResourcesUtil.getString("cyisdk_core_refresh")));
        addView(mRefreshBtn);
    }

    /**
     * 返回刷新按钮
     */
    public Button getRefreshBtn() {
        // Never null once the constructor has finished.
        return mRefreshBtn;
    }

}

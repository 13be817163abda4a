/*
 * Static helpers that size and place the questionnaire screen's views in pixels. Two layout
 * methods read the current orientation, NotchUtil's screen-type check and, on API 28 and up, the
 * window's DisplayCutout. They then replace the layout params of the WebView, or of the head bar
 * and back icon, so content clears the cutout, status bar or navigation bar. The other methods
 * resolve named color and drawable resources through ResourcesUtil, choosing the theme-aware
 * overload where the API level allows. They also convert dp to px and test strings for an http(s)
 * prefix or for JSON object syntax.
 */
package com.ixraro.cyisdk.wjx.Util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireUtil {


    /**
     * Sets the WebView's margins for the current orientation. The new params carry no rules, so
     * any BELOW rule on the WebView is dropped, and the 44dp top margin places it under a 44dp
     * head bar instead.
     */
    public static void setNotchScreenWebViewMargins(Context context, WebView view, WindowInsets windowInsets) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape screens that NotchUtil does not report as notched keep their current
            // params.
            if (NotchUtil.getScreenType(context)) {
                // With API 28+ and a cutout, margins come from the cutout's safe insets plus 44dp
                // on top; if the cutout reports no bounding rects, nothing changes. A null
                // windowInsets, a missing cutout or an older API falls through to the status-bar
                // margins.
                if (Build.VERSION.SDK_INT >= 28 && windowInsets != null && windowInsets.getDisplayCutout() != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        if (rects != null && rects.size() > 0) {
                            LogUtil.e("异形屏->设置横屏间距->安卓9.0之后系统," +
                                    "间距左" + displayCutout.getSafeInsetLeft() +
                                    ",上:" + displayCutout.getSafeInsetTop() +
                                    ",右:" + displayCutout.getSafeInsetRight() +
                                    ",下:" + displayCutout.getSafeInsetBottom());
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            layoutParams.setMargins(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop() + QuestionnaireUtil.dip2px(context, 44), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                            view.setLayoutParams(layoutParams);
                        }
                    }
                } else {
                    // Example at density 3 with a 72px value here: the margins become 72 left, 132
                    // top, 72 right and 0 bottom.
                    int margin = NotchUtil.getStatusBarHeightPX(context);
                    LogUtil.e("异形屏->设置横屏间距->安卓9.0之前手机,刘海高度:" + margin);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(margin, QuestionnaireUtil.dip2px(context, 44), margin, 0);
                    view.setLayoutParams(layoutParams);
                }
            }

        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the top margin is 44dp, plus this height on notched screens; at density
            // 3 with 72px that is 132 + 72 = 204px. Orientations other than portrait and landscape
            // change nothing.
            int margin = NotchUtil.getStatusBarHeightPX(context);
            LogUtil.e("->设置竖屏间距->");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (NotchUtil.getScreenType(context)) {
                layoutParams.setMargins(0, margin + QuestionnaireUtil.dip2px(context, 44), 0, 0);
            } else {
                layoutParams.setMargins(0, QuestionnaireUtil.dip2px(context, 44), 0, 0);
            }
            view.setLayoutParams(layoutParams);
        }
    }


    /**
     * Resizes the head bar and moves the 22dp back icon to suit the orientation. The icon's 11dp
     * top margin centres it in the 44dp bar, since (44 - 22) / 2 = 11. In landscape the context is
     * cast to Activity to read the display rotation, so a context that is not an Activity throws
     * ClassCastException there. The icon's new params have no rules, so margins place it from the
     * bar's top-left corner.
     */
    public static void setheadRootLayout(Context context, RelativeLayout headRoot, ImageView mBackImageView, WindowInsets windowInsets) {
        //如果是竖屏
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (NotchUtil.getScreenType(context)) {
                //竖屏是异形屏系统
                int margin = NotchUtil.getStatusBarHeightPX(context);
                // On notched portrait screens the bar grows by the status bar height and the icon
                // moves down by the same amount, so it stays centred in the lower 44dp.
                headRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, margin + QuestionnaireUtil.dip2px(context, 44)));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(QuestionnaireUtil.dip2px(context, 22), QuestionnaireUtil.dip2px(context, 22));
                params.setMargins(QuestionnaireUtil.dip2px(context, 8), margin + QuestionnaireUtil.dip2px(context, 11), 0, 0);
                mBackImageView.setLayoutParams(params);
            } else {
                headRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, QuestionnaireUtil.dip2px(context, 44)));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(QuestionnaireUtil.dip2px(context, 22), QuestionnaireUtil.dip2px(context, 22));
                params.setMargins(QuestionnaireUtil.dip2px(context, 8), QuestionnaireUtil.dip2px(context, 11), 0, 0);
                mBackImageView.setLayoutParams(params);
            }

        } else {
            // Every non-portrait case gets a plain 44dp bar; the icon is repositioned only in
            // landscape.
            headRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, QuestionnaireUtil.dip2px(context, 44)));
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // At ROTATION_270 the left margin is NotchUtil's navigation height, whether or not
                // the screen is notched.
                if (((Activity) context).getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                    int margin = NotchUtil.getNavigationHeightPX(context);
                    LogUtil.e("异形屏->设置横屏间距->导航栏高度:" + margin);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(QuestionnaireUtil.dip2px(context, 22), QuestionnaireUtil.dip2px(context, 22));
                    params.setMargins(margin, QuestionnaireUtil.dip2px(context, 11), 0, 0);
                    mBackImageView.setLayoutParams(params);
                } else {
                    // On notched landscape screens, the cutout's safe left inset is used only with
                    // API 28+ and a cutout that reports bounding rects; every other notched case
                    // uses the status bar height as the left margin.
                    if (NotchUtil.getScreenType(context)) {
                        //判断是否安卓9.0,全面屏判断
                        if (Build.VERSION.SDK_INT >= 28 && windowInsets != null && windowInsets.getDisplayCutout() != null) {
                            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                            if (displayCutout != null) {
                                List<Rect> rects = displayCutout.getBoundingRects();
                                if (rects != null && rects.size() > 0) {
                                    LogUtil.e("异形屏->设置横屏间距->安卓9.0之后系统," +
                                            "间距左" + displayCutout.getSafeInsetLeft() +
                                            ",上:" + displayCutout.getSafeInsetTop() +
                                            ",右:" + displayCutout.getSafeInsetRight() +
                                            ",下:" + displayCutout.getSafeInsetBottom());
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(QuestionnaireUtil.dip2px(context, 22), QuestionnaireUtil.dip2px(context, 22));
                                    params.setMargins(displayCutout.getSafeInsetLeft(), QuestionnaireUtil.dip2px(context, 11), 0, 0);
                                    mBackImageView.setLayoutParams(params);

                                } else {
                                    int margin = NotchUtil.getStatusBarHeightPX(context);
                                    LogUtil.e("异形屏->设置横屏间距->安卓9.0之前手机,刘海高度:" + margin);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(QuestionnaireUtil.dip2px(context, 22), QuestionnaireUtil.dip2px(context, 22));
                                    params.setMargins(margin, QuestionnaireUtil.dip2px(context, 11), 0, 0);
                                    mBackImageView.setLayoutParams(params);
                                }
                            } else {
                                int margin = NotchUtil.getStatusBarHeightPX(context);
                                LogUtil.e("异形屏->设置横屏间距->安卓9.0之前手机,刘海高度:" + margin);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(QuestionnaireUtil.dip2px(context, 22), QuestionnaireUtil.dip2px(context, 22));
                                params.setMargins(margin, QuestionnaireUtil.dip2px(context, 11), 0, 0);
                                mBackImageView.setLayoutParams(params);
                            }
                        } else {
                            int margin = NotchUtil.getStatusBarHeightPX(context);
                            LogUtil.e("异形屏->设置横屏间距->安卓9.0之前手机,刘海高度:" + margin);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(QuestionnaireUtil.dip2px(context, 22), QuestionnaireUtil.dip2px(context, 22));
                            params.setMargins(margin, QuestionnaireUtil.dip2px(context, 11), 0, 0);
                            mBackImageView.setLayoutParams(params);
                        }
                    } else {
                        // Non-notched landscape uses the same 8dp left and 11dp top margins as
                        // plain portrait.
                        LogUtil.e("正常屏->正常间距");
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(QuestionnaireUtil.dip2px(context, 22), QuestionnaireUtil.dip2px(context, 22));
                        params.setMargins(QuestionnaireUtil.dip2px(context, 8), QuestionnaireUtil.dip2px(context, 11), 0, 0);
                        mBackImageView.setLayoutParams(params);
                    }

                }
            }

        }

    }

    /**
     * ResourcesUtil.getColor turns the resource name into an id. On API 23+ the color resolves
     * against the context's theme; older levels use the single-argument Resources.getColor, the
     * only form they have.
     */
    public static void setLayoutBackgroundColor(Context context, View v, String resource) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            v.setBackgroundColor(context.getResources().getColor(ResourcesUtil.getColor(resource), context.getTheme()));
        } else {
            v.setBackgroundColor(context.getResources().getColor(ResourcesUtil.getColor(resource)));
        }
    }

    /**
     * The drawable becomes the view's background, not its image source, so it is stretched to the
     * view's size.
     */
    public static void setImageButtonDrawable(Context context, ImageView v, String resource) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            v.setBackground(context.getResources().getDrawable(ResourcesUtil.getDrawable(resource), context.getTheme()));
        } else {
            v.setBackground(context.getResources().getDrawable(ResourcesUtil.getDrawable(resource)));
        }
    }

    /**
     * Resolves the color the same way as setLayoutBackgroundColor, but applies it to the text.
     */
    public static void setTextViewColor(Context context, TextView v, String resource) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            v.setTextColor(context.getResources().getColor(ResourcesUtil.getColor(resource), context.getTheme()));
        } else {
            v.setTextColor(context.getResources().getColor(ResourcesUtil.getColor(resource)));
        }
    }




    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 50dp at density 2.75 gives 137.5
     * + 0.5 = 138, and 1dp at density 1.5 gives 2.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isHttp(String url) {
        return url.startsWith("https://") || url.startsWith("http://");
    }

    /**
     * Returns true only when JSONObject accepts the text as an object. Array text such as [1] or
     * malformed text makes it throw JSONException, which is swallowed and turned into false.
     */
    public static boolean isJSON(String str) {
        try {
            new JSONObject(str);
            return true;
        } catch (JSONException e) {
        }
        return false;
    }
}

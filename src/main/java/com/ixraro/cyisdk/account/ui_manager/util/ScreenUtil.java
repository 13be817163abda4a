/*
 * Reads the default display's metrics and turns them into scale factors against fixed reference
 * sizes; it also configures display-cutout handling for an activity. Each width and height call
 * queries WindowManager again and returns pixels.
 */
package com.ixraro.cyisdk.account.ui_manager.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ixraro.cyisdk.core.utils.LogUtil;

public class  ScreenUtil {

    /**
     * 获取屏幕尺寸
     */
    public static DisplayMetrics getScreenSize(Context activity) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);

        return dm;
    }

    /**
     * 获取屏幕的宽度，单位：px
     *
     * @return 当手机处于竖屏时，宽度值为短边；否则为长边
     */
    private static float getScreenWidth(Context activity) {
        return getScreenSize(activity).widthPixels;
    }

    /**
     * 获取屏幕的高度，单位：px
     */
    private static float getScreenHeight(Context activity) {
        return getScreenSize(activity).heightPixels;
    }

    /**
     * 获取适当的sdk宽度
     */
    public static float getSize(Context context) {
        // The shorter side sets the scale. A 1080x2340 portrait screen gives 1080/385 ≈ 2.81, and
        // the same screen in landscape gives 1080/361 ≈ 2.99.
        if (getScreenWidth(context) > getScreenHeight(context)) {
            // 横屏看高
            return getScreenHeight(context) / 361f;
        } else {
            // 竖屏看宽
            return getScreenWidth(context) / 385f;

        }
    }

    /**
     * 获取屏幕的宽度，单位：px
     */
    public static float getWidth(Context context) {
        return getScreenWidth(context);
    }

    /**
     * 获取屏幕的高度，单位：px
     */
    public static float getHeight(Context context) {
        return getScreenHeight(context);
    }

    /**
     * 按屏幕宽高比获取缩放比例，宽于16:9的横屏按高计算
     */
    public static float getSize(Context context, boolean isdif) {
        // The boolean argument only selects this overload. In landscape, 2400x1080 (ratio 2.22)
        // uses height, 1080/360 = 3.0, while 1280x1024 (ratio 1.25) uses width, 1280/640 = 2.0.
        if (getScreenWidth(context) > getScreenHeight(context)) {
            if (getScreenWidth(context) / getScreenHeight(context) > (16.0 / 9.0)) {
                return getScreenHeight(context) / 360f;
            } else {
                return getScreenWidth(context) / 640f;
            }
        } else {
            // 竖屏看宽
            return getScreenWidth(context) / 360f;

        }
    }

    /**
     * 获取设备的显示密度
     */
    public static float getDeviceDensity(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        Log.e("TAG", "metrics.density:" + dm.density);
        return dm.density;
    }

    /**
     * 获取文字大小
     */
    public static float getFontSize(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        // Dividing by fontScale cancels the user's font scaling on sp sizes. For example, density
        // 3, fontScale 1 and getSize 2.8 give 3/3/1*2.8 = 2.8.
        float fo = 3f / getDeviceDensity(context) / fontScale * getSize(context);
        return fo;
    }

    public static boolean isVertical(Context context) {
        System.out.println("width：" + getWidth(context) + " ,hight：" + getHeight(context));
        // A square screen, with equal width and height, counts as not vertical.
        if (getWidth(context) < getHeight(context)) {
            return true;
        } else {
            return false;
        }
    }

    public static void setActivityAndroidP(Activity activity) {
        // API 28 is the level that added layoutInDisplayCutoutMode.
        if (Build.VERSION.SDK_INT >= 28) {
            if (activity != null && activity.getWindow() != null) {
                //适配刘海屏
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                // SHORT_EDGES lets the window draw into the cutout area along the short screen
                // edges. FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations.
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(layoutParams);
            } else {
                LogUtil.e("activity全屏设置失败,activity或window为空");
            }
        }
    }
}

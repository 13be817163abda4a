/*
 * Works out whether the device screen has a cutout and keeps the answer in shared preferences.
 * Later layout calls read it back there instead of probing again. fullScreen is the entry point:
 * it lets the activity window draw into the cutout, then on API 23+ takes the decor view's root
 * insets, runs IsNotchScreen (the platform cutout API first, then one reflective or feature probe
 * per device maker) and stores the result with saveScreen. setTitleViewHeight,
 * setNotchScreenLayout and setTitleRightButtonMargins read that flag through getScreenType, so
 * they see false until a save has happened. The rest hides the navigation bar through system UI
 * flags and measures bars and the raw screen in pixels.
 */
package com.ixraro.cyisdk.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 屏幕适配工具类
 */
public class NotchUtil {
    /**
     * Preference file and key that hold the stored flag; saveScreen writes them and getScreenType
     * reads them.
     */
    private static final String SP_NAME = "CYISDK_Third_NOTCH_SP";
    private static final String KEY_IS_NOTCH_SCREEN = "CYISDK_IS_NOTCH_SCREEN";
    /**
     * Not used by any method here; only NOTCH_IN_SCREEN_VOIO is passed to the reflective feature
     * check.
     */
    public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;    // VIVO是否为圆角屏
    /**
     * Feature id passed to isFeatureSupport in hasNotchInScreenAtVivo.
     */
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;      // VIVO是否为刘海屏

    /**
     * 设置activity全屏（页面可填充到异形区域），
     * 并判断设备是否为异形屏，结果保存到sp中
     */
    public static void fullScreen(Context context) {
        // Every failure below, including the cast of a non-Activity context, is caught as
        // Throwable and only logged, so nothing gets saved in that case.
        try {
            Activity activity = (Activity) context;
            // The cutout layout mode is set before detection so the window may draw into the
            // cutout whatever the result is.
            NotchUtil.setActivityAndroidP(activity);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // getRootWindowInsets returns null while the decor view is not attached;
                // isAndroidPNotchScreen then returns false and only the maker-specific probes
                // decide.
                boolean isNotch = NotchUtil.IsNotchScreen(activity, activity.getWindow().getDecorView().getRootWindowInsets());
                LogUtil.d("是否异形屏:" + isNotch);
                NotchUtil.saveScreen(activity, isNotch);
            }
        } catch (Throwable e) {
            LogUtil.e("屏幕适配异常" + e.getMessage());
        }
    }

    //是否为异形屏数据保存在sp中-保存数据
    public static void saveScreen(Context context, boolean isNotchScreen) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The flag is sticky: a missing key takes any value, a stored false can be replaced, and a
        // stored true is never overwritten. For example, stored false with new true gives true,
        // but stored true with new false stays true.
        if (!preferences.contains(KEY_IS_NOTCH_SCREEN)) {
            editor.putBoolean(KEY_IS_NOTCH_SCREEN, isNotchScreen);
        } else {
            if (preferences.contains(KEY_IS_NOTCH_SCREEN) && !preferences.getBoolean(KEY_IS_NOTCH_SCREEN, false)) {
                editor.putBoolean(KEY_IS_NOTCH_SCREEN, isNotchScreen);
            }
        }
        // commit writes synchronously, so the value is on disk before the call returns.
        editor.commit();
    }

    // 是否为异形屏数据保存在sp中-读取数据
    public static boolean getScreenType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Defaults to false when nothing has been saved yet.
        return preferences.getBoolean(KEY_IS_NOTCH_SCREEN, false);
    }

    //全屏添加仅限通过activity或者dialog模式打开webview情况
    public static void setActivityAndroidP(Activity activity) {
        // Cutout layout modes exist only from API 28, so older versions skip this silently.
        if (Build.VERSION.SDK_INT >= 28) {
            if (activity != null && activity.getWindow() != null) {
                // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen's decor areas.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                // 全屏设置（页面填充到异形区域），仅手机为挖孔屏、水滴屏时才会做页面填充处理
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // SHORT_EDGES lets content extend into a cutout on the short edges of the screen.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                // The attributes object is changed in place; setAttributes is what makes the
                // window apply it.
                activity.getWindow().setAttributes(lp);
            } else {
                LogUtil.e("activity全屏设置失败,activity或window为空");
            }
        }
    }

    //全屏添加仅限通过activity或者dialog模式打开webview情况
    public static void setDialogAndroidP(Dialog dialog) {
        // Same steps as setActivityAndroidP, applied to a dialog's window.
        if (Build.VERSION.SDK_INT >= 28) {
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                // 全屏设置（页面填充到异形区域），仅手机为挖孔屏、水滴屏时才会做页面填充处理
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                dialog.getWindow().setAttributes(lp);
            } else {
                LogUtil.e("dialog全屏设置失败,dialog或window为空");
            }
        }
    }

    /**
     * 方式二、显示dialog时设置隐藏虚拟按键
     *
     * @param dialog
     */
    public static void hideDialogNavibar(final Dialog dialog) {
        // The dialog and its window must not be null; there is no guard here.
        final Window dialogWindow = dialog.getWindow();
        //设置全屏
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The immersive flags used below exist from API 19, which is why the listener is
        // registered only there.
        if (Build.VERSION.SDK_INT >= 19) {
            // Hides the navigation bar at once; the listener then hides it again every time the
            // system shows it.
            dialogWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            //系统UI可见性变化时，重新隐藏系统栏
            dialogWindow.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                // Called on each system UI visibility change; it reapplies a fuller flag set so
                // the bars stay hidden.
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    //根据各版本特性，设置系统UI隐藏范围代码段
                    int uiOptions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ?
                            (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) :
                            (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);

                    // STICKY makes bars shown by a swipe hide again by themselves.
                    dialogWindow.getDecorView().setSystemUiVisibility(uiOptions);
                }
            });
        }

        // From API 21 the decor view consumes all system window insets, so the dialog content gets
        // no padding for the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //api 21（5.0） 以上消耗系统窗口边距
            ViewCompat.setOnApplyWindowInsetsListener(dialogWindow.getDecorView(), new OnApplyWindowInsetsListener() {

                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    // Returning consumed insets stops them from reaching child views.
                    return insets.consumeSystemWindowInsets();
                }
            });
        }
    }

    /**
     * 竖屏时：异形屏设置标题顶部间距为状态栏高度，否则把标题高度设置为45dp
     *
     * @param context 上下文
     * @param view    标题view
     */
    public static void setTitleViewHeight(Context context, View view) {
        // Only portrait is handled; in landscape the view is left unchanged.
        int ot = context.getResources().getConfiguration().orientation;
        if (ot == Configuration.ORIENTATION_PORTRAIT) {
            if (getScreenType(context)) {
                // On a cutout screen the title is pushed down by the status bar height.
                view.setPadding(0, getStatusBarHeightPX(context), 0, 0);
            } else {
                //设置标题栏高度
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The view must already have layout params. For example, 45dp at density 3.0 gives
                // 135px.
                layoutParams.height = dip2px(context, 45);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 重新修复窗口适配影响标题栏的问题
     *
     * @param context  上下文
     * @param topView  顶部栏
     * @param insets   窗口适配信息
     */
    public static void setNotchScreenLayout(Context context, View topView, WindowInsets insets) {
        // Only landscape with a stored cutout flag is handled here.
        int ot = context.getResources().getConfiguration().orientation;
        if (ot == Configuration.ORIENTATION_LANDSCAPE) {
            if (getScreenType(context)) {
                // If insets are null or have no cutout on API 28+, control drops to the else
                // branch and uses the status bar fallback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        && null != insets && insets.getDisplayCutout() != null) { // 包含以上版本
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if (displayCutout != null) {     // 使用系统提供的间距参数
                        List<Rect> list = displayCutout.getBoundingRects();
                        // Padding is set only when the cutout reports at least one bounding rect;
                        // with an empty list the view keeps its padding.
                        if (null != list && list.size() > 0) {
                            LogUtil.e("异形屏->设置横屏间距->安卓9.0之后系统,间距左" + displayCutout.getSafeInsetLeft() + ",上:" + displayCutout.getSafeInsetTop()
                                    + ",右:" + displayCutout.getSafeInsetRight() + ",下:" + displayCutout.getSafeInsetBottom()
                            );
                            // The system safe insets on each side become the view's padding.
                            topView.setPadding(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(),
                                    displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                        }
                    }
                } else {  // 无系统间距参数时，使用状态栏高度作为左右间距
                    // In landscape the cutout sits on a side, so the status bar height stands in
                    // for its depth on both left and right.
                    int statusBarHeight = getStatusBarHeightPX(context);
                    LogUtil.e("异形屏->设置横屏间距->安卓9.0之前手机,刘海高度:" + statusBarHeight);
                    topView.setPadding(statusBarHeight, 0, statusBarHeight, 0);
                }
            }
        }
    }

    /**
     * 横屏且为异形屏时，按钮右边距设置为状态栏高度，并靠右下对齐
     */
    public static void setTitleRightButtonMargins(Context context, View view, int width, int height) {
        // Only landscape with a stored cutout flag is handled; width and height are given in dp.
        int ot = context.getResources().getConfiguration().orientation;
        if (ot == Configuration.ORIENTATION_LANDSCAPE) {
            if (getScreenType(context)) {
                int statusBarHeight = getStatusBarHeightPX(context);
                // Replaces the view's layout params with new LinearLayout params, so margins or
                // weights set earlier are lost.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        dip2px(context, width), dip2px(context, height));
                //右边距为状态栏高度
                layoutParams.setMargins(
                        0, 0, statusBarHeight, 0);
                // Places the button at the bottom right of the space it is given.
                layoutParams.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
                view.setLayoutParams(layoutParams);
                // Both focus calls follow the layout change, so the button also takes focus in
                // touch mode.
                view.requestFocus();
                view.requestFocusFromTouch();
            }
        }
    }

    /**
     * 判断是否为异形屏
     */
    public static boolean IsNotchScreen(Context context, WindowInsets windowInsets) {
        // Below API 26 the answer is always false, whatever the hardware. The checks run left to
        // right and stop at the first true, so the platform API wins whenever it reports a cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 添加安卓9.0判断
            if (NotchUtil.isAndroidPNotchScreen(windowInsets) ||
                    // 添加针对vivo手机判断
                    NotchUtil.hasNotchInScreenAtVivo(context) ||
                    // 添加针对oppo手机判断
                    NotchUtil.hasNotchInScreenAtOppo(context) ||
                    // 添加针对huawei手机判断
                    NotchUtil.hasNotchInScreenAtHuawei(context) ||
                    // 添加针对小米手机判断
                    NotchUtil.hasNotchInScreenAtMI()
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前设备是否为包含异形屏幕信息(刘海屏)
     * 安卓9以上版本
     *
     * @param windowInsets
     * @return false: 非异形屏/ true: 异形屏
     */
    public static boolean isAndroidPNotchScreen(WindowInsets windowInsets) {
        // The cutout API exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // 包含以上版本
            if (null != windowInsets && windowInsets.getDisplayCutout() != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> list = displayCutout.getBoundingRects();
                    // A cutout counts only when it has at least one bounding rect.
                    if (null != list && list.size() > 0) {  // 系统异形屏判断接口
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断是否为 华为 带有刘海的全面屏手机
     *
     * @param context
     * @return false：不是带有刘海的全面屏手机，true：带有刘海的全面屏手机
     */
    public static boolean hasNotchInScreenAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // The helper class is loaded by name through the context's class loader. Where it is
            // missing, ClassNotFoundException leaves the result false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the receiver passed to invoke is ignored.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            LogUtil.e("hasNotchInScreenAtHuawei()-> ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.e("hasNotchInScreenAtHuawei()-> NoSuchMethodException");
        } catch (Exception e) {
            LogUtil.e("hasNotchInScreenAtHuawei()-> Exception");
        } catch (Throwable e) {
        } finally {
            LogUtil.e("hasNotchInScreenAtHuawei()-> ClassNotFoundException");
        }
        return ret;
    }

    /**
     * 获取华为手机刘海尺寸
     *
     * @return 有带有刘海的全面屏手机时：int[0]值为刘海宽度, int[1]值为刘海高度
     */
    public static int[] getNotchSizeForHuawei(Context context) {
        // Returns {0, 0} when the reflective call fails; otherwise index 0 is the width and index
        // 1 the height.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The array comes straight from the invoked method.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            LogUtil.e("HUAWEI-getNotchSize()-> ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.e("HUAWEI-getNotchSize()-> NoSuchMethodException");
        } catch (Exception e) {
            LogUtil.e("HUAWEI-getNotchSize()-> Exception");
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * 判断是否为 Oppo 带有凹槽的全面屏手机
     *
     * @param context
     * @return false：不是带有刘海的全面屏手机，true：带有刘海的全面屏手机
     */
    public static boolean hasNotchInScreenAtOppo(Context context) {
        // A system feature flag, so no reflection is needed.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 使用java反射调用隐藏类的私有方法
     *
     * @return
     */
    public static String getNotchOppoProperty() {
        // Returned unchanged when any reflective step fails, after logging the error.
        String property = "";
        Class<?> ClassType;
        Method Get;
        try {
            // SystemProperties is a hidden platform class, reachable only through reflection.
            ClassType = Class.forName("android.os.SystemProperties");
            Get = ClassType.getMethod("get", String.class);
            // The static get(String) is invoked with a null receiver.
            property = (String) Get.invoke(null, "ro.oppo.screen.heteromorphism");
        } catch (ClassNotFoundException e) {
            LogUtil.e("getNotchOppoProperty()->get error() " + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogUtil.e("getNotchOppoProperty()->get error() " + e.getMessage());
        } catch (SecurityException e) {
            LogUtil.e("getNotchOppoProperty()->get error() " + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.e("getNotchOppoProperty()->get error() " + e.getMessage());
        } catch (IllegalArgumentException e) {
            LogUtil.e("getNotchOppoProperty()->get error() " + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtil.e("getNotchOppoProperty()->get error() " + e.getMessage());
        }
        return property;
    }

    /**
     * 判断是否为 vivo 带有刘海的全面屏手机
     *
     * @param context
     * @return false：不是带有刘海的全面屏手机，true：带有刘海的全面屏手机
     */
    public static boolean hasNotchInScreenAtVivo(Context context) {
        // Any failure of the reflective call leaves the result false.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // The static isFeatureSupport(int) is called with NOTCH_IN_SCREEN_VOIO as the feature
            // id.
            ret = (boolean) get.invoke(ftFeature, NOTCH_IN_SCREEN_VOIO);
        } catch (ClassNotFoundException e) {
            LogUtil.e("hasNotchInScreenAtVivo()-> ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.e("hasNotchInScreenAtVivo()-> NoSuchMethodException");
        } catch (Exception e) {
            LogUtil.e("hasNotchInScreenAtVivo()-> Exception");
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * The reflected getBoolean method is looked up once and reused on later calls. It is not
     * synchronized, so two racing threads may each do the lookup, which only repeats work.
     */
    private static Method getBooleanMethod;

    /**
     * 判断是否为小米（MIUI系统）刘海屏手机
     */
    public static boolean hasNotchInScreenAtMI() {
        boolean ret = false;
        try {
            if (null == getBooleanMethod) {
                getBooleanMethod = Class.forName("android.os.SystemProperties").getMethod("getBoolean", String.class, boolean.class);
            }
            // The property defaults to false when it is absent, and any exception also leaves
            // false.
            ret = (boolean) getBooleanMethod.invoke(null, "ro.miui.notch", false);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 隐藏虚拟按键——判断虚拟按键是否出现时的回调来处理虚拟导航栏始终隐藏
     *
     * @param activity
     */
    public static void hideBottomUIMenuForActivity(Activity activity) {

        // Null activity or window returns without doing anything.
        if (activity == null) {
            return;
        }

        if (activity.getWindow() == null) {
            return;
        }

        //系统UI可见性变化时，重新隐藏虚拟按键并全屏
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            // Reapplies the fuller flag set on every visibility change, so the navigation bar does
            // not stay visible.
            @Override
            public void onSystemUiVisibilityChange(int i) {
                //根据各版本特性，设置系统UI隐藏范围代码段
                int uiOptions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ?
                        (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) :
                        (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
        // Hides the navigation bar at once; the listener registered above handles it from then on.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /*----------------------状态栏、导航栏适配---------------------------*/

    //获得状态栏的高度
    public static int getStatusBarHeightPX(Context context) {
        int statusHeight = 0;
        // Reads the framework's own dimen resource; an id of 0 means it is not present.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
            LogUtil.e("PlatformUtils->状态栏高度:" + statusHeight + "px");
        }
        // Falls back to 40dp when the lookup fails or gives 0. For example, at density 3.0 that is
        // 120px.
        if (statusHeight <= 0) {
            statusHeight = dip2px(context, 40);
            LogUtil.e("PlatformUtils->获取状态栏高度失败,设置默认的40dp高度:" + statusHeight + "px");
        }
        return statusHeight;
    }

    //获得底部导航栏的高度
    public static int getNavigationHeightPX(Context context) {
        int navigationHeight = 0;

        // config_showNavigationBar 资源的id，0表示不存在该资源
        int result = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (result != 0) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationHeight = context.getResources().getDimensionPixelSize(resourceId);
                LogUtil.e("NotchUtils->导航栏高度:" + navigationHeight + "px");
            }
        }

        // Same 40dp fallback as for the status bar height.
        if (navigationHeight <= 0) {
            navigationHeight = dip2px(context, 40);
            LogUtil.e("PlatformUtils->获取状态栏高度失败,设置默认的40dp高度:" + navigationHeight + "px");
        }
        return navigationHeight;
    }

    // 获取屏幕原始尺寸宽度
    public static int getRealWidth(WindowManager wm) {
        int widthPixels = 0;
        // Measures the default display of the given WindowManager.
        Display defaultDisplay = wm.getDefaultDisplay();
        // On API 17+ getRealMetrics gives the full size, including system decorations such as the
        // navigation bar.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(localDisplayMetrics);
            widthPixels = localDisplayMetrics.widthPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            // On API 14 to 16 the hidden getRawWidth is called by reflection; if that fails,
            // getMetrics gives the size without decorations. Below API 14 the method returns 0.
            try {
                widthPixels = (Integer) Display.class.getMethod("getRawWidth", new Class[0]).invoke(defaultDisplay, new Object[0]);
            } catch (Exception localException) {
                DisplayMetrics dm = new DisplayMetrics();
                defaultDisplay.getMetrics(dm);
                widthPixels = dm.widthPixels;
            }
        }
        return widthPixels;
    }

    // 获取屏幕原始尺寸高度
    public static int getRealHeight(WindowManager wm) {
        int heightPixels = 0;
        Display defaultDisplay = wm.getDefaultDisplay();
        // Same version branches as getRealWidth, with heights; below API 14 it returns 0.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(localDisplayMetrics);
            heightPixels = localDisplayMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                heightPixels = (Integer) Display.class.getMethod("getRawHeight", new Class[0]).invoke(defaultDisplay, new Object[0]);
            } catch (Exception localException) {
                DisplayMetrics dm = new DisplayMetrics();
                defaultDisplay.getMetrics(dm);
                heightPixels = dm.heightPixels;
            }
        }
        return heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. For
        // example, 45dp at density 2.75 gives 123.75 + 0.5 = 124.25, which becomes 124.
        return (int) (dpValue * scale + 0.5f);
    }
}

/*
 * Works out how far a display cutout reaches into the screen and caches the result in static
 * fields for the Unity side. On API 28 and later, init posts a task to the decor view, and that
 * task reads the cutout's safe insets once the view can report window insets. Until the task runs,
 * every field stays -1. Below API 28, the width query instead runs a chain of brand checks, using
 * system properties, package features and vendor classes loaded by reflection, and falls back to
 * an aspect-ratio guess. mNotchLeft is both the result and the marker that measurement is done.
 */
package com.pelrilia.xiyouhw;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.List;

public class AdjustAndroidNotchScreen {
    //提供四个边的内凹或开孔屏幕尺寸的供刘海避让使用的接口

    public final static int NOTCH_IN_SCREEN_VOIO = 0x00000020;//是否有凹槽
    public final static int ROUNDED_IN_SCREEN_VOIO = 0x00000008;//是否有圆角
    /**
     * Every vendor check and the status-bar lookup need this context, and only init sets it.
     */
    private static Activity mContext = null;
    private static final String sTag = "AdjustNotchScreen";
    /**
     * -1 means the value has not been measured; once this is 0 or more, init does nothing.
     */
    private static int mNotchLeft = -1;//左部超出屏幕的距离
    private static int mNotchRight = -1;//右部超出屏幕的距离
    private static int mNotchTop = -1;//顶部超出屏幕的距离
    private static int mNotchBottom = -1;//底部超出屏幕的距离
    public static void init(Activity context){
        if(mNotchLeft >= 0)
            return;
        mContext = context;
        Log.d(sTag, "init model:" + String.valueOf(android.os.Build.VERSION.SDK_INT));
        // Older devices get their value from the brand chain in hasIphoneAdjustNotchScreenWidth,
        // so below API 28 init only stores the context.
        if(android.os.Build.VERSION.SDK_INT>=28){//android p(28)
            //初始化左右上下四个方向的超出屏幕的距离
            getNotchParams();

        }
    }


    /**
     * 小米是否有刘海屏
     *
     * @return true:是刘海屏
     */
    public static boolean hasNotchInXiaomi() {
        // Only the value 1 counts as a notch, so an unreadable property, which falls back to 0,
        // gives false.
        String notchProperty = getProperty("ro.miui.notch", "0");  // 0表示未开启刘海屏, 1表示开启刘海屏
        boolean bRet= notchProperty.equals("1");
        Log.d(sTag, "hasNotchInXiaomi"+String.valueOf(bRet));
        return bRet;
    }
    /**
     * Calls the hidden SystemProperties.get(String, String) by reflection; any exception or error
     * returns defaultValue.
     */
    public static String getProperty(String key, String defaultValue) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            return (String) method.invoke(spClz, key, "unknown");
        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable e) {
        }
        return defaultValue;
    }
    /**
     * 判断OPPO是否有挖孔屏
     *
     * @return true:是挖孔屏
     */
    public static boolean hasNotchInOppo() {
        // Needs init to have stored the activity first.
        return mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断VIVO是否有刘海屏
     *
     * @return true:是刘海屏
     */
    public static boolean hasNotchInScreenAtVoio(){
        boolean ret = false;
        try{
            ClassLoader classLoader = mContext.getClassLoader();
            Class FtFeature = classLoader.loadClass("com.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Passes the notch bit 0x20; the receiver argument to invoke is ignored for a static
            // method.
            ret = Boolean.TRUE.equals(get.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO ));
        }catch(ClassNotFoundException e){
            Log.d(sTag, "hasNotchInScreen ClassNotFoundException");
        }catch(NoSuchMethodException e){
            Log.d(sTag, "hasNotchInScreen NoSuchMethodException");
        }catch(Exception e){
            Log.d(sTag, "hasNotchInScreen Exception");
        }finally{
            // Because the return sits inside finally, any throwable is discarded, so this method
            // never throws and returns false when the reflective call fails.
            return ret;
        }
    }
    /**
     * 获取华为是否有刘海屏
     *
     * @return true:是刘海屏
     */
    public static boolean hasNotchInHuawei(){
        boolean ret = false;
        try {
            ClassLoader classLoader = mContext.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            //反射调用获取是否有刘海方法。参数一：方法名称。参数二：参数类型。
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            //反射调用get方法。参数一：调用类。参数二：方法中的参数值。
            ret = Boolean.TRUE.equals(get.invoke(HwNotchSizeUtil));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * 获取华为是否手机刘海屏幕尺寸
     *
     * @return int[0]:
     */

    public static int[] getNotchSizeHuawei() {
        // {0, 0} is returned when the class or method is missing; the caller uses index 0 as a
        // pixel offset.
        int[] ret = new int[]{0, 0};
        try{
            ClassLoader classLoader = mContext.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[])get.invoke(HwNotchSizeUtil);
        }catch(ClassNotFoundException e){
            Log.d(sTag, "getNotchSize ClassNotFoundException");
        }catch(NoSuchMethodException e){
            Log.d(sTag, "getNotchSize NoSuchMethodException");
        }catch(Exception e){
            Log.d(sTag, "getNotchSize Exception");
        }finally{
            return ret;
        }
    }

    /**
     * 如果遇到被挡住的情况，通过以下代码获取状态栏高度，让垂直方向的布局向下移动该高度即可
     *
     */
    private static int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when no such dimen exists, which leaves the height at 0.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;

    }

    public static void getNotchParams() {
        if (mContext != null) {
            final View decorView = mContext.getWindow().getDecorView();
            // Posting defers the read until the view is attached, so the values arrive later on
            // the UI thread, not before init returns.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                    if (rootWindowInsets == null) {
                        Log.d(sTag, "rootWindowInsets为空了");
                        // The fields stay -1, so the next width query calls init again.
                        return;
                    }
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        if (rects == null || rects.size() == 0) {
                            Log.d(sTag, "不是刘海屏");
                            // Only mNotchLeft is set, which is enough to mark measurement as done;
                            // the other three fields stay -1.
                            mNotchLeft = 0;
                        } else {
                            mNotchLeft = displayCutout.getSafeInsetLeft();
                            mNotchRight = displayCutout.getSafeInsetRight();
                            mNotchTop = displayCutout.getSafeInsetTop();
                            mNotchBottom = displayCutout.getSafeInsetBottom();

                            Log.d(sTag, "安全区域距离屏幕左边的距离 SafeInsetLeft:" + mNotchLeft);
                            Log.d(sTag, "安全区域距离屏幕右部的距离 SafeInsetRight:" + mNotchRight);
                            Log.d(sTag, "安全区域距离屏幕顶部的距离 SafeInsetTop:" + mNotchTop);
                            Log.d(sTag, "安全区域距离屏幕底部的距离 SafeInsetBottom:" + mNotchBottom);
                        }
                    } else {
                        mNotchLeft = 0;
                        Log.d(sTag, "设备不支持getDisplayCutout()");
                    }

                }
            });
        }
    }


    //左边距离屏幕的距离，不是凹槽则不会大于0
    public static int hasIphoneAdjustNotchScreenWidth() {
        // Measures lazily from Unity's current activity when nothing has been cached yet.
        if(mNotchLeft == -1) init(UnityPlayer.currentActivity);
        try {
            String sBrand = android.os.Build.BRAND;
            String sModel = android.os.Build.MODEL;
            String sRomName = android.os.Build.DISPLAY;

            if (android.os.Build.VERSION.SDK_INT >= 28) {
                Log.d(sTag,"刘海宽度 mNotchLeft:"+String.valueOf(mNotchLeft));
                // If both are -1, the posted task has not run yet and -1 is returned. Otherwise
                // the wider side wins: left 0 with right -1 (no cutout) gives 0, and left 88 with
                // right 0 gives 88. Top and bottom are ignored.
                if(mNotchRight == -1 && mNotchLeft == -1) return mNotchLeft;
                else
                    return Math.max(mNotchLeft,mNotchRight);
            } else {
                int nOffset = 0;
                //如果没有系统功能则用系统接口获取
                if (sBrand.equals("Xiaomi") && hasNotchInXiaomi()) {
                    nOffset = getStatusBarHeight();
                    Log.d(sTag, "Xiaomi notchHeight:" + String.valueOf(nOffset));
                } else if (sBrand.equals("vivo") && hasNotchInScreenAtVoio()) {
                    nOffset = getStatusBarHeight();

                } else if (sBrand.equals("OPPO") && hasNotchInOppo()) {
                    nOffset = getStatusBarHeight();

                } else if ((sBrand.equals("HUAWEI") || sBrand.equals("HONOR")) && hasNotchInHuawei()) {
                    nOffset = getNotchSizeHuawei()[0];
                    Log.d(sTag, "HUAWEI notchHeight:" + String.valueOf(nOffset));
                }else if(sBrand.equals("samsung")){
                    //暂时不处理三星的任何问题
                }
                else {
                    // Only devices that match no brand are judged by the aspect ratio.
                    Display screenDisplay = mContext.getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    screenDisplay.getRealSize(size);
                    int ScreenWidthPix = size.x;
                    int ScreenHeightPix = size.y;
                    // Long side over short side of the real display size. For example, 1080 x 2340 gives
                    // about 2.17, which is over 2, so the offset is 44. The 44 is used as-is in
                    // pixels.
                    double ScreenLengthHeightRatio = (Math.max(ScreenHeightPix, ScreenWidthPix) * 1.0 / (Math.min(ScreenHeightPix, ScreenWidthPix) * 1.0));
                    if(ScreenLengthHeightRatio>2){
                        nOffset = 44;
                    }



                }

                // Below API 28 this is recomputed on every call; an exception before this line
                // leaves the previous value, which starts at -1.
                mNotchLeft = nOffset;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return mNotchLeft;
    }
}

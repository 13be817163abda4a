/*
 * Applies a bundled font asset to text widgets, but only when the device language starts with "ja"
 * and the asset can be opened. The existence check runs once and is cached in ttfState. Each
 * configFont call still builds a new Typeface from the asset.
 */
package com.ixraro.cyisdk.account.ui_manager.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.SystemUtils;

import java.io.IOException;
import java.io.InputStream;

public class FontUtil {

    private static String ttfPath = "fonts/sourcehansans_medium.otf";
    /**
     * Once this is 1 or 2, isFontExit returns the cached answer without opening the asset again.
     */
    private static int ttfState; //字体文件状态 0-未初始化 1-存在 2-不存在

    /**
     * 配置日语字体
     */
    public static void configFont(Context context, EditText editText) {
        // The && short-circuits, so on devices in other languages the assets are never touched.
        if (SystemUtils.getDeviceLanguage().startsWith("ja") && isFontExit(context)) {
            editText.setTypeface(Typeface.createFromAsset(context.getAssets(), ttfPath));
            // Turning off font padding removes the extra space above and below the glyphs that
            // this font would otherwise add.
            editText.setIncludeFontPadding(false);
        }
    }

    /**
     * 配置日语字体
     */
    public static void configFont(Context context, Button button) {
        if (SystemUtils.getDeviceLanguage().startsWith("ja") && isFontExit(context)) {
            button.setTypeface(Typeface.createFromAsset(context.getAssets(), ttfPath));
            button.setIncludeFontPadding(false);
        }
    }

    /**
     * 配置日语字体
     */
    public static void configFont(Context context, TextView textView) {
        if (SystemUtils.getDeviceLanguage().startsWith("ja") && isFontExit(context)) {
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), ttfPath));
            textView.setIncludeFontPadding(false);
        }
    }

    /**
     * 判断字体文件是否存在
     */
    private static boolean isFontExit(Context context) {
        if (ttfState == 0) {
            InputStream is = null;
            try {
                is = context.getAssets().open(ttfPath);
                if (is != null) {
                    ttfState = 1;
                    is.close();
                } else {
                    ttfState = 2;
                }
            } catch (IOException e) {
                e.printStackTrace();
                ttfState = 2;
            }
        }
        return ttfState == 1;
    }
}

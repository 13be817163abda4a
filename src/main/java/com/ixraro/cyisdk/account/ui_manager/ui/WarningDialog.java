/*
 * Builds and shows a full-screen modal prompt made entirely in code: an optional bold title, an
 * optional message of up to three lines, and a row holding zero, one or two buttons. The
 * constructor reads the screen scale factors first, because initView multiplies every dimension by
 * size and every text size by fontSize. It then creates and shows the Dialog, builds the view tree
 * and installs it as the window content. Pressing the first button reports onSuccess(0, "") and
 * the second reports onError(null); either press then dismisses the dialog.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.util.FontUtil;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;

public class WarningDialog {
    private RelativeLayout relativeLayout_all;
    /**
     * Scale factor multiplied into every pixel dimension in initView; for example, with size 2.0
     * the card is 660 px wide and each button is 158 by 72 px.
     */
    protected float size;
    /**
     * Text-size multiplier: the title uses 6 times it and the message and buttons 4 times, each
     * truncated to int. With fontSize 3.5 the title gets 21 and the message 14.
     */
    protected float fontSize;
    private String title;
    private String message;
    private String buttonOk;
    private String buttonCancel;
    /**
     * Assigned only when the OK label is non-empty. initEvent and the cancel button's margin rule
     * both test it for null.
     */
    private Button button_Ok;
    private Button button_Cancle;
    /**
     * May be null; both click handlers check it before calling.
     */
    private NewAccountCallback callback;
    private Dialog dialog;

    /**
     * Any label for which StringUtils.isEmpty is true leaves that element out of the layout, so a
     * dialog with both button labels empty has no button to close it.
     */
    public WarningDialog(Context context, String title, String message, String buttonOk, String buttonCancel, NewAccountCallback callback) {
        this.title = title;
        this.message = message;
        this.buttonOk = buttonOk;
        this.buttonCancel = buttonCancel;
        this.callback = callback;
        // Both factors must be read before initView, which uses them for every size.
        this.size = ScreenUtil.getSize(context);
        this.fontSize = ScreenUtil.getFontSize(context);
        dialog = new Dialog(context, ResourcesUtil.getStyle("Dialog_Fullscreen_Black"));
        // The dialog is shown before any content exists; the built view tree is swapped in through
        // its window afterwards.
        dialog.show();
        Window window = dialog.getWindow();
        initView(context);
        window.setContentView(relativeLayout_all);
        // 隐藏导航栏
        NotchUtil.hideDialogNavibar(dialog);
    }

    private void initView(Context context) {
        relativeLayout_all = new RelativeLayout(context);
        // Centers the card in the full-screen window, both horizontally and vertically.
        relativeLayout_all.setGravity(Gravity.CENTER);

        LinearLayout linearLayout_all = new LinearLayout(context);
        // The card is a fixed 330 scaled px wide, and its height wraps whatever children are added
        // below.
        LinearLayout.LayoutParams layoutParams_linearAll = new LinearLayout.LayoutParams((int) (330 * size), ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout_all.setLayoutParams(layoutParams_linearAll);
        linearLayout_all.setPadding((int) (10 * size), (int) (15 * size), (int) (10 * size), (int) (15 * size));
        linearLayout_all.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable drawable = new GradientDrawable();
        // The corner radius is 10 raw px and does not follow size.
        drawable.setCornerRadius(10);
        drawable.setColor(Color.parseColor("#FFFFFF"));
        // View.setBackground exists only from API 16, so on older devices the card gets no rounded
        // white background.
        if (Build.VERSION.SDK_INT >= 16) {
            linearLayout_all.setBackground(drawable);
        }
        if (!StringUtils.isEmpty(title)) {
            TextView textView_title = new TextView(context);
            textView_title.setText(title);
            // The single-argument setTextSize interprets the value in sp.
            textView_title.setTextSize((int) (6 * fontSize));
            textView_title.getPaint().setFakeBoldText(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) (10 * size), 0, 0);
            params.gravity = Gravity.CENTER;
            textView_title.setLayoutParams(params);
            textView_title.setTextColor(Color.parseColor("#000000"));
            FontUtil.configFont(context, textView_title);
            linearLayout_all.addView(textView_title);
        }
        if (!StringUtils.isEmpty(message)) {
            TextView textView_message = new TextView(context);
            // The card is 330*size wide with 10*size padding on each side, leaving 310*size. The
            // centered 300*size message therefore sits 5*size from each inner edge.
            LinearLayout.LayoutParams layoutParams_message = new LinearLayout.LayoutParams((int) (300 * size), ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams_message.gravity = Gravity.CENTER;
            layoutParams_message.topMargin = (int) (10 * size);
            textView_message.setLayoutParams(layoutParams_message);
            // Longer messages are cut off after the third line.
            textView_message.setMaxLines(3);
            textView_message.setText(message);
            textView_message.setTextColor(Color.parseColor("#4A4A4A"));
            textView_message.setTextSize((int) (4 * fontSize));
            textView_message.setGravity(Gravity.CENTER);
            FontUtil.configFont(context, textView_message);
            linearLayout_all.addView(textView_message);
        }

        // The row is added even when both labels are empty, so it still takes 36*size of height
        // plus a 16*size top margin.
        LinearLayout linearLayout_button = new LinearLayout(context);
        linearLayout_button.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams_line = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * size));
        layoutParams_line.topMargin = (int) (16 * size);
        linearLayout_button.setLayoutParams(layoutParams_line);
        linearLayout_button.setGravity(Gravity.CENTER);
        if (!StringUtils.isEmpty(buttonOk)) {
            button_Ok = new Button(context);
            button_Ok.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (79 * size), (int) (36 * size));
            params.gravity = Gravity.CENTER;
            button_Ok.setLayoutParams(params);
            button_Ok.setBackgroundResource(ResourcesUtil.getMipmap("but_okey"));
            button_Ok.setText(buttonOk);
            button_Ok.setTextSize((int) (4 * fontSize));
            button_Ok.setTextColor(Color.parseColor("#FFFFFF"));
            FontUtil.configFont(context, button_Ok);

            linearLayout_button.addView(button_Ok);
        }

        if (!StringUtils.isEmpty(buttonCancel)) {
            button_Cancle = new Button(context);
            button_Cancle.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (79 * size), (int) (36 * size));
            // The gap is only added when an OK button precedes this one, so a lone Cancel button
            // stays centered. With size 1.0, two buttons span 79 + 50 + 79 = 208 px, centered in
            // the row.
            if (button_Ok != null) {
                params.leftMargin = (int) (50 * size);
            }
            params.gravity = Gravity.CENTER;
            button_Cancle.setLayoutParams(params);
            button_Cancle.setBackgroundResource(ResourcesUtil.getMipmap("but_bind"));
            button_Cancle.setText(buttonCancel);
            button_Cancle.setTextSize((int) (4 * fontSize));
            button_Cancle.setTextColor(Color.parseColor("#FFFFFF"));
            FontUtil.configFont(context, button_Cancle);

            linearLayout_button.addView(button_Cancle);
        }
        linearLayout_all.addView(linearLayout_button);
        relativeLayout_all.addView(linearLayout_all);
        // Must run after both optional buttons are created, because it only wires the ones that
        // are non-null.
        initEvent(context);
    }

    private void initEvent(Context context) {
        if (button_Ok != null) {
            button_Ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // The callback runs before dismiss, so it executes while the dialog is
                        // still on screen.
                        callback.onSuccess(0, "");
                    }
                    dialog.dismiss();
                }
            });
        }

        if (button_Cancle != null) {
            button_Cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // The cancel path carries no error object and always passes null.
                        callback.onError(null);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}

/*
 * Base for the SDK's fixed-size dialogs that cannot be cancelled. onCreate records the real screen
 * size, blocks cancelling by back key and outside touch, adds the subclass's content view at the
 * subclass's width and height, makes the window background transparent, and only then calls init.
 * Subclasses build their view inside getContentView, so init and any setter that touches that view
 * work only once the dialog has been shown.
 */
package com.ixraro.cyisdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;

public abstract class BaseDialog extends Dialog {
    protected Context mContext;
    protected int screenWidth;
    protected int screenHeight;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        // Requested in the constructor because window features must be set before any content is
        // added, and content is added in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("BaseDialog onCreate()");
        screenWidth = NotchUtil.getRealWidth(getWindow().getWindowManager());
        screenHeight = NotchUtil.getRealHeight(getWindow().getWindowManager());
        LogUtil.d("screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        addContentView(getContentView(), new LinearLayout.LayoutParams(getDialogWidth(), getDialogHeigh()));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        init();
    }

    protected abstract View getContentView();

    protected abstract int getDialogWidth();

    protected abstract int getDialogHeigh();

    protected abstract void init();
}

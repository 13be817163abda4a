package com.ixraro.cyisdk.account.ui_manager.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning indicator of the loading dialog.
 */
public class ProgressView extends ProgressBar {

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /**
     * Tints the spinner with the colour resource colorResId.
     */
    public void setup(int colorResId) {
        setIndeterminateTintList(ColorStateList.valueOf(getContext().getResources().getColor(colorResId)));
    }
}

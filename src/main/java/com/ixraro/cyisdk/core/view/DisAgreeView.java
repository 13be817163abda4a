/*
 * Builds a white rounded card holding a title, a body text with tappable web links and a
 * cancel/confirm button row, and passes button taps to an OnTipViewClickListener. The constructor
 * only styles the card. showView must run before any setter, because it creates the child views
 * the setters write to and stores the listener that the click handlers read. Title, body and
 * buttons show no text until their setters are called.
 */
package com.ixraro.cyisdk.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.core.listener.OnTipViewClickListener;

public class DisAgreeView extends RoundedCornerLinearLayout {

    private TextView tvTitle;
    private TextView tvBody;
    private TextView btnOk;
    private TextView btnCancel;

    private OnTipViewClickListener onTipViewClickListener;

    /**
     * A 15dp padding surrounds all children, and the 10dp radius replaces the base class's 15dp
     * default radius.
     */
    public DisAgreeView(Context context) {
        super(context);
        this.setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15));
        this.setRadius(10);
        this.setGravity(Gravity.CENTER);
        this.setBackgroundColor(Color.WHITE);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Children are added in the order title, body, buttons, which is their top-to-bottom order in
     * the vertical layout. Calling this again appends a second set of children and points the
     * fields at the newest views.
     */
    public void showView(Context context, OnTipViewClickListener onTipViewClickListener) {
        this.onTipViewClickListener = onTipViewClickListener;
        this.addTitleView(context);
        this.addBodyView(context);
        this.addButtonView(context);
    }

    private void addTitleView(Context context){
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.parseColor("#353535"));
        tvTitle.setTextSize(18);
        tvTitle.setTypeface(null, Typeface.BOLD);
        this.addView(tvTitle);
    }

    private void addBodyView(Context context){
        tvBody = new TextView(context);
        tvBody.setText("");
        tvBody.setTextColor(Color.BLACK);
        tvBody.setTextSize(14);
        // The mask is set before any real text, so each later setTvBody call turns web addresses
        // into links. The movement method makes taps on those links respond.
        tvBody.setAutoLinkMask(Linkify.WEB_URLS);
        tvBody.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,-2);
        layoutParams.topMargin = dpToPx(10);
        layoutParams.bottomMargin = dpToPx(15);
        tvBody.setLayoutParams(layoutParams);
        this.addView(tvBody);
    }

    /**
     * Each button is a TextView that fills a fixed 120dp by 35dp rounded container, and the
     * container supplies the colour. Only the cancel container gets a 1dp outline. Cancel sits on
     * the left with a 20dp gap, so the row is 120 + 20 + 120 = 260dp wide, plus 15dp margins on
     * each side.
     */
    private void addButtonView(Context context){

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2,-2);
        layoutParams.topMargin = dpToPx(5);
        layoutParams.leftMargin = dpToPx(15);
        layoutParams.rightMargin = dpToPx(15);
        linearLayout.setLayoutParams(layoutParams);

        btnCancel = new TextView(context);
        btnCancel.setTextColor(Color.WHITE);
        btnCancel.setTextSize(12);
        btnCancel.setBackground(null);
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a tap uses the listener passed to the
                // latest showView call. If that listener is null, the tap throws.
                onTipViewClickListener.onClickCancel();
            }
        });
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1,-1);
        btnCancel.setLayoutParams(layoutParams1);
        RoundedCornerLinearLayout barrier1 = new RoundedCornerLinearLayout(context);
        barrier1.setRadius(5);
        barrier1.setStrokeWidth(1f);
        barrier1.setStrokeColor("#902cc4");
        barrier1.setGravity(Gravity.CENTER);
        barrier1.setBackgroundColor(Color.parseColor("#ABABAB"));
        layoutParams = new LinearLayout.LayoutParams(dpToPx(120),dpToPx(35));
        layoutParams.rightMargin = dpToPx(20);
        barrier1.setLayoutParams(layoutParams);
        barrier1.addView(btnCancel);
        linearLayout.addView(barrier1);

        btnOk = new TextView(context);
        btnOk.setTextColor(Color.WHITE);
        btnOk.setTextSize(12);
        btnOk.setBackground(null);
        btnOk.setGravity(Gravity.CENTER);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTipViewClickListener.onClickOk();
            }
        });
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1,-1);
        btnOk.setLayoutParams(layoutParams2);
        RoundedCornerLinearLayout barrier2 = new RoundedCornerLinearLayout(context);
        barrier2.setRadius(5);
        barrier2.setGravity(Gravity.CENTER);
        barrier2.setBackgroundColor(Color.parseColor("#902cc4"));
        barrier2.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(120),dpToPx(35)));
        barrier2.addView(btnOk);
        linearLayout.addView(barrier2);
        this.addView(linearLayout);
    }

    /**
     * This setter and the three below it throw NullPointerException if called before showView has
     * created the views they write to.
     */
    public void setTvTitle(String text){
        tvTitle.setText(text);
    }

    public void setTvBody(CharSequence text){
        tvBody.setText(text);
    }

    public void setBtnOkText(String text){
        btnOk.setText(text);
    }

    public void setBtnCancelText(String text){
        btnCancel.setText(text);
    }
}

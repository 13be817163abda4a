/*
 * Builds a white rounded card with a title, a body and a cancel/confirm button row. The body text
 * sits inside a vertically scrolling area, so long text scrolls while the buttons stay below it.
 * showView stores the OnTipViewClickListener and creates the children in order. The setters then
 * fill in the text, and they fail if called before showView. Button taps call the listener's
 * onClickCancel or onClickOk.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixraro.cyisdk.core.listener.OnTipViewClickListener;

public class PrivacyView extends RoundedCornerLinearLayout {

    private TextView tvTitle;
    private TextView tvBody;
    private TextView btnOk;
    private TextView btnCancel;

    private OnTipViewClickListener onTipViewClickListener;

    /**
     * A 15dp padding on each side and a 10dp radius replace the base class's 15dp default radius.
     */
    public PrivacyView(Context context) {
        super(context);
        this.setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15));
        this.setRadius(10);
        this.setGravity(Gravity.CENTER);
        this.setBackgroundColor(Color.WHITE);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The order children are added sets the layout order: title on top, scrolling body in the
     * middle, buttons at the bottom. A second call appends another full set of children.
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

    /**
     * ScrollView accepts only a single direct child, so the body TextView is wrapped in a vertical
     * LinearLayout that becomes that child.
     */
    private void addBodyView(Context context){

        ScrollView scrollView = new ScrollView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,-2);
        // When the card's height is bounded, weight 1 gives the scroll area whatever height is
        // left after the title and buttons. Long text then scrolls instead of pushing the buttons
        // out of the card.
        layoutParams.weight = 1;
        layoutParams.topMargin = dpToPx(10);
        layoutParams.bottomMargin = dpToPx(10);
        scrollView.setLayoutParams(layoutParams);
        scrollView.setBackgroundColor(Color.WHITE);
        // The fading edge and both scroll bars are turned off, so the scroll area shows no edge
        // shading and no position indicator.
        scrollView.setFadingEdgeLength(0);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        this.addView(scrollView);

        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        linearLayout1.setGravity(Gravity.CENTER);
        layoutParams = new LinearLayout.LayoutParams(-1,-2);
        layoutParams.weight = 1;
        linearLayout1.setLayoutParams(layoutParams);
        scrollView.addView(linearLayout1);

        tvBody = new TextView(context);
        tvBody.setText("");
        tvBody.setTextColor(Color.BLACK);
        tvBody.setTextSize(14);
        // Links are detected when text is set, so the mask must be in place before setTvBody runs.
        // LinkMovementMethod makes the resulting links respond to taps.
        tvBody.setAutoLinkMask(Linkify.WEB_URLS);
        tvBody.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1,-1);
        tvBody.setLayoutParams(layoutParams1);
        linearLayout1.addView(tvBody);
    }

    /**
     * This is the same button row as the non-scrolling card but with 110dp containers: 110 + 20dp
     * gap + 110 = 240dp, plus 15dp margins on each side. The cancel container has a 1dp outline.
     * The confirm container never sets a stroke width, so its base class draws no border.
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
                // The listener is read when the button is tapped, not when this handler is
                // created. If the listener is null, the tap throws.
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
        layoutParams = new LinearLayout.LayoutParams(dpToPx(110),dpToPx(35));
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
        barrier2.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(110),dpToPx(35)));
        barrier2.addView(btnOk);
        linearLayout.addView(barrier2);
        this.addView(linearLayout);
    }

    /**
     * Like the other setters, this writes to a view created by showView and throws
     * NullPointerException if called before it.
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

/*
 * Shows a text whose placeholders are filled with styled, clickable segments. Every setRichText
 * overload turns its arguments into RichText items and passes them to the String/RichText
 * overload. That overload wraps each item in an anchor whose href is the item's index, formats the
 * template, and parses it with Html.fromHtml. getClickableHtml then swaps each parsed URLSpan for
 * a ClickableSpan plus size and style spans. Links respond only after setOnRichTextClickListener
 * has installed LinkMovementMethod. A tap on a segment reports the item's index. A tap elsewhere
 * on the view reports onNoItemClick.
 */
package com.ixraro.cyisdk.account.ui_manager.ui.baseView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixraro.cyisdk.core.utils.LogUtil;

/**
 * 富文本
 */
public class RichTextView extends AppCompatTextView {
    private OnRichTextClickListener onRichTextClickListener;

    /**
     * A span click sets this to true once it reaches the listener. The view's own click listener
     * skips onNoItemClick while it is true and clears it on every view click.
     */
    private boolean isClickSpanItem = false;

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Style and content for one placeholder. A color or textSize of 0 keeps the view's defaults,
     * and a non-zero resValue is used in place of strValue.
     */
    public static class RichText {
        int color;
        boolean underline;
        boolean bold;
        boolean italic;
        int resValue;
        String strValue;
        int textSize;

        public static RichText newInstance() {
            return new RichText();
        }

        public RichText setBold(boolean bold) {
            this.bold = bold;
            return this;
        }

        public RichText setColor(int color) {
            this.color = color;
            return this;
        }

        public RichText setUnderline(boolean underline) {
            this.underline = underline;
            return this;
        }

        public RichText setItalic(boolean italic) {
            this.italic = italic;
            return this;
        }

        public RichText setResValue(int resValue) {
            this.resValue = resValue;
            return this;
        }

        public RichText setStrValue(String strValue) {
            this.strValue = strValue;
            return this;
        }

        public RichText setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }
    }

    public void setRichText(int resId, RichText... richTexts) {
        String richText = getContext().getString(resId);
        setRichText(richText, richTexts);
    }

    public void setRichText(String richText, RichText... richItems) {
        // Html.fromHtml treats raw line breaks as whitespace, so they become <br> tags. "\r\n" is
        // replaced first so that one Windows break yields a single <br>, not two.
        richText = richText
                .replaceAll("\\r\\n", "<br>")
                .replaceAll("\\n", "<br>")
                .replaceAll("\\r", "<br>");
        String[] spans = new String[richItems.length];
        for (int i = 0; i < richItems.length; i++) {
            // The href holds only the index i. getClickableHtml and onClick parse it back with
            // Integer.parseInt to find the matching item.
            String item = "<font color=\"" + richItems[i].color + "\"><a href=\"" + i + "\">";
            // A null strValue with resValue 0 is concatenated as the text "null".
            if (richItems[i].resValue != 0) {
                item += getResources().getString(richItems[i].resValue);
            } else {
                item += richItems[i].strValue;
            }
            item += "</a></font>";
            spans[i] = item;
        }
        // Each placeholder in the template receives one HTML segment. For example, "Agree to %1$s
        // and %2$s" with two items gets anchors with href 0 and 1. Any literal percent sign in the
        // template has to be written as %%.
        richText = String.format(richText, (Object[]) spans);
        LogUtil.e("richText = " + richText);
        CharSequence sequence = getClickableHtml(richText, richItems);
        setText(sequence);
        // A transparent highlight means a tapped link shows no background color.
        setHighlightColor(getResources().getColor(android.R.color.transparent));
        setAutoLinkMask(Linkify.WEB_URLS);
    }

    public void setRichText(int resId, int... values) {
        String richText = getResources().getString(resId);
        RichText[] richTexts = new RichText[values.length];
        for (int i = 0; i < values.length; i++) {
            richTexts[i] = RichText.newInstance().setResValue(values[i]);
        }
        setRichText(richText, richTexts);
    }

    public void setRichText(String richText, int... values) {
        RichText[] richTexts = new RichText[values.length];
        for (int i = 0; i < values.length; i++) {
            richTexts[i] = RichText.newInstance().setResValue(values[i]);
        }
        setRichText(richText, richTexts);
    }

    public void setRichText(int resId, String... values) {
        String richText = getResources().getString(resId);
        setRichText(richText, values);
    }

    public void setRichText(String richText, String... values) {
        RichText[] richTexts = new RichText[values.length];
        for (int i = 0; i < values.length; i++) {
            richTexts[i] = RichText.newInstance().setStrValue(values[i]);
        }
        setRichText(richText, richTexts);
    }

    /**
     * Every URLSpan found must carry an href that parses as an int within richItems. Otherwise
     * parseInt or the array access throws.
     */
    private CharSequence getClickableHtml(String html, RichText... richItems) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (int i = 0; i < urls.length; i++) {
            URLSpan span = urls[i];
            int position = Integer.parseInt(span.getURL());
            setLinkClickable(clickableHtmlBuilder, span, richItems[position]);
            // The URLSpan is removed so that its own URL-opening click does not fire as well. The
            // ClickableSpan now covers the same range.
            clickableHtmlBuilder.removeSpan(span);
        }
        return clickableHtmlBuilder;
    }

    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan, final RichText richItem) {
        final int color = richItem.color;
        final boolean underline = richItem.underline;
        int size = richItem.textSize;
        boolean bold = richItem.bold;
        boolean italic = richItem.italic;

        // The new spans reuse the URLSpan's start, end and flags, so they cover exactly the
        // anchor's text.
        final int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        final int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        final int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onRichTextClickListener != null) {
                    onRichTextClickListener.onItemClick(Integer.parseInt(urlSpan.getURL()));
                    isClickSpanItem = true;
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // color is passed to getResources().getColor, so it is treated as a color resource
                // id. A value of 0 falls back to the view's current text color.
                if (color != 0) {
                    ds.setColor(getResources().getColor(color));
                } else {
                    ds.setColor(getCurrentTextColor());
                }
                ds.setUnderlineText(underline);
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);

        // AbsoluteSizeSpan with dip true reads size as dp. A size of 0 or below leaves the
        // inherited size unchanged.
        if (size > 0) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size, true);
            clickableHtmlBuilder.setSpan(sizeSpan, start, end, flags);
        }

        // Bold and italic are separate StyleSpans, so both can apply to one segment.
        if (bold) {
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            clickableHtmlBuilder.setSpan(styleSpan, start, end, flags);
        }

        if (italic) {
            StyleSpan styleSpan = new StyleSpan(Typeface.ITALIC);
            clickableHtmlBuilder.setSpan(styleSpan, start, end, flags);
        }
    }

    /**
     * onItemClick receives the index of the tapped RichText item. onNoItemClick receives this view
     * when the tap did not hit a segment.
     */
    public interface OnRichTextClickListener {
        void onItemClick(int i);

        void onNoItemClick(View view);
    }

    public void setOnRichTextClickListener(OnRichTextClickListener onRichTextClickListener) {
        // LinkMovementMethod is what routes taps to the ClickableSpans. Without this call the
        // segments never call onItemClick.
        setMovementMethod(LinkMovementMethod.getInstance());
        this.onRichTextClickListener = onRichTextClickListener;
        // super is used because this class's own setOnClickListener override ignores its argument.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickSpanItem) {
                    RichTextView.this.onRichTextClickListener.onNoItemClick(RichTextView.this);
                }
                isClickSpanItem = false;
            }
        });
    }

    /**
     * Click listeners set from outside are discarded, so the listener installed by
     * setOnRichTextClickListener stays in place.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {

    }
}

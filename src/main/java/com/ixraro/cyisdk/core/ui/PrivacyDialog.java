/*
 * Shows the privacy consent dialog, whose body text can carry placeholders that are filled with
 * policy names and then turned into links. The caller shows it with showDialog, sets the name and
 * URL lists, then calls setBody. setBody decodes the text if asked and swaps each placeholder for
 * the next name. When both lists match in size, it wraps each name in a span that opens a
 * WebDialog on its URL. Agree runs the caller's ok listener and closes the dialog; Cancel only
 * runs the cancel listener.
 */
package com.ixraro.cyisdk.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.ixraro.cyisdk.core.listener.OnTipViewClickListener;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.view.PrivacyView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class PrivacyDialog extends BaseDialog implements OnTipViewClickListener {

    /**
     * Marker in the body text; each occurrence is replaced, left to right, by the next entry of
     * privacyName.
     */
    private static final String PLACE_HOLDER = "&@";

    /**
     * privacyName and urlList are matched by index: entry i of each names and locates the same
     * policy.
     */
    private List<String> privacyName;
    private List<String> urlList;

    private PrivacyView privacyView;

    private View.OnClickListener onOkClickListener;
    private View.OnClickListener onCancelClickListener;


    public PrivacyDialog(Context context) {
        super(context);
    }

    public static PrivacyDialog showDialog(Context context) {
        PrivacyDialog dialog = new PrivacyDialog(context);
        dialog.show();
        return dialog;
    }

    @Override
    protected View getContentView() {
        privacyView = new PrivacyView(mContext);
        privacyView.showView(mContext, this);
        return privacyView;
    }

    @Override
    protected int getDialogWidth() {
        return NotchUtil.dip2px(mContext, 300);
    }

    @Override
    protected int getDialogHeigh() {
        return NotchUtil.dip2px(mContext, 300);
    }

    @Override
    protected void init() {
        privacyView.setTvTitle("Notice");
        privacyView.setBtnOkText("AGREE");
        privacyView.setBtnCancelText("CANCEL");
    }

    public PrivacyDialog setTitle(String title) {
        privacyView.setTvTitle(title);
        return this;
    }

    public PrivacyDialog setBody(String body, boolean urlEncoder) {

        // If decoding fails the error is logged and body keeps its passed-in value.
        if (urlEncoder) {
            try {
                body = URLDecoder.decode(body, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                LogUtil.e("EncodingException: " + e);
            }
        }
        if (body.contains(PLACE_HOLDER)) {
            // Example: body "Read &@ and &@" with names [Terms, Privacy] becomes "Read Terms and
            // Privacy"; names beyond the number of markers change nothing.
            for (int i = 0; i < privacyName.size(); i++) {
                body = body.replaceFirst(PLACE_HOLDER, privacyName.get(i));
            }
        }
        // A null result means no URL list was set or the name and URL lists differ in size, so
        // plain text is shown.
        if (getClickableSpan(body) == null) {
            privacyView.setTvBody(body);
        } else {
            //这里是获取到的富文本的内容，和需要点击的字
            privacyView.setTvBody(getClickableSpan(body));
        }

        return this;
    }

    /**
     * Must be set before setBody, which reads this list.
     */
    public PrivacyDialog setPrivacyName(List<String> privacyName) {
        this.privacyName = privacyName;
        return this;
    }

    public PrivacyDialog setPriacyUrl(List<String> urlList) {
        this.urlList = urlList;
        LogUtil.d("urlList = " + this.urlList);
        return this;
    }

    public PrivacyDialog setBtnOk(String btnText) {
        privacyView.setBtnOkText(btnText);
        return this;
    }

    public PrivacyDialog setBtnCancel(String btnText) {
        privacyView.setBtnCancelText(btnText);
        return this;
    }

    public PrivacyDialog setPrivacyVersion(String version) {
        // The version is written to storage at once, not when the user agrees.
        SPUtils.setPrivacyVersion(mContext, version);
        return this;
    }

    public PrivacyDialog setOnOkClickListener(View.OnClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
        return this;
    }

    public PrivacyDialog setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
        return this;
    }

    @Override
    public void onClickOk() {
        // The listener receives a null view, so it must not rely on its argument.
        if (onOkClickListener != null) {
            onOkClickListener.onClick(null);
        }
        dismiss();
    }

    @Override
    public void onClickCancel() {
        // The dialog stays open here; closing or exiting is left to the listener.
        if (onCancelClickListener != null) {
            onCancelClickListener.onClick(null);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Builds a span string over body in which each name from privacyName becomes clickable.
     */
    protected SpannableString getClickableSpan(String body) {
        if (urlList == null || privacyName.size() != urlList.size()) {
            return null;
        }
        SpannableString spanSting = new SpannableString(body);

        for (int i = 0; urlList != null && i < urlList.size(); i++) {
            String privacyTitle = privacyName.get(i);
            // Only the first occurrence is linked, and a name missing from the text is skipped.
            // Example: in "Read Terms and Privacy", "Terms" gives start 5 and end 10, covering
            // exactly those five characters.
            int start = body.indexOf(privacyTitle);
            if (start < 0) {
                continue;
            }
            int end = start + privacyTitle.length();
            // privacyTitle and privacyUrl are fresh on each loop pass, so each span's click opens
            // its own policy.
            String privacyUrl = urlList.get(i);
            spanSting.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LogUtil.d("用户点击了链接: " + privacyUrl);
                    // Opens a new WebDialog titled with the name and loads the URL into it.
                    WebDialog.showDialog(mContext).setTitle(privacyTitle).setUrl(privacyUrl);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);       // 设置文字颜色
                    ds.setUnderlineText(false);      // 设置下划线
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A fixed foreground color is also set over the same range.
            spanSting.setSpan(new ForegroundColorSpan(Color.parseColor("#902cc4")), start,
                    end, 33);
        }
        return spanSting;
    }

}

/*
 * Shows a full-screen agreement dialog with a close button, an optional logo and a scrolling text
 * area. The text area stays hidden while a progress spinner is shown in its place. The constructor
 * creates and shows the Dialog, hands itself to an XieyiPresenter, builds the view tree, asks the
 * presenter for the agreement of the given type and language, and then installs the views as
 * content. dealShowXieyi takes an outcome and posts the view changes through the Handler created
 * with this object. Success shows the received text; failure shows a localized error message in
 * the same area. The close button only dismisses the dialog.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixraro.cyisdk.account.R;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.presenter.XieyiPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.FontUtil;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * 协议
 */
public class XieyiDialog {
    /**
     * Created in the constructor with this dialog passed in; startGetXieyi forwards every request
     * to it.
     */
    XieyiPresenter xieyiPresenter;
    /**
     * Constructed without a Looper, so it binds to the looper of the thread that creates the
     * dialog. dealShowXieyi posts its view updates there whatever thread calls it.
     */
    Handler handler = new Handler();
    private RelativeLayout relativeLayout_all;
    ProgressBar progressBar_xieyi;
    ScrollView scrollView_xieyi;
    LinearLayout linearLayout_xieyiall;
    TextView textView_xieyi;
    // 图片
    private ImageButton imageButton_close;
    private ImageButton imageButton_Title;
    private LinearLayout linearLayout_all;
    /**
     * Filled at the end of the constructor with the truncated screen width and height.
     */
    int w;
    int h;
    /**
     * 横竖屏
     */
    boolean isVertical = false;
    private Dialog dialog;
    private NewAccountCallback callback;
    // 控制是否显示logo
    private boolean isShowLogo;
    protected float size;
    protected float fontSize;
    private TextView textView_Message;

    public XieyiDialog(Context context, String type, String language, boolean isShowLogo, NewAccountCallback
            callback) {
        this.callback = callback;
        this.size = ScreenUtil.getSize(context, true);
        this.fontSize = ScreenUtil.getFontSize(context);
        isVertical = ScreenUtil.isVertical(context);
        dialog = new Dialog(context, ResourcesUtil
                .getStyle("Dialog_Fullscreen"));
        dialog.show();
        Window window = dialog.getWindow();
        // Must exist before startGetXieyi, which dereferences it.
        xieyiPresenter = new XieyiPresenter(context, this);
        this.isShowLogo = isShowLogo;
        // CXSSS has no logo image (initView clears the background to 0), so its whole title row is
        // dropped rather than shown empty.
        if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.CXSSS)) {
            this.isShowLogo = false;
        }
        // initView has to come before startGetXieyi so the spinner, text view and scroll view that
        // dealShowXieyi touches already exist.
        initView(context);
        startGetXieyi(context, type, language);
        window.setContentView(relativeLayout_all);
        // 隐藏导航栏
        NotchUtil.hideDialogNavibar(dialog);
        w = (int) (ScreenUtil.getWidth(context));
        h = (int) (ScreenUtil.getHeight(context));
    }

    private void initView(Context context) {
        relativeLayout_all = new RelativeLayout(context);
        relativeLayout_all.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout_all.setGravity(Gravity.CENTER_HORIZONTAL);

        linearLayout_all = new LinearLayout(context);
        RelativeLayout.LayoutParams params2 = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With MATCH_PARENT in both directions, the bottom alignment has no visible effect and the
        // card fills the root.
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearLayout_all.setLayoutParams(params2);
        linearLayout_all.setOrientation(LinearLayout.VERTICAL);
        linearLayout_all.setBackgroundResource(R.drawable.bg_4);

        //退出按钮
        RelativeLayout linearLayout_close_img = new RelativeLayout(context);
        // The bar is 82 raw px tall and the 60 px button has 11 px margins above and below: 11 +
        // 60 + 11 = 82, so the button fills the bar's height exactly. None of these values follow
        // size.
        RelativeLayout.LayoutParams params_close_img = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, 82);
        linearLayout_close_img.setLayoutParams(params_close_img);
        imageButton_close = new ImageButton(context);
        RelativeLayout.LayoutParams params_close_img2 = new RelativeLayout.LayoutParams(60, 60);
        params_close_img2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_close_img2.setMargins(0, 11, 0, 11);
        imageButton_close.setBackgroundResource(ResourcesUtil.getMipmap("close"));
        imageButton_close.setLayoutParams(params_close_img2);
        linearLayout_close_img.addView(imageButton_close);
        linearLayout_all.addView(linearLayout_close_img);

        LinearLayout linearLayout_all2 = new LinearLayout(context);
        LinearLayout.LayoutParams linearAll2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout_all2.setOrientation(LinearLayout.VERTICAL);
        linearLayout_all2.setGravity(Gravity.CENTER_HORIZONTAL);
        linearAll2.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout_all2.setLayoutParams(linearAll2);

        // 标题
        LinearLayout linearLayout_title = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, (int) (59 * size));
        layoutParams_title.setMargins((int) (15 * size), (int) (20 * size), (int) (15 * size), 0);
        linearLayout_title.setLayoutParams(layoutParams_title);
        linearLayout_title.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout_title.setOrientation(LinearLayout.HORIZONTAL);
        imageButton_Title = new ImageButton(context);
        // 根据 logoType 选择 logo

        LinearLayout.LayoutParams params_title = new LinearLayout.LayoutParams((int) (55 * size), (int) (59 * size));
        params_title.gravity = Gravity.CENTER_HORIZONTAL;
        imageButton_Title.setLayoutParams(params_title);
        // GameNuts and every unlisted logoType share the icon_logo image.
        if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)) {
            imageButton_Title.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_cyou"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)) {
            imageButton_Title.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_gamebox"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)) {
            imageButton_Title.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.CXSSS)) {
            imageButton_Title.setBackgroundResource(0);
        } else {
            imageButton_Title.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }
        linearLayout_title.addView(imageButton_Title);
        // 控制显示或隐藏logo
        if (isShowLogo) {
            linearLayout_all2.addView(linearLayout_title);
        }


        // 协议内容
        linearLayout_xieyiall = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_xieyiall = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Portrait adds 31*size of top margin above the text and landscape adds 21*size.
        if (isVertical) {
            layoutParams_xieyiall.topMargin = (int) (31 * size);
        } else {
            layoutParams_xieyiall.topMargin = (int) (21 * size);
        }
        linearLayout_xieyiall.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout_xieyiall.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_xieyiall.setLayoutParams(layoutParams_xieyiall);
        // The 25 px side padding is raw pixels and is not scaled.
        linearLayout_xieyiall.setPadding(25, 0, 25, 0);
        LinearLayout linearLayout_xieyi_linear = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_xieyi = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout_xieyi_linear.setLayoutParams(layoutParams_xieyi);

        textView_xieyi = new TextView(context);
        textView_xieyi.setTextColor(Color.parseColor("#000000"));
        textView_xieyi.setTextSize((int) (4 * fontSize));
        // Shows the resource text "xieyi" until dealShowXieyi replaces it.
        textView_xieyi.setText(ResourcesUtil.getMessage("xieyi"));
        textView_xieyi.setGravity(Gravity.CENTER_VERTICAL);
        FontUtil.configFont(context, textView_xieyi);
        linearLayout_xieyi_linear.addView(textView_xieyi);

        scrollView_xieyi = new ScrollView(context);
        scrollView_xieyi.addView(linearLayout_xieyi_linear);
        // Both this scroll view and its container (hidden below) start out gone, so showing the
        // text requires making both visible; dealShowXieyi does exactly that.
        scrollView_xieyi.setVisibility(View.GONE);


        linearLayout_xieyiall.addView(scrollView_xieyi);
        progressBar_xieyi = new ProgressBar(context);
        LinearLayout.LayoutParams layoutParams_pro = new LinearLayout.LayoutParams((int) (120 * size), (int) (120 *
                size));
        progressBar_xieyi.setLayoutParams(layoutParams_pro);
        linearLayout_all2.addView(linearLayout_xieyiall);
        linearLayout_xieyiall.setVisibility(View.GONE);
        // The spinner is added after the hidden content container, so while loading it is the only
        // visible child under the logo.
        linearLayout_all2.addView(progressBar_xieyi);


        linearLayout_all.addView(linearLayout_all2);
        relativeLayout_all.addView(linearLayout_all);
        initEvent(context);
    }

    /**
     * Only a true flag together with non-null text counts as success. success with null text falls
     * into the error branch.
     */
    public void dealShowXieyi(Context context, boolean success, String xieyi) {
        if (success && xieyi != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // INVISIBLE hides the spinner but keeps its 120*size square reserved in the
                    // layout.
                    progressBar_xieyi.setVisibility(View.INVISIBLE);
                    textView_xieyi.setText(xieyi);
                    scrollView_xieyi.setVisibility(View.VISIBLE);
                    linearLayout_xieyiall.setVisibility(View.VISIBLE);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar_xieyi.setVisibility(View.INVISIBLE);
                    textView_xieyi.setText(ResourcesUtil.getMessage("isdk_third_email_reg_textView_xieyi_error"));
                    scrollView_xieyi.setVisibility(View.VISIBLE);
                    linearLayout_xieyiall.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Does nothing beyond delegating to the presenter.
     */
    void startGetXieyi(Context context, String type, String language) {
        xieyiPresenter.getXieyi(context, type, language);
    }

    private void initEvent(Context context) {

        imageButton_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        textView_xieyi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                textView_xieyi.getText().length();
            }
        });
    }
}

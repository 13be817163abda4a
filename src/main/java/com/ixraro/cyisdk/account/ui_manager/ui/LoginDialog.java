/*
 * Builds the account login dialog: a vertical stack of large login buttons driven by
 * verLoginTyepArray, a titled row of smaller icon entries driven by horLoginTypeArray, and a
 * coloured notice banner laid over the bottom edge. The constructor creates the LoginPresenter,
 * builds the whole view tree through initLoginView (which calls initLoginTypesView, then
 * initHorLoginTypesView, then initNotice), and only then installs that tree as the window content.
 * Each click passes the inherited isNotFastClick guard first. It then either hands off to a
 * presenter login event, or opens the guest or email dialog and dismisses this one. Results come
 * back through dealLoginNotice, dealFBLogin and dealGoogleLogin, which post their UI work through
 * the shared main-thread handler.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.ui_manager.presenter.LoginPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.account.ui_manager.util.FontUtil;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * Login entry dialog; heights and spacings depend on how many entries verLoginTyepArray holds, and
 * every dimension is multiplied by the inherited size factor.
 */
public class LoginDialog extends BaseDialog {
    /**
     * Bound to the main looper so the deal* methods can be called from any thread and still touch
     * views on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Receives every social login click; its callback field is also handed to the guest and email
     * dialogs so they report to the same caller.
     */
    private LoginPresenter loginPresenter;

    public LoginDialog(Context context, ISDKCallback<String> callback) {
        // The base is built with LOGIN_NONE as its parent type, and the field is then overwritten
        // with LOGIN_DIALOG. The log line below prints both values.
        super(context, AccountDialogType.LOGIN_NONE);
        this.callback = callback;
        // The presenter gets this dialog itself, so it can call back into dealLoginNotice,
        // dealFBLogin or dealGoogleLogin.
        this.loginPresenter = new LoginPresenter(context, this, callback);

        dialogType = AccountDialogType.LOGIN_DIALOG;

        this.self_dialog = this;

        if (loginPresenter == null) {
            Log.e("TAG", "=========== loginPresenter is null ===========");
        }

        // The view tree must exist before it is set as content; relativeLayout_all is null until
        // initLoginView assigns it.
        this.initLoginView(context);
        this.dialog.getWindow().setContentView(relativeLayout_all);

        LogUtil.d("Create LoginDialog baseDialog: " + parent_dialogType + ", dialogType: " + dialogType);
    }

    private void initLoginView(Context context) {
        // Height steps by vertical entry count: more than two gives 212, exactly two gives 197,
        // fewer than two (including none) gives 157, each times size. For example, three entries
        // with size 2.0 give 424 pixels.
        int dialogHeight = 0;
        if (verLoginTyepArray.size() > 2) {
            dialogHeight = (int) (212 * this.size);
        } else if (verLoginTyepArray.size() == 2) {
            dialogHeight = (int) (197 * this.size);
        } else if (verLoginTyepArray.size() < 2) {
            dialogHeight = (int) (157 * this.size);
        }

        relativeLayout_all = new RelativeLayout(context);

        /* 设置屏幕尺寸 */
        RelativeLayout.LayoutParams relativeLayout_LayoutParams = new RelativeLayout.LayoutParams((int) (354 * this.size), dialogHeight);
        // The outer container, the button column and the notice wrapper all share the same 354 by
        // dialogHeight box, so the notice wrapper exactly covers the button column.
        relativeLayout_all.setLayoutParams(relativeLayout_LayoutParams);

        /* 居中 */
        relativeLayout_all.setGravity(Gravity.CENTER);

        /* 线性布局容器 */
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams linearLayout_LayoutParams = new LinearLayout.LayoutParams((int) (354 * this.size), dialogHeight);
        linearLayout.setLayoutParams(linearLayout_LayoutParams);

        /* 设置整体背景图 */
        linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("bg_new"));

        // Fills linearLayout with the vertical buttons and then the horizontal row; this must run
        // after linearLayout is created and before it is added below.
        initLoginTypesView(context);

        // Creates linearLayout_Notice, which the wrapper below needs; calling it later would add a
        // null child.
        initNotice(context);

        /* 提示 */
        RelativeLayout relativeLayout_notice = new RelativeLayout(context);
        relativeLayout_notice.setLayoutParams(new RelativeLayout.LayoutParams((int) (354 * this.size), dialogHeight));
        relativeLayout_notice.addView(linearLayout_Notice);

        /* 总整体布局 */
        relativeLayout_all.addView(linearLayout);
        // Added after the button column, so the notice wrapper is drawn above it in the
        // RelativeLayout. Because the banner starts GONE, the buttons stay visible until a notice
        // is shown.
        relativeLayout_all.addView(relativeLayout_notice);

    }

    void initLoginTypesView(Context context) {
        // Defaults used when the count is zero or above three: first button 35 down, others 15
        // apart. Three entries give 15 and 10, two give 35 and 15, one gives 45 and 15, all times
        // size.
        int temSize = (int) (35 * this.size);
        int marginTop = (int) (15 * this.size);
        boolean isOnlyOne = true;
        if (verLoginTyepArray.size() == 3) {
            temSize = (int) (15 * this.size);
            marginTop = (int) (10 * this.size);
        } else if (verLoginTyepArray.size() == 2) {
            temSize = (int) (35 * this.size);
            marginTop = (int) (15 * this.size);
        } else if (verLoginTyepArray.size() == 1) {
            temSize = (int) (45 * this.size);
            marginTop = (int) (15 * this.size);
        }

        // Only the first button gets temSize as its top margin; every later one gets marginTop.
        for (String str : verLoginTyepArray) {
            int margin = 0;
            if (isOnlyOne) {
                isOnlyOne = false;
                margin = temSize;
            } else {
                margin = marginTop;
            }
            // Every button is 210 by 40 times size and centred horizontally. The left padding
            // shifts the label to clear the icon drawn in the background image.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (210 * this.size), (int) (40 * this.size));
            params.gravity = Gravity.CENTER;
            params.setMargins(0, margin, 0, 0);
            Button btn = new Button(context);
            btn.setPadding((int) (18 * this.size), 0, 0, 0);
            btn.setTextSize((int) (this.fontSize * 3.5));
            btn.setLayoutParams(params);

            FontUtil.configFont(context, btn);
            // The button is added before its type is checked, so an unrecognised type still takes
            // up its slot.
            linearLayout.addView(btn);

            if (str.equals("facebook")) {
                btn.setBackgroundResource(ResourcesUtil.getMipmap("icon_facebook"));
                btn.setTextColor(Color.parseColor("#FFFFFF"));
                btn.setText(ResourcesUtil.getMessage("cyisdk_login_use_facebook_login"));

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rapid repeat taps are dropped here, before any login request or dialog
                        // is started; every click handler below follows the same pattern.
                        if (!isNotFastClick()) {
                            return;
                        }

                        loginPresenter.fbLoginEvent(context);
                    }
                });
            } else if (str.equals("google")) {
                btn.setBackgroundResource(ResourcesUtil.getMipmap("icon_google"));
                btn.setTextColor(Color.parseColor("#000000"));
                btn.setText(ResourcesUtil.getMessage("cyisdk_login_use_google_login"));

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isNotFastClick()) {
                            return;
                        }

                        loginPresenter.googleLoginEvent(context);
                    }
                });
            } else if (str.equals("guest")) {
                btn.setBackgroundResource(ResourcesUtil.getMipmap("icon_guest"));
                btn.setTextColor(Color.parseColor("#FFFFFF"));
                btn.setText(ResourcesUtil.getMessage("cyisdk_login_use_guest_login"));

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isNotFastClick()) {
                            return;
                        }

                        // The guest flow continues in its own dialog with the same callback and
                        // dialogType, and this dialog is closed right after opening it.
                        new GuestNoticeDialog(context, dialogType, loginPresenter.callback);
                        dismiss();
                    }
                });
            } else if (str.equals("jianguo")) {
                btn.setBackgroundResource(ResourcesUtil.getMipmap("icon_email"));
                btn.setTextColor(Color.parseColor("#000000"));
                btn.setText(ResourcesUtil.getMessage("cyisdk_login_use_email_login"));


                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isNotFastClick()) {
                            return;
                        }

                        // Email login opens the history/switch dialog instead of going through the
                        // presenter, then closes this dialog.
                        new EmailSwitchHistoryDialog(context, dialogType, loginPresenter.callback);
                        dismiss();
                    }
                });
            } else if (str.equals("twitter")) {
                btn.setBackgroundResource(ResourcesUtil.getMipmap("icon_twitter"));
                btn.setTextColor(Color.parseColor("#FFFFFF"));
                btn.setText(ResourcesUtil.getMessage("cyisdk_login_use_twitter_login"));

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isNotFastClick()) {
                            return;
                        }

                        loginPresenter.twitterLoginEvent(context);
                    }
                });
            } else if (str.equals("apple")) {
                btn.setBackgroundResource(ResourcesUtil.getMipmap("icon_apple"));
                btn.setTextColor(Color.parseColor("#000000"));
                btn.setText(ResourcesUtil.getMessage("cyisdk_login_use_apple_login"));

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isNotFastClick()) {
                            return;
                        }

                        loginPresenter.appleLoginEvent(context);
                    }
                });
            } else if (str.equals("yjcode")) {
                btn.setBackgroundResource(ResourcesUtil.getMipmap("icon_yjcode"));
                btn.setTextColor(Color.parseColor("#000000"));
                // Unlike the other types, this label is a literal, not a localized message.
                btn.setText("Code");

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isNotFastClick()) {
                            return;
                        }

                        loginPresenter.yjCodeLoginEvent(context);
                    }
                });
            } else {
                // INVISIBLE, not GONE, so an unknown entry leaves an empty gap of the full button
                // height and margin.
                btn.setVisibility(View.INVISIBLE);
            }
        }

        // Called last so the title and icon row are appended below all vertical buttons inside the
        // same linearLayout.
        initHorLoginTypesView(context);
    }

    void initHorLoginTypesView(Context context) {
        // Base offset chosen by the vertical count (3: -26, 2: -16, 1: -11, otherwise 88), then
        // shifted by 33, giving 7, 17, 22 or 121. For example, two vertical entries with size 1.5
        // give 17 * 1.5 = 25 pixels above the title row.
        int temSize = -11;
        if (verLoginTyepArray.size() == 3) {
            temSize = -26;
        } else if (verLoginTyepArray.size() == 2) {
            temSize = -16;
        } else if (verLoginTyepArray.size() == 1) {
            temSize = -11;
        } else {
            temSize = 88;
        }

        temSize += 33;

        // Each horizontal item gets half of the full width, or a third when the row has three or
        // more entries, so a fourth entry overflows the row width.
        int itemW = (int) (354 * this.size / 2);
        if (horLoginTypeArray.size() >= 3) {
            itemW = (int) (354 * this.size / 3);
        }

        /* 其他登录方式标题布局容器 */
        int linearLayout_otherLoginTypesHorContainer_w =  (int) (354 * this.size) - 12;
        LinearLayout linearLayout_otherLoginTypesHorContainer = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout_otherLoginTypesHorContainer_Params = new LinearLayout.LayoutParams(linearLayout_otherLoginTypesHorContainer_w, (int) (10 * this.size));
        linearLayout_otherLoginTypesHorContainer.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_otherLoginTypesHorContainer.setLayoutParams(linearLayout_otherLoginTypesHorContainer_Params);
        // The margins are set after setLayoutParams, but on the same params object the view holds,
        // so they still apply at layout.
        linearLayout_otherLoginTypesHorContainer_Params.setMargins(6, (int) (temSize * this.size), 6, 0);

        String TextView_orOtherLoginBtn_str = ResourcesUtil.getMessage("cyisdk_other_login_title");
        LinearLayout.LayoutParams TextView_orOtherLoginBtn_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        TextView_orOtherLoginBtn_Params.gravity = Gravity.CENTER;

        TextView TextView_orOtherLoginBtn = new TextView(context);
        TextView_orOtherLoginBtn.setText(TextView_orOtherLoginBtn_str);
        TextView_orOtherLoginBtn.setTextSize((int) (this.fontSize * 2.5));
        TextView_orOtherLoginBtn.setPadding(8, 0, 8, 0);
        TextView_orOtherLoginBtn.setTextColor(Color.parseColor("#B3B3B3"));

        FontUtil.configFont(context, TextView_orOtherLoginBtn);
        float TextView_orOtherLoginBtn_TextWeight = TextView_orOtherLoginBtn.getPaint().measureText(TextView_orOtherLoginBtn.getText().toString());
        float LinearLayout_Weight = (linearLayout_otherLoginTypesHorContainer_w - TextView_orOtherLoginBtn_TextWeight) / 2;

        /* 左分割线 */
        View view1 = new View(context);
        LinearLayout.LayoutParams view1_Params = new LinearLayout.LayoutParams((int) LinearLayout_Weight, 1);
        view1.setLayoutParams(view1_Params);
        view1.setBackgroundColor(Color.parseColor("#969696"));

        /* 右分割线 */
        View view2 = new View(context);
        LinearLayout.LayoutParams view2_Params = new LinearLayout.LayoutParams((int) LinearLayout_Weight, 1);
        view2.setLayoutParams(view1_Params);
        view2.setBackgroundColor(Color.parseColor("#969696"));

        // Divider, title, divider in that order form a centred label between two 1-pixel grey
        // rules.
        linearLayout_otherLoginTypesHorContainer.addView(view1);
        linearLayout_otherLoginTypesHorContainer.addView(TextView_orOtherLoginBtn);
        linearLayout_otherLoginTypesHorContainer.addView(view2);
        linearLayout.addView(linearLayout_otherLoginTypesHorContainer);

        LinearLayout otherLoginHorLayout = new LinearLayout(context);
        otherLoginHorLayout.setOrientation(LinearLayout.HORIZONTAL);
        otherLoginHorLayout.setGravity(Gravity.CENTER);
        // The row is 35 times size tall; items inside are centred, so fewer items sit in the
        // middle rather than at the left.
        otherLoginHorLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (354 * this.size), (int) (35 * this.size)));

        for(String str : horLoginTypeArray) {
            LinearLayout linearLayout_LoginContainer = new LinearLayout(context);
            linearLayout_LoginContainer.setLayoutParams(new LinearLayout.LayoutParams(itemW, (int) (35 * this.size)));
            linearLayout_LoginContainer.setGravity(Gravity.CENTER);

            // Stays null for an unrecognised type, which is how such entries are skipped further
            // down.
            LinearLayout.LayoutParams headPortraitParams = null;
            final ImageView headPortrait = new ImageView(context);

            TextView TextView_head = new TextView(context);
            LinearLayout.LayoutParams TextView_head_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 3-pixel gap separates the icon from its label.
            TextView_head_Params.setMargins(3, 0, 0, 0);
            TextView_head.setTextColor(Color.parseColor("#CECECE"));
            TextView_head.setGravity(Gravity.CENTER_VERTICAL);
            TextView_head.setTextSize((int) (this.fontSize * 3));
            TextView_head.setLayoutParams(TextView_head_Params);
            FontUtil.configFont(context, TextView_head);

            if (str.equals("facebook")) {
                headPortraitParams = new LinearLayout.LayoutParams((int) (19 * this.size), (int) (19 * this.size));
                headPortrait.setBackgroundResource(ResourcesUtil.getMipmap("icon_facebook_2"));
                TextView_head.setText(ResourcesUtil.getMessage("cyisdk_login_facebook_login"));

                linearLayout_LoginContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isNotFastClick()) {
                            return;
                        }

                        loginPresenter.fbLoginEvent(context);
                    }
                });
            } else if (str.equals("google")) {
                headPortraitParams = new LinearLayout.LayoutParams((int) (19 * this.size), (int) (19 * this.size));
                headPortrait.setBackgroundResource(ResourcesUtil.getMipmap("icon_google_2"));
                TextView_head.setText(ResourcesUtil.getMessage("cyisdk_login_google_login"));

                linearLayout_LoginContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isNotFastClick()) {
                            return;
                        }

                        loginPresenter.googleLoginEvent(context);
                    }
                });
            } else if (str.equals("guest")) {
                headPortraitParams = new LinearLayout.LayoutParams((int) (19 * this.size), (int) (19 * this.size));
                headPortrait.setBackgroundResource(ResourcesUtil.getMipmap("icon_guest_2"));
                TextView_head.setText(ResourcesUtil.getMessage("cyisdk_login_guest_login"));

                linearLayout_LoginContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isNotFastClick()) {
                            return;
                        }

                        new GuestNoticeDialog(context, dialogType, loginPresenter.callback);
                        dismiss();
                    }
                });
            } else if (str.equals("jianguo")) {
                // Icon boxes are not all square: email uses 19 by 13 and twitter 19 by 16, the
                // rest 19 by 19, all times size.
                headPortraitParams = new LinearLayout.LayoutParams((int) (19 * this.size), (int) (13 * this.size));
                headPortrait.setBackgroundResource(ResourcesUtil.getMipmap("icon_email_new_2"));
                TextView_head.setText(ResourcesUtil.getMessage("cyisdk_login_email_login"));

                // The listener sits on the whole item container, so tapping either the icon or the
                // label triggers it.
                linearLayout_LoginContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isNotFastClick()) {
                            return;
                        }

                        new EmailSwitchHistoryDialog(context, dialogType, loginPresenter.callback);
                        dismiss();
                    }
                });
            } else if (str.equals("twitter")) {
                headPortraitParams = new LinearLayout.LayoutParams((int) (19 * this.size), (int) (16 * this.size));
                headPortrait.setBackgroundResource(ResourcesUtil.getMipmap("icon_twitter_2"));
                TextView_head.setText(ResourcesUtil.getMessage("cyisdk_login_twitter_login"));

                linearLayout_LoginContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isNotFastClick()) {
                            return;
                        }

                        loginPresenter.twitterLoginEvent(context);
                    }
                });
            } else if (str.equals("apple")) {
                headPortraitParams = new LinearLayout.LayoutParams((int) (19 * this.size), (int) (19 * this.size));
                headPortrait.setBackgroundResource(ResourcesUtil.getMipmap("icon_apple_2"));
                TextView_head.setText(ResourcesUtil.getMessage("cyisdk_login_apple_login"));

                linearLayout_LoginContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isNotFastClick()) {
                            return;
                        }

                        loginPresenter.appleLoginEvent(context);
                    }
                });
            } else if (str.equals("yjcode")) {
                headPortraitParams = new LinearLayout.LayoutParams((int) (19 * this.size), (int) (19 * this.size));
                headPortrait.setBackgroundResource(ResourcesUtil.getMipmap("icon_yjcode_2"));
                TextView_head.setText("Code");

                linearLayout_LoginContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isNotFastClick()) {
                            return;
                        }

                        loginPresenter.yjCodeLoginEvent(context);
                    }
                });
            }

            // Only recognised types are added, so unknown entries leave no gap here, unlike the
            // vertical buttons.
            if (headPortraitParams != null) {
                headPortrait.setLayoutParams(headPortraitParams);
                linearLayout_LoginContainer.addView(headPortrait);
                linearLayout_LoginContainer.addView(TextView_head);
                otherLoginHorLayout.addView(linearLayout_LoginContainer);
            }
        }

        // Appended after the title row, making it the last child of the button column.
        linearLayout.addView(otherLoginHorLayout);
    }

    /**
     * 初始化登录提醒
     */
    private void initNotice(Context context) {
        // Matches the dialog width so the banner spans the full bottom edge.
        final int W = (int) (354 * this.size);
        linearLayout_Notice = new LinearLayout(context);
        RelativeLayout.LayoutParams LinearLayout_BindOrLogin_Notice_RelativeLayout_Params = new RelativeLayout.LayoutParams(W, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the banner to the bottom of the wrapper, which has the dialog's height, so it
        // overlays the lower part of the buttons.
        LinearLayout_BindOrLogin_Notice_RelativeLayout_Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        /* 显示绑定/登录提示信息 */
        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        textView_BindOrLogin_Notice.setTextSize((int)(this.fontSize * 5));
        // A minimum height keeps the banner at least 44 times size tall even for short messages.
        textView_BindOrLogin_Notice.setMinHeight((int) (44 * this.size));
        FontUtil.configFont(context, textView_BindOrLogin_Notice);

        gradientDrawable_linearLayout_Notice = new GradientDrawable();
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left. Only the two bottom corners are rounded, by 20 pixels.
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[] { 0, 0, 0, 0, 20, 20, 20, 20 });
        // Red is only the starting colour; dealLoginNotice recolours this same drawable before
        // each display.
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        // setBackground exists only from API 16, so on older devices the banner has no coloured
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        }

        linearLayout_Notice.setLayoutParams(LinearLayout_BindOrLogin_Notice_RelativeLayout_Params);

        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        linearLayout_Notice.setGravity(Gravity.CENTER);

        // Hidden until dealLoginNotice animates it in.
        linearLayout_Notice.setVisibility(View.GONE);
    }

    /**
     * 登录提醒处理
     */
    public void dealLoginNotice(Context context, boolean isSuccess, String notice) {
        // Both branches do the same work and differ only in the banner colour: green on success,
        // red on failure.
        if (isSuccess) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The drawable is already the banner background, so changing its colour
                    // updates the banner in place without setting the background again.
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                    textView_BindOrLogin_Notice.setText(notice);
                    // A show request with 1000 and a hide request with 5000 are passed to
                    // AnimationUtils back to back in the same UI-thread run.
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#DE262B"));
                    textView_BindOrLogin_Notice.setText(notice);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
                }
            });
        }
    }

    /**
     * facebook登录之后处理
     */
    public void dealFBLogin() {
        // dismiss runs on the main thread whatever thread the Facebook result arrives on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * google登录之后处理
     */
    public void dealGoogleLogin() {
        // Same as dealFBLogin: the dismiss is posted to the main thread once the Google result is
        // handled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * Left empty, so this dialog adds no lower info section to the layout the base class builds.
     */
    @Override
    void initLinearLayout_DownInfo(Context context) {

    }

}

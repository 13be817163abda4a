/*
 * Builds the shared frame for the account dialogs: a full-screen Dialog that ignores the hardware
 * back key, a fixed-size background panel, and a rounded grey card. The card holds an account
 * title, a divider, a content block supplied by each subclass, and a hidden red notice strip at
 * the bottom. The constructor only creates and shows the empty dialog. initView is not called by
 * the constructor and builds the layout in this order: title and line, subclass content, notice
 * strip, then initEvent. initEvent wires the back button to reopen the previous screen, chosen
 * from dialogType and parent_dialogType, and then closes this dialog together with its parent
 * chain.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;

import java.util.ArrayList;

public abstract class BaseDialog {
    /**
     * Static, so one throttle is shared by every dialog instance; it starts at 0, so the first
     * check after launch always passes.
     */
    private static long lastClickTime;// 最后一次点击的时间
    /**
     * A click is accepted only when strictly more than this many milliseconds have passed since
     * the last accepted click.
     */
    public static final int DELAY = 1500;//此处修改连续点击间隔时间(单位：毫秒),这里设置为1.5秒

    protected Dialog dialog;// 弹出框
    protected RelativeLayout relativeLayout_all;// 弹出框总体布局
    protected LinearLayout linearLayout;// 背景布局
    /**
     * Neither button is created here, but initEvent dereferences imageButton_back, so a subclass
     * must create it before initView runs.
     */
    protected ImageButton imageButton_colse, imageButton_back;// 关闭按钮，返回按钮

    protected LinearLayout linearLayout_Notice;
    protected TextView textView_BindOrLogin_Notice;
    /**
     * Kept as a field so subclasses can recolour the notice strip after it is built.
     */
    protected GradientDrawable gradientDrawable_linearLayout_Notice;

    private TextView textView_Account;// 账号
    private RelativeLayout relativeLayout_title;// 账号+正文布局
    private View view_Line;// 横线
    protected LinearLayout linearLayout_CenterRec;
    private RelativeLayout relativeLayout_CenterRec;

    /**
     * dismiss() closes parent_dialog first, so each dialog linked to a showing parent closes the
     * whole chain.
     */
    protected BaseDialog self_dialog, parent_dialog;// 当前的弹出框对象，父弹出框对象
    protected AccountDialogType dialogType;// 当前弹出框类型
    /**
     * Decides which login screen the back button reopens from the register and set-password
     * screens.
     */
    protected AccountDialogType parent_dialogType;// 父弹出框类型
    /**
     * Handed unchanged to every dialog the back button opens, so the result still reaches the
     * original caller.
     */
    protected ISDKCallback<String> callback;
    /**
     * Scale factor from ScreenUtil; every pixel size below is design units times size, e.g. the
     * 495 by 350 panel becomes 990 by 700 px when size is 2.
     */
    protected float size;
    protected float fontSize;

    public ArrayList<String> horLoginTypeArray, verLoginTyepArray;// 所有的可登陆账号，横版，竖版

    public BaseDialog(final Context context, AccountDialogType dialogType) {
        // The scale factors are read before any view is built, because every layout method below
        // multiplies by them.
        size = ScreenUtil.getSize(context);
        fontSize = ScreenUtil.getFontSize(context);
        // 获取可登陆账号数组
        horLoginTypeArray = AccountManager.getInstance().getHorLoginArray(context);
        verLoginTyepArray = AccountManager.getInstance().getVerLoginArray(context);

        // The anonymous subclass swallows the hardware back key, so the only way to step back is
        // imageButton_back.
        dialog = new Dialog(context, ResourcesUtil.getStyle("Dialog_Fullscreen")) {
            @Override
            public void onBackPressed() {
                return;//重写返回键方法，不做任何处理
            }
        };
        dialog.show();
        // Runs after show(), once the dialog has a window whose navigation bar can be hidden.
        NotchUtil.hideDialogNavibar(dialog);
    }


    /**
     * Builds the outer container and background panel at the same 495 by 350 unit size and fills
     * the panel through initCenterRec before attaching it.
     */
    void initView(final Context context) {
        relativeLayout_all = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutTmpParams = new RelativeLayout.LayoutParams(
                (int) (size * 495), (int) (size * 350));
        relativeLayout_all.setLayoutParams(relativeLayoutTmpParams);
        relativeLayout_all.setGravity(Gravity.CENTER);

        linearLayout = new LinearLayout(context);

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLayoutTemp = new LinearLayout.LayoutParams(
                (int) (size * 495), (int) (size * 350));
        linearLayout.setLayoutParams(linearLayoutTemp);
        linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("bg"));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setPadding(0, (int) (size * 8), 0, 0);

        initCenterRec(context);

        relativeLayout_all.addView(linearLayout);
    }

    /**
     * The 8-unit top padding plus the 300-unit card equals the 308-unit border height, so the card
     * fits exactly below the padding.
     */
    private void initCenterRec(final Context context) {
        // 图文区域最外层
        LinearLayout linearLayout_CenterRec_border = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                (int) (size * 480), (int) (size * 308));
        linearLayout_CenterRec_border.setLayoutParams(linearLayoutParams);
        linearLayout_CenterRec_border.setPadding(0, (int) (size * 8), 0, 0);

        relativeLayout_CenterRec = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                (int) (size * 480), (int) (size * 300));
        relativeLayout_CenterRec.setLayoutParams(relativeLayoutParams);

        // 创建 GradientDrawable 对象
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor("#F5F5F5"));// 设置背景颜色
        // The radius is raw pixels, not multiplied by size, so corners look the same on every
        // screen scale.
        gradientDrawable.setCornerRadius(20f);// 设置圆角
        // 设置圆角背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            relativeLayout_CenterRec.setBackground(gradientDrawable);
        }

        // Must exist before the title, divider and subclass content are added to it in the calls
        // below.
        linearLayout_CenterRec = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout_CenterRec.setLayoutParams(linearLayoutParams1);
        linearLayout_CenterRec.setOrientation(LinearLayout.VERTICAL);
        linearLayout_CenterRec.setGravity(Gravity.CENTER_HORIZONTAL);

        // 1.账号标题和横线
        initAccountTitleAndLine(context);

        // 2.下方用户信息，各个弹框不同
        initLinearLayout_DownInfo(context);

        // 3.底部提示信息
        initLinearLayoutBindOrLoginNotice(context);

        // 添加事件监听器
        initEvent(context);

        relativeLayout_CenterRec.addView(linearLayout_CenterRec);
        // The notice is added after the content, so it draws over the bottom of the card instead
        // of pushing the content up.
        relativeLayout_CenterRec.addView(linearLayout_Notice);
        linearLayout_CenterRec_border.addView(relativeLayout_CenterRec);
        linearLayout.addView(linearLayout_CenterRec_border);
    }


    /**
     * Subclasses add their own rows to linearLayout_CenterRec; it runs after the title and
     * divider, so those rows appear beneath them.
     */
    abstract void initLinearLayout_DownInfo(Context context);

    /**
     * The strip is 480 by 70 units and pinned to the card's bottom edge by ALIGN_PARENT_BOTTOM.
     */
    private void initLinearLayoutBindOrLoginNotice(Context context) {
        linearLayout_Notice = new LinearLayout(context);
        RelativeLayout.LayoutParams linearLayoutParams4 = new RelativeLayout.LayoutParams(
                (int) (size * 480), (int) (size * 70));
        linearLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        // The product is truncated to an int before use, e.g. a fontSize of 2.7 gives 13.5, which
        // becomes 13.
        textView_BindOrLogin_Notice.setTextSize((int) (fontSize * 5));

        gradientDrawable_linearLayout_Notice = new GradientDrawable();
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the bottom corners are rounded to match the card.
        float radii[] = {0, 0, 0, 0, 20, 20, 20, 20};
        gradientDrawable_linearLayout_Notice.setCornerRadii(radii);
        gradientDrawable_linearLayout_Notice.setColor(0xFFFF0000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        }

        linearLayout_Notice.setLayoutParams(linearLayoutParams4);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        linearLayout_Notice.setGravity(Gravity.CENTER);
        // GONE rather than INVISIBLE, so the strip takes no space until a subclass shows it.
        linearLayout_Notice.setVisibility(View.GONE);//不要显示
    }

    private void initAccountTitleAndLine(Context context) {

        // 账号
        textView_Account = new TextView(context);
        // ResourcesUtil.getString yields a resource id here, as its use with context.getString in
        // the back handler shows.
        textView_Account.setText(ResourcesUtil.getString("isdk_bind_account"));
        textView_Account.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams2.topMargin = (int) (size * 15);
        linearLayoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        textView_Account.setLayoutParams(linearLayoutParams2);
        textView_Account.setTextSize((int) (fontSize * 6));// 字体加大
        textView_Account.getPaint().setFakeBoldText(true);// 字体加粗
        linearLayout_CenterRec.addView(textView_Account);
        textView_Account.setGravity(Gravity.CENTER_HORIZONTAL);

        // 横线
        view_Line = new View(context);
        view_Line.setBackgroundColor(Color.parseColor("#D1D1D1"));
        LinearLayout.LayoutParams linearLayoutParams3 = new LinearLayout.LayoutParams(
                (int) (size * 380), (int) (size * 1));
        linearLayoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayoutParams3.topMargin = (int) (size * 14);
        view_Line.setLayoutParams(linearLayoutParams3);
        linearLayout_CenterRec.addView(view_Line);
    }

    /**
     * Recurses into the parent first, so the chain closes from the outermost dialog inward; the
     * walk stops at the first parent that is not showing.
     */
    void dismiss() {
        Log.e("TAG", "BaseDialog parent_dialog:" + (parent_dialog == null));
        if (parent_dialog != null && parent_dialog.dialog.isShowing()) {
            Log.e("TAG", "parent_dialog关闭。");
            parent_dialog.dismiss();
        }
        Log.e("TAG", "当前dialog关闭。");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Closes only this dialog, without the showing check or the parent chain that dismiss() uses.
     */
    void Destroy() {
        dialog.dismiss();
    }

    void setACCOUNTTYPE(Context context, String accountType) {
        // The account type is stored in shared preferences through SPUtils, so it outlives this
        // dialog.
        SPUtils.setCYACCOUNTTYPE(context, accountType);
    }

    String getACCOUNTTYPE(Context context) {
        return SPUtils.getCYACCOUNTTYPE(context);
    }

    /**
     * 判断是否为快速点击事件
     */
    public static boolean isNotFastClick() {
        long currentTime = System.currentTimeMillis();// 当前点击的时间
        System.out.println("currentTime - lastClickTime = " + (currentTime - lastClickTime));
        if ((currentTime - lastClickTime) > DELAY) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    public AccountDialogType getDialogType() {
        return dialogType;
    }

    protected void initEvent(final Context context) {
        // The back button is made visible only for these email and bind types; for other types it
        // keeps whatever visibility the subclass gave it.
        if (dialogType == AccountDialogType.LOGIN_EMAIL_HISTORY_DIALOG
                || dialogType == AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG//邮箱登录时、切换历史账号时
                || dialogType == AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG
                || dialogType == AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG//邮箱登录
                || dialogType == AccountDialogType.LOGIN_EMAIL_REG_DIALOG//邮箱注册
                || dialogType == AccountDialogType.LOGIN_EMAIL_SETPASSWORD_DIALOG//我_设置密码
                // 绑定流程
                || dialogType == AccountDialogType.BIND_EMAIL_LOGIN//绑定邮箱登录
                || dialogType == AccountDialogType.BIND_EMAIL_REG_DIALOG//绑定邮箱注册
                || dialogType == AccountDialogType.BIND_EMAIL_SETPASSWORD_DIALOG//绑定邮箱设置密码
        ) {
            imageButton_back.setVisibility(View.VISIBLE);
        }
        imageButton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 返回

                // Each branch opens the previous screen (its constructor shows it) before calling
                // dismiss(), so the new dialog appears before this one and its parents close.
                if (dialog != null && dialog.isShowing()) {
                    LogUtil.e("dialogType = " + dialogType);
                    switch (dialogType) {
                        // 类型
                        case LOGIN_EMAIL_HISTORY_DIALOG://从 邮箱历史账号 弹框
                            new LoginDialog(context, callback);
                            dismiss();
                            break;
                        case LOGIN_EMAIL_HISTORY_LOGIN_DIALOG://从 邮箱历史账号登陆弹框 弹框
                            new EmailSwitchHistoryDialog(context, AccountDialogType.LOGIN_DIALOG, callback);
                            dismiss();
                            break;
                        case LOGIN_EMAIL_LOGIN_DIALOG://从 邮箱登录 弹框
                            new LoginDialog(context, callback);
                            dismiss();
                            break;
                        case LOGIN_EMAIL_REG_DIALOG://从 邮箱注册 弹框
                            // History parents reopen the history-style email login, and plain or
                            // terms parents reopen the plain email login. Any other parent opens
                            // nothing, but the dialog is still dismissed.
                            if (parent_dialogType == AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG) {
                                new EmailLoginDialog(context, AccountDialogType.LOGIN_EMAIL_HISTORY_DIALOG, AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG, callback);
                            } else if (parent_dialogType == AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG) {
                                new EmailLoginDialog(context, AccountDialogType.LOGIN_DIALOG, AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG, callback);
                            } else if (parent_dialogType == AccountDialogType.LOGIN_EMAIL_LOGIN_TERMS_DIALOG) {
                                new EmailLoginDialog(context, AccountDialogType.LOGIN_DIALOG, AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG, callback);
                            } else if (parent_dialogType == AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_TERMS_DIALOG) {
                                new EmailLoginDialog(context, AccountDialogType.LOGIN_EMAIL_HISTORY_DIALOG, AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG, callback);
                            }

                            dismiss();
                            break;
                        case LOGIN_EMAIL_SETPASSWORD_DIALOG://从 邮箱-设置密码 弹框
                            // Only two parent types reopen a login screen; for any other parent
                            // the back button just closes the dialog.
                            if (parent_dialogType == AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG) {
                                new EmailLoginDialog(context, AccountDialogType.LOGIN_EMAIL_HISTORY_DIALOG, AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG, callback);
                            } else if (parent_dialogType == AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG) {
                                new EmailLoginDialog(context, AccountDialogType.LOGIN_DIALOG, AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG, callback);
                            }

                            dismiss();
                            break;
                        case BIND_EMAIL_LOGIN://从 邮箱-登录 弹框
                            // Reports cancellation with code 90002 only when this bind login was
                            // opened with BIND_NONE and a callback exists; it then closes without
                            // opening another screen.
                            if (parent_dialogType == AccountDialogType.BIND_NONE && callback != null) {
                                callback.onError(new ISDKException(90002, context.getString(ResourcesUtil.getString("cyisdk_prompt_email_login_cancel"))));
                            }
                            dismiss();
                            break;
                        case BIND_EMAIL_REG_DIALOG://从 邮箱注册 弹框
                            // Returning with BIND_NONE as the parent means a further back press
                            // from the reopened login takes the cancellation path above.
                            new EmailLoginDialog(context, AccountDialogType.BIND_NONE, AccountDialogType.BIND_EMAIL_LOGIN, callback);//重新登录页面
                            dismiss();
                            break;
                        case BIND_EMAIL_SETPASSWORD_DIALOG://从 邮箱-设置密码 弹框
                            new EmailLoginDialog(context, AccountDialogType.BIND_NONE, AccountDialogType.BIND_EMAIL_LOGIN, callback);//重新登录页面
                            dismiss();
                            break;
                        // For unlisted types the listener does nothing and the dialog stays open.
                        default:
                            break;
                    }

                }
            }
        });

    }

    /**
     * 密码验证,6-18
     */
    protected boolean validatePassword(String password) {
        // A null or empty password is rejected before matching.
        if (StringUtils.isEmpty(password)) return false;
        // Accepts 6 to 18 characters of which none is a plain space; other whitespace such as tabs
        // passes, e.g. "abc123" passes and "abc 12" fails.
        String regex = "^[^ ]{6,18}$";
        return password.matches(regex);
    }

    /*
     * 密码验证（韩版）,8-18
     * */
    public boolean validatePasswordKorean(String password) {
        if (StringUtils.isEmpty(password)) return false;
        // Only ASCII letters and digits, 8 to 18 long, e.g. "abc12345" passes and "abc_1234"
        // fails.
        String regex = "^[a-z0-9A-Z]{8,18}$";
        return password.matches(regex);
    }

}

/*
 * Builds and runs a guest-login confirmation dialog. It shows a scaled panel with a title, a
 * message and two side-by-side buttons, plus a hidden status banner laid over the bottom. The
 * constructor builds the view tree, then attaches click handlers, then sets the tree as the window
 * content, so the button fields exist before listeners use them. A guest tap is handed to a
 * GuestNoticePresenter. dealLoginNotice and dealGuestLogin post banner updates or dismissal
 * through a Handler. Cancel reopens a dialog chosen from the parent dialog type and closes this
 * one.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.ui_manager.presenter.GuestNoticePresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.account.ui_manager.util.FontUtil;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

public class GuestNoticeDialog extends BaseDialog{
    /**
     * A no-argument Handler binds to the looper of the thread that builds the dialog. Runnables
     * posted from any thread therefore touch the views on that looper's thread.
     */
    Handler handler = new Handler();
    //游客登录按钮
    LinearLayout linearLayout_GuestClick;
    //取消按钮
    LinearLayout linearLayout_CancelClick;
    /**
     * Receives this dialog and the caller's callback; the guest button's click delegates to it.
     */
    private GuestNoticePresenter guestNoticePresenter;

    public GuestNoticeDialog(Context context,AccountDialogType parent_dialogType, ISDKCallback<String> callback) {
        super(context, parent_dialogType);
        // Set after super(), so it replaces whatever type the base constructor assigned, while
        // parent_dialogType keeps the dialog to return to on cancel.
        dialogType = AccountDialogType.GUEST_NOTICE_DIALOG;
        this.callback = callback;
        this.parent_dialogType = parent_dialogType;
        guestNoticePresenter = new GuestNoticePresenter(context, this,callback);
        // Must run before initEvent, because initEvent calls setOnClickListener on
        // linearLayout_GuestClick and linearLayout_CancelClick, which are created inside this
        // layout pass.
        initNoticeView(context);
        initEvent(context);
        dialog.getWindow().setContentView(relativeLayout_all);
        LogUtil.d("Create GuestNoticeDialog baseDialgo: " + parent_dialogType);
    }

    //布局
    private void initNoticeView(Context context){

        // Every dimension is a design unit times size, so the whole layout scales together; with
        // size 2 the 354 by 210 panel becomes 708 by 420 pixels.
        relativeLayout_all = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayout_allParams = new RelativeLayout.LayoutParams((int)(354 * size), (int) (210 * size));
        relativeLayout_all.setLayoutParams(relativeLayout_allParams);
        relativeLayout_all.setGravity(Gravity.CENTER);

        linearLayout = new LinearLayout(context);
        linearLayout .setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams((int)(354 * size), (int) (210 * size)));
        linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("bg"));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // initNoticeMessage adds the text block and then the button row to linearLayout, so they
        // stack in that vertical order.
        initNoticeMessage(context);
        initNotice(context);
        // The banner container is 248 units tall against the 210 panel, and the banner is pinned
        // to its bottom edge. It is added after linearLayout, so it is drawn on top of the panel.
        RelativeLayout relativeLayout_Notice = new RelativeLayout(context);
        relativeLayout_Notice.setLayoutParams(new RelativeLayout.LayoutParams((int)(354 * size), (int)(248 * size)));
        relativeLayout_Notice.addView(linearLayout_Notice);
        relativeLayout_all.addView(linearLayout);
        relativeLayout_all.addView(relativeLayout_Notice);
    }

    void initNoticeMessage(Context context){

        // The text block takes 167 of the panel's 210 units and the button row 33, so together
        // they fill 200.
        RelativeLayout.LayoutParams relativeLayout_all_Params = new RelativeLayout.LayoutParams((int)(284 * size), (int) (167 * size));
        RelativeLayout relativeLayout_Message = new RelativeLayout(context);
        relativeLayout_Message.setLayoutParams(relativeLayout_all_Params);

        linearLayout.addView(relativeLayout_Message);
        TextView textView_Title = new TextView(context);
        RelativeLayout.LayoutParams textView_Title_Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView_Title_Params.setMargins(0, (int) (44 * size), 0, 0);
        textView_Title.setLayoutParams(textView_Title_Params);
        // The scaled size is cast to int, so fractions are dropped: with fontSize 3, 5.3 times 3
        // is 15.9 and the title gets 15.
        textView_Title.setTextSize( (int)(5.3 * fontSize));
        textView_Title.setText(ResourcesUtil.getMessage("cyisdk_guest_login_title"));
        textView_Title.setTextColor(Color.parseColor("#FFFFFF"));
        textView_Title.setGravity(Gravity.CENTER_HORIZONTAL);
        // The fixed id 222 lets the message below use it in a RelativeLayout BELOW rule; the
        // Integer is unboxed to int by setId.
        textView_Title.setId(new Integer(222));
        FontUtil.configFont(context,textView_Title);
        relativeLayout_Message.addView(textView_Title);

        TextView textView_Message = new TextView(context);
        RelativeLayout.LayoutParams textView_Message_Params = new RelativeLayout.LayoutParams((int) (284 * size), ViewGroup.LayoutParams.WRAP_CONTENT);
        textView_Message_Params.setMargins(0, (int) (6 * size), 0, (int) (5 * size));
        // Places the message under the title by the id 222 set above; if the title's id changed,
        // the message would lose this anchor.
        textView_Message_Params.addRule(RelativeLayout.BELOW, 222);
        textView_Message.setLayoutParams(textView_Message_Params);
        textView_Message.setTextSize((int)(4 * fontSize));
        textView_Message.setText(ResourcesUtil.getMessage("cyisdk_guest_login_message"));
        textView_Message.setTextColor(Color.parseColor("#FFFFFF"));
        textView_Message.setGravity(Gravity.CENTER);
        FontUtil.configFont(context,textView_Message);
        relativeLayout_Message.addView(textView_Message);
        initGuestLoginOrNot(context);
    }

    void initGuestLoginOrNot(final Context context){

        LinearLayout linearLayout_GuestAllClick = new LinearLayout(context);
        linearLayout_GuestAllClick.setOrientation(LinearLayout.HORIZONTAL);
        // The row spans the full 354-unit width, and each of the two buttons below takes 177,
        // exactly half.
        LinearLayout.LayoutParams linearLayout_GuestAllClick_Params = new LinearLayout.LayoutParams((int)(354 * size), (int) (33 * size));
        linearLayout_GuestAllClick_Params.setMargins(0, 0, 0, 0);
        linearLayout_GuestAllClick.setLayoutParams(linearLayout_GuestAllClick_Params);
        linearLayout_GuestAllClick.setGravity(Gravity.CENTER_VERTICAL);

        linearLayout_CancelClick = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout_CancelClick_Params = new LinearLayout.LayoutParams((int)(177 * size), (int) (33 * size));
        linearLayout_CancelClick .setLayoutParams(linearLayout_CancelClick_Params);
        linearLayout_CancelClick .setGravity(Gravity.CENTER);
        TextView textView_Cancel = new TextView(context);
        LinearLayout.LayoutParams textView_Cancel_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView_Cancel.setText(ResourcesUtil.getMessage("cyisdk_guest_login_cancel"));
        textView_Cancel.setTextColor(Color.parseColor("#FFFFFF"));
        // The text views are made non-clickable so taps reach the enclosing LinearLayout, which
        // carries the click listener.
        textView_Cancel.setClickable(false);
        textView_Cancel.setTextSize( (int)(4 * fontSize));
        textView_Cancel.setLayoutParams(textView_Cancel_Params);
        linearLayout_CancelClick.addView(textView_Cancel);

        linearLayout_GuestClick = new LinearLayout(context);
        LinearLayout.LayoutParams textView_GuestClick_Params = new LinearLayout.LayoutParams((int)(177 * size), (int) (33 * size));
        linearLayout_GuestClick.setLayoutParams(textView_GuestClick_Params);
        linearLayout_GuestClick.setGravity(Gravity.CENTER);

        TextView textView_Verify = new TextView(context);
        LinearLayout.LayoutParams textView_Verify_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView_Verify.setText(ResourcesUtil.getMessage("cyisdk_guest_login_verify"));
        textView_Verify.setTextColor(Color.parseColor("#FFFFFF"));
        textView_Verify.setClickable(false);
        textView_Verify.setTextSize((int)(4 * fontSize));
        textView_Verify.setLayoutParams(textView_Verify_Params);
        linearLayout_GuestClick.addView(textView_Verify);
        FontUtil.configFont(context,textView_Cancel);
        FontUtil.configFont(context,textView_Verify);
        linearLayout_GuestAllClick.addView(linearLayout_CancelClick);
        linearLayout_GuestAllClick.addView(linearLayout_GuestClick);
        linearLayout.addView(linearLayout_GuestAllClick);
    }

    /**
     * Creates the banner used by dealLoginNotice. It is hidden by default and is only filled and
     * colored when a result arrives.
     */
    private void initNotice(Context context) {
        linearLayout_Notice = new LinearLayout(context);
        RelativeLayout.LayoutParams linearLayout_Notice_Params = new RelativeLayout.LayoutParams((int) (354 * size), LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout_Notice_Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setMinHeight((int) (44 * size));
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        textView_BindOrLogin_Notice.setTextSize((int) (5 * fontSize));
        textView_BindOrLogin_Notice.setPadding(2, 2, 2, 2);
        FontUtil.configFont(context,textView_BindOrLogin_Notice);
        gradientDrawable_linearLayout_Notice = new GradientDrawable();
        // GradientDrawable takes four radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left. The top corners stay square and the bottom two are rounded by 20.
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[]{0, 0, 0, 0, 20, 20, 20, 20});
        gradientDrawable_linearLayout_Notice.setColor(0xFFFF0000);

        // View.setBackground exists only from API 16, so on older devices the banner gets no
        // background drawable.
        if (Build.VERSION.SDK_INT >= 16)
            linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        linearLayout_Notice.setLayoutParams(linearLayout_Notice_Params);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        linearLayout_Notice.setGravity(Gravity.CENTER);
        linearLayout_Notice.setVisibility(View.GONE);
    }
    public void dealLoginNotice(Context context, boolean isSuccess, final String notice){
        // Both branches differ only in banner color, green on success and red on failure. The same
        // text and show and hide animation calls follow in each.
        if (isSuccess) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                    textView_BindOrLogin_Notice.setText(notice);
                    // The show call is issued before the hide call, with 1000 and 5000 passed to
                    // AnimationUtils for each state.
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
     * Dismissal is posted rather than run directly, so it happens on the handler's thread even
     * when called from elsewhere.
     */
    public void dealGuestLogin(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                //关闭界面
                dismiss();
            }
        });
    }

    /**
     * Overridden with an empty body, so this base hook adds nothing to this dialog.
     */
    @Override
    void  initLinearLayout_DownInfo(Context context){

    }


    @Override
    public void initEvent(final Context context) {
        //游客登录事件
        linearLayout_GuestClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isNotFastClick reports false the tap is dropped, so a rapid repeat tap does
                // not start a second guest login.
                if (!isNotFastClick()) {
                    return;
                }
                guestNoticePresenter.guestLoginEvent(context);
            }
        });

        //取消
        linearLayout_CancelClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) {
                    return;
                }
                LogUtil.d("取消  - " + parent_dialogType);
                // The parent type picks the dialog to reopen. A login parent gets a new
                // LoginDialog, and each email parent gets an EmailLoginDialog with its own pair of
                // types. Any other parent type reopens nothing and only closes this dialog.
                if (parent_dialogType == AccountDialogType.LOGIN_DIALOG) {
                    new LoginDialog(context, callback);
                    dismiss();
                } else if (parent_dialogType == AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG) {
                    new EmailLoginDialog(context, AccountDialogType.LOGIN_DIALOG, AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG, callback);
                } else if (parent_dialogType == AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG) {
                    new EmailLoginDialog(context, AccountDialogType.LOGIN_EMAIL_HISTORY_DIALOG, AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG, callback);
                }
                // Runs for every parent type after the matching branch, so this dialog is closed
                // whether or not another dialog was opened.
                GuestNoticeDialog.this.dismiss();
            }
        });
    }

}

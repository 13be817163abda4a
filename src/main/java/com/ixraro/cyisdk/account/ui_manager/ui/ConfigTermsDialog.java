/*
 * Builds a full-screen terms-acceptance dialog entirely in code. A white panel holds a select-all
 * row, rows for the user agreement, the privacy policy and an age confirmation, and a next button.
 * The constructor shows the dialog, builds the views, attaches listeners, then installs the view
 * tree as the window content. Each checkbox keeps its state in its ImageButton's selected flag,
 * and the listeners keep the select-all box in step with the other three. Close reopens an email
 * login dialog chosen by the dialog type. Next only proceeds when everything is checked; it then
 * opens a registration dialog, dismisses this one and drops the callback and context.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.R;
import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.config.UpdateInfoManager;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class ConfigTermsDialog {
    /**
     * Context used to open the follow-up dialogs; it is set to null once the next button succeeds.
     */
    private Context mContext;
    private Dialog dialog;

    // View
    private RelativeLayout relativeLayout_all;
    /**
     * White panel that stacks the rows vertically, sized at 341 by 196 design units multiplied by
     * size.
     */
    private LinearLayout linearLayout_all;

    private ImageButton closeButton;
    /**
     * Its selected state is derived: the listeners keep it true exactly when the user, privacy and
     * age boxes are all selected.
     */
    private ImageButton all_check;
    private ImageButton user_check;
    private Button user_button;
    private ImageButton privacy_check;
    private Button privacy_button;
    private ImageButton age_check;
    private Button confirm_button;

    /**
     * Decides which dialog the close and next buttons open; for a type not matched in initEvent,
     * close only dismisses and next dismisses without opening anything.
     */
    private AccountDialogType mDialogType;
    /**
     * Passed on unchanged to the login or registration dialog opened next, and cleared after a
     * successful next.
     */
    private ISDKCallback mCallback;

    /**
     * size multiplies every design-unit dimension in initView, so with size 2.0 an 18-unit
     * checkbox becomes 36 px.
     */
    protected float size, fontSize;
    /**
     * Initial state applied to all four checkboxes at the end of initView, so the select-all
     * invariant holds from the start.
     */
    private boolean isChecked = false;

    /**
     * Order matters: initView creates the fields that initEvent attaches listeners to, and both
     * must finish before the root layout is set on the window.
     */
    public ConfigTermsDialog(Context context, AccountDialogType dialogType, ISDKCallback callback, boolean defaultChecked) {
        this.isChecked = defaultChecked;

        this.size = ScreenUtil.getSize(context);
        this.fontSize = ScreenUtil.getFontSize(context);

        this.mContext = context;
        this.mDialogType = dialogType;
        this.mCallback = callback;

        // The style resource is looked up by name through ResourcesUtil rather than through R.
        this.dialog = new Dialog(context, ResourcesUtil.getStyle("Dialog_Fullscreen_Black"));
        // 加载视图
        dialog.show();
        Window window = dialog.getWindow();
        // Calling initEvent before this line would fail with a NullPointerException, because every
        // button field is still null until initView runs.
        initView(context);

        initEvent();

        // relativeLayout_all is the root of the tree built in initView; the panel sits centred
        // inside it.
        window.setContentView(relativeLayout_all);

        // Runs after the content is set, so it acts on the dialog with its final view in place.
        NotchUtil.hideDialogNavibar(dialog);
    }

    /**
     * Builds the view tree: a transparent, centring root holding the panel. Vertically the panel
     * stacks a 45-unit header, a 1 px divider, three 35-unit rows and a 40-unit button, 190 units
     * plus 1 px in all, inside the 196-unit panel height.
     */
    private void initView(Context context) {
        relativeLayout_all = new RelativeLayout(context);
        LinearLayout.LayoutParams LP_all = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        relativeLayout_all.setLayoutParams(LP_all);
        relativeLayout_all.setGravity(Gravity.CENTER);
        relativeLayout_all.setBackgroundColor(Color.TRANSPARENT);

        linearLayout_all = new LinearLayout(context);
        // Fixed size rather than wrap content: with size 1.5 the panel is (int) 511.5 = 511 px
        // wide and 294 px high.
        linearLayout_all.setLayoutParams(new LinearLayout.LayoutParams((int) (341 * this.size), (int) (196 * this.size)));
        linearLayout_all.setOrientation(LinearLayout.VERTICAL);
        linearLayout_all.setBackgroundColor(Color.WHITE);


        // 全分类
        {
            // 第一行
            RelativeLayout relativeLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams RP = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, (int) (45 * this.size));
            relativeLayout.setLayoutParams(RP);
            relativeLayout.setPadding((int) (8 * this.size), 0, (int) (8 * this.size), 0);
            relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout_all.addView(relativeLayout);

            // 选择 和 关闭
            all_check = new ImageButton(context);
            RelativeLayout.LayoutParams RP_all_check = new RelativeLayout.LayoutParams(
                    (int) (18 * this.size), (int) (18 * this.size));
            RP_all_check.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            RP_all_check.addRule(RelativeLayout.CENTER_VERTICAL);
            all_check.setLayoutParams(RP_all_check);
            all_check.setBackgroundResource(R.drawable.privacy_check_selector);
            // Generated ids are needed because the text view's RIGHT_OF and LEFT_OF rules below
            // refer to these views by id; the ids must be set before those rules read getId.
            all_check.setId(View.generateViewId());
            relativeLayout.addView(all_check);

            closeButton = new ImageButton(context);
            RelativeLayout.LayoutParams RP_closeButton = new RelativeLayout.LayoutParams(
                    (int) (18 * this.size), (int) (18 * this.size));
            RP_closeButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RP_closeButton.addRule(RelativeLayout.CENTER_VERTICAL);
            closeButton.setLayoutParams(RP_closeButton);
            closeButton.setBackgroundResource(ResourcesUtil.getMipmap("icon_close_gray"));
            closeButton.setId(View.generateViewId());
            relativeLayout.addView(closeButton);

            // textView
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams RP_textView = new RelativeLayout.LayoutParams(
                    WRAP_CONTENT, WRAP_CONTENT);
            // The header text is placed between the select-all box and the close button, with
            // 5-unit margins on each side.
            RP_textView.addRule(RelativeLayout.RIGHT_OF, all_check.getId());
            RP_textView.addRule(RelativeLayout.LEFT_OF, closeButton.getId());
            RP_textView.addRule(RelativeLayout.CENTER_IN_PARENT);
            RP_textView.setMargins((int) (5 * this.size), 0, (int) (5 * this.size), 0);
            textView.setLayoutParams(RP_textView);
            textView.setText(ResourcesUtil.getMessage("cyisdk_register_termsview_of_all"));
            // Text sizes are a fixed 10 sp in every row and are not multiplied by size.
            textView.setTextSize(10);
            relativeLayout.addView(textView);

            // view
            View view = new View(context);
            LinearLayout.LayoutParams LP_view = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1);
            view.setLayoutParams(LP_view);
            view.setBackgroundColor(context.getResources().getColor(R.color.eGrayColor));
            linearLayout_all.addView(view);
        }

        // 第二行
        {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams RP = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, (int) (35 * this.size));
            relativeLayout.setLayoutParams(RP);
            relativeLayout.setPadding((int) (8 * this.size), 0, (int) (10 * this.size), 0);
            relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout_all.addView(relativeLayout);

            // 选择 和 按钮
            user_check = new ImageButton(context);
            RelativeLayout.LayoutParams RP_user_check = new RelativeLayout.LayoutParams(
                    (int) (18 * this.size), (int) (18 * this.size));
            RP_user_check.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            RP_user_check.addRule(RelativeLayout.CENTER_VERTICAL);
            user_check.setLayoutParams(RP_user_check);
            // All four checkboxes share the same selector drawable, so setSelected alone switches
            // how each box looks.
            user_check.setBackgroundResource(R.drawable.privacy_check_selector);
            user_check.setId(View.generateViewId());
            relativeLayout.addView(user_check);

            user_button = new Button(context);
            RelativeLayout.LayoutParams RP_user_button = new RelativeLayout.LayoutParams(
                    WRAP_CONTENT, (int) (24 * this.size));
            RP_user_button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RP_user_button.addRule(RelativeLayout.CENTER_VERTICAL);
            user_button.setLayoutParams(RP_user_button);
            user_button.setPadding((int) (5 * this.size), 0, (int) (5 * this.size), 0);
            // Both minimums are zeroed, the TextView one and the View one, so the button can
            // shrink to its text plus the 5-unit side padding.
            user_button.setMinWidth(0);
            user_button.setMinimumWidth(0);
            user_button.setBackgroundResource(R.drawable.round_gray);
            user_button.setText(ResourcesUtil.getMessage("cyisdk_register_termsview_of_user"));
            user_button.setTextSize(10);
            user_button.setTextColor(context.getResources().getColor(R.color.eBlackColor));
            user_button.setId(View.generateViewId());
            relativeLayout.addView(user_button);

            // textView
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams RP_textView = new RelativeLayout.LayoutParams(
                    WRAP_CONTENT, WRAP_CONTENT);
            RP_textView.addRule(RelativeLayout.RIGHT_OF, user_check.getId());
            // The row text sits between the checkbox and the button, so a long label is bounded by
            // the button instead of running under it.
            RP_textView.addRule(RelativeLayout.LEFT_OF, user_button.getId());
            RP_textView.addRule(RelativeLayout.CENTER_VERTICAL);
            RP_textView.setMargins((int) (5 * this.size), 0, (int) (5 * this.size), 0);
            textView.setLayoutParams(RP_textView);
            textView.setText(ResourcesUtil.getMessage("cyisdk_register_termsview_of_usertip"));
            textView.setTextSize(10);
            relativeLayout.addView(textView);
        }

        // 第三行
        {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams RP = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, (int) (35 * this.size));
            relativeLayout.setLayoutParams(RP);
            relativeLayout.setPadding((int) (8 * this.size), 0, (int) (10 * this.size), 0);
            relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout_all.addView(relativeLayout);

            // 选择 和 按钮
            privacy_check = new ImageButton(context);
            RelativeLayout.LayoutParams RP_privacy_check = new RelativeLayout.LayoutParams(
                    (int) (18 * this.size), (int) (18 * this.size));
            RP_privacy_check.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            RP_privacy_check.addRule(RelativeLayout.CENTER_VERTICAL);
            privacy_check.setLayoutParams(RP_privacy_check);
            privacy_check.setBackgroundResource(R.drawable.privacy_check_selector);
            privacy_check.setId(View.generateViewId());
            relativeLayout.addView(privacy_check);

            privacy_button = new Button(context);
            RelativeLayout.LayoutParams RP_privacy_button = new RelativeLayout.LayoutParams(
                    WRAP_CONTENT, (int) (24 * this.size));
            RP_privacy_button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RP_privacy_button.addRule(RelativeLayout.CENTER_VERTICAL);
            privacy_button.setLayoutParams(RP_privacy_button);
            privacy_button.setPadding((int) (5 * this.size), 0, (int) (5 * this.size), 0);
            privacy_button.setMinWidth(0);
            privacy_button.setMinimumWidth(0);
            privacy_button.setBackgroundResource(R.drawable.round_gray);
            privacy_button.setText(ResourcesUtil.getMessage("cyisdk_register_termsview_of_privacy"));
            privacy_button.setTextSize(10);
            privacy_button.setTextColor(context.getResources().getColor(R.color.eBlackColor));
            privacy_button.setId(View.generateViewId());
            relativeLayout.addView(privacy_button);

            // textView
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams RP_textView = new RelativeLayout.LayoutParams(
                    WRAP_CONTENT, WRAP_CONTENT);
            // Same layout as the user row: label between the privacy checkbox and the privacy
            // button.
            RP_textView.addRule(RelativeLayout.RIGHT_OF, privacy_check.getId());
            RP_textView.addRule(RelativeLayout.LEFT_OF, privacy_button.getId());
            RP_textView.addRule(RelativeLayout.CENTER_VERTICAL);
            RP_textView.setMargins((int) (5 * this.size), 0, (int) (5 * this.size), 0);
            textView.setLayoutParams(RP_textView);
            textView.setText(ResourcesUtil.getMessage("cyisdk_register_termsview_of_privacytip"));
            textView.setTextSize(10);
            relativeLayout.addView(textView);
        }

        // 第四行
        {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams RP = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, (int) (35 * this.size));
            relativeLayout.setLayoutParams(RP);
            relativeLayout.setPadding((int) (8 * this.size), 0, (int) (10 * this.size), 0);
            relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout_all.addView(relativeLayout);

            // child
            age_check = new ImageButton(context);
            RelativeLayout.LayoutParams RP_age_check = new RelativeLayout.LayoutParams(
                    (int) (18 * this.size), (int) (18 * this.size));
            RP_age_check.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            RP_age_check.addRule(RelativeLayout.CENTER_VERTICAL);
            age_check.setLayoutParams(RP_age_check);
            age_check.setBackgroundResource(R.drawable.privacy_check_selector);
            age_check.setId(View.generateViewId());
            relativeLayout.addView(age_check);

            // textView
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams RP_textView = new RelativeLayout.LayoutParams(
                    WRAP_CONTENT, WRAP_CONTENT);
            RP_textView.addRule(RelativeLayout.RIGHT_OF, age_check.getId());
            // This row has no button, so the age label is bounded only on its left by the
            // checkbox.
            RP_textView.addRule(RelativeLayout.CENTER_VERTICAL);
            RP_textView.setMargins((int) (5 * this.size), 0, (int) (5 * this.size), 0);
            textView.setLayoutParams(RP_textView);
            textView.setText(ResourcesUtil.getMessage("cyisdk_register_termsview_of_age"));
            textView.setTextSize(10);
            relativeLayout.addView(textView);

            // Created inside the fourth-row block but added to the panel itself, so it forms its
            // own 40-unit entry below the age row, spanning the panel width less its 8-unit side
            // margins.
            confirm_button = new Button(context);
            RelativeLayout.LayoutParams RP_confirm_button = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, (int) (40 * this.size));
            RP_confirm_button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RP_confirm_button.addRule(RelativeLayout.CENTER_VERTICAL);
            RP_confirm_button.setMargins((int) (8 * this.size), 0, (int) (8 * this.size), 0);
            confirm_button.setLayoutParams(RP_confirm_button);
            confirm_button.setPadding((int) (5 * this.size), 0, (int) (5 * this.size), 0);
            confirm_button.setMinWidth(0);
            confirm_button.setMinimumWidth(0);
            confirm_button.setBackgroundResource(ResourcesUtil.getMipmap("but_logon"));
            confirm_button.setText(ResourcesUtil.getMessage("cyisdk_register_termsview_next"));
            confirm_button.setTextSize(10);
            confirm_button.setId(View.generateViewId());
            linearLayout_all.addView(confirm_button);
        }


        // The root only contains the panel after all rows are built, so the panel is complete when
        // the root is later set as window content.
        relativeLayout_all.addView(linearLayout_all);


        // Applies the initial state to all four boxes together; with defaultChecked true the user
        // can press next at once.
        all_check.setSelected(isChecked);
        user_check.setSelected(isChecked);
        privacy_check.setSelected(isChecked);
        age_check.setSelected(isChecked);
    }

    /**
     * Attaches click handling. The select-all box pushes its new state to the three boxes, and
     * each of those boxes recomputes select-all from all three, so select-all stays true exactly
     * when all three are selected.
     */
    private void initEvent() {

        // 退出
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login-terms type returns to the login dialog, the history-terms type to the
                // history dialog, and the bind-terms type to the bind dialog; any other type only
                // closes.
                if (mDialogType == AccountDialogType.LOGIN_EMAIL_LOGIN_TERMS_DIALOG) {
                    new EmailLoginDialog(mContext, AccountDialogType.LOGIN_DIALOG, AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG, mCallback);
                } else if (mDialogType == AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_TERMS_DIALOG) {
                    new EmailLoginDialog(mContext, AccountDialogType.LOGIN_EMAIL_HISTORY_DIALOG, AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG, mCallback);
                } else if (mDialogType == AccountDialogType.BIND_EMAIL_TERMS_DIALOG) {
                    new EmailLoginDialog(mContext, AccountDialogType.BIND_NONE, AccountDialogType.BIND_EMAIL_LOGIN, mCallback);
                }
                // Dismisses after the replacement dialog is constructed, so the user goes straight
                // from this dialog to the previous screen.
                dialog.dismiss();
            }
        });

        // 全选按钮
        all_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles select-all and copies the result into the other three. Example: user and
                // privacy checked, age not, select-all off; one tap turns select-all on and checks
                // all three.
                all_check.setSelected(!all_check.isSelected());

                user_check.setSelected(all_check.isSelected());
                privacy_check.setSelected(all_check.isSelected());
                age_check.setSelected(all_check.isSelected());
            }
        });

        // 用户协议选择
        user_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                user_check.setSelected(!user_check.isSelected());

                // Recomputes select-all from all three boxes. Example: all checked, then tapping
                // user clears it, so select-all turns off; tapping it again turns both back on.
                all_check.setSelected(user_check.isSelected() && privacy_check.isSelected() && age_check.isSelected());
            }
        });

        // 隐私协议选择
        privacy_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                privacy_check.setSelected(!privacy_check.isSelected());

                // Same rule as the user box: select-all follows the AND of the three boxes after
                // this toggle.
                all_check.setSelected(user_check.isSelected() && privacy_check.isSelected() && age_check.isSelected());
            }
        });

        // 确认是否成年
        age_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                age_check.setSelected(!age_check.isSelected());

                // Same rule again, so unticking the age box alone is enough to block the next
                // button.
                all_check.setSelected(user_check.isSelected() && privacy_check.isSelected() && age_check.isSelected());
            }
        });

        // 用户协议
        user_button.setOnClickListener(new View.OnClickListener() {
            // Shows the user agreement. A non-empty URL from UpdateInfoManager opens in a web
            // dialog. An empty one falls back to the built-in dialog with key "tos", whose fourth
            // argument is false for the CXSSS logo type and true otherwise. The checkbox state is
            // not changed here.
            @Override
            public void onClick(View v) {
                // 如果url配置了 直接采用配置
                if (StringUtils.isEmpty(UpdateInfoManager.getInstance().getUserUrl())) {
                    // 采用默认的为 cxsss时
                    if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.CXSSS)) {
                        new XieyiDialog(mContext, "tos", null, false, null);
                    } else {
                        new XieyiDialog(mContext, "tos", null, true, null);
                    }

                } else {
                    new XieyiWebDialog(mContext, UpdateInfoManager.getInstance().getUserUrl());
                }

            }
        });

        // 隐私协议
        privacy_button.setOnClickListener(new View.OnClickListener() {
            // Shows the privacy policy with the same rules as the user agreement button, using the
            // privacy URL and the key "pp".
            @Override
            public void onClick(View v) {
                // 如果url配置了 直接采用配置
                if (StringUtils.isEmpty(UpdateInfoManager.getInstance().getPrivacyUrl())) {
                    // 采用默认的为 cxsss时
                    if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.CXSSS)) {
                        new XieyiDialog(mContext, "pp", null, false, null);
                    } else {
                        new XieyiDialog(mContext, "pp", null, true, null);
                    }
                } else {
                    new XieyiWebDialog(mContext, UpdateInfoManager.getInstance().getPrivacyUrl());
                }
            }
        });


        // 下一步
        confirm_button.setOnClickListener(new View.OnClickListener() {
            // Gatekeeper for moving on: the type is logged first, then the select-all state
            // decides whether to warn or continue.
            @Override
            public void onClick(View v) {

                LogUtil.d("dialogType: " + mDialogType.name());
                // Relies on select-all being kept equal to the AND of the three boxes; with any
                // box unchecked a warning dialog appears and this dialog stays open.
                if (!all_check.isSelected()) {
                    new WarningDialog(mContext, "", ResourcesUtil.getMessage("cyisdk_register_termsview_alert"),
                            "", ResourcesUtil.getMessage("cyisdk_register_termsview_alertok"), null);
                } else {
                    // Both login-terms types lead to email registration and pass the current type
                    // along as the previous step; the bind-terms type uses the bind registration
                    // type instead.
                    if (mDialogType == AccountDialogType.LOGIN_EMAIL_LOGIN_TERMS_DIALOG || mDialogType == AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_TERMS_DIALOG) {
                        // 去注册
                        new EmailRegOrSetPasswordDialog(mContext, mDialogType, AccountDialogType.LOGIN_EMAIL_REG_DIALOG, mCallback);
                    } else if (mDialogType == AccountDialogType.BIND_EMAIL_TERMS_DIALOG) {
                        // 去注册
                        new EmailRegOrSetPasswordDialog(mContext, mDialogType, AccountDialogType.BIND_EMAIL_REG_DIALOG, mCallback);
                    }

                    // Dismissal happens only on the success path, after the registration dialog
                    // has been created with the context and callback.
                    dialog.dismiss();

                    // Clearing these after handing them on means this dialog holds no reference to
                    // them once it is gone; any later use of them from its listeners would find
                    // null.
                    mCallback = null;
                    mContext = null;
                }
            }
        });
    }
}

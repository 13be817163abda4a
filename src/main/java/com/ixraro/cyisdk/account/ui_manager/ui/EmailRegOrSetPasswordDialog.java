/*
 * Builds a dialog in code that collects an email address, a six-character verification code and a
 * new password, then either registers the account or sets its password through
 * EmailRegOrSetPassWordPresenter, as chosen by dialogType. The constructors store dialogType
 * before initView, because initRec reads it to pick the button label and to decide whether to add
 * the terms-and-privacy agreement row. initView ends with initEvent, which attaches listeners to
 * the views it has just created. The verify-code button asks the presenter to email a code and
 * starts a 60-second TimeCount, and the shared isCounting flag stops the email watcher from
 * re-enabling that button mid-countdown. The public deal methods post their work to a Handler to
 * show a green or red notice banner, close the window, or swap it for an EmailLoginDialog chosen
 * from parent_dialogType.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.R;
import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailRegOrSetPassWordPresenter;
import com.ixraro.cyisdk.account.ui_manager.ui.baseView.RichTextView;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.account.ui_manager.util.FontUtil;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.config.UpdateInfoManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;

import java.util.regex.Pattern;

/**
 * 注册
 */

public class EmailRegOrSetPasswordDialog extends BaseDialog {

    /**
     * Every validating checkEmail call trims this field's text first; its TextWatcher toggles
     * imageButton_EmailRight, a checkmark shown only while the address passes checkEmail.
     */
    private EditText editText_email;
    private ImageButton imageButton_EmailRight;

    /**
     * Must hold exactly six characters after trimming for the submit click to go on.
     */
    private EditText editText_verifyCode;
    private Button button_verifyCode;

    //设置密码的输入框
    private EditText editText_passwordSet;

    /**
     * Submit button, labelled change-password for the two SETPASSWORD types and register for any
     * other dialogType.
     */
    private Button button_regiestOrBind;

    /**
     * Agreement tick box; it stays null when initRec skips the agreement row, so every use must
     * check for null, as initEvent does.
     */
    private ImageButton imageButton_ok;

    /**
     * Whether the terms are accepted: true from the start when AccountManager hides the agreement
     * tip, false otherwise until the box is ticked; submit only reads it for the two REG types
     * outside the Korean process.
     */
    private boolean xieyi_isOk;
    /**
     * Built with this dialog and the callback; the submit and verify-code clicks hand all user
     * input to it.
     */
    private EmailRegOrSetPassWordPresenter emailRegOrSetPassWordPresenter;

    /**
     * 邮箱注册或设置密码
     *
     * @param parent_dialogType
     * @param dialogType
     * @param callback
     */
    public EmailRegOrSetPasswordDialog(Context context, AccountDialogType parent_dialogType, final AccountDialogType dialogType, ISDKCallback<String> callback) {
        super(context, parent_dialogType);
        this.callback = callback;
        // dialogType drives the button label, the agreement row, validation and which presenter
        // call is made. parent_dialogType decides which EmailLoginDialog dealGoToLoginDialog opens.
        emailRegOrSetPassWordPresenter = new EmailRegOrSetPassWordPresenter(context, this, callback);
        this.parent_dialogType = parent_dialogType;
        self_dialog = this;
        this.dialogType = dialogType;

        // Must follow the dialogType assignment, since initRec reads dialogType while building the
        // button label and the agreement row.
        initView(context);

        // Shows the root layout that initView has just built as the window content.
        dialog.getWindow().setContentView(relativeLayout_all);

        LogUtil.d("Create EmailRegOrSetPasswordDialog parent_dialogType: " + parent_dialogType + " , dialogType:" + dialogType);
    }

    /**
     * 错误编码错误提示流程
     *
     * @param context
     * @param parent_dialogType
     * @param dialogType
     * @param email
     * @param callback
     */
    public EmailRegOrSetPasswordDialog(Context context, AccountDialogType parent_dialogType, final AccountDialogType dialogType, String email, boolean isSuccess, String message, ISDKCallback<String> callback) {
        // Same setup as the first constructor, for reopening this form with the email already
        // filled in and a result message shown at once.
        super(context, parent_dialogType);
        this.callback = callback;
        emailRegOrSetPassWordPresenter = new EmailRegOrSetPassWordPresenter(context, this, callback);
        this.parent_dialogType = parent_dialogType;
        self_dialog = this;
        this.dialogType = dialogType;

        initView(context);

        dialog.getWindow().setContentView(relativeLayout_all);

        // Runs after initView, so the email TextWatcher added in initEvent sees this text and, for
        // a valid address longer than five characters, shows the checkmark and enables the
        // verify-code button.
        editText_email.setText(email);
        // Goes through the handler, so the banner is updated after the current message finishes.
        dealBindOrLoginNotice(isSuccess, message);
    }

    /**
     * Vertical column holding the title row, the form row and the agreement row; it must exist
     * before initTitleBackClose and initRec add to it.
     */
    LinearLayout linearLayout;

    /**
     * Builds a 361 by 248 root scaled by size, e.g. 722 by 496 pixels when size is 2, and fills it
     * in the order title, form, notice, then listeners.
     */
    @Override
    void initView(Context context) {
        // 全部布局
        relativeLayout_all = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParamsT = new RelativeLayout.LayoutParams((int) (361 * size), (int) (248 * size));
        relativeLayout_all.setLayoutParams(layoutParamsT);
        relativeLayout_all.setGravity(Gravity.CENTER);

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((int) (361 * size), (int) (248 * size));
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("bg_5"));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // 头部
        initTitleBackClose(context);
        // 中间rec
        initRec(context);

        initNotice(context);


        // Stacking the column and the banner in one RelativeLayout lets the bottom-aligned banner
        // overlay the lower part of the form instead of pushing it down; the banner is added
        // second, so it draws on top.
        RelativeLayout allLayout = new RelativeLayout(context);
        allLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (361 * size), (int) (248 * size)));
        allLayout.addView(linearLayout);
        allLayout.addView(linearLayout_Notice);


        relativeLayout_all.addView(allLayout);


        // Comes last because the listeners reference the email, code, password and button views
        // created above, and imageButton_ok only when the agreement row was built.
        initEvent(context);

    }

    /**
     * Builds the notice banner across the full dialog width at the bottom, at least 44 scaled
     * units tall, and keeps it GONE until dealBindOrLoginNotice animates it in.
     */
    private void initNotice(Context context) {
        linearLayout_Notice = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (361 * size), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        textView_BindOrLogin_Notice.setTextSize((int) (fontSize * 5));
        textView_BindOrLogin_Notice.setMinHeight((int) (44 * size));

        FontUtil.configFont(context, textView_BindOrLogin_Notice);
        gradientDrawable_linearLayout_Notice = new GradientDrawable();
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two bottom corners get a radius of 20, matching the dialog's lower edge.
        float[] hhhf = {0, 0, 0, 0, 20, 20, 20, 20};
        gradientDrawable_linearLayout_Notice.setCornerRadii(hhhf);
        // Placeholder colour; each notice sets green or red on this same drawable before showing.
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        // setBackground exists only from API 16, so on older devices the banner is left without
        // this drawable.
        if (Build.VERSION.SDK_INT >= 16)
            linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);

        linearLayout_Notice.setLayoutParams(layoutParams);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);

        linearLayout_Notice.setGravity(Gravity.CENTER);
        linearLayout_Notice.setVisibility(View.GONE);
    }


    /**
     * 头部
     *
     * @param context
     */
    private void initTitleBackClose(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (361 * size), (int) (30 * size));
        relativeLayout.setLayoutParams(layoutParams);

        imageButton_back = new ImageButton(context);
        RelativeLayout.LayoutParams layoutParams_imageButton_back = new RelativeLayout.LayoutParams((int) (30 * size), (int) (30 * size));
        layoutParams_imageButton_back.addRule(RelativeLayout.ALIGN_LEFT);
        imageButton_back.setBackgroundResource(ResourcesUtil.getMipmap("icon_back"));
        imageButton_back.setLayoutParams(layoutParams_imageButton_back);

        imageButton_colse = new ImageButton(context);
        RelativeLayout.LayoutParams layoutParams_imageButton_close = new RelativeLayout.LayoutParams((int) (30 * size), (int) (30 * size));
        layoutParams_imageButton_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageButton_colse.setBackgroundResource(ResourcesUtil.getMipmap("close"));
        imageButton_colse.setLayoutParams(layoutParams_imageButton_close);
        imageButton_colse.setVisibility(View.GONE);


        relativeLayout.addView(imageButton_back);
        relativeLayout.addView(imageButton_colse);
        linearLayout.addView(relativeLayout);

    }

    /**
     * Horizontal row made of a 56-wide logo, an 18 margin and a 230-wide form column; 56 + 18 +
     * 230 = 304, which is this row's width.
     */
    void initRec(Context context) {
        LinearLayout layout_all = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_left = new LinearLayout.LayoutParams((int) (304 * size), (int) (183 * size));
        layout_all.setLayoutParams(layoutParams_left);
        layout_all.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView_Logo = new ImageView(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((int) (56 * size), (int) (72 * size));
        layoutParams1.gravity = Gravity.CENTER_VERTICAL;
        imageView_Logo.setLayoutParams(layoutParams1);
        // CXSSS clears the logo background with resource 0, leaving an empty slot; any type not
        // listed falls back to the same icon as GameNuts.
        if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)) {
            imageView_Logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_cyou"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)) {
            imageView_Logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_gamebox"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)) {
            imageView_Logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.CXSSS)) {
            imageView_Logo.setBackgroundResource(0);
        } else {
            imageView_Logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }

        layout_all.addView(imageView_Logo);

        LinearLayout layout_Right = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_right = new LinearLayout.LayoutParams((int) (230 * size), (int) (183 * size));
        layoutParams_right.setMargins((int) (18 * size), 0, 0, 0);

        layout_Right.setLayoutParams(layoutParams_right);

        layout_Right.setOrientation(LinearLayout.VERTICAL);

        //邮箱框布局
        LinearLayout layout_email = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_email = new LinearLayout.LayoutParams((int) (230 * size), (int) (40 * size));
        layout_email.setOrientation(LinearLayout.HORIZONTAL);
        layout_email.setGravity(Gravity.CENTER_VERTICAL);

        layout_email.setLayoutParams(layoutParams_email);
        layout_email.setBackgroundColor(Color.WHITE);

        editText_email = new EditText(context);
        // The field's 185 plus its 15 margin leaves 30 of the 230-wide row, and the 20-wide
        // checkmark uses 20 of that.
        LinearLayout.LayoutParams layoutParams_EditText = new LinearLayout.LayoutParams((int) (185 * size), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_EditText.setMargins((int) (15 * size), 0, 0, 0);

        editText_email.setLayoutParams(layoutParams_EditText);
        editText_email.setHint(ResourcesUtil.getMessage("cyisdk_register_email_placeholder"));
        editText_email.setTextSize((int) (4.6 * fontSize));
        editText_email.setSingleLine();
        editText_email.setTextColor(Color.parseColor("#000000"));
        editText_email.setHintTextColor(Color.LTGRAY);
        editText_email.setImeOptions(EditorInfo.IME_ACTION_DONE);

        FontUtil.configFont(context, editText_email);

        editText_email.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layout_email.addView(editText_email);


        imageButton_EmailRight = new ImageButton(context);
        LinearLayout.LayoutParams layoutParams_imageButton = new LinearLayout.LayoutParams((int) (20 * size), (int) (15 * size));
        layoutParams_imageButton.gravity = Gravity.CENTER_VERTICAL;
        imageButton_EmailRight.setLayoutParams(layoutParams_imageButton);
        imageButton_EmailRight.setBackgroundResource(ResourcesUtil.getMipmap("icon_right"));
        // Hidden until the email watcher finds a valid address.
        imageButton_EmailRight.setVisibility(View.GONE);

        layout_email.addView(imageButton_EmailRight);

        layout_Right.addView(layout_email);
        //验证码布局
        LinearLayout layout_VerifyCode = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_VerifyCode = new LinearLayout.LayoutParams((int) (230 * size), (int) (40 * size));
        layoutParams_VerifyCode.setMargins(0, (int) (10 * size), 0, 0);
        layout_VerifyCode.setOrientation(LinearLayout.HORIZONTAL);
        layout_VerifyCode.setGravity(Gravity.CENTER_VERTICAL);
        layout_VerifyCode.setLayoutParams(layoutParams_VerifyCode);

        LinearLayout layout_VerifyCode_EditText = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_VerifyCode_EditText = new LinearLayout.LayoutParams((int) (146 * size), (int) (40 * size));
        layout_VerifyCode_EditText.setOrientation(LinearLayout.HORIZONTAL);
        layout_VerifyCode_EditText.setGravity(Gravity.CENTER_VERTICAL);
        layout_VerifyCode_EditText.setLayoutParams(layoutParams_VerifyCode_EditText);
        layout_VerifyCode_EditText.setBackgroundColor(Color.WHITE);

        editText_verifyCode = new EditText(context);
        LinearLayout.LayoutParams layoutParams_editText_VerifyCode = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_editText_VerifyCode.setMargins((int) (15 * size), 0, 0, 0);
        editText_verifyCode.setLayoutParams(layoutParams_editText_VerifyCode);
        editText_verifyCode.setHint(ResourcesUtil.getMessage("cyisdk_register_verify_code_placeholder"));
        editText_verifyCode.setTextSize((int) (4.6 * fontSize));
        editText_verifyCode.setSingleLine();
        editText_verifyCode.setHintTextColor(Color.LTGRAY);
        editText_verifyCode.setTextColor(Color.parseColor("#000000"));
        editText_verifyCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
        FontUtil.configFont(context, editText_verifyCode);

        layout_VerifyCode_EditText.addView(editText_verifyCode);

        layout_VerifyCode.addView(layout_VerifyCode_EditText);

        button_verifyCode = new Button(context);
        LinearLayout.LayoutParams layoutParams_button_VerigyCode = new LinearLayout.LayoutParams((int) (80 * size), (int) (30 * size));
        layoutParams_button_VerigyCode.setMargins((int) (7 * size), 0, 0, 0);
        button_verifyCode.setLayoutParams(layoutParams_button_VerigyCode);
        button_verifyCode.setTextSize((int) (3 * fontSize));
        button_verifyCode.setTextColor(Color.parseColor("#FFFFFF"));
        button_verifyCode.setPadding(0, 0, 0, 0);

        button_verifyCode.setText(ResourcesUtil.getMessage("cyisdk_register_get_verify_code"));
        button_verifyCode.setBackgroundResource(ResourcesUtil.getMipmap("but_qrcode"));
        FontUtil.configFont(context, button_verifyCode);

        layout_VerifyCode.addView(button_verifyCode);

        layout_Right.addView(layout_VerifyCode);


        //密码布局
        LinearLayout layout_passwordSet = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_passwordSet = new LinearLayout.LayoutParams((int) (230 * size), (int) (40 * size));
        layout_passwordSet.setLayoutParams(layoutParams_passwordSet);
        // These are changed after setLayoutParams, but on the same params object the view already
        // holds, so they still apply at the next layout.
        layoutParams_passwordSet.gravity = Gravity.CENTER_VERTICAL;
        layoutParams_passwordSet.setMargins(0, (int) (10 * size), 0, 0);

        layout_passwordSet.setBackgroundColor(Color.WHITE);

        editText_passwordSet = new EditText(context);
        LinearLayout.LayoutParams layoutParams_editText_passwordSet = new LinearLayout.LayoutParams((int) (230 * size), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_editText_passwordSet.setMargins((int) (15 * size), 0, 0, 0);
        editText_passwordSet.setLayoutParams(layoutParams_editText_passwordSet);
        // The Korean process gets its own hint, and submit likewise uses validatePasswordKorean
        // and its own error message.
        if (AppInfoUtil.getIsKoreanProcess()) {
            editText_passwordSet.setHint(ResourcesUtil.getMessage("cyisdk_register_password_placeholder_ko"));
        } else {
            editText_passwordSet.setHint(ResourcesUtil.getMessage("cyisdk_register_password_placeholder"));
        }
        editText_passwordSet.setTextColor(Color.parseColor("#757575"));
        editText_passwordSet.setHintTextColor(Color.LTGRAY);
        editText_passwordSet.setTextSize((int) (4.6 * fontSize));
        // Any device language code starting with "ja" gets a smaller size, 4.2 instead of 4.6
        // times fontSize.
        if (SystemUtils.getDeviceLanguage().startsWith("ja")) {
            editText_passwordSet.setTextSize((int) (4.2 * fontSize));
        }
        editText_passwordSet.setSingleLine();
        editText_passwordSet.setBackgroundColor(Color.parseColor("#FFFFFF"));
        FontUtil.configFont(context, editText_passwordSet);

        layout_passwordSet.addView(editText_passwordSet);


        button_regiestOrBind = new Button(context);
        LinearLayout.LayoutParams layoutParams_button_login = new LinearLayout.LayoutParams((int) (235 * size), (int) (30 * size));
        layoutParams_button_login.setMargins(0, (int) (13 * size), 0, 0);
        button_regiestOrBind.setLayoutParams(layoutParams_button_login);
        button_regiestOrBind.setBackgroundResource(ResourcesUtil.getMipmap("but_logon"));
        // Same two-type test as the agreement row below, so the change-password label never comes
        // with an agreement row.
        if (dialogType == AccountDialogType.LOGIN_EMAIL_SETPASSWORD_DIALOG || dialogType == AccountDialogType.BIND_EMAIL_SETPASSWORD_DIALOG) {
            button_regiestOrBind.setText(ResourcesUtil.getMessage("cyisdk_password_change_password"));
        } else {
            button_regiestOrBind.setText(ResourcesUtil.getMessage("cyisdk_register_register"));
        }
        button_regiestOrBind.setTextSize((int) (5 * fontSize));
        button_regiestOrBind.setPadding(0, 0, 0, 0);
        FontUtil.configFont(context, button_regiestOrBind);

        layout_Right.addView(layout_passwordSet);
        layout_Right.addView(button_regiestOrBind);

        layout_all.addView(layout_Right);
        linearLayout.addView(layout_all);


        // The agreement row is built only outside the Korean process and only for types other than
        // the two SETPASSWORD ones; when it is skipped, imageButton_ok stays null and xieyi_isOk
        // keeps false, which submit never reads in those cases.
        if (!AppInfoUtil.getIsKoreanProcess() && (dialogType != AccountDialogType.LOGIN_EMAIL_SETPASSWORD_DIALOG && dialogType != AccountDialogType.BIND_EMAIL_SETPASSWORD_DIALOG)) {
            //协议布局
            LinearLayout xieyiLinearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams_all_xieyi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The side margins of 3 are raw pixels, not scaled by size like the rest.
            layoutParams_all_xieyi.setMargins(3, (int) (6 * size), 3, 0);

            xieyiLinearLayout.setLayoutParams(layoutParams_all_xieyi);
            xieyiLinearLayout.setOrientation(LinearLayout.HORIZONTAL);


            imageButton_ok = new ImageButton(context);
            imageButton_ok.setBackgroundResource(ResourcesUtil.getMipmap("icon_unchoose"));
            LinearLayout.LayoutParams layoutParams_imageButton_ok = new LinearLayout.LayoutParams((int) (9 * size), (int) (9 * size));
            layoutParams_imageButton_ok.setMargins((int) (3 * size), (int) (3 * size), (int) (3 * size), 0);
            imageButton_ok.setLayoutParams(layoutParams_imageButton_ok);
            xieyiLinearLayout.addView(imageButton_ok);

            LinearLayout.LayoutParams layoutParams_imageButton_textView_xieyi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            RichTextView textView_xieyi = new RichTextView(context);
            textView_xieyi.setLayoutParams(layoutParams_imageButton_textView_xieyi);
            textView_xieyi.setPadding(0, 0, 0, 0);
            textView_xieyi.setGravity(Gravity.CENTER);
            textView_xieyi.setTextSize((int) (3.3 * fontSize));
            textView_xieyi.setTextColor(Color.parseColor("#FFFFFF"));
            textView_xieyi.setText(ResourcesUtil.getString("cyisdk_register_privacy_policy_tip"));
            // The two RichText entries are listed terms first and privacy second, matching the 0
            // and 1 branches in onItemClick.
            textView_xieyi.setRichText(ResourcesUtil.getString("cyisdk_register_privacy_policy_tip"), new RichTextView.RichText[]{RichTextView.RichText.newInstance().setResValue(ResourcesUtil.getString("cyisdk_register_terms_of_service")).setColor(R.color.colorPrivacy).setBold(true), RichTextView.RichText.newInstance().setResValue(ResourcesUtil.getString("cyisdk_register_privacy_policy")).setColor(R.color.colorPrivacy).setBold(true)});
            textView_xieyi.setOnRichTextClickListener(new RichTextView.OnRichTextClickListener() {
                @Override
                public void onItemClick(int i) {
                    // Each link first passes the fast-click guard. It then opens XieyiWebDialog
                    // when UpdateInfoManager supplies a non-empty URL, and otherwise XieyiDialog
                    // with "tos" here or "pp" below, passing false as the fourth argument for the
                    // CXSSS logo type and true for all others.
                    if (i == 0) {
                        //用户服务协议
                        if (!BaseDialog.isNotFastClick())
                            return;
                        if (!StringUtils.isEmpty(UpdateInfoManager.getInstance().getUserUrl())) {
                            XieyiWebDialog xieyiWebDialog = new XieyiWebDialog(context, UpdateInfoManager.getInstance().getUserUrl());
                        } else {
                            if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.CXSSS)) {
                                XieyiDialog xieyiDialog = new XieyiDialog(context, "tos", null, false, null);
                            } else {
                                XieyiDialog xieyiDialog = new XieyiDialog(context, "tos", null, true, null);
                            }
                        }

                    } else if (i == 1) {
                        //隐私协议
                        if (!BaseDialog.isNotFastClick())
                            return;
                        if (!StringUtils.isEmpty(UpdateInfoManager.getInstance().getPrivacyUrl())) {
                            XieyiWebDialog xieyiWebDialog = new XieyiWebDialog(context, UpdateInfoManager.getInstance().getPrivacyUrl());
                        } else {
                            if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.CXSSS)) {
                                XieyiDialog xieyiDialog = new XieyiDialog(context, "pp", null, false, null);
                            } else {
                                XieyiDialog xieyiDialog = new XieyiDialog(context, "pp", null, true, null);
                            }
                        }

                    }
                }

                @Override
                public void onNoItemClick(View view) {

                }
            });
            FontUtil.configFont(context, textView_xieyi);
            xieyiLinearLayout.addView(textView_xieyi);
            linearLayout.addView(xieyiLinearLayout);

            // With the tip hidden, the row is not shown and the terms count as accepted, so
            // registration does not wait on a box the user cannot see.
            if (AccountManager.getInstance().userAgreementTipHidden) {
                xieyiLinearLayout.setVisibility(View.GONE);
                xieyi_isOk = true;
            } else {
                xieyiLinearLayout.setVisibility(View.VISIBLE);
                xieyi_isOk = false;
            }
        }
    }


    /**
     * Bound to the Looper of the thread that constructs the dialog, so that thread must have one;
     * the deal methods post their UI changes here, so those changes run on that thread whatever
     * thread calls them.
     */
    Handler handler = new Handler();

    /**
     * Uses green for success and red for failure, both on the shared banner drawable; the text is
     * set before the show and hide animations are started back to back, with 1000 and 5000 passed
     * to AnimationUtils.
     */
    public void dealBindOrLoginNotice(boolean isOk, final String message) {
        if (isOk) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                            textView_BindOrLogin_Notice.setText(message);
                            AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                            AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
                        }
                    });
        } else {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#DE262B"));
                            textView_BindOrLogin_Notice.setText(message);
                            AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                            AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);

                        }
                    });
        }
    }

    /**
     * Dismisses the window through the handler, so it can be called from any thread.
     */
    public void dealClose() {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
    }


    /**
     * Picks EmailLoginDialog's two type arguments from parent_dialogType; the two TERMS login
     * parents map to the same arguments as their non-TERMS counterparts, e.g.
     * LOGIN_EMAIL_LOGIN_TERMS_DIALOG opens exactly like LOGIN_EMAIL_LOGIN_DIALOG.
     */
    public void dealGoToLoginDialog(final Context context, final String email, final boolean isOk, final String message, final ISDKCallback callback) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // This local shadows the inherited dialog field, so inside run, dialog
                        // means the new EmailLoginDialog, not this window.
                        EmailLoginDialog dialog = null;
                        if (parent_dialogType == AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG) {
                            dialog = new EmailLoginDialog(context, AccountDialogType.LOGIN_EMAIL_HISTORY_DIALOG, parent_dialogType, callback);
                        } else if (parent_dialogType == AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG) {
                            dialog = new EmailLoginDialog(context, AccountDialogType.LOGIN_DIALOG, parent_dialogType, callback);
                        } else if (parent_dialogType == AccountDialogType.BIND_EMAIL_LOGIN) {
                            dialog = new EmailLoginDialog(context, AccountDialogType.BIND_NONE, parent_dialogType, callback);
                        } else if (parent_dialogType == AccountDialogType.LOGIN_EMAIL_LOGIN_TERMS_DIALOG) {
                            dialog = new EmailLoginDialog(context, AccountDialogType.LOGIN_DIALOG, AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG, callback);
                        } else if (parent_dialogType == AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_TERMS_DIALOG) {
                            dialog = new EmailLoginDialog(context, AccountDialogType.LOGIN_EMAIL_HISTORY_DIALOG, AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG, callback);
                        } else if (parent_dialogType == AccountDialogType.BIND_EMAIL_TERMS_DIALOG) {
                            // BIND_EMAIL_TERMS_DIALOG stays on this form and shows the message as
                            // a red failure regardless of isOk; any parent type not listed does
                            // nothing at all.
                            dealBindOrLoginNotice(false, message);
                        }
                        // The new dialog gets the email and the result notice before this one is
                        // dismissed.
                        if (dialog != null) {
                            dialog.editText_email.setText(email);
                            dialog.dealBindOrLoginNotice(isOk, message);
                            dismiss();
                        }
                    }
                });
    }


    /**
     * No content is built for this hook here.
     */
    @Override
    void initLinearLayout_DownInfo(Context context) {

    }


    /**
     * Runs the base setup first, then attaches this form's own listeners.
     */
    @Override
    protected void initEvent(final Context context) {

        super.initEvent(context);


        if (imageButton_ok != null)
            imageButton_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the flag and swaps the icon together, so the picture always matches
                    // xieyi_isOk.
                    if (!BaseDialog.isNotFastClick())
                        return;
                    if (xieyi_isOk) {
                        xieyi_isOk = false;
                        imageButton_ok.setBackgroundResource(ResourcesUtil.getMipmap("icon_unchoose"));
                    } else {
                        xieyi_isOk = true;
                        imageButton_ok.setBackgroundResource(ResourcesUtil.getMipmap("icon_choose"));
                    }
                }
            });


        // Checks run in a fixed order (email, code, password, then agreement), and the first
        // failure shows one red notice and returns, so nothing reaches the presenter until all of
        // them pass.
        button_regiestOrBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseDialog.isNotFastClick())
                    return;
                if (!checkEmail(editText_email.getText().toString().trim())) {
                    dealBindOrLoginNotice(false, ResourcesUtil.getMessage("cyisdk_server_code_242"));
                    return;
                }
                // The two bounds together mean exactly six characters: "12345" and "1234567" are
                // rejected, while "123456" passes.
                if (editText_verifyCode.getText().toString().trim().length() <= 6 && editText_verifyCode.getText().toString().trim().length() >= 6) {
                } else {
                    dealBindOrLoginNotice(false, ResourcesUtil.getMessage("cyisdk_server_code_403"));
                    return;
                }
                // In the Korean process only the Korean password rule applies, with no agreement
                // check.
                if (AppInfoUtil.getIsKoreanProcess()) {
                    if (!validatePasswordKorean(editText_passwordSet.getText().toString().trim())) {
                        dealBindOrLoginNotice(false, ResourcesUtil.getMessage("cyisdk_prompt_enter_valid_password_ko"));
                        return;
                    }
                } else {
                    if (!validatePassword(editText_passwordSet.getText().toString().trim())) {
                        dealBindOrLoginNotice(false, ResourcesUtil.getMessage("cyisdk_prompt_enter_valid_password"));
                        return;
                    } else if ((dialogType == AccountDialogType.LOGIN_EMAIL_REG_DIALOG || dialogType == AccountDialogType.BIND_EMAIL_REG_DIALOG) && !xieyi_isOk) {
                        dealBindOrLoginNotice(false, ResourcesUtil.getMessage("cyisdk_register_privacy_policy_failed"));
                        return;
                    }
                }
                // The three if blocks test separate dialogType values, so at most one presenter
                // call is made; any other type passes validation and sends nothing.
                if (dialogType == AccountDialogType.LOGIN_EMAIL_REG_DIALOG || dialogType == AccountDialogType.BIND_EMAIL_REG_DIALOG) {
                    // The flag is true for LOGIN_EMAIL_REG_DIALOG and false for
                    // BIND_EMAIL_REG_DIALOG; the nested conditional gives false in every other
                    // case.
                    emailRegOrSetPassWordPresenter.emailRegLogin(context, dialogType == AccountDialogType.LOGIN_EMAIL_REG_DIALOG ? true : dialogType == AccountDialogType.BIND_EMAIL_REG_DIALOG ? false : false, editText_email.getText().toString().trim(), editText_verifyCode.getText().toString().trim(), editText_passwordSet.getText().toString().trim());
                }
                // Set-password follows the same pattern: true for the LOGIN type, false for the
                // BIND type below.
                if (dialogType == AccountDialogType.LOGIN_EMAIL_SETPASSWORD_DIALOG) {
                    emailRegOrSetPassWordPresenter.emailSetPassWord(context, true, editText_email.getText().toString().trim(), editText_verifyCode.getText().toString().trim(), editText_passwordSet.getText().toString().trim());
                }
                if (dialogType == AccountDialogType.BIND_EMAIL_SETPASSWORD_DIALOG) {
                    emailRegOrSetPassWordPresenter.emailSetPassWord(context, false, editText_email.getText().toString().trim(), editText_verifyCode.getText().toString().trim(), editText_passwordSet.getText().toString().trim());
                }
            }
        });


        // Bad input is dropped silently here, with no notice, unlike the submit button.
        button_verifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseDialog.isNotFastClick())
                    return;

                // Text under five characters stops before the regex runs; e.g. "a@b" ends here.
                if (editText_email.getText().toString().trim().length() < 5) {
                    return;
                }
                if (!checkEmail(editText_email.getText().toString().trim())) {
                    return;
                }
                // Sent as 3 for the REG types, 4 for the SETPASSWORD types and 0 for any other
                // type.
                int sendEmailType = 0;
                if (dialogType == AccountDialogType.LOGIN_EMAIL_REG_DIALOG || dialogType == AccountDialogType.BIND_EMAIL_REG_DIALOG) {
                    sendEmailType = 3;
                }
                if (dialogType == AccountDialogType.LOGIN_EMAIL_SETPASSWORD_DIALOG || dialogType == AccountDialogType.BIND_EMAIL_SETPASSWORD_DIALOG) {
                    sendEmailType = 4;
                }

                // True whenever the field the constructors set is non-null.
                if (emailRegOrSetPassWordPresenter instanceof EmailRegOrSetPassWordPresenter) {
                    emailRegOrSetPassWordPresenter.emaiGetVerifyCode(context, editText_email.getText().toString().trim(), sendEmailType);
                    // 60 * 1000 gives 60000 ms with a tick every 1000 ms; the countdown starts as
                    // soon as the request is made, without waiting for its result.
                    TimeCount timeCount = new TimeCount(60 * 1000, 1000);
                    timeCount.start();
                    // While this is true, the email watcher leaves the button disabled until
                    // onFinish clears the flag.
                    isCounting = true;
                }

            }
        });

        editText_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text of five characters or fewer leaves the checkmark and the button as they
                // were.
                if (editable != null && editable.length() > 5) {
                    Log.e("TAG", "editText_BindEmail_Email afterTextChanged:" + checkEmail(editable.toString()));
                    if (checkEmail(editable.toString().trim())) {
                        imageButton_EmailRight.setVisibility(View.VISIBLE);
                        // While a countdown runs, the button stays disabled even for a valid
                        // address.
                        if (!isCounting) {
                            button_verifyCode.setBackgroundResource(ResourcesUtil.getMipmap("but_qrcode"));
                            button_verifyCode.setEnabled(true);
                        }
                        if (editText_verifyCode.getText().toString().trim().length() > 0) {
                        }
                    } else {
                        imageButton_EmailRight.setVisibility(View.GONE);
                        // Resets the background but does not disable the button.
                        button_verifyCode.setBackgroundResource(ResourcesUtil.getMipmap("but_qrcode"));
                    }
                }
            }
        });

        editText_verifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (checkEmail(editText_email.getText().toString().trim())) {
                    if (editable.toString().trim().length() > 0) {
                    } else {
                    }
                }
            }
        });


    }


    /**
     * Drives the verify-code button during the wait; as an inner class it uses this dialog's views
     * and isCounting.
     */
    class TimeCount extends CountDownTimer {


        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled again on each tick, and the label shows whole seconds left,
            // e.g. 42700 ms remaining gives "42s".
            button_verifyCode.setEnabled(false);
            button_verifyCode.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // Re-enabled only for a still-valid address; otherwise the email watcher enables it
            // once a valid address is typed, since isCounting is then false.
            if (checkEmail(editText_email.getText().toString().trim())) {
                button_verifyCode.setEnabled(true);
            }
            button_verifyCode.setText(ResourcesUtil.getString("cyisdk_register_get_verify_code_again"));
            isCounting = false;
        }
    }


    @Override
    void Destroy() {
        super.Destroy();
    }

    /**
     * True from a verify-code request until TimeCount.onFinish; read by the email watcher.
     */
    private boolean isCounting = false;


    public static boolean checkEmail(String email) {
        if (email != null && !email.equals("")) {
            String check = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
            return Pattern.matches(check, email);
        }
        return false;
    }


}

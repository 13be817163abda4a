/*
 * Builds and runs an email and password login dialog, laying out every view in code and scaling
 * sizes by the inherited size and fontSize factors. The constructor calls initView, which stacks a
 * title row, the form column, a row of other-login entries and a hidden notice banner, then wires
 * the listeners in initEvent. Each action first passes local checks (the fast-click guard,
 * checkEmail, validatePassword). It then goes either to an EmailLoginPresenter built with this
 * dialog and the callback, or to a follow-up dialog, after which this one is dismissed. The public
 * deal* methods post their UI work to a main-looper Handler, so they can be called from any
 * thread.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailLoginPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.account.ui_manager.util.FontUtil;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Email login screen on top of BaseDialog; size, fontSize, dialog, callback, the notice banner
 * fields and isNotFastClick are inherited, not declared here.
 */
public class EmailLoginDialog extends BaseDialog {
    /**
     * Main vertical column holding the title row and the form; initTitleBackClose and initRec both
     * add to it, so it must exist before either runs.
     */
    LinearLayout linearLayout;

    private Button button_login, button_reg;
    private TextView textView_forgetPassWord;
    private EditText editText_password;
    /**
     * Public field; checkEmail runs on its trimmed text at login and on every edit longer than
     * five characters.
     */
    public EditText editText_email;

    private ImageButton imageButton_EmailRight, imageButton_passWordShow;

    /**
     * True while the password shows as plain text; it starts false to match the masking set up in
     * initRec.
     */
    private boolean passWord_show = false;

    private LinearLayout linearLayout_fbGoogleLogin;

    private EmailLoginPresenter emailLoginPresenter;

    /**
     * Bound to the main looper, so each deal* method's posted Runnable changes views on the UI
     * thread even when the caller runs elsewhere.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stores the callback, builds the presenter, records both dialog types, builds the view tree
     * and installs it as the window content.
     */
    public EmailLoginDialog(Context context, AccountDialogType parent_dialogType, AccountDialogType dialogType, ISDKCallback<String> callback) {
        super(context, parent_dialogType);

        this.callback = callback;
        // The presenter receives this dialog and the same callback; follow-up dialogs opened here
        // reuse that callback through emailLoginPresenter.callback.
        emailLoginPresenter = new EmailLoginPresenter(context, this, callback);

        this.parent_dialogType = parent_dialogType;
        self_dialog = this;
        // dialogType has to be set before initView, because the background, the other-login row
        // and every click handler branch on it.
        this.dialogType = dialogType;
        initView(context);
        // relativeLayout_all only exists once initView has run, so this call must stay after it.
        dialog.getWindow().setContentView(relativeLayout_all);
        LogUtil.d("Create EmailLoginDialog baseDialgo: " + parent_dialogType + " ,dialogType: " + dialogType);
    }

    @Override
    void initView(Context context) {
        // Outer container is 361 by 248 units scaled by size; with size 2 that is 722 by 496
        // pixels, truncated by the int cast.
        relativeLayout_all = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParamsParent = new RelativeLayout.LayoutParams((int) (361 * size), (int) (248 * size));
        relativeLayout_all.setLayoutParams(relativeLayoutParamsParent);
        relativeLayout_all.setGravity(Gravity.CENTER);

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (361 * size), (int) (248 * size)));

        // BIND_EMAIL_LOGIN and EMAIL_SWITCH get bg_5; these same two types also get an empty
        // other-login row.
        if (dialogType == AccountDialogType.BIND_EMAIL_LOGIN || dialogType == AccountDialogType.EMAIL_SWITCH) {
            linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("bg_5"));
        } else {
            linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("bg_2"));
        }
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // The title row and then the form are added to linearLayout, so their top-to-bottom order
        // follows this call order.
        initTitleBackClose(context);

        initRec(context);
        initFbOrGoogleLogin(context);
        initNotice(context);

        // initEvent attaches listeners to views created in initRec, so calling it earlier would
        // throw a NullPointerException.
        initEvent(context);

        // RelativeLayout draws children in the order they are added; the notice banner goes last
        // and is bottom-aligned like the login row, so when visible it covers that row.
        final RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams((int) (361 * size), (int) (248 * size));
        relativeLayout.setLayoutParams(relativeLayoutParams);
        relativeLayout.addView(linearLayout);
        relativeLayout.addView(linearLayout_fbGoogleLogin);
        relativeLayout.addView(linearLayout_Notice);

        relativeLayout_all.addView(relativeLayout);
    }

    /**
     * Collects up to three login types, first from verLoginTyepArray and then from
     * horLoginTypeArray, skipping "jianguo" and duplicates. It then builds one clickable
     * icon-and-label cell per recognised type.
     */
    private void initFbOrGoogleLogin(Context context) {
        // Created before the early return so initView can add it in every case; for
        // BIND_EMAIL_LOGIN and EMAIL_SWITCH it stays an empty container.
        linearLayout_fbGoogleLogin = new LinearLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams((int) (361 * size), (int) (44 * size));
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearLayout_fbGoogleLogin.setLayoutParams(relativeLayoutParams);
        linearLayout_fbGoogleLogin.setGravity(Gravity.CENTER);

        final LinearLayout horizontalLinearLayoutparent = new LinearLayout(context);
        horizontalLinearLayoutparent.setOrientation(LinearLayout.HORIZONTAL);
        horizontalLinearLayoutparent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (19 * size)));

        if(dialogType == AccountDialogType.BIND_EMAIL_LOGIN || dialogType == AccountDialogType.EMAIL_SWITCH){
            return;
        }

        // The size check runs before each add, so once three entries exist the next pass breaks.
        // For example, ver [google, facebook, google] with hor [apple, guest] gives [google,
        // facebook, apple].
        List<String> loginTyes = new ArrayList<>();

        for (String type : verLoginTyepArray) {
            if(loginTyes.size() > 2){
                break;
            }

            if(type.equals("jianguo")){
                continue;
            }
            if (!loginTyes.contains(type))
                loginTyes.add(type);
        }

        // The second array only fills the slots still free after the first, under the same skip
        // rules.
        for (String type : horLoginTypeArray) {
            if(loginTyes.size() > 2){
                break;
            }

            if(type.equals("jianguo")){
                continue;
            }
            if (!loginTyes.contains(type))
                loginTyes.add(type);
        }

        LogUtil.d("EmailLoginDialog loginTyes - " + loginTyes);

        // Splits 354 scaled units between the cells: half each for one or two entries, a third for
        // three. With size 1.5 that is 531, giving 265 or 177 pixels after the cast.
        int width = (int)(354 * size / 2);
        if(loginTyes.size() >= 3){
            width = (int)(354 * size / 3);
        }

        // Each cell is width by 19*size; the icon is 19 by 19 scaled units except "twitter", which
        // is 19 by 16.
        for (String loginType: loginTyes) {
            LinearLayout linearLayout_platform = new LinearLayout(context);
            linearLayout_platform.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (19 * size)));
            linearLayout_platform.setGravity(Gravity.CENTER);

            ImageView imageView = new ImageView(context);
            // Stays null for any type not matched below; such an entry is not shown, though it
            // still counted toward the three-entry cap and the width.
            LinearLayout.LayoutParams linearLayout_Parent_params = null;
            TextView textView_Platform = new TextView(context);
            LinearLayout.LayoutParams linearLayout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Raw 3-pixel gap between icon and label, not scaled by size.
            linearLayout_params.setMargins(3, 0, 0, 0);
            textView_Platform.setTextColor(Color.parseColor("#9B9B9B"));
            textView_Platform.setGravity(Gravity.CENTER_VERTICAL);
            textView_Platform.setTextSize((int) (fontSize * 3));
            textView_Platform.setLayoutParams(linearLayout_params);
            FontUtil.configFont(context, textView_Platform);
            if (loginType.equals("facebook")) {
                linearLayout_Parent_params = new LinearLayout.LayoutParams((int) (19 * size), (int) (19 * size));
                imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_facebook_2"));
                textView_Platform.setText(ResourcesUtil.getMessage("cyisdk_login_facebook_login"));
                linearLayout_platform.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isNotFastClick is the inherited repeat-tap guard; when it returns false
                        // the tap is dropped. Every click handler here uses it except the password
                        // toggle.
                        if(!isNotFastClick()){
                            return;
                        }

                        emailLoginPresenter.fbLoginEvent(context);
                    }
                });
            } else if (loginType.equals("google")) {
                linearLayout_Parent_params = new LinearLayout.LayoutParams((int) (19 * size), (int) (19 * size));
                imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_google_2"));
                textView_Platform.setText(ResourcesUtil.getMessage("cyisdk_login_google_login"));
                linearLayout_platform.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!isNotFastClick()){
                            return;
                        }

                        emailLoginPresenter.googleLoginEvent(context);
                    }
                });
            } else if (loginType.equals("guest")) {
                linearLayout_Parent_params = new LinearLayout.LayoutParams((int) (19 * size), (int) (19 * size));
                imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_guest_2"));
                textView_Platform.setText(ResourcesUtil.getMessage("cyisdk_login_guest_login"));
                linearLayout_platform.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!isNotFastClick()){
                            return;
                        }

                        // The guest entry bypasses the presenter: it opens GuestNoticeDialog with
                        // this dialogType and the presenter's callback, then dismisses this
                        // dialog.
                        new GuestNoticeDialog(context,  dialogType, emailLoginPresenter.callback);
                        dismiss();
                    }
                });
            } else if (loginType.equals("twitter")) {
                linearLayout_Parent_params = new LinearLayout.LayoutParams((int) (19 * size), (int) (16 * size));
                imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_twitter_2"));
                textView_Platform.setText(ResourcesUtil.getMessage("cyisdk_login_twitter_login"));
                linearLayout_platform.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!isNotFastClick()){
                            return;
                        }

                        emailLoginPresenter.twitterLoginEvent(context);
                    }
                });
            } else if (loginType.equals("apple")) {
                linearLayout_Parent_params = new LinearLayout.LayoutParams((int) (19 * size), (int) (19 * size));
                imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_apple_2"));
                textView_Platform.setText(ResourcesUtil.getMessage("cyisdk_login_apple_login"));
                linearLayout_platform.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!isNotFastClick()){
                            return;
                        }

                        emailLoginPresenter.appleLoginEvent(context);
                    }
                });
            } else if (loginType.equals("yjcode")){
                linearLayout_Parent_params = new LinearLayout.LayoutParams((int) (19 * size), (int) (19 * size));
                imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_yjcode_2"));
                // This label is the literal "Code", not a looked-up message.
                textView_Platform.setText("Code");
                linearLayout_platform.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!isNotFastClick()){
                            return;
                        }

                        emailLoginPresenter.yjCodeLoginEvent(context);
                    }
                });
            }
            // Only a recognised type gets its icon, label and cell attached to the row.
            if (linearLayout_Parent_params !=null){
                imageView.setLayoutParams(linearLayout_Parent_params);
                linearLayout_platform.addView(imageView);
                linearLayout_platform.addView(textView_Platform);
                horizontalLinearLayoutparent.addView(linearLayout_platform);
            }
        }

        linearLayout_fbGoogleLogin.addView(horizontalLinearLayoutparent);
    }

    /**
     * Full-width banner aligned to the bottom and hidden (GONE) until dealBindOrLoginNotice
     * animates it in; its minimum height of 44*size matches the other-login row.
     */
    private void initNotice(Context context) {
        linearLayout_Notice = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (361 * size), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        textView_BindOrLogin_Notice.setTextSize((int) (fontSize * 5));
        textView_BindOrLogin_Notice.setMinHeight((int) (44 * size));
        FontUtil.configFont(context, textView_BindOrLogin_Notice);

        gradientDrawable_linearLayout_Notice = new GradientDrawable();
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two bottom corners are rounded, by 20 pixels.
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[]{0, 0, 0, 0, 20, 20, 20, 20});
        // Red is only the starting colour; dealBindOrLoginNotice sets the colour again before each
        // showing.
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);

        // View.setBackground exists from API 16 on; on older versions the banner gets no
        // background drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        }

        linearLayout_Notice.setLayoutParams(layoutParams);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        linearLayout_Notice.setGravity(Gravity.CENTER);
        linearLayout_Notice.setVisibility(View.GONE);
    }

    /**
     * Title row 30*size high that holds only the inherited back button.
     */
    private void initTitleBackClose(Context context) {
        RelativeLayout relativeLayout_top = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayout_Title_params = new RelativeLayout.LayoutParams((int) (361 * size), (int) (30 * size));
        relativeLayout_top.setLayoutParams(relativeLayout_Title_params);
        imageButton_back = new ImageButton(context);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams((int) (30 * size), (int) (30 * size));
        backParams.addRule(RelativeLayout.ALIGN_LEFT);
        imageButton_back.setBackgroundResource(ResourcesUtil.getMipmap("icon_back"));
        imageButton_back.setLayoutParams(backParams);
        relativeLayout_top.addView(imageButton_back);
        linearLayout.addView(relativeLayout_top);
    }

    @Override
    void initLinearLayout_DownInfo(Context context) {

    }

    /**
     * Builds the logo beside a form column: email row, password row, login and register buttons,
     * then the forgot-password link. Vertically that is 40 + 10 + 40 + 23 + 30 + 7 scaled units
     * plus the link text, inside a 165-unit column.
     */
    void initRec(Context context) {
        LinearLayout linearLayout_rec = new LinearLayout(context);
        linearLayout_rec.setLayoutParams(new LinearLayout.LayoutParams((int) (304 * size), (int) (165 * size)));
        linearLayout_rec.setOrientation(LinearLayout.HORIZONTAL);
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams imageView_params = new LinearLayout.LayoutParams((int) (56 * size), (int) (72 * size));
        imageView_params.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(imageView_params);

        // The logo comes from the AccountManager singleton's logoType. One type sets resource 0,
        // which clears the background and leaves an empty 56 by 72 slot; any type not listed falls
        // back to icon_logo.
        if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)) {
            imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_cyou"));
        } else if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)) {
            imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_gamebox"));
        } else if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)) {
            imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        } else if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.CXSSS)) {
            imageView.setBackgroundResource(0);
        } else{
            imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }

        linearLayout_rec.addView(imageView);
        LinearLayout verticalLinearLayout_Rec = new LinearLayout(context);
        LinearLayout.LayoutParams verticalLinearLayout_Rec_params = new LinearLayout.LayoutParams((int) (230 * size), (int) (165 * size));
        verticalLinearLayout_Rec_params.setMargins((int) (18 * size), 0, 0, 0);
        verticalLinearLayout_Rec.setLayoutParams(verticalLinearLayout_Rec_params);
        verticalLinearLayout_Rec.setOrientation(LinearLayout.VERTICAL);
        LinearLayout horizontalLinearLayout_Email = new LinearLayout(context);
        LinearLayout.LayoutParams horizontalLinearLayout_Email_Params = new LinearLayout.LayoutParams((int) (230 * size), (int) (40 * size));
        horizontalLinearLayout_Email.setOrientation(LinearLayout.HORIZONTAL);
        horizontalLinearLayout_Email.setGravity(Gravity.CENTER_VERTICAL);
        horizontalLinearLayout_Email.setLayoutParams(horizontalLinearLayout_Email_Params);
        horizontalLinearLayout_Email.setBackgroundColor(Color.WHITE);
        verticalLinearLayout_Rec.addView(horizontalLinearLayout_Email);

        ImageView imageView_Email = new ImageView(context);
        LinearLayout.LayoutParams imageView_Email_params = new LinearLayout.LayoutParams((int) (24 * size), (int) (24 * size));
        imageView_Email_params.setMargins((int) (7 * size), 0, 0, 0);

        imageView_Email.setLayoutParams(imageView_Email_params);
        imageView_Email.setBackgroundResource(ResourcesUtil.getMipmap("icon_email_2"));
        horizontalLinearLayout_Email.addView(imageView_Email);

        // Email row width adds up as 7 margin + 24 icon + 15 margin + 154 field + 20 check mark =
        // 220 of its 230 scaled units.
        editText_email = new EditText(context);
        LinearLayout.LayoutParams editText_Email_params = new LinearLayout.LayoutParams((int) (154 * size), ViewGroup.LayoutParams.WRAP_CONTENT);
        editText_Email_params.setMargins((int) (15 * size), 0, 0, 0);
        editText_email.setLayoutParams(editText_Email_params);
        editText_email.setTextSize((int) (fontSize * 4.6));
        editText_email.setHint(ResourcesUtil.getMessage("cyisdk_login_email_placeholder"));

        // Single-line input plus IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its
        // full-screen extract editor in landscape, so the dialog stays in view.
        editText_email.setSingleLine();
        if(editText_email.isHardwareAccelerated()){
            editText_email.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        editText_email.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        editText_email.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_email.setTextColor(Color.BLACK);
        editText_email.setHintTextColor(Color.LTGRAY);
        FontUtil.configFont(context, editText_email);

        horizontalLinearLayout_Email.addView(editText_email);

        imageButton_EmailRight = new ImageButton(context);
        LinearLayout.LayoutParams imageButton_EmailRight_Params = new LinearLayout.LayoutParams((int) (20 * size), (int) (15 * size));
        imageButton_EmailRight_Params.gravity = Gravity.CENTER_VERTICAL;
        imageButton_EmailRight.setLayoutParams(imageButton_EmailRight_Params);
        imageButton_EmailRight.setBackgroundResource(ResourcesUtil.getMipmap("icon_right"));
        // The check mark stays hidden until the email watcher sees a matching address.
        imageButton_EmailRight.setVisibility(View.GONE);
        horizontalLinearLayout_Email.addView(imageButton_EmailRight);

        LinearLayout horizontalLinearLayout_PassWord = new LinearLayout(context);
        LinearLayout.LayoutParams horizontalLinearLayout_PassWord_params = new LinearLayout.LayoutParams((int) (230 * size), (int) (40 * size));
        horizontalLinearLayout_PassWord_params.setMargins(0, (int) (10 * size), 0, 0);
        horizontalLinearLayout_PassWord.setOrientation(LinearLayout.HORIZONTAL);
        horizontalLinearLayout_PassWord.setGravity(Gravity.CENTER_VERTICAL);
        horizontalLinearLayout_PassWord.setLayoutParams(horizontalLinearLayout_PassWord_params);
        horizontalLinearLayout_PassWord.setBackgroundColor(Color.WHITE);
        verticalLinearLayout_Rec.addView(horizontalLinearLayout_PassWord);
        ImageView imageView_PassWord = new ImageView(context);
        LinearLayout.LayoutParams imageView_PassWord_params = new LinearLayout.LayoutParams((int) (24 * size), (int) (24 * size));
        imageView_PassWord_params.setMargins((int) (7 * size), 0, 0, 0);
        imageView_PassWord.setLayoutParams(imageView_PassWord_params);
        imageView_PassWord.setBackgroundResource(ResourcesUtil.getMipmap("icon_password"));
        horizontalLinearLayout_PassWord.addView(imageView_PassWord);
        editText_password = new EditText(context);
        LinearLayout.LayoutParams editText_password_params = new LinearLayout.LayoutParams((int) (141 * size), ViewGroup.LayoutParams.WRAP_CONTENT);
        editText_password_params.setMargins((int) (15 * size), 0, 0, 0);
        editText_password.setLayoutParams(editText_password_params);
        editText_password.setHint(ResourcesUtil.getMessage("cyisdk_login_password_placeholder"));
        editText_password.setTextSize((int) (fontSize * 4.6));
        editText_password.setSingleLine();
        if(editText_password.isHardwareAccelerated()){
            editText_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        editText_password.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_password.setTypeface(Typeface.DEFAULT);
        // Masked by default, which matches passWord_show starting as false.
        editText_password.setTransformationMethod(new PasswordTransformationMethod());
        editText_password.setTextColor(Color.BLACK);
        editText_password.setHintTextColor(Color.LTGRAY);

        FontUtil.configFont(context, editText_password);
        horizontalLinearLayout_PassWord.addView(editText_password);

        imageButton_passWordShow = new ImageButton(context);
        LinearLayout.LayoutParams imageButton_PassWord_Params = new LinearLayout.LayoutParams((int) (43 * size), (int) (40 * size));
        imageButton_EmailRight_Params.gravity = Gravity.CENTER_VERTICAL;
        imageButton_passWordShow.setLayoutParams(imageButton_PassWord_Params);
        imageButton_passWordShow.setBackgroundResource(ResourcesUtil.getMipmap("icon_eye_close"));
        // The eye button stays hidden until the password field has any text.
        imageButton_passWordShow.setVisibility(View.GONE);
        horizontalLinearLayout_PassWord.addView(imageButton_passWordShow);


        RelativeLayout relativeLayout_Parent = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayout_params = new RelativeLayout.LayoutParams((int) (235 * size), (int) (30 * size));
        relativeLayout_params.setMargins(0, (int) (23 * size), 0, 0);
        relativeLayout_Parent.setLayoutParams(relativeLayout_params);
        // Login sits on the left and register on the right, each 110 units wide inside a 235-unit
        // row.
        button_login = new Button(context);
        RelativeLayout.LayoutParams button_login_params = new RelativeLayout.LayoutParams((int) (110 * size), (int) (30 * size));
        button_login_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        button_login.setLayoutParams(button_login_params);
        button_login.setTextSize((int) (fontSize * 4));
        button_login.setText(ResourcesUtil.getMessage("cyisdk_login_login"));
        button_login.setTextColor(Color.parseColor("#FFFFFF"));
        button_login.setBackgroundResource(ResourcesUtil.getMipmap("but_login"));
        button_login.setPadding(0, 0, 0, 0);
        FontUtil.configFont(context, button_login);
        relativeLayout_Parent.addView(button_login);

        button_reg = new Button(context);
        RelativeLayout.LayoutParams button_reg_params = new RelativeLayout.LayoutParams((int) (110 * size), (int) (30 * size));
        button_reg_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        button_reg.setLayoutParams(button_reg_params);
        button_reg.setTextSize((int) (fontSize * 4));
        button_reg.setText(ResourcesUtil.getMessage("cyisdk_login_register"));
        button_reg.setTextColor(Color.parseColor("#FFFFFF"));
        button_reg.setBackgroundResource(ResourcesUtil.getMipmap("but_logon"));
        button_reg.setPadding(0, 0, 0, 0);
        FontUtil.configFont(context, button_reg);
        relativeLayout_Parent.addView(button_reg);

        verticalLinearLayout_Rec.addView(relativeLayout_Parent);

        // Underlined link that opens the set-password flow in initEvent.
        textView_forgetPassWord = new TextView(context);
        textView_forgetPassWord.setTextColor(Color.parseColor("#FFFFFF"));
        textView_forgetPassWord.setText(ResourcesUtil.getMessage("cyisdk_login_forget_password"));
        textView_forgetPassWord.setTextSize((int) (fontSize * 4));
        textView_forgetPassWord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        LinearLayout.LayoutParams textView_forgetPassWord_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView_forgetPassWord_params.setMargins(0, (int) (7 * size), 0, 0);
        textView_forgetPassWord.setLayoutParams(textView_forgetPassWord_params);
        FontUtil.configFont(context, textView_forgetPassWord);
        verticalLinearLayout_Rec.addView(textView_forgetPassWord);
        linearLayout_rec.addView(verticalLinearLayout_Rec);
        linearLayout.addView(linearLayout_rec);
    }

    /**
     * Posts to the main thread, colours the banner green when ok and red otherwise, and sets the
     * text before showing it. It then calls AnimationUtils.showAndHiddenAnimation to show with
     * 1000 and to hide with 1000 + 4000.
     */
    public void dealBindOrLoginNotice(final boolean ok, final String notice) {
        if (ok) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The colour is set on the shared drawable that serves as the banner
                    // background from API 16 on.
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                    textView_BindOrLogin_Notice.setText(notice);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 1000 + 4000);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#DE262B"));
                    textView_BindOrLogin_Notice.setText(notice);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 1000 + 4000);
                }
            });
        }
    }

    /**
     * On the main thread, opens the registration dialog with the given email, registed flag and
     * notice, then dismisses this one. The registration type follows the login or bind context;
     * any other dialogType opens nothing but still dismisses.
     */
    public void dealGoToRegDialog(final Context context, final String email, final boolean registed, final String notice) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialogType == AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG || dialogType == AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG) {
                    new EmailRegOrSetPasswordDialog(context, dialogType, AccountDialogType.LOGIN_EMAIL_REG_DIALOG, email, registed, notice, emailLoginPresenter.callback);
                } else if (dialogType == AccountDialogType.BIND_EMAIL_LOGIN) {
                    new EmailRegOrSetPasswordDialog(context, dialogType, AccountDialogType.BIND_EMAIL_REG_DIALOG, email, registed, notice, emailLoginPresenter.callback);
                }

                dismiss();
            }
        });
    }

    /**
     * This and the three methods after it only dismiss this dialog on the main thread, for the
     * presenter's login outcomes.
     */
    public void dealFBLogin() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    public void dealGoogleLogin() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    public void dealEmailLogin() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    public void dealTwitterLogin() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * Dismisses the inherited dialog directly instead of going through this class's dismiss().
     */
    public void dealClose() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs the inherited setup first, then attaches listeners to fields that initRec has already
     * set.
     */
    @Override
    protected void initEvent(final Context context) {
        super.initEvent(context);
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isNotFastClick()){
                    return;
                }

                // The email is trimmed before the check, so surrounding spaces do not fail it; an
                // empty field fails because checkEmail rejects "".
                if (!EmailLoginDialog.checkEmail(editText_email.getText().toString().trim())) {
                    dealBindOrLoginNotice(false, ResourcesUtil.getMessage("cyisdk_server_code_242"));
                    return;
                }
                // validatePassword is inherited and gets the untrimmed text; which message key is
                // shown depends on getIsKoreanProcess.
                if (!validatePassword(editText_password.getText().toString())) {
                    if(AppInfoUtil.getIsKoreanProcess()){
                        dealBindOrLoginNotice(false, ResourcesUtil.getMessage("cyisdk_prompt_emailVC_enter_valid_password"));
                    }else{
                        dealBindOrLoginNotice(false, ResourcesUtil.getMessage("cyisdk_prompt_enter_valid_password"));
                    }

                    return;
                }

                if (emailLoginPresenter instanceof EmailLoginPresenter) {
                    // The second argument is true for the two login types and false otherwise, so
                    // BIND_EMAIL_LOGIN passes false; both values are sent trimmed.
                    emailLoginPresenter.emailLoginEvent(context, dialogType == AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG || dialogType == AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG, editText_email.getText().toString().trim(), editText_password.getText().toString().trim());
                }
            }
        });
        button_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isNotFastClick()){
                    return;
                }

                // When getIsKoreanProcess is true, register opens a ConfigTermsDialog of the
                // matching terms type instead of registration. For EMAIL_SWITCH or any unlisted
                // type nothing opens, and the dialog only dismisses.
                if(AppInfoUtil.getIsKoreanProcess()){
                    if (dialogType == AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG) {
                        new ConfigTermsDialog(context, AccountDialogType.LOGIN_EMAIL_LOGIN_TERMS_DIALOG, emailLoginPresenter.callback,false);
                    } else if (dialogType == AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG) {
                        new ConfigTermsDialog(context, AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_TERMS_DIALOG, emailLoginPresenter.callback,false);
                    } else if (dialogType == AccountDialogType.BIND_EMAIL_LOGIN) {
                        new ConfigTermsDialog(context, AccountDialogType.BIND_EMAIL_TERMS_DIALOG, emailLoginPresenter.callback,false);
                    }
                    dismiss();
                    return;
                }

                LogUtil.d("dialogType: " + EmailLoginDialog.this.dialogType.name());
                // Uses the shorter EmailRegOrSetPasswordDialog constructor, so nothing from this
                // form's fields is passed on.
                if (dialogType == AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG || dialogType == AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG) {
                    new EmailRegOrSetPasswordDialog(context, dialogType, AccountDialogType.LOGIN_EMAIL_REG_DIALOG, emailLoginPresenter.callback);
                } else if (dialogType == AccountDialogType.BIND_EMAIL_LOGIN) {
                    new EmailRegOrSetPasswordDialog(context, dialogType, AccountDialogType.BIND_EMAIL_REG_DIALOG, emailLoginPresenter.callback);
                }
                dismiss();
            }
        });
        textView_forgetPassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isNotFastClick()){
                    return;
                }

                // Same type mapping as register, but to the set-password dialog types; unlisted
                // types only dismiss.
                if (dialogType == AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG || dialogType == AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG) {
                    new EmailRegOrSetPasswordDialog(context, dialogType, AccountDialogType.LOGIN_EMAIL_SETPASSWORD_DIALOG, emailLoginPresenter.callback);
                } else if (dialogType == AccountDialogType.BIND_EMAIL_LOGIN) {
                    new EmailRegOrSetPasswordDialog(context, dialogType, AccountDialogType.BIND_EMAIL_SETPASSWORD_DIALOG, emailLoginPresenter.callback);
                }
                dismiss();
            }
        });

        // Shows the check mark beside the email field while the text is a valid address.
        editText_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("TAG", "editText_LoginEmail_Email afterTextChanged: " + editable);
                if (editable != null && editable.length() > 5) {
                    Log.e("TAG", "editText_LoginEmail_Email afterTextChanged: " + EmailLoginDialog.checkEmail(editable.toString()));
                    if (EmailLoginDialog.checkEmail(editable.toString().trim()) && editText_password.getText().toString().trim().length() >= 0) {
                        imageButton_EmailRight.setVisibility(View.VISIBLE);
                    } else {
                        imageButton_EmailRight.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Keeps the eye button visible exactly while the field is non-empty; the length is
        // untrimmed, so spaces count.
        editText_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("TAG", "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("TAG", "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("TAG", "afterTextChanged");
                if (editText_password.getText().length() > 0) {
                    imageButton_passWordShow.setVisibility(View.VISIBLE);
                } else {
                    imageButton_passWordShow.setVisibility(View.GONE);
                }
            }
        });

        // Flips between masked and plain text and swaps the eye icon to match, with passWord_show
        // tracking the state. It does nothing when the trimmed text is empty, for example only
        // spaces.
        imageButton_passWordShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editText_password.getText().toString().trim().length() > 0) {
                    if (passWord_show) {
                        imageButton_passWordShow.setBackgroundResource(ResourcesUtil.getMipmap("icon_eye_close"));
                        editText_password.setTransformationMethod(new PasswordTransformationMethod());
                        passWord_show = false;
                    } else {
                        imageButton_passWordShow.setBackgroundResource(ResourcesUtil.getMipmap("icon_eye_open"));
                        editText_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        passWord_show = true;
                    }
                }
            }
        });
    }

    /**
     * Adds nothing to the inherited teardown.
     */
    @Override
    void Destroy() {
        super.Destroy();
    }

    public static boolean checkEmail(String input){
        if (input == null || input.equals(""))
            return false;

        String emailRegex = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
        return Pattern.matches(emailRegex, input);
    }
}

/*
 * Shows a dialog that lists saved email accounts so the user can log in with one, delete one, or
 * switch to a fresh email login. The constructor builds an EmailSwitchPresenter first, and its
 * accountInfos decides the path: with no accounts it goes straight to switchWithoutAccount;
 * otherwise initView assembles the view tree and installs it as the window content. The view tree
 * holds a title row, a logo beside a scrolling list of MyEmailRec rows, a "use another email"
 * link, and a hidden notice bar. Row taps and delete confirmations go to the presenter.
 * dealBindOrLoginNotice and dealClose post their UI work through handler.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailSwitchPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.account.ui_manager.util.FontUtil;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

/*
* 邮箱切换列表
* */
public class EmailSwitchHistoryDialog extends BaseDialog{
    /**
     * Root vertical column. initTitleBackClose, initRec and initTextViewAnother add their rows to
     * it in that order, so it must exist before they run.
     */
    LinearLayout linearLayout;
    /**
     * Created in initTextViewAnother, which initRec calls. initEvent reads it, so initRec must run
     * before initEvent.
     */
    TextView textView_switchAnother; //点击切换另一邮箱
    private EmailSwitchPresenter emailSwitchPresenter;

    /**
     * parent_dialogType is the dialog that opened this one; switchWithoutAccount and the "another
     * email" click use it to decide where to go next.
     */
    public EmailSwitchHistoryDialog(Context context, AccountDialogType parent_dialogType, ISDKCallback callback){
        super(context,parent_dialogType);
        this.callback=callback;
        emailSwitchPresenter = new EmailSwitchPresenter(context,this,callback);
        this.parent_dialogType = parent_dialogType;//父级对话框传值
        self_dialog = this;//将该对话框进行传值，以便使其他类中也能获取到该窗口实例
        LogUtil.d("Create EmailSwitchHistoryDialog baseDialgo: "+parent_dialogType+" ,dialogType: "+dialogType);
        // When there are zero saved accounts, no content view is set for this dialog; control
        // passes to switchWithoutAccount instead.
        if (emailSwitchPresenter == null || emailSwitchPresenter.accountInfos == null || emailSwitchPresenter.accountInfos.size()<=0){ // 备注：当数据为0时，不应该再回到邮箱历史界面
            switchWithoutAccount(context);
        }else {
            // Set before initView so that the "another email" click later passes
            // LOGIN_EMAIL_HISTORY_DIALOG to EmailLoginDialog as its parent type.
            this.dialogType = AccountDialogType.LOGIN_EMAIL_HISTORY_DIALOG;
            initView(context);
            // relativeLayout_all, filled by initView, becomes the whole window content.
            dialog.getWindow().setContentView(this.relativeLayout_all);
        }
    }

    @Override
    void Destroy() {
        super.Destroy();
    }

    @Override
    void initView(Context context) {
        // Every dimension is a design unit multiplied by size and truncated to int. For example,
        // with size 2.0 the 354 x 210 panel becomes 708 x 420 pixels.
        relativeLayout_all = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(size*354),(int)(size*210));
        relativeLayout_all.setLayoutParams(params);
        relativeLayout_all.setGravity(Gravity.CENTER);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayout_param = new RelativeLayout.LayoutParams((int)(size*354),(int)(size*210));
        relativeLayout.setLayoutParams(relativeLayout_param);

        linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(size*354),(int)(size*210));
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("bg"));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Order matters: the title row, list row and link row stack top to bottom as added.
        // initEvent needs textView_switchAnother, which initRec creates.
        initTitleBackClose(context);
        initRec(context);
        initEvent(context);
        initNotice(context);
        relativeLayout.addView(linearLayout);
        // Added after linearLayout, so the RelativeLayout draws the notice bar over the bottom of
        // the panel rather than beside it.
        relativeLayout.addView(linearLayout_Notice);
        relativeLayout_all.addView(relativeLayout);
    }

    private void initNotice(Context context){
        linearLayout_Notice = new LinearLayout(context);
        // Full panel width and content height; ALIGN_PARENT_BOTTOM pins the bar to the panel's
        // lower edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(size*354),RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        // fontSize * 5 is truncated to int before setTextSize, which reads it as sp.
        textView_BindOrLogin_Notice.setTextSize((int)(fontSize*5));
        textView_BindOrLogin_Notice.setMinHeight((int)(size*44));
        FontUtil.configFont(context,textView_BindOrLogin_Notice);
        gradientDrawable_linearLayout_Notice = new GradientDrawable();
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the bottom corners are rounded by 20 px.
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[]{0,0,0,0,20,20,20,20});
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        // setBackground needs API 16; on older versions the bar gets no rounded coloured
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        }
        linearLayout_Notice.setLayoutParams(params);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        linearLayout_Notice.setGravity(Gravity.CENTER);
        // Starts hidden; dealBindOrLoginNotice recolours this same drawable and animates the bar
        // into view.
        linearLayout_Notice.setVisibility(View.GONE);
    }

    private void initTitleBackClose(Context context){
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(size*354),(int)(size*23));
        relativeLayout.setLayoutParams(layoutParams);

        imageButton_back = new ImageButton(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(size*30),(int)(size*30));
        // The 30-unit button is centred vertically within the 23-unit title row.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        imageButton_back.setBackgroundResource(ResourcesUtil.getMipmap("icon_back"));
        imageButton_back.setLayoutParams(params);

        imageButton_colse = new ImageButton(context);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(size*30),(int)(size*30));
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageButton_colse.setBackgroundResource(ResourcesUtil.getMipmap("close"));
        imageButton_colse.setLayoutParams(param);
        relativeLayout.addView(imageButton_back);
        linearLayout.addView(relativeLayout);
    }

    void initRec(Context context){
        LinearLayout linearLayout1 = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((int)(size*313),(int)(size*141));
        linearLayout1.setLayoutParams(layoutParams1);
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView_Logo = new ImageView(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int)(size*56),(int)(size*72));
        params1.gravity = Gravity.CENTER_VERTICAL;
        imageView_Logo.setLayoutParams(params1);
        // The logo follows AccountManager's logoType. CXSSS gets resource 0, which clears the
        // background and leaves the 56 x 72 slot blank; any type not matched here falls back to
        // icon_logo.
        if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)){
            imageView_Logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_cyou"));
        }else if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)){
            imageView_Logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_gamebox"));
        }else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)){
            imageView_Logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }else if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.CXSSS)){
            imageView_Logo.setBackgroundResource(0);
        }else {
            imageView_Logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }
        linearLayout1.addView(imageView_Logo);

        LinearLayout linearLayout_ListEmai= new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(size*234),(int)(size*141));
        layoutParams.setMargins((int)(size*24),0,0,0);
        linearLayout_ListEmai.setLayoutParams(layoutParams);
        linearLayout_ListEmai.setOrientation(LinearLayout.VERTICAL);
        linearLayout_ListEmai.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView textView_ChoicePreviousTip = new TextView(context);
        textView_ChoicePreviousTip.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView_ChoicePreviousTip.setText(ResourcesUtil.getString("cyisdk_email_list_choose_saved"));
        textView_ChoicePreviousTip.setTextColor(Color.parseColor("#FFFFFF"));
        textView_ChoicePreviousTip.setTextSize((int)(fontSize*4));
        FontUtil.configFont(context,textView_ChoicePreviousTip);

        LinearLayout linearLayoutList = new LinearLayout(context);
        linearLayoutList.setLayoutParams(new LinearLayout.LayoutParams((int)(size*234), (int)(size*110)));
        linearLayoutList.setOrientation(LinearLayout.VERTICAL);
        linearLayoutList.setGravity(Gravity.CENTER_HORIZONTAL);
        // Builds one MyEmailRec per account, in list order, and adds each row's container to
        // linearLayoutList. The array only holds the rows while the loop runs.
        if (emailSwitchPresenter != null && emailSwitchPresenter.accountInfos !=null && emailSwitchPresenter.accountInfos.size()>0){
            // 特殊的index角标，一般与list大小一致
            int accountCount = emailSwitchPresenter.accountInfos.size();
            MyEmailRec[] myEmailRecs = new MyEmailRec[accountCount];
            for (int i_index = 0; i_index < accountCount; i_index++){
                myEmailRecs[i_index] = new MyEmailRec(context,emailSwitchPresenter.accountInfos.get(i_index).getEmailName());
                linearLayoutList.addView(myEmailRecs[i_index].linearLayout_EmailRec);
            }
        }else {
            // listall = 0 跳转
            switchWithoutAccount(context);
        }

        // Each row takes 34 units plus a 10-unit top margin, so three rows (132) overflow the
        // 110-unit list; the ScrollView lets the extra rows scroll.
        ScrollView scrollView_list  = new ScrollView(context);
        scrollView_list.setPadding(0,(int)(size*12),0,0);
        scrollView_list.addView(linearLayoutList);

        linearLayout_ListEmai.addView(textView_ChoicePreviousTip);
        linearLayout_ListEmai.addView(scrollView_list);
        linearLayout1.addView(linearLayout_ListEmai);
        linearLayout.addView(linearLayout1);
        // Called here so the link row is added to linearLayout after, and therefore below, the
        // logo and list row.
        initTextViewAnother(context);
    }

    void initTextViewAnother(Context context){
        LinearLayout linearLayout1 = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(size*354),(int)(size*46));
        linearLayout1.setLayoutParams(layoutParams);
        linearLayout1.setGravity(Gravity.CENTER);

        textView_switchAnother = new TextView(context);
        textView_switchAnother.setText(ResourcesUtil.getString("cyisdk_email_list_use_another_email_login"));
        textView_switchAnother.setTextColor(Color.parseColor("#FFFFFF"));
        textView_switchAnother.setTextSize((int)(fontSize*4.6));
        // Draws the link text underlined so it reads as a clickable link.
        textView_switchAnother.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        FontUtil.configFont(context,textView_switchAnother);

        linearLayout1.addView(textView_switchAnother);
        linearLayout.addView(linearLayout1);
    }

    /**
     * Left empty: this dialog adds no lower info section through this hook.
     */
    @Override
    void initLinearLayout_DownInfo(Context context) {
    }

    /**
     * Posting through handler lets the caller be on any thread. The success path colours the bar
     * green (#3AAA4B) and failure colours it red (#DE262B); both then pass 1000 for showing and
     * 5000 for hiding to AnimationUtils.
     */
    public void dealBindOrLoginNotice(Context context, boolean ok, String info){
        if (ok){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                    textView_BindOrLogin_Notice.setText(info);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW,1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN,5000);
                }
            });
        }else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#DE262B"));
                    textView_BindOrLogin_Notice.setText(info);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW,1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN,5000);
                }
            });
        }

    }

    /**
     * Dismisses the underlying dialog on handler's thread, so it can be called from off the UI
     * thread.
     */
    public void dealClose(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }
    /**
     * A field initializer runs before the constructor body, so handler is already bound to the
     * constructing thread's Looper when the presenter is created.
     */
    Handler handler = new Handler();

    /**
     * Only a parent of LOGIN_DIALOG leads to a new EmailLoginDialog. In every case this dialog is
     * dismissed.
     */
    private void switchWithoutAccount(Context context){ // 转向无历史记录登录页面
        // 特殊处理，关闭当前界面，防止嵌套
        if (parent_dialogType==AccountDialogType.LOGIN_DIALOG){
            new EmailLoginDialog(context,AccountDialogType.LOGIN_DIALOG,AccountDialogType.LOGIN_EMAIL_LOGIN_DIALOG,callback);
        }
        dismiss();
    }

    /**
     * One saved-account row: a rounded horizontal container holding the email text (177 units
     * wide) and a delete button.
     */
    class MyEmailRec{
        LinearLayout linearLayout_EmailRec;
        GradientDrawable gradientDrawable_linearLayout_EmailRec;
        TextView textView_EmailRec;
        GradientDrawable gradientDrawable_textView_EmailRec;
        ImageButton imageButton_Del;
        /**
         * name is shown as-is; both click handlers read it back from textView_EmailRec, trimmed.
         */
        public MyEmailRec(Context context,String name){
            linearLayout_EmailRec = new LinearLayout(context);
            linearLayout_EmailRec.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(size*234),(int)(size*34));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.topMargin = (int)(size*10);
            linearLayout_EmailRec.setLayoutParams(layoutParams);
            gradientDrawable_linearLayout_EmailRec = new GradientDrawable();
            gradientDrawable_linearLayout_EmailRec.setCornerRadius(20);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                linearLayout_EmailRec.setBackground(gradientDrawable_linearLayout_EmailRec);
            }

            textView_EmailRec = new TextView(context);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((int)(size*177),(int)(size*34));
            textView_EmailRec.setLayoutParams(layoutParams1);
            textView_EmailRec.setTextColor(Color.parseColor("#757575"));
            textView_EmailRec.setTextSize((int)(fontSize*5));
            textView_EmailRec.setText(name);
            textView_EmailRec.setGravity(Gravity.CENTER_VERTICAL);
            textView_EmailRec.setPadding((int)(size*10),0,0,0);
            gradientDrawable_textView_EmailRec = new GradientDrawable();
            gradientDrawable_textView_EmailRec.setCornerRadius(20);
            gradientDrawable_textView_EmailRec.setColor(Color.parseColor("#FDFDFD"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView_EmailRec.setBackground(gradientDrawable_textView_EmailRec);
            }
            linearLayout_EmailRec.addView(textView_EmailRec);

            imageButton_Del = new ImageButton(context);
            LinearLayout.LayoutParams layoutParams_delete = new LinearLayout.LayoutParams((int)(size*24),(int)(size*24));
            layoutParams_delete.gravity = Gravity.CENTER_VERTICAL;
            layoutParams_delete.leftMargin = (int)(size*18);
            imageButton_Del.setLayoutParams(layoutParams_delete);
            imageButton_Del.setBackgroundResource(ResourcesUtil.getMipmap("icon_delete"));
            linearLayout_EmailRec.addView(imageButton_Del);
            // Resolves to MyEmailRec's own initEvent, not the dialog's override, because the inner
            // class member shadows the outer one.
            initEvent(context);
        }
        void initEvent(Context context){
            imageButton_Del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isNotFastClick returns false, the tap is ignored.
                    if (!isNotFastClick()){
                        return;
                    }
                    // Logs the delete tap with the row's trimmed email before asking for
                    // confirmation.
                    MBILogManager.printPageButLog(context,"emai_login","delete",textView_EmailRec.getText().toString().trim(),"-1");
                    // onSuccess is the confirm path and onError the cancel path; each logs its
                    // choice under "history".
                    WarningDialog warningDialog = new WarningDialog(context, ResourcesUtil.getMessage("cyisdk_alert_warning"), ResourcesUtil.getMessage("cyisdk_alert_delete_saved_email"), ResourcesUtil.getMessage("cyisdk_alert_okey"), ResourcesUtil.getMessage("cyisdk_alert_cancel"), new NewAccountCallback() {
                        @Override
                        public void onSuccess(int code, String message) {
                            MBILogManager.printPageButLog(context,"history","sure",textView_EmailRec.getText().toString().trim(),"-1");
                            // The row is hidden rather than removed from linearLayoutList.
                            linearLayout_EmailRec.setVisibility(View.GONE);
                            // localAccountSize tracks remaining rows. With 3 accounts, the first
                            // delete brings it to 2 and the second to 1; the third delete finds 1
                            // and leaves through switchWithoutAccount.
                            if (emailSwitchPresenter.localAccountSize > 1){
                                emailSwitchPresenter.localAccountSize--;
                            }else {
                                switchWithoutAccount(context);
                            }
                            // Runs after switchWithoutAccount as well, so the last account is
                            // still deleted through the presenter.
                            emailSwitchPresenter.clickDelEmail(context,textView_EmailRec.getText().toString().trim());
                        }
                        @Override
                        public void onError(ISDKException isdkException) {
                            MBILogManager.printPageButLog(context,"history","cancel",textView_EmailRec.getText().toString().trim(),"-1");

                        }
                    });

                }
            });

            textView_EmailRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isNotFastClick()){
                        return;
                    }
                    // Tapping the email text hands the trimmed address to the presenter's login
                    // flow.
                    emailSwitchPresenter.clickEmailEvent(context,textView_EmailRec.getText().toString().trim());
                }
            });
        }
    }

    @Override
    protected void initEvent(Context context) {
        super.initEvent(context);
        // Wired here rather than in initTextViewAnother, which is why initView calls initEvent
        // after initRec.
        textView_switchAnother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()){
                    return;
                }
                MBILogManager.printPageButLog(context,"emai_login","another_email","","-1");
                // Passes this dialog's own dialogType as the new dialog's parent, then dismisses
                // this one so the two do not stack.
                new EmailLoginDialog(context, dialogType,AccountDialogType.LOGIN_EMAIL_HISTORY_LOGIN_DIALOG, callback);
                dismiss();
            }
        });
    }
}

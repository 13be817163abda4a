/*
 * Shows a notice that the terms must be accepted, with Back and Exit buttons wired through
 * OnTipViewClickListener. Back just closes the dialog; Exit stores a not-agreed privacy status and
 * ends the app's process. After showDialog, which runs onCreate and so builds the view, the text
 * can be replaced from a WarnTipInfo.
 */
package com.ixraro.cyisdk.core.ui;

import android.content.Context;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import com.ixraro.cyisdk.core.config.WarnTipInfo;
import com.ixraro.cyisdk.core.listener.OnTipViewClickListener;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.view.DisAgreeView;

public class DisAgreeDialog extends BaseDialog implements OnTipViewClickListener {
    private DisAgreeView disAgreeView;

    public DisAgreeDialog(Context context) {
        super(context);
    }

    /**
     * Calling show before returning makes onCreate build disAgreeView, so chained calls such as
     * setWarnTip find it set.
     */
    public static DisAgreeDialog showDialog(Context context) {
        DisAgreeDialog dialog = new DisAgreeDialog(context);
        dialog.show();
        return dialog;
    }

    @Override
    protected View getContentView() {
        disAgreeView = new DisAgreeView(mContext);
        disAgreeView.showView(mContext, this);
        return disAgreeView;
    }

    @Override
    protected int getDialogWidth() {
        return NotchUtil.dip2px(mContext, 320);
    }

    @Override
    protected int getDialogHeigh() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void init() {
        disAgreeView.setTvTitle("Notice");
        disAgreeView.setTvBody("You need to agree to the Terms of Use and Privacy Policy in order to continue using the services we provide.");
        disAgreeView.setBtnOkText("Back");
        disAgreeView.setBtnCancelText("Exit");
    }

    public DisAgreeDialog setWarnTip(WarnTipInfo warnTip) {
        // A null tip keeps the default texts set in init.
        if (warnTip == null) {
            return this;
        }
        disAgreeView.setTvTitle(warnTip.getWarnTitle());
        disAgreeView.setTvBody(warnTip.getWarnContent());
        disAgreeView.setBtnOkText(warnTip.getWarnBackText());
        disAgreeView.setBtnCancelText(warnTip.getWarnExitText());
        return this;
    }

    @Override
    public void onClickOk() {
        dismiss();
    }

    @Override
    public void onClickCancel() {
        // The refusal is saved first because the next lines end the process.
        SPUtils.setPrivacyStatus(DisAgreeDialog.this.mContext, false);
        dismiss();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}

/*
 * Base for a non-cancelable loading AlertDialog. A subclass must set context first. It then calls
 * build, which inflates the layout and passes it to initView, and then show, which creates and
 * displays the dialog. show works at most once per instance. doDismiss closes the dialog and drops
 * its reference.
 */
package com.ixraro.cyisdk.account.ui_manager.progress;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.ixraro.cyisdk.account.R;
import com.ixraro.cyisdk.core.utils.NotchUtil;

public abstract class BaseLoadingDialog {

    /**
     * Holds the instance passed to build, which callers pass as the object itself.
     */
    private BaseLoadingDialog baseLoadingDialog;
    public AlertDialog dialog;

    private View contentView;
    public Context context;

    //是否已经显示了
    private boolean isAlreadyShown = false;

    /**
     * 初始化
     */
    public BaseLoadingDialog build(BaseLoadingDialog baseLoadingDialog, int layout_id) {
        this.baseLoadingDialog = baseLoadingDialog;
        // Inflation uses context, so context must be set before build is called.
        contentView = View.inflate(context, layout_id, null);
        initView(contentView);
        return baseLoadingDialog;
    }

    /**
     * 设置dialog的view
     */
    protected abstract void initView(View contentView);

    /**
     * 展示dialog
     */
    protected void show() {
        // The flag is set only here and never reset, so a later show on the same instance does
        // nothing, even after doDismiss.
        if (isAlreadyShown) return;
        isAlreadyShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BaseLoadingHelper);
        // Non-cancelable, so the back key and outside taps do not close it; only doDismiss does.
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.setView(contentView);
        dialog.show();

        //隐藏dialog的导航栏
        NotchUtil.hideDialogNavibar(dialog);
    }

    /**
     * 取消dialog
     */
    public void doDismiss() {
        // Clearing dialog makes repeated calls harmless, since later calls skip the dismiss.
        if (null != dialog && context != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * 多种方式判断对象是否为空或无效
     */
    protected boolean isNull(CharSequence string) {
        // Returns true for null, "", whitespace-only text, and the literal strings "null" and
        // "(null)". So a message of "null" counts as empty.
        return (
                string == null
                        || string.length() == 0
                        || string.toString().trim().isEmpty()
                        || string.toString().equals("null")
                        || string.toString().equals("(null)")
        );
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }
}

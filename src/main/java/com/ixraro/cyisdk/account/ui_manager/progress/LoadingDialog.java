/*
 * Keeps at most one shared loading dialog with an optional message. The static show reuses the
 * current instance for the same context, or dismisses it and creates a new one for a different
 * context. The static dismiss closes the current one and clears the shared slot. Only show is
 * synchronized on the class.
 */
package com.ixraro.cyisdk.account.ui_manager.progress;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.R;

public class LoadingDialog extends BaseLoadingDialog {
    private static String TAG;
    /**
     * The one instance that show and dismiss act on, or null when none is shown.
     */
    private static LoadingDialog showingWaitDialog;
    private String message;
    private View contentView;

    private RelativeLayout box_body;
    private ProgressView progress;
    private TextView message_info;

    /**
     * Private, so instances only come from show. TAG is static and is reassigned on every
     * construction.
     */
    private LoadingDialog() {
        TAG = getClass().getSimpleName();
    }

    /**
     * 获取dialog对象
     *
     * @param context：上下文对象
     * @param message：提示的信息
     */
    public static LoadingDialog show(Context context, String message) {
        synchronized (LoadingDialog.class) {
            LoadingDialog dialog;
            if (showingWaitDialog == null) {
                dialog = new LoadingDialog();
                showingWaitDialog = dialog;
            } else if (showingWaitDialog.context != context) {
                dismiss();
                dialog = new LoadingDialog();
                showingWaitDialog = dialog;
            } else {
                // A reused instance has already been shown, so its show() returns early and no
                // second window appears.
                dialog = showingWaitDialog;
            }
            dialog.context = context;
            // On a new instance, contentView is still null, so this only stores the message and
            // initView applies it. On a reused instance, it updates the view inflated earlier.
            dialog.setMessage(message);
            dialog.build(dialog, R.layout.cy_dialog_loading);
            dialog.show();

            return dialog;
        }
    }

    /**
     * 停止显示
     */
    public static void dismiss(int time) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The time is in milliseconds.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss();
            }
        }, time);
    }

    /**
     * 停止显示
     */
    public static void dismiss() {
        if (showingWaitDialog != null) {
            showingWaitDialog.doDismiss();
        }
        // Cleared even when nothing was showing, so the next show always starts fresh.
        showingWaitDialog = null;
    }

    /**
     * 此方法会被调用
     *
     * @param contentView：设置弹出框中需要的控件的布局
     */
    @Override
    protected void initView(View contentView) {
        this.contentView = contentView;
        box_body = (RelativeLayout) contentView.findViewById(R.id.box_body);
        progress = (ProgressView) contentView.findViewById(R.id.loading_progress);
        message_info = (TextView) contentView.findViewById(R.id.message_info);
        refreshView();
    }

    /**
     * 刷新
     */
    private void refreshView() {
        // Guards against setMessage running before build has inflated the layout.
        if (contentView != null) {
            //设置弹出矩形的颜色
            box_body.setBackgroundResource(R.drawable.rect_transparent);

            //设置progress动画的颜色
            progress.setup(R.color.blue);

            //根据message判断是否需要隐藏文本提示
            if (isNull(message)) {
                // Hidden with GONE so an empty message takes no space in the box.
                message_info.setVisibility(View.GONE);
            } else {
                message_info.setVisibility(View.VISIBLE);
                message_info.setText(message);
            }
        }
    }

    public void setMessage(String message) {
        this.message = message;
        refreshView();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }
}

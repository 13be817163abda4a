/*
 * Fetches the Xieyi text for a given type and language through AccountManager and hands the
 * outcome to the XieyiDialog. A success passes the text, and a failure passes a localized error
 * string with a false flag.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.ui.XieyiDialog;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * 该类为实现MVP设计 中的presenter 实现类.
 */
public class XieyiPresenter {
    XieyiDialog baseDialog;

    public XieyiPresenter(Context context, XieyiDialog baseDialog) {
        this.baseDialog = baseDialog;
    }


    public void getXieyi(final Context context, final String type, final String lang) {
        AccountManager.getInstance().getXieyi(context, type, lang, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String xys) {
                LogUtil.d("getXieyi success：" + xys);
                // A newline is appended to the fetched text before display.
                baseDialog.dealShowXieyi(context, true, xys + "\n");
            }

            @Override
            public void onError(ISDKException exception) {
                // The error is written twice, once to LogUtil and once to standard output, as
                // "code:message".
                LogUtil.d("getXieyi failed：" + exception.toString());
                System.out.println(exception.getErrCode() + ":" + exception.getMessage());
                baseDialog.dealShowXieyi(context, false, ResourcesUtil.getMessage("isdk_textView_xieyi_error"));
            }
        });
    }
}

/*
 * Runs a guest login for the guest notice dialog. It logs the click, calls ISDKThird.GuestLogin,
 * and on success gives the result to the callback before letting the dialog finish the guest
 * login. Errors are shown as a "message-code" notice, and the dialog is updated only when it is a
 * GuestNoticeDialog.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDKThird;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.GuestNoticeDialog;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

public class GuestNoticePresenter {

	BaseDialog baseDialog;
	ISDK_AccountInfo isdk_accountInfo;
	ISDKCallback callback;

	public GuestNoticePresenter(Context context,BaseDialog messageDialog,ISDKCallback<String> handler) {
		this.baseDialog = messageDialog;
		this.isdk_accountInfo =AccountManager.isdk_accountInfo;
		this.callback = handler;
	}

	/**
	 * 游客登录
	 */
	public void guestLoginEvent(final Context context) {
		MBILogManager.printPageButLog(context,"start_account", "guest_login", "-1", "-1");
		ISDKThird.GuestLogin(context, false, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String s) {
				// Only the initial click is logged here; unlike the email presenters, no success
				// or failure page event is written.
				callback.onSuccess(s);
				if(baseDialog instanceof GuestNoticeDialog){
					((GuestNoticeDialog)baseDialog).dealGuestLogin();
				}
			}
			
			@Override
			public void onError(ISDKException e) {
				if(baseDialog instanceof GuestNoticeDialog){
					((GuestNoticeDialog)baseDialog).dealLoginNotice(context,false,e.getMessage()+"-"+e.getErrCode());
				}
			}
		});
		
	}

	
}

/*
 * Handles the email registration and set-password dialog: registering or binding an email with a
 * verification code, resetting a password, and requesting that code. Each action logs page events
 * under "sign_up_membership" or "reset_password" and calls ISDKThird. Results reach the dialog
 * only when it is an EmailRegOrSetPasswordDialog. Registration and reset show a LoadingDialog that
 * both callbacks dismiss; requesting a code shows none.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDKThird;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.progress.LoadingDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailRegOrSetPasswordDialog;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

public class EmailRegOrSetPassWordPresenter {

	BaseDialog baseDialog;
	ISDK_AccountInfo isdk_accountInfo;
	
	/**
	 * Result receiver for registration. emailSetPassWord never calls it, and emaiGetVerifyCode
	 * passes it on to the login dialog on error 201.
	 */
	public ISDKCallback callback;

	public EmailRegOrSetPassWordPresenter(Context context,BaseDialog messageDialog,ISDKCallback<String> handler) {
		this.baseDialog = messageDialog;
		this.isdk_accountInfo =AccountManager.isdk_accountInfo;
		callback = handler;
	}
	

	
	/**
	 * 注册邮箱  绑定，登录等 
	 */
	public void emailRegLogin(final Context context,final boolean isLogin,final String emailName,String verifyCode,String password){
		// Shown before the request and dismissed at the end of both callbacks.
		LoadingDialog.show(context, null);
		//邮箱注册来源 sign_up_membership
		MBILogManager.printPageButLog(context,"sign_up_membership", "register", emailName, "-1");
		// isLogin is passed through to EmailReg and also decides, on success, whether the bind
		// events are written.
		ISDKThird.EmailReg(context, isLogin, emailName, verifyCode, password, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String json) {
				// The caller receives the result before the dialog closes.
				callback.onSuccess(json);
				if(baseDialog instanceof EmailRegOrSetPasswordDialog){
					((EmailRegOrSetPasswordDialog)baseDialog).dealClose();
				}
				// Both paths log the sign-up success. When binding, a bind log and a
				// bind_email success are also written with the cyid read from AccountManager after
				// the callback has run.
				if(isLogin){
					MBILogManager.printPageButLog(context,"sign_up_membership", "success", emailName, "-1");
				}else{
					MBILogManager.printPageButLog(context,"sign_up_membership","success", emailName, "-1");
					String cyid = AccountManager.isdk_accountInfo.getCyId();
					MBILogManager.printBindLog(context, "email",  cyid, "1", emailName, emailName, emailName, "-1", "-1");
					MBILogManager.printPageButLog(context,"bind_email","success", emailName, "-1");
				}

				LoadingDialog.dismiss();
			}
			
			@Override
			public void onError(ISDKException e) {
				if(baseDialog instanceof EmailRegOrSetPasswordDialog){
					((EmailRegOrSetPasswordDialog)baseDialog).dealBindOrLoginNotice(false,e.getMessage() + "-" + e.getErrCode());
				}

				// The failure event carries the error code as a string in its last field, where
				// the other events here use "-1".
				MBILogManager.printPageButLog(context,"sign_up_membership", "fail", emailName, e.getErrCode()+"");
				LoadingDialog.dismiss();
			}
		});
	}
	 /**
     * 重置密碼
     * @param emailname
     * @param verifyCode
     * @param emailpassword
     */
	public void emailSetPassWord(Context context, boolean isLogin,final String emailname,String verifyCode, String emailpassword) {
		LoadingDialog.show(context, null);
		MBILogManager.printPageButLog(context,"reset_password", "reset_password", emailname, "-1");
		// isLogin is the last argument here, unlike EmailReg, where it comes second.
		ISDKThird.EmailSetPassWord(context, emailname, verifyCode, emailpassword, isLogin,new ISDKCallback<String>() {
			@Override
			public void onSuccess(String s) {
				// On success the server's string is shown directly as a positive notice and the
				// presenter callback is not called, so a reset does not complete a login.
				if(baseDialog instanceof EmailRegOrSetPasswordDialog){
					((EmailRegOrSetPasswordDialog)baseDialog).dealBindOrLoginNotice(true, s);
				}
				MBILogManager.printPageButLog(context,"reset_password", "success", emailname, "-1");
				LoadingDialog.dismiss();
			}
			
			@Override
			public void onError(ISDKException e) {
				if(baseDialog instanceof EmailRegOrSetPasswordDialog){
					// Code 101 is formatted as "message(101)"; any other code uses "message-code".
					if(e != null && 101 == e.getErrCode()){
						((EmailRegOrSetPasswordDialog)baseDialog).dealBindOrLoginNotice(false,e.getMessage() + "(" + e.getErrCode() + ")");
					}else{
						((EmailRegOrSetPasswordDialog)baseDialog).dealBindOrLoginNotice(false,e.getMessage() + "-" + e.getErrCode());
					}
				}
				MBILogManager.printPageButLog(context,"reset_password", "fail", emailname, "-1");
				LoadingDialog.dismiss();
			}
		});
		
	}
	

	/**
	 * 邮箱注册时获取验证码
	 */
	public void emaiGetVerifyCode(final Context context,final String emailName, int typeNum) {
		System.out.println("邮箱注册时获取验证码");
		// typeNum picks the page for the analytics event: 3 logs under sign-up and 4 under
		// password reset. Any other value logs nothing but still requests a code.
		if(typeNum ==3){
			MBILogManager.printPageButLog(context,"sign_up_membership", "get_verification", emailName, "-1");
		}else if(typeNum ==4) {
			MBILogManager.printPageButLog(context,"reset_password", "get_verification", emailName, "-1");
		}
		ISDKThird.getVerifyCode(context, emailName, typeNum, new NewAccountCallback() {
			@Override
			public void onSuccess(int code, String msg) {

				// A nonzero code counts as a failure even though it arrives in onSuccess. The
				// message is looked up by key, so code 7 looks up "cyisdk_server_code_7".
				if (code != 0) {
					if(baseDialog instanceof EmailRegOrSetPasswordDialog){
						((EmailRegOrSetPasswordDialog)baseDialog).dealBindOrLoginNotice(false, ResourcesUtil.getMessage("cyisdk_server_code_"+code));
					}
				} else {
					if(baseDialog instanceof EmailRegOrSetPasswordDialog){
						((EmailRegOrSetPasswordDialog)baseDialog).dealBindOrLoginNotice(true,ResourcesUtil.getMessage("cyisdk_prompt_get_verify_code_success"));
					}
				}
			}

			@Override
			public void onError(ISDKException e) {
				
				if(baseDialog instanceof EmailRegOrSetPasswordDialog){
					// Code 201 sends the user to the login dialog for this email, passing the
					// presenter's callback so a login there reaches the same receiver; other
					// errors show "message(code)." as a notice.
					if(e != null && 201 == e.getErrCode()){
						((EmailRegOrSetPasswordDialog)baseDialog).dealGoToLoginDialog(context,emailName, false,e.getMessage()+"("+e.getErrCode()+")",callback);
					}else{
						((EmailRegOrSetPasswordDialog)baseDialog).dealBindOrLoginNotice(false,e.getMessage()+"("+e.getErrCode()+")"+".");
					}
				}
			}
		});
	}
}

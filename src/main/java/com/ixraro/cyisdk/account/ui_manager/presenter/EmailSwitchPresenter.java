/*
 * Backs the saved-email history dialog. At construction it loads the stored accounts from
 * CYISDKDBHelper; its actions then switch to a saved email or delete one. Switching goes through
 * AccountManager, and on success it closes the dialog, logs, and only then passes the result to
 * the callback.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;
import android.util.Log;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailSwitchHistoryDialog;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import java.util.List;

/**
 * email切换
 */
public class EmailSwitchPresenter {

	ISDK_AccountInfo isdk_accountInfo;
	BaseDialog baseDialog;
	ISDKCallback<String> callback;

	/**
	 * Snapshot taken from the database at construction; clickDelEmail does not refresh it or
	 * localAccountSize.
	 */
	public List<ISDK_AccountInfo> accountInfos;
	public int localAccountSize;

	public EmailSwitchPresenter(Context context,BaseDialog baseDialog,ISDKCallback handler) {
		this.baseDialog = baseDialog;
		this.isdk_accountInfo = AccountManager.isdk_accountInfo;

		// The accounts are loaded before the callback is assigned; the query does not use the
		// callback.
		getAccountInfo(context);
		this.callback = handler;
	}

	void getAccountInfo(Context context) {
		Log.e("TAG", "=========== queryData ===========");
		accountInfos = CYISDKDBHelper.getInstance(context).queryData();
		localAccountSize = accountInfos.size();
	}

	
	/**
	 * 选择已切换的邮箱
	 */
	public void clickEmailEvent( final Context context,final String emailName) {
		MBILogManager.printPageButLog(context,"emai_login", "saved_email", emailName, "-1");

		// Both callbacks cast baseDialog to EmailSwitchHistoryDialog without a check, so this
		// presenter needs that dialog type or a ClassCastException is thrown.
		AccountManager.getInstance().emailSwitchWithOutLogin(context, emailName, new ISDKCallback<String>() {
			
			@Override
			public void onSuccess(String json) {
				((EmailSwitchHistoryDialog) baseDialog).dealClose();
				MBILogManager.printPageButLog(context,"emai_login", "success_savedemail", emailName, "-1");
				// The cyid is read from AccountManager at the moment the switch reports success.
				MBILogManager.printSwitchLog(context, "email", AccountManager.isdk_accountInfo.getCyId(),"1");
				callback.onSuccess(json);
			}
			
			@Override
			public void onError(ISDKException e) {
				MBILogManager.printPageButLog(context,"emai_login", "fail_savedemail", emailName, "-1");
				((EmailSwitchHistoryDialog) baseDialog).dealBindOrLoginNotice(context,false,e.getMessage() + "(" + e.getErrCode()+ ")");
			}
		});
	}
	

	/**
	 * 删除邮箱
	 */
	public void clickDelEmail(final Context context, final String emailName) {
		// The row is found by email and then deleted by its cyId. "success" is logged before the
		// delete is tried, and any exception from the lookup or the delete logs "fail" as well.
		try {
			MBILogManager.printPageButLog(context,"history", "success", emailName, "-1");
			CYISDKDBHelper.getInstance(context).delete(
					CYISDKDBHelper.getInstance(context).queryData(emailName).getCyId());
		} catch (Exception e) {
			MBILogManager.printPageButLog(context,"history", "fail", emailName, "-1");
		}

	}
	
}

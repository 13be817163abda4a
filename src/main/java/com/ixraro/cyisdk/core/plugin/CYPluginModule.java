/*
 * Base class for plugins loaded by reflection, holding the context and optional result callback
 * given at construction. Its hook methods do nothing by default, so subclasses override only the
 * events they handle.
 */
package com.ixraro.cyisdk.core.plugin;

import android.content.Context;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.LogUtil;

public class CYPluginModule {
	protected Context mContext;
	protected ISDKCallback<String> mCallback ;
	/**
	 * Starts false and is reset by onDestory; nothing in this class sets it to true, so subclasses
	 * own that change.
	 */
	protected boolean isInitPlugin;
	
	public CYPluginModule(Context mContext, ISDKCallback<String> callback){
		this.mContext = mContext;
		this.mCallback = callback;
		this.isInitPlugin = false;
	}
	
	public void initPlugin(){
		LogUtil.e("CYPluginModule initPlugin");
	}
	
	public Context getContext(){
		return mContext;
	}
	
	public void onFirebaseNewToken(String fcmToken){
		
	}
	
	public void onUpdateUser(String userId){
		
	}
	
	public void onDestory(){
		// 销毁插件
		this.isInitPlugin = false;
	}
	

}

/*
 * Singleton that starts optional plugin modules found on the classpath and passes later Firebase
 * token and user events to the ones it keeps. initPluginMember runs once per lifecycle, starting
 * each plugin only when its configuration value is present or enabled and its class exists. A
 * failure in one plugin is logged without stopping the others. Of the reflectively started
 * modules, two are added to pluginList and receive later events; the rest are started and not
 * kept. A token that arrives before init has finished is deferred by a flag and replayed at the
 * end of init, and handleOnDestory resets this state.
 */
package com.ixraro.cyisdk.core.plugin;

import android.content.Context;
import android.util.Log;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.ClassExecuteUtils;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class CYISDKPluginsManager {

	private List<CYPluginModule> pluginList; // 按照成员实例的时间顺序添加
    private static CYISDKPluginsManager shared = new CYISDKPluginsManager();
    /**
     * Guards initPluginMember against running twice; it is set only after all plugin sections have
     * run.
     */
    private boolean initStatus = false;
    /**
     * Set when a token arrives while init has not finished or no plugin is kept, so that init can
     * replay the token afterwards.
     */
    private boolean isRefreshToken = false;

	public CYISDKPluginsManager() {
		pluginList = new ArrayList<CYPluginModule>();
	}

	/**
	 * 创建默认实例
	 */
	public static CYISDKPluginsManager getInstance() {
		if (CYISDKPluginsManager.shared == null) {
			synchronized (CYISDKPluginsManager.class) {
				if (CYISDKPluginsManager.shared == null) {
					CYISDKPluginsManager.shared = new CYISDKPluginsManager();
				}
			}
		}
		return CYISDKPluginsManager.shared;
	}

	public void initPluginMember(Context mContext, final ISDKStringCallback<String> clickToRegisterCallbck){
		// Repeat calls return without calling clickToRegisterCallbck, so the caller hears back at
		// most once per lifecycle.
		if (initStatus == true){
			return;
		}

		Log.d("CYISDK", "plugin start >>>");

		// CrashSight 插件初始化
		if (!StringUtils.isEmpty(AppInfoUtil.getCrashSightAppId()) && ClassExecuteUtils.isClass(AppInfoUtil.getCrashSightPluginName())){
			try {
				Class<?> ckClazz = Class.forName(AppInfoUtil.getCrashSightPluginName());
				// Plugins must expose a public constructor taking Context and ISDKCallback. Any
				// mismatch lands in the catch and skips only this plugin.
				Constructor<?> constructor = ckClazz.getConstructor(Context.class, ISDKCallback.class);
				constructor.setAccessible(true);
				CYPluginModule crashSightMoudle = (CYPluginModule) constructor.newInstance(mContext, null);
				crashSightMoudle.initPlugin();
				// Added only after initPlugin returns without throwing, so a failing plugin never
				// receives token or user updates.
				pluginList.add(crashSightMoudle);
			} catch (Exception e) {
				LogUtil.e(e.toString());
				e.printStackTrace();
			}
		}

		// 客服插件初始化
		if (!StringUtils.isEmpty(AppInfoUtil.getCustomreServiceAppID()) && ClassExecuteUtils.isClass(AppInfoUtil.getCustomerServicePluginName())){
			ISDKCallback tencentImInitCallback = new ISDKCallback<String>() {

				@Override
				public void onSuccess(String response) {
					LogUtil.d("Customer service plugin init result: "+response);
				}

				@Override
				public void onError(ISDKException exception) {

				}

			};

			// Started through its init(Context, ISDKCallback) method via ClassExecuteUtils. It is
			// not added to pluginList, so it gets no later token or user updates.
			ClassExecuteUtils.invokeMethod(
					ClassExecuteUtils.getMethod(AppInfoUtil.getCustomerServicePluginName(), "init", new Class[] {Context.class, ISDKCallback.class}), 
					ClassExecuteUtils.getClassObject(AppInfoUtil.getCustomerServicePluginName(), "getInstance"), 
					new Object[] {mContext, tencentImInitCallback}
			);
		}

		// Google AD 插件初始化
		if (AppInfoUtil.getEnableGoogleAd() && ClassExecuteUtils.isClass(AppInfoUtil.getGoogleAdPluginInitName())){
			ISDKCallback<String> googleAdCallback = new ISDKCallback<String>() {

				@Override
				public void onSuccess(String response) {
					LogUtil.d("Google AD plugin init result: "+response);
				}

				@Override
				public void onError(ISDKException exception) {

				}

			};

			try {
				Class<?> ckClazz = Class.forName(AppInfoUtil.getGoogleAdPluginInitName());
				Constructor<?> constructor = ckClazz.getConstructor(Context.class, ISDKCallback.class);
				constructor.setAccessible(true);
				CYPluginModule googleAdMoudle = (CYPluginModule) constructor.newInstance(mContext, googleAdCallback);
				// This module is built with a logging callback but not added to pluginList, so it
				// receives no token or user updates.
				googleAdMoudle.initPlugin();
			} catch (Exception e) {
				LogUtil.e(e.toString());
				e.printStackTrace();
			}
		}

		if (!StringUtils.isEmpty(AppInfoUtil.getAppsFlyerDevkey()) && ClassExecuteUtils.isClass(AppInfoUtil.getAppsFlyerPluginName())){
			try {
				Class<?> ckClazz = Class.forName(AppInfoUtil.getAppsFlyerPluginName());
				Constructor<?> constructor = ckClazz.getConstructor(Context.class, ISDKCallback.class);
				constructor.setAccessible(true);
				CYPluginModule appsFlyerMoudle = (CYPluginModule) constructor.newInstance(mContext, null);
				appsFlyerMoudle.initPlugin();
				pluginList.add(appsFlyerMoudle);
			} catch(Exception e) {
				LogUtil.e(e.toString());
				e.printStackTrace();
			}
		}

		if ( ClassExecuteUtils.isClass( AppInfoUtil.getGcmManager() ) ) {
			// Wraps the caller's callback so that the registration result from the push manager is
			// forwarded unchanged.
			ISDKStringCallback<String> gcmRegiesterListener = new ISDKStringCallback<String>() {
				@Override
				public void finish(String result) {
					clickToRegisterCallbck.finish(result);
				}
			};
			ClassExecuteUtils.invokeMethod(
					ClassExecuteUtils.getMethod(AppInfoUtil.getGcmManager(), "initFirebabe", new Class[] { Context.class, ISDKStringCallback.class }),
					ClassExecuteUtils.getClassObject(AppInfoUtil.getGcmManager(), "getInstance"),
					new Object[] { mContext, gcmRegiesterListener }
				);
		}else{
			// With the push class absent, the callback gets an empty string at once, so the caller
			// is not left waiting.
			clickToRegisterCallbck.finish("");
		}

		// Marked done only after every section has run; a token event seen before this point sets
		// isRefreshToken instead of going to a partly filled list.
		initStatus = true;

		// 判断Firebase的Token是否刷新过，并且成员插件是否需要刷新Token
		if (isRefreshToken  == true && pluginList != null){
			// Replays the token saved under key pushToken in the preferences named after the
			// package plus _preferences, because the token passed to firebaseOnNewToken is not
			// kept. An empty string is sent if none is saved.
			String fcmToken = mContext.getSharedPreferences(mContext.getPackageName()+ "_preferences", Context.MODE_PRIVATE).getString("pushToken", "");
			for (CYPluginModule p : pluginList){
				p.onFirebaseNewToken(fcmToken);
			}
            isRefreshToken = false;
        }

	}

	public void firebaseOnNewToken(String fcmToken){
		// An empty list also defers the token. If init has already finished with no plugins kept,
		// the flag stays set until handleOnDestory clears it.
		if (pluginList == null || pluginList.isEmpty() || initStatus == false){
			LogUtil.d("CYISDKPluginsManager firebaseOnNewToken pluginList is null");
			isRefreshToken = true;
			return;
		}
		// Unlike updateUserId, an exception from one plugin here stops delivery to the rest and
		// propagates to the caller.
		for (CYPluginModule p : pluginList){
			p.onFirebaseNewToken(fcmToken);
		}
	}

	public void updateUserId(String userId){
		if (pluginList == null){
			LogUtil.d("CYISDKPluginsManager updateAccountInfo pluginList is null");
			return;
		}
		for (CYPluginModule p : pluginList){
			// Each plugin is handled separately: if onUpdateUser throws, the stack trace is
			// printed and the loop continues with the next plugin.
			try {
				p.onUpdateUser(userId);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public void handleOnDestory(){
		// Clears the flags and the plugin list, so the next initPluginMember call runs the full setup again.
		initStatus = false;
		isRefreshToken = false;
		pluginList.clear();
	}

}

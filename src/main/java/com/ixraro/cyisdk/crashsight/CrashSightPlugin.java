/*
 * Sets up CrashSight crash reporting when the plugin host calls initPlugin, and keeps the reported
 * user id current through onUpdateUser. initCrashSight picks the server address, builds a strategy
 * that carries a crash callback, registers the package and starts the reporter, then records the
 * app version. When a crash is caught, the callback logs its details and passes the crash type to
 * MBILogManager. It then hands CrashSight back an extras map that is never null.
 */
package com.ixraro.cyisdk.crashsight;

import android.content.Context;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.plugin.CYPluginModule;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.util.SystemUtils;
import com.uqm.crashsight.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public class CrashSightPlugin extends CYPluginModule {
	/**
	 * Default report address, used only when AppInfoUtil supplies an empty server URL.
	 */
	private final String CrashSightSeverUrl = "https://android.crashsight.wetest.net/pb/async";

	public CrashSightPlugin(Context context, ISDKCallback<String> isdkCallback) {
		super(context, isdkCallback);
	}

	@Override
	public void initPlugin() {
		LogUtil.d("CrashSightPlugin initPlugin");
		initCrashSight();
	}

	@Override
	public void onUpdateUser(String userId) {
		// Later crash reports are tagged with this user id, which is passed through unchanged.
		CrashReport.setUserId(userId);
	}

	private void initCrashSight() {
		// CrashSight注册URL 未配置崩溃服务器地址是使用默认的崩溃服务器，如配置，则使用配置的崩溃服务器
		String url = AppInfoUtil.getCrashSightServerUrl();
		CrashReport.setServerUrl(StringUtils.isEmpty(url) ? CrashSightSeverUrl : url);

		// CrashSight崩溃信息拦截器 CrashSight默认内置收集崩溃信息 通过此拦截器获取崩溃信息记录崩溃日志
		CrashReport.UserStrategy strategy = setCrashsightCallback();

		// CrashSight初始化信息 CrashSight_appId
		String CrashSightAppid = AppInfoUtil.getCrashSightAppId();
		// The package name is read from the plugin Context and registered ahead of
		// initCrashReport, while the reporter itself receives the application context.
		CrashReport.setAppPackage(getContext().getApplicationContext(), getContext().getPackageName());
		// The strategy is built before this call so that its crash callback is in place when the
		// reporter starts. Debug output is on only when the debug mode string is exactly "1", and
		// "1".equals keeps a null mode from throwing.
		CrashReport.initCrashReport(getContext().getApplicationContext(), CrashSightAppid,
								    "1".equals(AppInfoUtil.getDebugMode()), strategy);

		// CrashSight设置App版本
		CrashReport.setAppVersion(SystemUtils.getAppVersionName(getContext()));
	}

	// CrashSight崩溃信息拦截器
	private CrashReport.UserStrategy setCrashsightCallback() {
		LogUtil.d("CrashSightPlugin setCrashsightCallback");
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getContext().getApplicationContext());
		strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

			// Synchronized on this callback instance, so crashes reported from several threads run
			// the logging and upload one at a time.
			@Override
			public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
																	   String errorMessage,
																	   String errorStack) {
				// Full crash details go to the error log first. Below, crashType is turned into a
				// string, so type 3 is passed on as "3".
				LogUtil.e("CrashSightPlugin exception callback crashType: " + crashType +
								 ", errorType:" + errorType + ", errorMessage: " + errorMessage + ", errorStack: " +
								 errorStack);
				// 崩溃上传日志
				MBILogManager.printCrashErrorLog(CrashSightPlugin.this.getContext(), crashType + "", errorType);
				// The base implementation's extras are kept. A null result is swapped for an empty
				// HashMap, so CrashSight always receives a map.
				Map<String, String> superMap = super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);

				return superMap == null ? new HashMap<>() : superMap;
			}

			// Returns the bytes of a constant string as extra data, whatever crash arguments
			// arrive.
			public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
														   String errorStack) {
				return "test onCrashHandleStart2GetExtraDatas".getBytes();
			}
		});
		return strategy;
	}
}

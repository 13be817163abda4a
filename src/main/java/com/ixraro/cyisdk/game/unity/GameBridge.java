/*
 * Gives Unity a flat set of static entry points into the SDK. Each one logs the call and forwards
 * it to a feature-specific Bridge class or to CYISDKPlatform. Two static fields hold shared state:
 * the Activity stored by setActivity and the OnSdkResultListener stored by setCallback. Most calls
 * forward these fields as they stand, so both setters should run before initSDK or any other call;
 * until then the values handed on are null. Calls that pass the listener let the Bridge classes
 * report back through onResult, while the config getters return their values directly.
 */
package com.ixraro.cyisdk.game.unity;

import android.app.Activity;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.function.BridgeAccount;
import com.ixraro.cyisdk.game.unity.function.BridgeAd;
import com.ixraro.cyisdk.game.unity.function.BridgeAppsflyer;
import com.ixraro.cyisdk.game.unity.function.BridgeBIPlugin;
import com.ixraro.cyisdk.game.unity.function.BridgeConfig;
import com.ixraro.cyisdk.game.unity.function.BridgePay;
import com.ixraro.cyisdk.game.unity.function.BridgePush;
import com.ixraro.cyisdk.game.unity.function.BridgeSocial;
import com.ixraro.cyisdk.game.unity.function.BridgeWJX;

public class GameBridge {

	/**
	 * This listener is handed to every Bridge call that reports a result. Each setCallback
	 * replaces it rather than adding to it.
	 */
	private static OnSdkResultListener callback;
	/**
	 * This Activity is passed to the Bridge classes and used for the device id and IP lookups.
	 * Because the field is static, it stays referenced until setActivity is called again.
	 */
	private static Activity mActivity;

	/**
	 * 设置Unity接收回调监听
	 */
	public static void setCallback(OnSdkResultListener listener) {
		// Only one listener is held at a time; passing null leaves later calls forwarding null.
		callback = listener;
	}

	/**
	 * Unity设置Activity
	 */
	public static void setActivity(Activity activity) {
		// The calls below read this field each time they run rather than capturing it, so a new
		// Activity takes effect on the next call.
		mActivity = activity;
	}

	/* =============================================== Account Function =============================================== */
	/**
	 * 初始化SDK
	 */
	public static void initSDK(String biName) {
		LogUtil.i("initSDK() start; biName = " + biName);
		// The BI name is passed through unchanged together with the stored Activity and the
		// listener.
		BridgeAccount.initSDK(mActivity, biName, callback);
	}

	/**
	 * Unity登录
	 */
	public static void login() {
		LogUtil.i("login() start;");
		BridgeAccount.login(mActivity, callback);
	}

	/**
	 * Unity登出
	 */
	public static void logout() {
		LogUtil.i("logout() start;");
		// Unlike login, logout passes no listener, so this path delivers no result to Unity.
		BridgeAccount.logout(mActivity);
	}

	/**
	 * Unity绑定账号
	 */
	public static void bindAccount(String bindType) {
		LogUtil.i("bindAccount() start; bindType = " + bindType);
		BridgeAccount.bindAccount(mActivity, bindType, callback);
	}

	/**
	 * 获取绑定信息
	 */
	public static void getBindInfo() {
		LogUtil.i("getBindInfo() start;");
		BridgeAccount.getBindInfo(mActivity, callback);
	}

	/**
	 * 获取接管码
	 */
	public static void getTakeOverCode(String password) {
		LogUtil.i("getTakeOverCode() start;");
		// The password is kept out of the log line, unlike most arguments in this class.
		BridgeAccount.getTakeOverCode(mActivity, password, callback);
	}

	/**
	 * 通过接管码登录
	 */
	public static void loginWithTakeOverCode(String json) {
		LogUtil.i("loginWithTakeOverCode() start;");
		BridgeAccount.loginWithTakeOverCode(mActivity, json, callback);
	}

	/**
	 * 更改接管码密码
	 */
	public static void updateTakeOverCodePassword(String password) {
		// As with getTakeOverCode, the new password is not logged.
		LogUtil.i("updateTakeOverCodePassword() start;");
		BridgeAccount.updateTakeOverCodePassword(mActivity, password, callback);
	}

	/**
	 * 查询接管码
	 */
	public static void searchTakeOverCode() {
		LogUtil.i("searchTakeOverCode() start;");
		BridgeAccount.searchTakeOverCode(mActivity, callback);
	}

	/**
	 * 第三方登录
	 */
	public static void extenalLogin(String roleId, String roleName, String serverId, String serverName) {
		LogUtil.i("extenalLogin() start;");
		// Unity must call this by the spelling extenalLogin, although the target is
		// BridgeAccount.externalLogin. No listener is passed.
		BridgeAccount.externalLogin(mActivity, roleId, roleName, serverId, serverName);
	}

	/* =============================================== Pay Function =============================================== */
	/**
	 * 获取商品信息
	 */
	public static void goodsData() {
		LogUtil.i("goodsData() start;");
		BridgePay.goodsData(mActivity, callback);
	}

	/**
	 * Unity支付
	 */
	public static void pay(String json) {
		LogUtil.i("pay() start; json = " + json);
		// The whole payment request travels as one JSON string, which is logged in full before it
		// is handed on.
		BridgePay.pay(mActivity, json, callback);
	}

	/**
	 * Unity修复订单
	 */
	public static void patch() {
		LogUtil.i("patch() start;");
		// Takes no arguments: BridgePay gets only the Activity and the listener.
		BridgePay.patch(mActivity, callback);
	}

	/**
	 * Unity获取本地商品信息
	 */
	public static void getLocalGoodsList() {
		LogUtil.i("getLocalGoodsList() start;");
		BridgePay.getLocalGoodsList(mActivity, callback);
	}

	/* =============================================== Config Function =============================================== */
	/**
	 * Unity获取Appkey
	 */
	public static String getAppkey() { return CYISDKPlatform.getInstance().getAppkey(); }

	/**
	 * Unity获取渠道
	 */
	public static String getChannelId() {
		// Config getters like this one return straight from CYISDKPlatform and neither log nor use
		// the listener.
		return CYISDKPlatform.getInstance().getChannelId();
	}

	/**
	 * 获取设备Id
	 */
	public static String getDeviceId() { return CYISDKPlatform.getInstance().getDeviceId(mActivity); }

	/**
	 * 获取媒体渠道Id
	 */
	public static String getMediaChannelId() {
		return CYISDKPlatform.getInstance().getMediaChannelId();
	}

	/**
	 * 获取SDK版本
	 */
	public static String getSDKVersion() { return CYISDKPlatform.getInstance().getSDKVersion(); }

	/**
	 * Unity获取Mode
	 */
	public static int getMode() {
		// The release type is returned as AppInfoUtil gives it; the value is logged but neither
		// checked nor mapped.
		int mode = AppInfoUtil.getReleaseType();
		LogUtil.i("getMode() start;  mode = " + mode);
		return mode;
	}

	/**
	 * Unity获取是否显示日志
	 */
	public static boolean isLog() {
		String debugMode = AppInfoUtil.getDebugMode();
		LogUtil.i("isLog() start;  debugMode = " + debugMode);
		// Returns true only when the debug mode string is exactly "1", the same test
		// CrashSightPlugin uses to turn on debug reporting. Any other value, such as "0", gives
		// false.
		return debugMode.equals("1");
	}

	/**
	 * Unity获取设备的ip地址
	 */
	public static String getIp() {
		// The IP lookup uses the stored Activity, so it depends on setActivity having been called.
		return CYISDKPlatform.getInstance().getIP(mActivity);
	}

	/* =============================================== Event Function  =============================================== */
	/**
	 * 游戏端上传关键步骤打点日志
	 */
	public static void printGameEventLog(String eventCode) {
		LogUtil.i("printGameEventLog() start; eventCode = " + eventCode);
		// Event codes go to BridgeBIPlugin without a listener, so nothing is returned to Unity.
		BridgeBIPlugin.printGameEventLog(mActivity, eventCode);
	}

	/**
	 * 自定义Facebook事件
	 */
	public static void facebookEvent(String eventName, String json) {
		LogUtil.i("facebookEvent() start; key = " + eventName + ", json = " + json);
		// Event parameters arrive as a JSON string and are passed on untouched, with the Activity
		// but without the listener.
		BridgeBIPlugin.facebookEvent(mActivity, eventName, json);
	}

	/**
	 * 自定义Firebase事件
	 */
	public static void firebaseEvent(String eventName, String json) {
		LogUtil.i("firebaseEvent() start; key = " + eventName + ", json = " + json);
		BridgeBIPlugin.firebaseEvent(mActivity, eventName, json);
	}

	/**
	 * 设置个人信息
	 */
	public static void setCustomerInfo(String userInfo) {
		LogUtil.i("setCustomerInfo() start; userInfo = " + userInfo);
		BridgeBIPlugin.setCustomerInfo(mActivity, userInfo);
	}

	/**
	 * 进入焦点窗口
	 *
	 * @param entranceId     入口Id
	 * @param welcomeMessage 欢迎语
	 */
	public static void enterCustomerService(String entranceId, String welcomeMessage) {
		LogUtil.i("enterCustomerService start entranceId = " + entranceId + ", welcomMessage = " + welcomeMessage);
		// This call and the language setter below pass neither the Activity nor the listener.
		BridgeBIPlugin.enterCustomerService(entranceId, welcomeMessage);
	}

	/**
	 * 设置焦点窗口语言
	 */
	public static void setCustomerServiceLanguage(String languageType) {
		LogUtil.i("setCustomerServiceLanguage() start; languageType = " + languageType);
		BridgeBIPlugin.setCustomerServiceLanguage(languageType);
	}

	/**
	 * 设置网络检测
	 */
	public static void setCustomerServiceNetworkCheck(String address) {
		LogUtil.i("setCustomerServiceNetworkCheck() start; address = " + address);
		// Of the customer service calls, only the network check receives the listener.
		BridgeBIPlugin.setCustomerServiceNetworkCheck(address, callback);
	}

	/**
	 * 焦点日志
	 */
	public static void recordCriticalOperationLogOnCustomreService(String log) {
		LogUtil.i("recordCriticalOperationLogOnCustomreService() start; log = " + log);
		BridgeBIPlugin.recordCriticalOperationLogOnCustomreService(mActivity, log);
	}

	/**
	 * 权限
	 */
	public static void permissionReRequest(String title, String content, String ensure, String cancel,
										   String... permissions) {
		LogUtil.i("permissionReRequest() start;");
		// The dialog texts and the listener go first and the varargs permission names last, as an
		// array. A call with no permissions forwards an empty array.
		BridgeBIPlugin.permissionReRequest(mActivity, title, content, ensure, cancel, callback, permissions);
	}

	/* =============================================== Social Function =============================================== */
	/**
	 * Unity Facebook Invite
	 */
	public static void FbInvite(String message, String locationId) {
		LogUtil.i("FbInvite() start; message = " + message + ", locationId" + locationId);
		// Every Facebook and Twitter call in this section forwards the listener so that
		// BridgeSocial can report back.
		BridgeSocial.FbInvite(mActivity, message, locationId, callback);
	}

	/**
	 * Unity Facebook Share
	 */
	public static void FbShare(String link, String imagePath, String locationId) {
		LogUtil.i("FbShare() start; link = " + link + "， imagePath = " + imagePath + ", locationId" +
						locationId);
		BridgeSocial.FbShare(mActivity, link, imagePath, locationId, callback);
	}

	/**
	 * 获取Facebook Friends Info
	 */
	public static void getFacebookFriends() {
		LogUtil.i("getFacebookFriends() start;");
		BridgeSocial.getFacebookFriends(mActivity, callback);
	}

	/**
	 * Get Facebook Request Data
	 */
	public static void getFacebookRequestData() {
		LogUtil.i("getFacebookRequestData() start");
		BridgeSocial.getFacebookRequestData(mActivity, callback);
	}

	/**
	 * Get Facebook AppLinks Data
	 */
	public static void getFacebookApplinksData() {
		LogUtil.i("getFacebookApplinksData() start");
		BridgeSocial.getFacebookApplinksData(mActivity, callback);
	}

	/**
	 * Get Current Facebook Info
	 */
	public static void getCurrentFacebookInfo() {
		LogUtil.i("getCurrentFacebookInfo() start");
		BridgeSocial.getCurrentFacebookInfo(mActivity, callback);
	}

	/**
	 * Twitter Share
	 */
	public static void twitterShare(String content, String attachUrl, String attachName) {
		LogUtil.i("twitterShare() start; text = " + content + ", url = " + attachUrl + ", path = " + attachName);
		BridgeSocial.twitterShare(mActivity, content, attachUrl, attachName, callback);
	}

	/**
	 * Display Rate Dialog
	 */
	public static void goToRateWithDialog(boolean isDirectToStore) {
		LogUtil.i("goToRateWithDialog() start; isDirectToStore = " + isDirectToStore);
		// The rate dialog takes no listener; isDirectToStore is passed on as given.
		BridgeSocial.goToRateWithDialog(mActivity, isDirectToStore);
	}

	/**
	 * Get Rate Times
	 */
	public static int getRateTimes(String rateTimeName) {
		LogUtil.i("getRateTimes() start; rateTimeName = " + rateTimeName);
		// Unlike the other social calls, this one returns its int result directly instead of
		// through the listener.
		return BridgeSocial.getRateTimes(mActivity, rateTimeName);
	}

	/* =============================================== Push Function =============================================== */
	/**
	 * Get Firebase Token
	 */
	public static void getFirebaseToken() {
		LogUtil.i("getFirebaseToken() start");
		BridgePush.getFirebaseToken(mActivity, callback);
	}

	/**
	 * Get Firebase Instance ID
	 */
	public static void getFirebaseInstanceID() {
		LogUtil.i("getFirebaseInstanceID() start");
		BridgePush.getFirebaseInstanceID(mActivity, callback);
	}

	/**
	 * Receive Firebase Message
	 */
	public static void receiveFirebaseMessage() {
		LogUtil.i("revicedFirebaseMessage() start");
		// The Unity-facing name receiveFirebaseMessage maps to BridgePush.callFirebaseMessage, and
		// the log text uses a third spelling, which matters when searching the logs.
		BridgePush.callFirebaseMessage(mActivity, callback);
	}

	/* =============================================== Ad Function =============================================== */
	/**
	 * Init Ad SDK
	 */
	public static void initAd(String adId) {
		LogUtil.i("initAd() start; adId = " + adId);
		// The adId is passed unchanged, and the listener lets BridgeAd report the outcome.
		BridgeAd.initAd(mActivity, adId, callback);
	}

	/**
	 * Show Ad
	 */
	public static void showAd(String adId) {
		LogUtil.i("showAd() start; adId = " + adId);
		BridgeAd.showAd(mActivity, adId, callback);
	}

	/* =============================================== Appsflyer Function =============================================== */
	/**
	 * Getting AppsFlyer Id
	 */
	public static void getAppsFlyerUID() {
		LogUtil.i("getAppsFlyerUID() start");
		// Only the AppsFlyer id lookup takes the listener; the event calls below return nothing to
		// Unity.
		BridgeAppsflyer.getAppsFlyerUID(mActivity, callback);
	}

	/**
	 * Appsflyer Event CompleteRegistration
	 */
	public static void appsflyerEventCompleteRegistration(String json) {
		LogUtil.i("appsflyerEventCompleteRegistration() start; json = " + json);
		BridgeAppsflyer.appsflyerEventCompleteRegistration(mActivity, json);
	}

	/**
	 * Appsflyer Event Login
	 */
	public static void appsflyerEventLogin(String json) {
		LogUtil.i("appsflyerEventLogin() start; json = " + json);
		BridgeAppsflyer.appsflyerEventLogin(mActivity, json);
	}

	/**
	 * Appsflyer Event LevelAchieved
	 */
	public static void appsflyerEventLevelAchieved(String json) {
		LogUtil.i("appsflyerEventLevelAchieved() start; json = " + json);
		BridgeAppsflyer.appsflyerEventLevelAchieved(mActivity, json);
	}

	/**
	 * Appsflyer Event AchievementUnlocked
	 */
	public static void appsflyerEventAchievementUnlocked(String json) {
		LogUtil.i("appsflyerEventAchievementUnlocked() start; json = " + json);
		BridgeAppsflyer.appsflyerEventAchievementUnlocked(mActivity, json);
	}

	/**
	 * Appsflyer Event TutorialCompletion
	 */
	public static void appsflyerEventTutorialCompletion(String json) {
		LogUtil.i("appsflyerEventTutorialCompletion() start; json = " + json);
		BridgeAppsflyer.appsflyerEventTutorialCompletion(mActivity, json);
	}

	/**
	 * Appsflyer Event StartPurchase
	 */
	public static void appsflyerEventStartPurchase(String json) {
		LogUtil.i("appsflyerEventStartPurchase() start; json = " + json);
		BridgeAppsflyer.appsflyerEventStartPurchase(mActivity, json);
	}

	/**
	 * Appsflyer Event PurchaseCompletion
	 */
	public static void appsflyerEventPurchaseCompletion(String price, String json) {
		LogUtil.i("appsflyerEventPurchaseCompletion() start; price = " + price + ", json = " + json);
		// The price travels as a separate string beside the JSON payload and is not parsed here.
		BridgeAppsflyer.appsflyerEventPurchaseCompletion(mActivity, price, json);
	}

	/**
	 * Appsflyer Custom Event
	 */
	public static void appsflyerCustomEvent(String eventName, String json) {
		LogUtil.i("appsflyerCustomEvent() start; eventName = " + eventName + ", json = " + json);
		// Both the event name and the JSON payload are forwarded unchanged.
		BridgeAppsflyer.appsflyerCustomEvent(mActivity, eventName, json);
	}

	/* =============================================== WJX Function =============================================== */
	/**
	 * loadWJXQuestionnaire
	 */
	public static void loadWJXQuestionnaire(String json) {
		LogUtil.i("loadWJXQuestionnaire() start; json = " + json);
		// Questionnaire calls forward the JSON with the Activity only, so Unity receives no result
		// from them.
		BridgeWJX.loadQuestionnaire(mActivity, json);
	}

	/**
	 * loadCYQuestionnaire
	 */
	public static void loadCYQuestionnaire(String json) {
		LogUtil.i("loadCYQuestionnaire() start; json = " + json);
		BridgeWJX.loadCYQuestionnaire(mActivity, json);
	}

	/* =============================================== Host Function =============================================== */
	/**
	 * 获取Host
	 */
	public static void getHost() {
		LogUtil.i("getHost() start");
		// getHost returns void, so any host value has to reach Unity through the listener passed
		// here.
		BridgeConfig.getHost(mActivity, callback);
	}
}

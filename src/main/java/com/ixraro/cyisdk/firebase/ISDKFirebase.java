/*
 * Sends custom events both to Firebase Analytics and to the SDK's feedback log, and exposes the
 * Firebase instance ID lookup held by GcmManager.
 */
package com.ixraro.cyisdk.firebase;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.utils.DataUtils;
import com.ixraro.cyisdk.gcm.manager.GcmManager;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ISDKFirebase {

	/**
	 * Firebase 打点事件
	 */
	public static void FirebaseEvent(final Context mContext, final String eventKey, final Bundle bundle) {
		// Nothing is sent unless GcmManager has marked Firebase as initialised; otherwise the
		// event is dropped without notice.
		if (GcmManager.getInstance().isInitFirebase) {
			GcmManager.getInstance().getFirebaseInstanceId(mContext, new ISDKStringCallback<String>() {
				@Override
				public void finish(String instanceId) {
					// The feedback copy carries the fetched instance ID with the "fib" source tag,
					// the account's CyId and the bundle converted to JSON.
					MBILogManager.sendFeedbackEvent(mContext, eventKey, "fib", instanceId,
												    AccountManager.isdk_accountInfo.getCyId(),
												    DataUtils.jsonStringFromBundle(bundle));
				}
			});
			// Analytics logging does not depend on the instance ID callback.
			FirebaseAnalytics.getInstance(mContext).logEvent(eventKey, bundle);
		}
	}

	/**
	 * 获取Firebase InstanceId
	 */
	public static void getFirebaseInstancID(Context mContext, ISDKStringCallback<String> isdkStringCallback) {
		// Unlike FirebaseEvent, this lookup does not check the initialisation flag first.
		GcmManager.getInstance().getFirebaseInstanceId(mContext, isdkStringCallback);
	}
}

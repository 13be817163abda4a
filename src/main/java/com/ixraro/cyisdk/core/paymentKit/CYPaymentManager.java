/*
 * Static facade that forwards payment calls to one payment adapter, loaded by reflection from a
 * fixed class name. Each entry point creates the shared adapter on first use, so any method may be
 * the first call, and the same instance is reused after that. When the adapter class cannot be
 * loaded, init still reports success to its callback. Each other method only logs an error in that
 * case and never invokes its callback.
 */
package com.ixraro.cyisdk.core.paymentKit;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.utils.LogUtil;

import java.util.ArrayList;

public class CYPaymentManager {
	/**
	 * Fully qualified name handed to BasePaymentAdapter.create; if this class is not on the
	 * classpath, every method falls into its fallback branch.
	 */
	private static final String PAMENT_ADAPTER_CLASS = "com.ixraro.cyisdk.pay.manager.PayManager";
	/**
	 * Shared by all calls and never set back to null. A null result from create is retried on
	 * every later call, and a loaded adapter stays in place even after handleDestory.
	 */
	private static BasePaymentAdapter mPaymentAdapter;
	/**
	 * Replaced with a new object on each init call; none of the static methods here read it.
	 */
	public static CYPaymentManager instance;

	public static void init(Context mContext, final ISDKCallback<String> callback) {
		Log.d("CYISDK", "payPlugin start >>>");
		instance = new CYPaymentManager();
		if (mPaymentAdapter == null) {
			mPaymentAdapter = BasePaymentAdapter.create(PAMENT_ADAPTER_CLASS);
		}
		if (mPaymentAdapter != null) {
			mPaymentAdapter.start(mContext, callback);
		} else {
			Log.d("CYISDK", "init end >>>");
			LogUtil.d("CYPayment init break, not implementation CYISDK_Pay");
			// A missing payment module is not treated as an error here, so the caller of init
			// still receives a success result.
			callback.onSuccess("CYISDK Init Success");
		}
	}

	public static void getGoodsList(Context mContext, final ISDKCallback<String> callback) {
		if (mPaymentAdapter == null) {
			mPaymentAdapter = BasePaymentAdapter.create(PAMENT_ADAPTER_CLASS);
		}
		if (mPaymentAdapter != null) {
			mPaymentAdapter.getGoodsList(mContext, callback);
		} else {
			// The callback is not called on this branch, so a caller waiting on it gets no
			// response; the other forwarding methods behave the same way.
			LogUtil.e("getGoodsList failed, not implementation CYISDK_Pay");
		}
	}

	public static void pay(Context mContext, Bundle param, final ISDKCallback<String> callback) {
		if (mPaymentAdapter == null) {
			mPaymentAdapter = BasePaymentAdapter.create(PAMENT_ADAPTER_CLASS);
		}
		if (mPaymentAdapter != null) {
			mPaymentAdapter.pay(mContext, param, callback);
		} else {
			LogUtil.e("pay failed, not implementation CYISDK_Pay");
		}
	}

	public static void getGoogleItems(Context mContext, final ISDKCallback<String> callback) {
		if (mPaymentAdapter == null) {
			mPaymentAdapter = BasePaymentAdapter.create(PAMENT_ADAPTER_CLASS);
		}
		if (mPaymentAdapter != null) {
			mPaymentAdapter.getGoogleItems(mContext, callback);
		} else {
			LogUtil.e("getGoogleItems failed, not implementation CYISDK_Pay");
		}
	}
	
	public static void getGoogleItemWithRegisterIds(Context mContext, final ArrayList<String> registerIdsList, final ISDKCallback<String> callback) {
		if (mPaymentAdapter == null) {
			mPaymentAdapter = BasePaymentAdapter.create(PAMENT_ADAPTER_CLASS);
		}
		if (mPaymentAdapter != null) {
			mPaymentAdapter.getGoogleItemWithRegisterIds(mContext, registerIdsList, callback);
		} else {
			LogUtil.e("getGoogleItemWithRegisterIds failed, not implementation CYISDK_Pay");
		}
	}
	
	public static void patchOrder(Context mContext, final ISDKCallback<String> callback) {
		if (mPaymentAdapter == null) {
			mPaymentAdapter = BasePaymentAdapter.create(PAMENT_ADAPTER_CLASS);
		}
		if (mPaymentAdapter != null) {
			mPaymentAdapter.patchOrder(mContext, callback);
		} else {
			LogUtil.e("patchOrder failed, not implementation CYISDK_Pay");
		}
	}
	
	public static void initPointPay(Context mContext, final ISDKStringCallback callback) {
		if (mPaymentAdapter == null) {
			mPaymentAdapter = BasePaymentAdapter.create(PAMENT_ADAPTER_CLASS);
		}
		if (mPaymentAdapter != null) {
			mPaymentAdapter.initPointPay(mContext, callback);
		} else {
			LogUtil.e("initPointPay failed, not implementation CYISDK_Pay");
		}
	}

	public static void patchPointGoods(Context mContext, Bundle param, final ISDKCallback<String> callback) {
		if (mPaymentAdapter == null) {
			mPaymentAdapter = BasePaymentAdapter.create(PAMENT_ADAPTER_CLASS);
		}
		if (mPaymentAdapter != null) {
			mPaymentAdapter.patchPointGoods(mContext, param, callback);
		} else {
			LogUtil.e("patchPointGoods failed, not implementation CYISDK_Pay");
		}
	}
	
	public static void checkPointGoods(Context mContext, final ISDKCallback<String> callback) {
		if (mPaymentAdapter == null) {
			mPaymentAdapter = BasePaymentAdapter.create(PAMENT_ADAPTER_CLASS);
		}
		if (mPaymentAdapter != null) {
			mPaymentAdapter.checkPointGoods(mContext, callback);
		} else {
			LogUtil.e("checkPointGoods failed, not implementation CYISDK_Pay");
		}
	}
	
	public static void handleDestory(){
		if (mPaymentAdapter == null) {
			// This may load the adapter only to notify it of destruction, and the field keeps it
			// afterwards for later calls.
			mPaymentAdapter = BasePaymentAdapter.create(PAMENT_ADAPTER_CLASS);
		}
		if(mPaymentAdapter != null){
			mPaymentAdapter.onHandleDestory();
		}
	}

}

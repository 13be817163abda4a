/*
 * Abstract contract for a payment implementation that is loaded at runtime by class name, so the
 * core can call pay, goods and order operations without depending on it at compile time. The
 * static create method looks up a static getInstance with no parameters on the named class and
 * casts its result. Every operation reports through an asynchronous callback rather than a return
 * value.
 */
package com.ixraro.cyisdk.core.paymentKit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;

public abstract class BasePaymentAdapter {
	/**
	 * 使用反射方式创建实例
	 * @param pluginKey 插件唯一标识映射类名称
	 */
	public static BasePaymentAdapter create(String pluginKey) {
		try {
			Class<?> clazz = Class.forName(pluginKey);
			Method method = null;
			// getMethod finds only public methods, and invoke with a null target needs getInstance
			// to be static; otherwise an exception ends in the catch below.
			method = clazz.getMethod("getInstance", new Class[0]);
			method.setAccessible(true);
			return (BasePaymentAdapter) method.invoke(null, new Object[0]);
		} catch (Exception e) {
			// Every failure is swallowed and yields null, whether the class is absent, getInstance
			// is missing, the cast fails or the invoke throws. Callers treat null as the payment
			// module not being present.
			return null;
		}
	}

	public abstract void start(Context paramContext, ISDKCallback<String> paramICYCallback);

	public abstract void checkPointGoods(Context paramContext, ISDKCallback<String> paramICYCallback);

	public abstract void patchPointGoods(Context paramContext, Bundle paramBundle, ISDKCallback<String> paramICYCallback);

	public abstract void initPointPay(Context paramContext, ISDKStringCallback paramCallback);

	public abstract void patchOrder(Context paramContext, ISDKCallback<String> paramICYCallback);

	public abstract void getGoodsList(Context paramContext, final ISDKCallback<String> paramICYCallback);

	public abstract void pay(Context paramContext, Bundle paramBundle, ISDKCallback<String> paramICYCallback);

	public abstract void getGoogleItems(Context paramContext, final ISDKCallback<String> paramICYCallback);

	public abstract void getGoogleItemWithRegisterIds(Context paramContext, final ArrayList<String> registerIdsList, final ISDKCallback<String> paramICYCallback);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onHandleDestory();
}

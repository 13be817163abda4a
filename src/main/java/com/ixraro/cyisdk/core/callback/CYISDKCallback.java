package com.ixraro.cyisdk.core.callback;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixraro.cyisdk.core.exception.ISDKException;

import org.json.JSONObject;

/** ISDK 异步请求 的回调函数
 * @param <T>
 * 为了快速理解回调的用法，请 不要使用 泛型 写法
 * 返回值 请使用 String
 */
public abstract class CYISDKCallback<T> {

	/**
	 * 是否是同步回调
	 */
	private boolean syncCallback = false;

	/**
     * 创建 对象
     */
	public CYISDKCallback() {
		// Delivery mode is fixed at construction. Without a Looper, results are delivered directly
		// on whatever thread calls handleResult. Otherwise they are posted to the constructing
		// thread's Looper.
		if ( Looper.myLooper() == null) {
			syncCallback = true;
		} else {
			syncCallback = false;
			mHander = new CallbackHandler(); // 实例化Handler
		}
	}

	/**
     * 返回成功
     */
	public abstract void onSuccess(T arg);

	/**
     * 返回失败
     */
	public abstract void onFailuer(ISDKException e);

	/**
     * 开始更新
     */
	public abstract void onUpdateStart();

	/**
     * 结束更新
     */
	public abstract void onUpdateEnd(ISDKException e);

	/**
     * app 系统资源获取 开始
     */
	public abstract void onSysQueryStart();

	/**
     * app 系统资源获取 结束
     */
	public abstract void onSysQueryEnd(ISDKException e);

	/**
     * app 新版本更新 开始
     */
	public abstract void onNewVersionStart();

	/**
     * app 新版本更新 结束
     */
	public abstract void onNewVersionEnd(ISDKException t);

	/**
     * 开始调用 隐私协议
     */
	public abstract void onPrivacyStart();

	/**
     * 结束调用 隐私协议
     */
	public abstract void onPrivacyEnd(ISDKException t);

	/**
     * 对单次传过来的数据处理
     *
     * @param what
     *            结果码，0 为成功
     * @param result
     *            返回的数据
     */
	public void handleResult(int what, String result) {
		/**
		 * 判断是否在同一个线程内
		 */
		if (syncCallback) {
			// Code 0 is success. The String is cast unchecked to T, so T should be String as the
			// class comment asks.
			if (what == 0) {
                onSuccess((T) result);
			} else {
				// Any non-zero code becomes an ISDKException built from the code and the result
				// text.
				onFailuer(new ISDKException(what, result));
			}
		} else {
			Message msg = new Message();
			msg.what = what;
			msg.obj = result;
			// mHander exists only when a Looper was present, which is exactly when syncCallback is
			// false.
			mHander.sendMessage(msg);
		}
	}
 
	/**
	 * @Description:接收SDK IxraroMsgCallback callback回调
	 */
	public abstract void onSdkEventSwitch(JSONObject jsonObjet);
	
	@SuppressLint("HandlerLeak")
	private class CallbackHandler extends Handler {
		/*
		 * handleMessage为处理消息的方法
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the constructing thread's Looper with the same success and failure split as
			// the direct path.
			if (msg.what == 0) {
				onSuccess((T) msg.obj);
			} else {
				onFailuer(new ISDKException(msg.what, (String) (msg.obj)));
			}
		}
	}

	/**
	 * 处理返回的Handler
	 */
	private CallbackHandler mHander;
}

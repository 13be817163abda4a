/*
 * Declares the one callback through which SDK results are handed back to Unity as a string.
 */
package com.ixraro.cyisdk.game.unity;

public interface OnSdkResultListener {
	/**
	 * Unity接受回调
	 */
	void onResult(String json);
}

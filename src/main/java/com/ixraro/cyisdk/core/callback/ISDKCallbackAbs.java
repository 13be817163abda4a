/*
 * Adds start and finish hooks to ISDKCallback; subclasses implement both.
 */
package com.ixraro.cyisdk.core.callback;

public abstract class ISDKCallbackAbs<T> implements ISDKCallback<T> {

    public abstract void onStart();

    public abstract void onFinish();
}

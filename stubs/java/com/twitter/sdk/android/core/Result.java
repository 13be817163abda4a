// Stand-in for the Twitter Kit's com.twitter.sdk.android.core.Result: the data a call gave.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}

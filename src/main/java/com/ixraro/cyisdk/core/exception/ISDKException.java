/*
 * Runtime exception that carries an integer error code next to its message and can render both as
 * a small JSON object. The constructors without a code leave errCode at 0. The varargs constructor
 * builds the message with String.format before storing it.
 */
package com.ixraro.cyisdk.core.exception;

import org.json.JSONObject;

public class ISDKException extends RuntimeException {

	private int errCode;

	public ISDKException() {
		super();
	}

	public ISDKException(int errCode, String errMsg) {
		super(errMsg);
		this.errCode = errCode;

	}

	public ISDKException(int errCode, String errMsg, Object... args) {
		this(errCode, String.format(errMsg, args));
	}

	public ISDKException(int erroCode, String s, Throwable cause) {
		super(s, cause);
		this.errCode = erroCode;
	}

	public ISDKException(int erroCode, Throwable cause) {
		super(cause);
		this.errCode = erroCode;
	}

	/**
	 * Return the error message
	 */
	@Override
	public String toString() {
		return this.getMessage();
	}
	
	public String toJSONString(){
		// The code is emitted as a quoted string, so code 1001 with message abc gives
		// {"errCode":"1001", "errMessage":"abc"}. String.valueOf turns a null message into the
		// text null before JSONObject.quote escapes it.
		return "{\"errCode\":\""+this.errCode+"\","
				+ " \"errMessage\":"+JSONObject.quote(String.valueOf(this.getMessage()))+"}";
	}

	public int getErrCode() {
		return errCode;
	}

}

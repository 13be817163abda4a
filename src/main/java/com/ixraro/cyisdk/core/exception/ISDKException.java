package com.ixraro.cyisdk.core.exception;

/**
 * Unchecked error carrying an integer code; errCode stays 0 when built with the no-argument
 * constructor.
 */
public class ISDKException extends RuntimeException {

	private int errCode;

	public ISDKException() {
		super();
	}

	public ISDKException(int errCode, String errMsg) {
		super(errMsg);
		this.errCode = errCode;

	}

	/**
	 * Java picks this overload only when extra args are given, so a two-argument call never runs
	 * String.format on its message.
	 */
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
	
	/**
	 * The code is quoted as a string, e.g. {"errCode":"5", "errMessage":"timeout"}.
	 */
	public String toJSONString(){
		return "{\"errCode\":\""+this.errCode+"\","
				+ " \"errMessage\":\""+escapeJson(this.getMessage())+"\"}";
	}

	private static String escapeJson(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public int getErrCode() {
		return errCode;
	}

}

/*
 * Static logging facade that labels each message with the caller's file, method and line under the
 * tag "TakeDownload". Each level method first checks _logEnable; both flags default to false, so
 * nothing is printed until setLogEnable or setSpecialLogEnable is called. The message overloads
 * capture a fresh stack trace, getMethodNames reads the caller's frame from it, and createLog
 * builds the text. outSpecial also prints when only _specialLogEnable is set, and marks its output
 * with "TakeDownloadError".
 */
package com.zenlanor.takedownload;

import android.util.Log;

/**
 * 将调试log解析成类名、方法名与行号，便于对应哪里打印；其他的重要log也能清晰地在哪个文件的哪个方法打印的。
 */
public class MyLog {
	private static final String LOG_TAG = "TakeDownload";
	private static boolean      _logEnable;
	private static boolean      _specialLogEnable;
	private static int _count = 0;

	private MyLog() {

	}

	public static boolean isLogEnable() {
		return _logEnable;
	}

	public static void setLogEnable(boolean enable) {
		_logEnable = enable;
	}
	
	public static void setSpecialLogEnable(boolean enable) {
		_specialLogEnable = enable;
	}


	private static String createLog(TagInfo tagInfo, String log, Object... args) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(LOG_TAG).append("[").append(tagInfo.fileName).append(".")
				.append(tagInfo.methodName).append("():")
				.append(tagInfo.lineNumber).append("]")
				.append(formatString(log, args));
		return buffer.toString();
	}
	
	private static String createLogSpecial(TagInfo tagInfo, String log, Object... args) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(LOG_TAG + "Error").append("[").append(tagInfo.fileName).append(".")
				.append(tagInfo.methodName).append("():")
				.append(tagInfo.lineNumber).append("]")
				.append(formatString(log, args));
		return buffer.toString();
	}

	/**
	 * Same layout but without the tag and file name, starting at "[method():line]".
	 */
	private static String createLogWithoutFileName(TagInfo tagInfo,
			String log, Object... args) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("[").append(tagInfo.methodName).append("():")
				.append(tagInfo.lineNumber).append("]")
				.append(formatString(log, args));
		return buffer.toString();
	}

	private static TagInfo getMethodNames(StackTraceElement[] sElements) {
		TagInfo result = new TagInfo();
		try {
			// Element 0 is the frame that created the trace, so element 1 is its caller. With
			// fewer than two frames the fields stay null and 0, printed as "null.null():0".
			if (sElements != null && sElements.length > 1) {
				result.fileName = sElements[1].getFileName();
				result.methodName = sElements[1].getMethodName();
				result.lineNumber = sElements[1].getLineNumber();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String formatString(String format, Object... args) {
		// Without arguments the text is used unchanged, so a literal '%' is harmless. With
		// arguments String.format applies, for example ("size=%d", 5) gives "size=5", and
		// mismatched specifiers throw.
		if (args.length == 0) {
			return format;
		} else {
			return String.format(format, args);
		}
	}

	public static void v(String log, Object... args) {
		if (_logEnable == true)
			Log.v(LOG_TAG,
					createLog(getMethodNames(new Throwable().getStackTrace()),
							log, args));
	}

	public static void v(Throwable throwable) {
		if (_logEnable == true)
			Log.v(LOG_TAG,
					createLog(getMethodNames(throwable.getStackTrace()),
							"exception"), throwable);
	}

	public static void d(String log, Object... args) {
		if (_logEnable == true)
			Log.d(LOG_TAG,
					createLog(getMethodNames(new Throwable().getStackTrace()),
							log, args));
	}

	public static void d(Throwable throwable) {
		if (_logEnable == true)
			Log.d(LOG_TAG,
					createLog(getMethodNames(throwable.getStackTrace()),
							"exception"), throwable);
	}

	public static void i(String log, Object... args) {
		if (_logEnable == true)
			Log.i(LOG_TAG,
					createLog(getMethodNames(new Throwable().getStackTrace()),
							log, args));
	}

	public static void i(Throwable throwable) {
		if (_logEnable == true)
			Log.i(LOG_TAG,
					createLog(getMethodNames(throwable.getStackTrace()),
							"exception"), throwable);
	}
	
	public static void outSpecial(String log, Object... args) {
		if (_logEnable == true || _specialLogEnable == true)
			Log.i(LOG_TAG,
					createLogSpecial(getMethodNames(new Throwable().getStackTrace()),
							log, args));
	}


	public static void w(String log, Object... args) {
		if (_logEnable == true)
			Log.w(LOG_TAG,
					createLog(getMethodNames(new Throwable().getStackTrace()),
							log, args));
	}

	public static void w(Throwable throwable) {
		if (_logEnable == true)
			Log.w(LOG_TAG,
					createLog(getMethodNames(throwable.getStackTrace()),
							"exception"), throwable);
	}

	public static void e(String log, Object... args) {
		if (_logEnable == true)
			Log.e(LOG_TAG,
					createLog(getMethodNames(new Throwable().getStackTrace()),
							log, args));
	}

	public static void e(Throwable throwable) {
		if (_logEnable == true)
			Log.e(LOG_TAG,
					createLog(getMethodNames(throwable.getStackTrace()),
							"exception"), throwable);
	}

	public static void printStackTrace(String tag) {
		// Ignores both enable flags and always prints the current call stack at debug level under
		// the given tag.
		Log.d(tag, Log.getStackTraceString(new Throwable()));
	}

	static class TagInfo {
		String fileName;
		String methodName;
		int lineNumber;
	}
}

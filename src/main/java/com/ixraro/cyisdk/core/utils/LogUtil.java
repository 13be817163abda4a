/*
 * Writes log lines under one fixed tag, but only while debug mode is on. Each public entry point
 * (d, e, i, v, w) checks AppInfoUtil.getDebugMode() and calls a private helper for its level only
 * when the value is "1". Most helpers put "ISDK:" and a location tag from getFunName before the
 * message, so each line shows the thread and source line of the code that called this class.
 */
package com.ixraro.cyisdk.core.utils;

import android.util.Log;

public class LogUtil
{
	private static String TAG = "com.ixraro.cyisdk_1.3.4.3_Third";

	private static void debug(Object message)
	{
		String funName = getFunName();
		
		String logStr = "";
		if (funName == null)
			logStr = message.toString();
		else
			logStr = funName + ":" + message.toString();

		Log.d(TAG, "ISDK:" + logStr);
	}

	private static void error(Exception e)
	{
		Log.e(TAG, "ISDK:", e);
	}

	private static void error(Object message)
	{
		// A null message is dropped here without logging, while the other helpers call toString on
		// theirs directly.
		if (message != null)
		{
			String funName = getFunName();
			String logStr = "";
			if (funName == null)
				logStr = message.toString();
			else
				logStr = funName + ":" + message.toString();
			
			Log.e(TAG, "ISDK:" + logStr);
		}
	}

	private static void verbose(Object message)
	{

		String funName = getFunName();
		
		String logStr = "";
		if (funName == null)
			logStr = message.toString();
		else
			logStr = funName + ":" + message.toString();

		Log.v(TAG, "ISDK:" + logStr);
	}

	private static void warn(Object message)
	{
		String funName = getFunName();
		
		String logStr = "";
		if (funName == null)
			logStr = message.toString();
		else
			logStr = funName + ":" + message.toString();

		Log.w(TAG, "ISDK:" + logStr);
	}

	private static void info(Object message)
	{
		String funName = getFunName();
		
		String logStr = "";
		if (funName == null)
			logStr = message.toString();
		else
			logStr = funName + ":" + message.toString();

		Log.i(TAG, "ISDK:" + logStr);
	}

	private static String getFunName()
	{
		StackTraceElement[] stes = Thread.currentThread().getStackTrace();

		if (stes == null)
			return null;

		// Frames are scanned from the top. Native frames, frames of Thread (from getStackTrace
		// itself) and frames of this class are skipped, so the first frame left is the caller of
		// LogUtil. For example, a call from thread 1 gives a tag such as
		// "[1:MainActivity.java:42]".
		for (StackTraceElement ste : stes)
		{
			if ((!ste.isNativeMethod()) && (!ste.getClassName().equals(Thread.class.getName())) && (!ste.getClassName().equals(LogUtil.class.getName())))
				return "["+Thread.currentThread().getId()+":"+ste.getFileName() + ":" + ste.getLineNumber()+"]";
		}

		// When every frame is skipped, the helpers log the message with no location tag.
		return null;
	}

	/**
	 * Every entry point locks the LogUtil class, so one call's check and write do not interleave
	 * with another's.
	 */
	public static synchronized void d(Object message)
	{
		String debugMode = AppInfoUtil.getDebugMode();
		// "1".equals is false for a null mode, so an unset mode turns logging off instead of
		// throwing.
		if ("1".equals(debugMode))
			debug(message);
	}

	/**
	 * Logs the exception with its stack trace through Log.e, without the caller location tag.
	 */
	public static synchronized void e(Exception e)
	{
		String debugMode = AppInfoUtil.getDebugMode();
		if ("1".equals(debugMode))
			error(e);
	}

	public static synchronized void e(Object message)
	{
		String debugMode = AppInfoUtil.getDebugMode();
		if ("1".equals(debugMode))
			error(message);
	}

	public static synchronized void i(Object message)
	{
		String debugMode = AppInfoUtil.getDebugMode();
		if ("1".equals(debugMode))
			info(message);
	}

	public static synchronized void v(Object message)
	{
		String debugMode = AppInfoUtil.getDebugMode();
		if ("1".equals(debugMode))
			verbose(message);
	}

	public static synchronized void w(Object message)
	{
		String debugMode = AppInfoUtil.getDebugMode();
		if ("1".equals(debugMode))
			warn(message);
	}
}

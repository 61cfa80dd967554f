/*
 * Small working replacement of the xUtils logging helper: writes to android.util.Log, tagged with
 * the simple name of the calling class.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private LogUtils() {
	}

	public static void e(String content) {
		Log.e(callerTag(), content);
	}

	/**
	 * The tag here is only the caller's simple class name. The real xUtils tag also carries the
	 * method and line.
	 */
	private static String callerTag() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		// [0] is callerTag, [1] is the LogUtils method, [2] the caller
		if (trace.length > 2) {
			String name = trace[2].getClassName();
			return name.substring(name.lastIndexOf('.') + 1);
		}
		return "LogUtils";
	}
}

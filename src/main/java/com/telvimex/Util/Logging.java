/*
 * Writes info, debug and error logs through android.util.Log only while the constant DEBUG_MODE is
 * true; otherwise each call does nothing.
 */
package com.telvimex.Util;

import android.util.Log;

/**
 * 디버그 모드일 때만 android.util.Log 로 로그를 남깁니다.
 */
public class Logging {

	private static final boolean DEBUG_MODE = true;

	public static boolean getDebugMode() {
		return DEBUG_MODE;
	}

	public static void i(String tag, String msg) {
		if (DEBUG_MODE) Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG_MODE) Log.d(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		if (DEBUG_MODE) Log.e(tag, msg, t);
	}
}

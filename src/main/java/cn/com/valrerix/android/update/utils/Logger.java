/*
 * Thin pass-through to android.util.Log at debug and info levels, with tags supplied by the
 * caller.
 */
package cn.com.valrerix.android.update.utils;

import android.util.Log;

public class Logger {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}
}

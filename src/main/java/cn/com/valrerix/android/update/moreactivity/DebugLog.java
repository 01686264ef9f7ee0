/*
 * Writes a debug-level message to logcat under the given tag.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.util.Log;

public class DebugLog {

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}
}

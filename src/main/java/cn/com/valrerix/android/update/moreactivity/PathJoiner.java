/*
 * Joins two path parts by plain string concatenation, with no separator added.
 */
package cn.com.valrerix.android.update.moreactivity;

public class PathJoiner {

	public static String join(String root, String path) {
		// The separator must already be in one part, so "/sdcard/" plus "a.apk" gives
		// "/sdcard/a.apk".
		return root + path;
	}
}

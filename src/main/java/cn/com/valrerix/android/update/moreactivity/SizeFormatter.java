/*
 * Formats a byte count with binary units and two decimals.
 */
package cn.com.valrerix.android.update.moreactivity;

public class SizeFormatter {

	public static String format(long size) {
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return String.format("%.2fKB", size / 1024f);
		return String.format("%.2fMB", size / (1024f * 1024f));
	}
}

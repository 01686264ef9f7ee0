/*
 * One ad, filled in directly by AdParser; the two range values come from range_start and
 * range_end.
 */
package cn.com.valrerix.android.update.moreactivity;

/**
 * 一条广告; 随机数 (1-10) 落在 rangeStart..rangeEnd 内时选中它
 */
public class AdItem {
	String title;
	String packageName;
	String downloadUrl;
	int rangeStart;
	int rangeEnd;

	public String getTitle() {
		return title;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getRangeStart() {
		return rangeStart;
	}

	public int getRangeEnd() {
		return rangeEnd;
	}
}

/*
 * One entry on the more page. It is filled through setters and read by the grid and list adapters
 * and by openOrDownload.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.graphics.drawable.Drawable;

/**
 * 更多页的一项: type 1 是工具 (actionId 交给 doClick), type 3 是推荐的应用
 */
public class MoreItem {
	/**
	 * Passed to MoreActivity.doClick when a type 1 item is tapped.
	 */
	private int actionId;
	private String title;
	private Drawable icon;
	/**
	 * 1 means the item gets its own click listener in MoreGridAdapter.
	 */
	private int type;
	/**
	 * openOrDownload uses it to check whether the app is installed and to open it.
	 */
	private String packageName;
	private String description;
	/**
	 * Sent to the download service as the "download_url" extra.
	 */
	private String downloadUrl;

	public int getActionId() {
		return actionId;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}

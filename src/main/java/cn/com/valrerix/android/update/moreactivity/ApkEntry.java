/*
 * Mutable record for one package file or installed app. It holds what the list row shows, plus the
 * row's checked state and section title.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.graphics.drawable.Drawable;

/**
 * 一个安装包 (或已安装的应用) 及其在列表中的状态
 */
public class ApkEntry {
	private String filePath;
	/**
	 * Shown through SizeFormatter in ApkListAdapter rows.
	 */
	private long fileSize;
	private String packageName;
	private String label;
	/**
	 * Held as a Drawable, so every entry keeps its icon loaded in memory.
	 */
	private Drawable icon;
	private int versionCode;
	/**
	 * Shown as the row's status text.
	 */
	private String versionName;
	private boolean installed;
	/**
	 * Set by the row's checkbox; ApkListAdapter counts the entries with this set to report check
	 * changes.
	 */
	private boolean checked;
	private String sectionTitle;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}
}

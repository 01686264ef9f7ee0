/*
 * Serializable ROM description passed between screens in intents. toString returns the name so
 * list and spinner adapters display it.
 */
package cn.com.valrerix.android.update.model;

import java.io.Serializable;

/**
 * 一个适用于本机的 ROM; 在下拉框中显示其名称
 */
public class RomInfo implements Serializable {
	public long id;
	public String name;
	public String category;
	public String flashType;
	public String flashConfig;
	public String ddConfig;
	/**
	 * Its last path segment is matched against local zip names and becomes the download's file
	 * name.
	 */
	public String downloadUrl;
	public String md5;
	public String release;
	public long size;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public String getFlashConfig() {
		return flashConfig;
	}

	public String getDdConfig() {
		return ddConfig;
	}

	@Override
	public String toString() {
		return name;
	}
}

/*
 * Mutable data holder read by AppListAdapter, where a progress between 1 and 99 replaces the
 * status label with a percentage.
 */
package com.dalberex.smartstore;

/**
 * 列表中的一个应用; status: 1 打开, 2 更新, 3 下载
 */
public class AppInfo
{
	public String appName;
	public String level;
	public String fileSize;
	public String iconUrl;
	public String appUrl;
	public String downloadUrl;
	public String packageName;
	public int type;
	public int status;
	public int progress;
}

/*
 * Maps one list row's download events to broadcasts carrying position, progress and file path, so
 * the receiver can update that row. Progress passes the percent, finish sends 100 with the path
 * after marking the package pending install, and failure sends 0 with no path.
 */
package com.dalberex.smartstore;

import android.content.Intent;

/**
 * 列表中的下载: 进度和结果以 com.dalberex.smartstore.receivers 广播交给 UpdateEventReceiver
 */
class DownloadResultListener implements SmartDownloader.Callback
{
	private DashiSmartStore_IndexActivity activity;
	private int position;
	private AppInfo appInfo;

	DownloadResultListener(DashiSmartStore_IndexActivity activity, int position, AppInfo appInfo)
	{
		this.activity = activity;
		this.position = position;
		this.appInfo = appInfo;
	}

	public void onProgress(int percent)
	{
		send(percent, null);
	}

	public void onFinish(String path)
	{
		SmartStoreUtils.setPendingInstall(activity, appInfo.packageName);
		send(100, path);
	}

	public void onFail()
	{
		send(0, null);
	}

	private void send(int progress, String path)
	{
		Intent intent = new Intent("com.dalberex.smartstore.receivers");
		intent.putExtra("position", position);
		intent.putExtra("progress", progress);
		intent.putExtra("file", path);
		activity.sendBroadcast(intent);
	}
}

/*
 * Updates one app row's download progress from a broadcast and, once a file path arrives, starts
 * installing that file. The position extra picks the row in the activity's appList, defaulting to
 * 0 when absent. The activity's adapter is refreshed on every broadcast, whether or not an install
 * starts.
 */
package com.dalberex.smartstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalberex.publicpush.DashiPublicPushDownloadService;

/**
 * 列表下载的进度; 下载完成后记下待安装的应用并提示安装
 */
class UpdateEventReceiver extends BroadcastReceiver
{
	private DashiSmartStore_IndexActivity activity;

	UpdateEventReceiver(DashiSmartStore_IndexActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		int position = intent.getIntExtra("position", 0);
		AppInfo info = (AppInfo) activity.appList.get(position);
		info.progress = intent.getIntExtra("progress", 0);
		String file = intent.getStringExtra("file");
		if (file != null)
		{
			DashiSmartStore_IndexActivity.selectedPosition = position;
			DashiSmartStore_IndexActivity.pendingPackage = info.packageName;
			activity.appName = info.appName;
			activity.isInstalled = true;
			DashiPublicPushDownloadService.installApk(file, activity);
		}
		activity.adapter.notifyDataSetChanged();
	}
}

/*
 * Applies downloader messages to the detail screen. Code 0 advances the progress bar and the
 * button label. Code 1 hides the bar, records the package as pending install, updates the
 * activity's flags and launches the installer for the file path. Any other code hides the bar and
 * shows a failure toast.
 */
package com.dalberex.smartstore;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalberex.publicpush.DashiPublicPushDownloadService;

class DetailHandler extends Handler
{
	private DashiSmartStore_DetailActivity activity;

	DetailHandler(DashiSmartStore_DetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		ProgressBar bar = (ProgressBar) activity.findViewById(SmartStoreUtils.getResourceId(
				SmartStoreUtils.getResourceClass(activity, "id"), "dwon_progress"));
		if (msg.what == 0)
		{
			bar.setProgress(msg.arg1);
			activity.downloadButton.setText("下载中 " + msg.arg1 + "%");
			// The early return keeps the bar visible during progress; the lines below run only for
			// finish or failure.
			return;
		}
		bar.setVisibility(View.GONE);
		activity.downloadButton.setText("立即下载");
		if (msg.what == 1)
		{
			SmartStoreUtils.setPendingInstall(activity, activity.getIntent().getStringExtra("installpackname"));
			DashiSmartStore_DetailActivity.markWaitingForInstall(activity);
			DashiSmartStore_DetailActivity.markInstalled(activity);
			DashiPublicPushDownloadService.installApk((String) msg.obj, activity);
		} else
		{
			Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
		}
	}
}

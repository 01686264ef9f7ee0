/*
 * Reacts to SmartDownloader.MessageCallback codes. Code 0 updates the progress bar and text, code
 * 1 cancels the notification and installs the file in msg.obj, and any other code shows the
 * failure text.
 */
package com.dalberex.publicpush;

import android.os.Handler;
import android.os.Message;

/**
 * 在通知栏显示下载进度, 完成后去掉通知并提示安装
 */
class DownloadProgressHandler extends Handler
{
	private DashiPublicPushDownloadService service;

	DownloadProgressHandler(DashiPublicPushDownloadService service)
	{
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg)
	{
		String text = "下载失败";
		if (msg.what == 1)
		{
			service.notificationManager.cancel(service.notificationId);
			DashiPublicPushDownloadService.installApk((String) msg.obj, service);
			return;
		} else if (msg.what == 0)
		{
			// View ids are resolved by name in this package's resources; an unknown name yields 0.
			service.notification.contentView.setProgressBar(service.getResources().getIdentifier(
					"progressbar_notification", "id", service.getPackageName()), 100, msg.arg1, false);
			text = "下载进度：" + msg.arg1 + "%";
		} else
		{
			// Clearing every flag removes whatever notification behavior was set before the
			// failure.
			service.notification.flags = 0;
		}
		service.notification.contentView.setTextViewText(service.getResources().getIdentifier(
				"textivew_notification", "id", service.getPackageName()), text);
		service.notificationManager.notify(service.notificationId, service.notification);
	}
}

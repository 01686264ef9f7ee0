/*
 * Handler that cancels the download notification on any message, using the id under which
 * DownloadTask posts to the service's NotificationManager.
 */
package cn.com.valrerix.android.update.service;

import android.os.Handler;
import android.os.Message;

/**
 * 去掉下载通知
 */
class CancelHandler extends Handler {
	private DownloadingService service;

	CancelHandler(DownloadingService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		service.notificationManager.cancel(DownloadTask.NOTIFICATION_ID);
	}
}

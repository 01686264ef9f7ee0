/*
 * Runs on its looper thread, where it reads and sets the static downloadRunning flag and stores
 * the new DownloadTask on the service. DownloadTask.onPostExecute clears the flag and posts here,
 * which closes the queue loop.
 */
package cn.com.valrerix.android.update.service;

import android.os.Handler;
import android.os.Message;

import cn.com.valrerix.android.update.aidl.DownloadingBean;

/**
 * 没有任务在下载时开始下一个等待中的任务
 */
class UpdateHandler extends Handler {
	private DownloadingService service;

	UpdateHandler(DownloadingService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (DownloadingService.downloadRunning)
			return;
		DownloadingBean bean = DownloadingService.findWaitingBean();
		if (bean != null) {
			// The flag is set before execute, so a second message handled on this same looper
			// cannot start a parallel task.
			DownloadingService.downloadRunning = true;
			service.downloadTask = new DownloadTask(service, bean);
			service.downloadTask.execute();
		}
	}
}

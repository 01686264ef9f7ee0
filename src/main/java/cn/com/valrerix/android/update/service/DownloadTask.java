/*
 * Downloads one DownloadingBean's URL into a .temp file in its directory on a background thread.
 * The file is renamed to .zip only when the read loop ends without cancellation. Status moves to
 * downloading and then to finish, pause or timeout, and the bean is written to DownloadDatabase at
 * the start and at the end. On completion the task clears the notification, drops the service-wide
 * running flag and asks UpdateHandler to start the next waiting bean.
 */
package cn.com.valrerix.android.update.service;

import android.os.AsyncTask;

import cn.com.valrerix.android.update.R;
import cn.com.valrerix.android.update.aidl.DownloadingBean;
import cn.com.valrerix.android.update.database.DownloadDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * 下载一个 ROM 到 .temp, 完成后改名为 .zip; 任务的大小、状态和数据库随时更新, 通知栏显示进度
 */
class DownloadTask extends AsyncTask<Void, Integer, Void> {
	static final int NOTIFICATION_ID = 1002;
	private DownloadingService service;
	private DownloadingBean bean;

	DownloadTask(DownloadingService service, DownloadingBean bean) {
		this.service = service;
		this.bean = bean;
	}

	@Override
	protected Void doInBackground(Void... params) {
		DownloadDatabase db = DownloadDatabase.getInstance(service);
		bean.setStatus("downloading");
		db.update(bean);
		File temp = new File(bean.getDirectory() + bean.getName() + ".temp");
		try {
			URLConnection connection = new URL(bean.getUrl()).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			bean.setTotalSize(connection.getContentLength());
			temp.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			long done = 0;
			// Cancellation is checked before each read, so a cancel takes effect at the next chunk
			// boundary; the loop also ends when read returns 0 or -1.
			for (int n; !isCancelled() && (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				bean.setDownloadedSize(done);
				// Math.max keeps the divisor at least 1, so a zero total never divides; with 8192
				// of 16384 bytes done, the percent is 50.
				publishProgress((int) (done * 100 / Math.max(1, bean.getTotalSize())));
			}
			out.close();
			in.close();
			if (isCancelled()) {
				bean.setStatus("pause");
			} else {
				temp.renameTo(new File(bean.getDirectory() + bean.getName() + ".zip"));
				bean.setStatus("finish");
			}
		} catch (Exception e) {
			// Any exception, including a 15 s connect or read timeout, is recorded as timeout.
			bean.setStatus("timeout");
		}
		db.update(bean);
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// onProgressUpdate runs on the UI thread, so the shared notification is updated only
		// there.
		service.notification.contentView.setProgressBar(R.id.name_name, 100, progress[0], false);
		service.notification.contentView.setTextViewText(R.id.notification_title, bean.getName());
		service.notificationManager.notify(NOTIFICATION_ID, service.notification);
	}

	@Override
	protected void onPostExecute(Void result) {
		service.cancelHandler.sendEmptyMessage(0);
		// The flag must drop before the posted message is handled, or UpdateHandler would return
		// at once and no next task would start.
		DownloadingService.downloadRunning = false;
		service.updateHandler.sendEmptyMessage(0);
	}
}

/*
 * Downloads the file named by the download_url extra and posts an ongoing notification for it,
 * finding its layout, drawable and view ids by name at run time. onStart builds the notification
 * and hands a DownloadListener bound to this service to a SmartDownloader, then posts the
 * notification. The notification, its manager, its id and downloadHandler are fields rather than
 * locals, so code holding this service can reach them. installApk opens a file with the Android
 * package archive type.
 */
package com.dalberex.publicpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.dalberex.smartstore.SmartDownloader;

import java.io.File;

public class DashiPublicPushDownloadService extends Service
{
	Notification notification;

	NotificationManager notificationManager;
	/**
	 * Overwritten in onStart with the current time cast to int, so starts at different
	 * milliseconds usually post separate notifications.
	 */
	int notificationId = 1003;
	public static final String sdcardPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	Handler downloadHandler = new DownloadProgressHandler(this);

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * 提示安装
	 */
	public static void installApk(String fileName, Context context)
	{
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		File file = new File(fileName);
		// Nothing happens unless the file exists and the path is absolute; a relative name or a
		// missing file is ignored without any error.
		if (file.exists() && file.isAbsolute())
		{
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	public void onStart(Intent intent, int startId)
	{
		if (intent == null)
			return;

		String url = intent.getStringExtra("download_url");

		/**
		 * 设置通知栏图标
		 */
		notificationId = (int) System.currentTimeMillis();
		notification = new Notification(getResources().getIdentifier("notify_download", "drawable",
				getPackageName()), "", System.currentTimeMillis());
		// This overrides the icon id that was looked up for the constructor just above.
		notification.icon = android.R.drawable.stat_sys_download;

		notification.flags = Notification.FLAG_NO_CLEAR;
		// 通知栏显示所用到的布局文件
		notification.contentView = new RemoteViews(getPackageName(), getResources().getIdentifier(
				"dashi_publicpush_download_notification_layout", "layout", getPackageName()));
		notification.contentView.setProgressBar(getResources().getIdentifier(
				"progressbar_notification", "id", getPackageName()), 100, 0, false);
		notification.contentView.setTextViewText(getResources().getIdentifier("textivew_notification", "id",
				getPackageName()), "下载进度：0%");

		// Wraps an empty Intent with no component or action.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		notification.contentIntent = contentIntent;

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		DownloadListener listener = new DownloadListener(this);
		SmartDownloader downloader = new SmartDownloader(listener);
		// The target is the external storage root when it is mounted, otherwise the app's private
		// files directory. sdcardPath is read once, when the class loads.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			downloader.download(url, sdcardPath);
		} else
		{
			// 没挂载sdcard，下载到应用目录
			downloader.download(url, getFilesDir().getAbsolutePath());
		}

		notificationManager.notify(notificationId, notification);

		super.onStart(intent, startId);

	}

}

/*
 * Streams one URL to a file named after the last path segment, on a new thread for each download
 * call. The Callback is invoked on that worker thread. MessageCallback forwards each event as a
 * Handler message with what 0, 1 or 2, so receivers act on the handler's own thread.
 */
package com.dalberex.smartstore;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * 后台下载一个文件到目录中 (文件名取自 URL), 向 Callback 报告进度 (0-100) 和结果
 */
public class SmartDownloader
{
	public interface Callback
	{
		void onProgress(int percent);

		void onFinish(String path);

		void onFail();
	}

	/**
	 * 把进度 (0, arg1), 完成 (1, 文件路径) 和失败 (2) 发给 handler
	 */
	public static class MessageCallback implements Callback
	{
		private Handler handler;

		public MessageCallback(Handler handler)
		{
			this.handler = handler;
		}

		public void onProgress(int percent)
		{
			handler.obtainMessage(0, percent, 0).sendToTarget();
		}

		public void onFinish(String path)
		{
			handler.obtainMessage(1, path).sendToTarget();
		}

		public void onFail()
		{
			handler.sendEmptyMessage(2);
		}
	}

	private Callback callback;

	public SmartDownloader(Callback callback)
	{
		this.callback = callback;
	}

	public void download(final String url, final String dir)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				fetch(url, dir);
			}
		}).start();
	}

	void fetch(String url, String dir)
	{
		try
		{
			URLConnection connection = new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			long total = connection.getContentLength();
			// Example: a URL ending in /pkg/app.apk saves as app.apk in dir, and an existing file
			// with that name is overwritten.
			File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int last = -1;
			for (int n; (n = in.read(buffer)) > 0;)
			{
				out.write(buffer, 0, n);
				done += n;
				// A percent is reported only when it changes, so a 10 MB file gives at most 101
				// calls instead of one per 8 KB chunk; an unknown length (-1) keeps the percent at
				// 0.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				if (percent != last)
					callback.onProgress(last = percent);
			}
			out.close();
			in.close();
			callback.onFinish(file.getAbsolutePath());
		} catch (Exception e)
		{
			e.printStackTrace();
			callback.onFail();
		}
	}
}

/*
 * Runs on a worker thread, reads the whole response from the activity's apiUrl as UTF-8, stores it
 * in the static cachedJson, and then signals the activity's handler.
 */
package com.dalberex.smartstore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 后台取列表, 结果放进 cachedJson (失败为空), 交给 IndexHandler 解析
 */
class AppListLoader implements Runnable
{
	private DashiSmartStore_IndexActivity activity;

	AppListLoader(DashiSmartStore_IndexActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		String json = "";
		try
		{
			InputStream in = new URL(DashiSmartStore_IndexActivity.apiUrl).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			json = out.toString("UTF-8");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Written before the message is sent, so the handler's parse sees this run's result.
		DashiSmartStore_IndexActivity.cachedJson = json;
		activity.handler.sendEmptyMessage(0);
	}
}

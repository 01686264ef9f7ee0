/*
 * Fetches the update JSON on a worker thread and compares version_code with the installed
 * package's versionCode, keeping the result only for a strictly larger code. The result is handed
 * to the UI thread, where a dialog offers it, and the download button passes the url to
 * DashiPublicPushDownloadService.
 */
package cn.com.valrerix.android.update.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalberex.publicpush.DashiPublicPushDownloadService;

import org.json.JSONObject;

/**
 * 向升级服务器询问新版本 {"version_code", "version_name", "note", "url"}; 有新版本时提示下载
 */
public class UpdateChecker {
	private Activity activity;

	public UpdateChecker(Activity activity) {
		this.activity = activity;
	}

	public void check(final boolean quiet) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject update = null;
				try {
					update = new JSONObject(NameUtils.readUrl(AppConfig.UPDATE_URL));
					if (update.getInt("version_code") <= activity.getPackageManager().getPackageInfo(
							activity.getPackageName(), 0).versionCode)
						update = null;
				} catch (Exception e) {
					Logger.d("UpdateChecker", "update check failed: " + e);
				}
				final JSONObject found = update;
				// The dialog is built on the UI thread, which is why the result is posted back
				// through runOnUiThread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (found != null)
							offer(found);
					}
				});
			}
		}).start();
	}

	private void offer(final JSONObject update) {
		final CustomDialog dialog = new CustomDialog(activity);
		dialog.setTitle("发现新版本 " + update.optString("version_name"));
		dialog.setMessage(update.optString("note"));
		dialog.setButton("下载", new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				activity.startService(new Intent(activity, DashiPublicPushDownloadService.class)
						.putExtra("download_url", update.optString("url")));
			}
		});
		dialog.show();
	}
}

/*
 * Confirm button of the recommended-app dialog. It closes the dialog and then runs openOrDownload.
 * openOrDownload is shared with MoreClickListener.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalberex.publicpush.DashiPublicPushDownloadService;
import com.dalberex.smartstore.SmartStoreUtils;

/**
 * 推荐应用对话框的确定按钮: 下载该应用
 */
class LaunchDialogListener implements View.OnClickListener {
	private MoreActivity activity;
	private ConfirmDialog dialog;
	private MoreItem item;

	LaunchDialogListener(MoreActivity activity, ConfirmDialog dialog, MoreItem item) {
		this.activity = activity;
		this.dialog = dialog;
		this.item = item;
	}

	public void onClick(View v) {
		dialog.dismiss();
		openOrDownload(activity, item);
	}

	/**
	 * An app that is already installed is opened, with no analytics event. Otherwise a "download"
	 * event with the item's title is reported, and the download service is started with the URL in
	 * the "download_url" extra.
	 */
	static void openOrDownload(Context context, MoreItem item) {
		if (SmartStoreUtils.isPackageInstalled(context, item.getPackageName())) {
			SmartStoreUtils.openApp(context, item.getPackageName());
			return;
		}
		EventReporter.onEvent(context, "download", item.getTitle());
		context.startService(new Intent(context, DashiPublicPushDownloadService.class).putExtra(
				"download_url", item.getDownloadUrl()));
	}
}

/*
 * Remembers which entry and list position are being installed, then opens the package file in the
 * system installer. The activity reads pendingApk and pendingPosition later to update that row.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * "安装": 记下这一行, 交给系统安装器; 回来后 onResume 检查是否装上
 */
class InstallItemListener implements View.OnClickListener {
	private ApkManagerActivity activity;
	private ApkEntry entry;
	private int position;

	InstallItemListener(ApkManagerActivity activity, ApkEntry entry, int position) {
		this.activity = activity;
		this.entry = entry;
		this.position = position;
	}

	public void onClick(View v) {
		// Both fields are set before startActivity, so they are ready when the activity resumes.
		activity.pendingApk = entry;
		activity.pendingPosition = position;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(entry.getFilePath())),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
}

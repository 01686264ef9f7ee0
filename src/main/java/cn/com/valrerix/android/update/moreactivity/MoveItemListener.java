/*
 * Reinstalls the entry's package file onto the SD card through the root shell, then reports the
 * shell's result as a toast.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.view.View;
import android.widget.Toast;

import cn.com.valrerix.android.update.R;

/**
 * "移到SD卡": 通过 root shell 把安装包装到 SD 卡上
 */
class MoveItemListener implements View.OnClickListener {
	private ApkManagerActivity activity;
	private ApkEntry entry;

	MoveItemListener(ApkManagerActivity activity, ApkEntry entry) {
		this.activity = activity;
		this.entry = entry;
	}

	public void onClick(View v) {
		// pm install with -r replaces the installed app, and -s targets the SD card. The shell
		// runs within the click, and the toast follows it.
		boolean moved = RootChecker.runAsRoot("pm install -r -s \"" + entry.getFilePath() + "\"");
		Toast.makeText(activity, moved ? R.string.move_done : R.string.move_failed,
				Toast.LENGTH_SHORT).show();
	}
}

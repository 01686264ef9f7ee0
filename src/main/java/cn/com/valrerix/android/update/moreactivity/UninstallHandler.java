/*
 * Handles messages from UninstallRunnable on the handler's thread. what 0 updates the progress
 * dialog with arg1 done out of arg2. Any other what ends the run: the dialog closes, checks are
 * cleared, the count is shown in the bottom popup and the list reloads.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import cn.com.valrerix.android.update.R;

/**
 * 卸载进度 (0: 已完成数, 总数); 结束 (1: 卸载数) 后关闭对话框, 显示结果, 重新加载列表
 */
class UninstallHandler extends Handler {
	private AppUninstallActivity activity;

	UninstallHandler(AppUninstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.titleText.setText(activity.getString(R.string.uninstalling) + "(" + msg.arg1
					+ "/" + msg.arg2 + ")");
			activity.countText.setText(msg.arg1 + "/" + msg.arg2);
			// Integer math, so 3 of 8 gives 300/8 = 37%.
			activity.percentText.setText(msg.arg1 * 100 / msg.arg2 + "%");
			activity.progressBar.setProgress(msg.arg1);
			return;
		}
		activity.progressDialog.dismiss();
		activity.onNothingChecked();
		activity.statusText.setText(activity.getString(R.string.uninstall_done, msg.arg1));
		activity.progressPopup.showAtLocation((View) activity.findViewById(R.id.framelayout),
				Gravity.BOTTOM, 0, 0);
		// The list reloads so the removed apps disappear.
		new UninstallLoadTask(activity).execute();
	}
}

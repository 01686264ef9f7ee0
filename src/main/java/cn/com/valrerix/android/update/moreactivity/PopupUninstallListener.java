/*
 * Closes the popup through the parent's handler, then opens AppRecyleActivity.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.content.Intent;
import android.view.View;

/**
 * 卸载结果弹出框的按钮: 打开回收站
 */
class PopupUninstallListener extends PopupCloseListener {

	PopupUninstallListener(AppUninstallActivity activity) {
		super(activity);
	}

	public void onClick(View v) {
		super.onClick(v);
		activity.startActivity(new Intent(activity, AppRecyleActivity.class));
	}
}

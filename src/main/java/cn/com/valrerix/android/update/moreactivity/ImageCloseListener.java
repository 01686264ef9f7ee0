/*
 * Dismisses the activity's summary popup when the view is clicked.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.view.View;

/**
 * 关闭删除结果的弹出框
 */
class ImageCloseListener implements View.OnClickListener {
	private ApkManagerActivity activity;

	ImageCloseListener(ApkManagerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.summaryPopup.dismiss();
	}
}

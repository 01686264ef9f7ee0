/*
 * Deletes the APKs checked in the activity when its button is clicked.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	private ApkManagerActivity activity;

	ButtonClickListener(ApkManagerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.deleteCheckedApks();
	}
}

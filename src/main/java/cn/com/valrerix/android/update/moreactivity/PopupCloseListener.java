/*
 * Dismisses the uninstall activity's progress popup on click.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.view.View;

class PopupCloseListener implements View.OnClickListener {
	/**
	 * Package-private so PopupUninstallListener can use it after closing the popup.
	 */
	AppUninstallActivity activity;

	PopupCloseListener(AppUninstallActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.progressPopup.dismiss();
	}
}

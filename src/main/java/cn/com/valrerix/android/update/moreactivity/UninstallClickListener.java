package cn.com.valrerix.android.update.moreactivity;

import android.view.View;

/**
 * Starts the uninstall flow on the activity when clicked.
 */
class UninstallClickListener implements View.OnClickListener {
	private AppUninstallActivity activity;

	UninstallClickListener(AppUninstallActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		AppUninstallActivity.startUninstall(activity);
	}
}

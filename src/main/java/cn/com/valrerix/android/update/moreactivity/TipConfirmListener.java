/*
 * Saves the "uninstall_tip" flag as true and closes the tip dialog.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.content.SharedPreferences;
import android.view.View;

/**
 * 用户确认过卸载提示后不再显示
 */
class TipConfirmListener implements View.OnClickListener {
	private SharedPreferences sp;
	private ConfirmDialog dialog;

	TipConfirmListener(AppUninstallActivity activity, SharedPreferences sp, ConfirmDialog dialog) {
		this.sp = sp;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// commit writes at once, so the flag is saved before the dialog goes away.
		sp.edit().putBoolean("uninstall_tip", true).commit();
		dialog.dismiss();
	}
}

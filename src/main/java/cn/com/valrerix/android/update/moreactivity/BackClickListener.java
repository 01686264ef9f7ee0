/*
 * Finishes the given activity when the clicked view is tapped, like a back button.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {
	private Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}

/*
 * Title and click listener that ActionMenu.addItem turns into one button.
 */
package cn.com.valrerix.android.update.menu;

import android.view.View;

public class ActionMenuItem {
	String title;
	View.OnClickListener listener;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}

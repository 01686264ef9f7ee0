/*
 * Popup of equal-width buttons shown under an anchor view; each button closes the popup before
 * running its item's listener.
 */
package cn.com.valrerix.android.update.menu;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 挂在某一行下面的弹出菜单, 每一项一个按钮; 点击后关闭菜单再执行该项
 */
public class ActionMenu {
	View anchor;
	LinearLayout items;
	public PopupWindow window;

	public ActionMenu(View anchor) {
		this.anchor = anchor;
		items = new LinearLayout(anchor.getContext());
		window = new PopupWindow(items, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The title is read now but the listener only at click time, so setListener still takes effect
	 * after addItem while setTitle does not.
	 */
	public void addItem(final ActionMenuItem item) {
		Button button = new Button(anchor.getContext());
		button.setText(item.title);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
				item.listener.onClick(v);
			}
		});
		// Width 0 with weight 1 splits the row evenly, so three items get a third each.
		items.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void show() {
		window.showAsDropDown(anchor);
	}
}

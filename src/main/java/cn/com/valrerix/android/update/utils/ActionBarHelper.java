/*
 * Fills a custom title bar view: it sets the title text, toggles the logo and back button with
 * GONE so hidden ones take no space, and wires back to finish the given activity.
 */
package cn.com.valrerix.android.update.utils;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valrerix.android.update.R;

/**
 * 填写界面顶部的标题栏 (layout/action_bar): 标题, 返回按钮, 图标
 */
public class ActionBarHelper {

	public static void init(RelativeLayout bar, final Activity activity, String title,
			boolean showBack, boolean showLogo) {
		((TextView) bar.findViewById(R.id.ab_title)).setText(title);
		bar.findViewById(R.id.ab_logo).setVisibility(showLogo ? View.VISIBLE : View.GONE);
		View back = bar.findViewById(R.id.ab_imageview_back);
		back.setVisibility(showBack ? View.VISIBLE : View.GONE);
		// The listener is attached even when the back button is hidden; a GONE view receives no
		// clicks.
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}

/*
 * init hides the platform ActionBar when one exists; getActionBar returns null for windows without
 * it, hence the check.
 */
package cn.com.valrerix.android.update.utils;

import android.app.ActionBar;
import android.app.Activity;

/**
 * 窗口自己的标题: 记下标题, 界面画自己的标题栏时隐藏系统的
 */
public class TitleBarHelper {

	public static void setTitle(Activity activity, String title) {
		activity.setTitle(title);
	}

	public static void init(Activity activity) {
		ActionBar bar = activity.getActionBar();
		if (bar != null)
			bar.hide();
	}
}

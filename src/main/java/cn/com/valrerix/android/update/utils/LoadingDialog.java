/*
 * ProgressDialog preset with a fixed loading message; callers show and dismiss it.
 */
package cn.com.valrerix.android.update.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setMessage("正在加载...");
	}
}

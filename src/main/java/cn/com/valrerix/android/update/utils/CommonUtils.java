/*
 * Small helpers: a one-button tip dialog built on CustomDialog, and free external storage
 * converted to whole megabytes.
 */
package cn.com.valrerix.android.update.utils;

import android.content.Context;
import android.view.View;

public class CommonUtils {

	public static void showTipDialog(Context context, String title, String message) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton("我知道了", new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** SD 卡剩余空间, 单位 MB */
	public static long getAvailableSdSize() {
		// Integer division floors, so 1,572,864 bytes free gives 1 MB.
		return NameUtils.getSdFreeSize() / (1024 * 1024);
	}
}

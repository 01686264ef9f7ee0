/*
 * Shows a two-button rating dialog until the user answers. Both buttons share one listener, which
 * records answered=true in its own preferences file before acting, so dismissing with Back lets
 * the prompt appear again. Only the positive button opens this package's store page.
 */
package com.dalberex.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * 请用户评分: 好评打开应用市场中本应用的页面; 用户回答过 (好评或不了) 就不再询问
 */
public class RatingPrompt
{
	public static void show(final Activity activity, String title, String message)
	{
		final SharedPreferences prefs = activity.getSharedPreferences("dalberex_rating", Activity.MODE_PRIVATE);
		if (prefs.getBoolean("answered", false))
			return;
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				prefs.edit().putBoolean("answered", true).commit();
				if (which == DialogInterface.BUTTON_POSITIVE)
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ activity.getPackageName())));
			}
		};
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("好评", answer)
				.setNegativeButton("不了", answer).show();
	}
}

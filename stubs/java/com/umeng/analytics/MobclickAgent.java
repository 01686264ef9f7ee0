// Stand-in for the Umeng analytics SDK: records what it is given in the log, sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent
{
	static final String TAG = "MobclickAgent";

	public static void onResume(Context context)
	{
		Log.i(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context)
	{
		Log.i(TAG, "onPause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String event, String label)
	{
		Log.i(TAG, "onEvent " + event + " " + label);
	}
}

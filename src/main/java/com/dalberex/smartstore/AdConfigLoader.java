/*
 * Runnable that passes its context and callback to DashiSmartStore_IndexActivity.checkAdConfig, so
 * that check runs on whichever thread executes it.
 */
package com.dalberex.smartstore;

import android.content.Context;

class AdConfigLoader implements Runnable
{
	private Context context;
	private ResultCallback callback;

	AdConfigLoader(Context context, ResultCallback callback)
	{
		this.context = context;
		this.callback = callback;
	}

	public void run()
	{
		DashiSmartStore_IndexActivity.checkAdConfig(context, callback);
	}
}

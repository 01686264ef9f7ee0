/*
 * Any message, which AppListLoader sends after storing cachedJson, triggers parseAppList on this
 * handler's thread.
 */
package com.dalberex.smartstore;

import android.os.Handler;
import android.os.Message;

class IndexHandler extends Handler
{
	private DashiSmartStore_IndexActivity activity;

	IndexHandler(DashiSmartStore_IndexActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		activity.parseAppList();
	}
}

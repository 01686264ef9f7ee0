/*
 * Retry button: it swaps the failure layout for the progress layout before calling loadAppList
 * again, so the progress view shows while the new request runs; views are found by name through
 * SmartStoreUtils.
 */
package com.dalberex.smartstore;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{
	private DashiSmartStore_IndexActivity activity;

	RetryClickListener(DashiSmartStore_IndexActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		Class id = SmartStoreUtils.getResourceClass(activity, "id");
		activity.findViewById(SmartStoreUtils.getResourceId(id, "load_fail_layout")).setVisibility(View.GONE);
		activity.findViewById(SmartStoreUtils.getResourceId(id, "progress_bar_layout")).setVisibility(View.VISIBLE);
		activity.loadAppList();
	}
}

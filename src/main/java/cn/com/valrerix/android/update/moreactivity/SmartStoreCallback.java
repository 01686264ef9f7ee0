/*
 * Passes the store's needLoad result to MoreActivity's handler as message what 1 or 0. MoreHandler
 * then handles it on the handler's own thread.
 */
package cn.com.valrerix.android.update.moreactivity;

import com.dalberex.smartstore.ResultCallback;

class SmartStoreCallback implements ResultCallback {
	private MoreActivity activity;

	SmartStoreCallback(MoreActivity activity) {
		this.activity = activity;
	}

	public void onResult(boolean needLoad) {
		activity.handler.sendEmptyMessage(needLoad ? 1 : 0);
	}
}

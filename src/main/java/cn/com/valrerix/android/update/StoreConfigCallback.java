/*
 * Receives the store's load result. On the UI thread, it saves the result in needsStoreRefresh and
 * switches the more tab's title to the new-content text.
 */
package cn.com.valrerix.android.update;

import com.dalberex.smartstore.ResultCallback;

/**
 * 商店有新内容时记下需要刷新, 并在"更多"标签上做标记
 */
class StoreConfigCallback implements ResultCallback {
	private MainContainerActivity activity;

	StoreConfigCallback(MainContainerActivity activity) {
		this.activity = activity;
	}

	public void onResult(final boolean needLoad) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.needsStoreRefresh = needLoad;
				activity.moreTabTitle.setText(needLoad ? R.string.tab_more_new : R.string.tab_more);
			}
		});
	}
}

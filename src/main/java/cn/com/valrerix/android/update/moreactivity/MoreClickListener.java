/*
 * Handles a tap on an ad view. It copies the AdItem's title, package and URL into a MoreItem, then
 * reuses openOrDownload.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.view.View;

/**
 * 广告条: 已安装就打开, 否则下载
 */
class MoreClickListener implements View.OnClickListener {
	private MoreActivity activity;

	MoreClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The ad must be stored as the view's tag, or this cast fails.
		AdItem ad = (AdItem) v.getTag();
		MoreItem item = new MoreItem();
		item.setTitle(ad.getTitle());
		item.setPackageName(ad.getPackageName());
		item.setDownloadUrl(ad.getDownloadUrl());
		LaunchDialogListener.openOrDownload(activity, item);
	}
}

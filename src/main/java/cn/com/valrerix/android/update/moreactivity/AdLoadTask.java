/*
 * Loads the ad list off the UI thread, fetching and parsing it when none was given. Then, on the
 * UI thread, it picks one ad and shows its title in the banner.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import cn.com.valrerix.android.update.R;

import com.dalberex.smartstore.SmartStoreUtils;

import java.util.ArrayList;

/**
 * 显示一条广告: 用缓存的列表, 没有缓存时先从服务器取; 按权重挑选, 挑中已安装的就换成未安装的
 */
class AdLoadTask extends AsyncTask<Void, Void, ArrayList<AdItem>> {
	private MoreActivity activity;
	private ArrayList<AdItem> ads;

	AdLoadTask(MoreActivity activity, ArrayList<AdItem> ads) {
		this.activity = activity;
		this.ads = ads;
	}

	@Override
	protected ArrayList<AdItem> doInBackground(Void... params) {
		if (ads == null) {
			String json = AdFetchRunnable.fetch(activity);
			return json == null ? null : AdParser.parse(json);
		}
		return ads;
	}

	@Override
	protected void onPostExecute(ArrayList<AdItem> ads) {
		if (ads == null)
			return;
		AdList list = new AdList(ads);
		AdItem ad = MoreActivity.pickRandomAd(list);
		// A null pick or an already installed package falls back to the activity's uninstalled-ad
		// search. If that finds none, the banner is left untouched.
		if (ad == null || SmartStoreUtils.isPackageInstalled(activity, ad.getPackageName()))
			ad = activity.findUninstalledAd(list);
		if (ad == null)
			return;
		TextView banner = (TextView) activity.findViewById(R.id.ad_banner);
		banner.setText(ad.getTitle());
		banner.setTag(ad);
		banner.setVisibility(View.VISIBLE);
	}
}

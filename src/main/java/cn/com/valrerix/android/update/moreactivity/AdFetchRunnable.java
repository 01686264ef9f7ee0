/*
 * Downloads the ad JSON and caches the raw text in default preferences under toolbox_ad_json.
 * fetch returns that text, or logs any failure and returns null, leaving the old cache in place.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.content.Context;
import android.preference.PreferenceManager;

import cn.com.valrerix.android.update.utils.AppConfig;
import cn.com.valrerix.android.update.utils.NameUtils;

/**
 * 从广告服务器取广告, 缓存到 toolbox_ad_json 供下次显示
 */
class AdFetchRunnable implements Runnable {
	private Context context;

	AdFetchRunnable(Context context) {
		this.context = context;
	}

	public void run() {
		fetch(context);
	}

	static String fetch(Context context) {
		try {
			String json = NameUtils.readUrl(AppConfig.AD_URL);
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString("toolbox_ad_json", json).commit();
			return json;
		} catch (Exception e) {
			DebugLog.log("debug", "ad fetch failed: " + e);
			return null;
		}
	}
}

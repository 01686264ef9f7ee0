package cn.com.valrerix.android.update.moreactivity;

import android.content.Context;
import android.preference.PreferenceManager;

import cn.com.valrerix.android.update.utils.AppConfig;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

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
			InputStream in = new URL(AppConfig.AD_URL).openStream();
			String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString("toolbox_ad_json", json).commit();
			return json;
		} catch (Exception e) {
			DebugLog.log("debug", "ad fetch failed: " + e);
			return null;
		}
	}
}

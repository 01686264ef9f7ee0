/*
 * Turns the ad JSON into AdItem objects.
 */
package cn.com.valrerix.android.update.moreactivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * {"ads":[{"title", "package", "url", "range_start", "range_end"}]}; 格式不对时返回 null
 */
public class AdParser {

	public static ArrayList<AdItem> parse(String json) {
		try {
			JSONArray array = new JSONObject(json).getJSONArray("ads");
			ArrayList<AdItem> ads = new ArrayList<AdItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				AdItem ad = new AdItem();
				ad.title = object.getString("title");
				ad.packageName = object.getString("package");
				ad.downloadUrl = object.getString("url");
				ad.rangeStart = object.getInt("range_start");
				// getInt also accepts numeric strings such as "3".
				ad.rangeEnd = object.getInt("range_end");
				ads.add(ad);
			}
			return ads;
		} catch (JSONException e) {
			return null;
		}
	}
}

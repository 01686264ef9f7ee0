/*
 * Holds the given ad list itself, not a copy.
 */
package cn.com.valrerix.android.update.moreactivity;

import java.util.ArrayList;

public class AdList {
	private ArrayList<AdItem> ads;

	public AdList(ArrayList<AdItem> ads) {
		this.ads = ads;
	}

	public ArrayList<AdItem> getAds() {
		return ads;
	}
}

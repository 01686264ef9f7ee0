/*
 * Fills the screen with a web view and loads the address returned by url(). Subclasses override
 * url(); by default it comes from NameUtils.getTutorialUrl.
 */
package cn.com.valrerix.android.update;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import cn.com.valrerix.android.update.utils.NameUtils;

/**
 * 本机的刷机教程网页
 */
public class TutorialAcivity extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(url());
	}

	String url() {
		return NameUtils.getTutorialUrl(this);
	}
}

/*
 * Shows the encyclopedia web page by giving the tutorial web view a fixed address.
 */
package cn.com.valrerix.android.update;

import cn.com.valrerix.android.update.utils.AppConfig;

/**
 * 刷机百科网页
 */
public class Activity_ShuajiBaike extends TutorialAcivity {

	@Override
	String url() {
		return AppConfig.BAIKE_URL;
	}
}

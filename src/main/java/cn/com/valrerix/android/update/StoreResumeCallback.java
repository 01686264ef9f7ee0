/*
 * Behaves exactly like StoreConfigCallback; only the type differs.
 */
package cn.com.valrerix.android.update;

/**
 * 回到主界面时重新读取商店配置
 */
class StoreResumeCallback extends StoreConfigCallback {

	StoreResumeCallback(MainContainerActivity activity) {
		super(activity);
	}
}

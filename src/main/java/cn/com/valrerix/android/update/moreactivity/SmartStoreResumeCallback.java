/*
 * Same behaviour as SmartStoreCallback, as a separate type used after the store is left.
 */
package cn.com.valrerix.android.update.moreactivity;

/**
 * 从商店回来后重新读取配置 (访问商店已清除标记)
 */
class SmartStoreResumeCallback extends SmartStoreCallback {

	SmartStoreResumeCallback(MoreActivity activity) {
		super(activity);
	}
}

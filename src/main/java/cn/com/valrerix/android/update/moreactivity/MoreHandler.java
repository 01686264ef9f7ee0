/*
 * Turns the store-config result into the "new" badge state. what 1 shows the badge on every row,
 * and any other value hides it. The list is redrawn.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.os.Handler;
import android.os.Message;

/**
 * 商店配置的结果 (what 1: 有新内容) 决定商店入口的"新"标记
 */
class MoreHandler extends Handler {
	private MoreActivity activity;

	MoreHandler(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.listAdapter.showNew = msg.what == 1;
		activity.listAdapter.notifyDataSetChanged();
	}
}

/*
 * Forwards an analytics event to MobclickAgent, using type as the event id and name as its label.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 把事件 (类型, 名称) 交给统计
 */
public class EventReporter {

	public static void onEvent(Context context, String type, String name) {
		MobclickAgent.onEvent(context, type, name);
	}
}

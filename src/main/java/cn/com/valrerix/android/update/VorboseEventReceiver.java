/*
 * Passes the "type" and "name" string extras of each received broadcast to EventReporter.onEvent;
 * either one is null when absent.
 */
package cn.com.valrerix.android.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.valrerix.android.update.moreactivity.EventReporter;

public class VorboseEventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String type = intent.getStringExtra("type");
		String name = intent.getStringExtra("name");

		EventReporter.onEvent(context, type, name);
	}
}

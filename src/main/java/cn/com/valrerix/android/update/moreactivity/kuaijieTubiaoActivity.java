/*
 * Launch screen that shows a loading text while a worker thread refreshes the saved device info
 * and then reads the ROM list and display name from it. The order matters because a failed fetch
 * leaves the previous saved copy to read. Back on the UI thread it starts DownloadingService with
 * tags=init, opens MainContainerActivity with both values, and finishes.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.valrerix.android.update.MainContainerActivity;
import cn.com.valrerix.android.update.R;
import cn.com.valrerix.android.update.service.DownloadingService;
import cn.com.valrerix.android.update.utils.NameUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 应用的入口: 后台取本机的信息和 ROM 列表, 初始化下载服务, 打开主界面
 */
public class kuaijieTubiaoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView loading = new TextView(this);
		loading.setText(R.string.loading);
		setContentView(loading);
		new Thread(new Runnable() {
			public void run() {
				NameUtils.fetchDeviceInfo(kuaijieTubiaoActivity.this);
				final List romList = NameUtils.loadRomList(kuaijieTubiaoActivity.this);
				final String name = NameUtils.getDisplayName(kuaijieTubiaoActivity.this);
				runOnUiThread(new Runnable() {
					public void run() {
						startService(new Intent(kuaijieTubiaoActivity.this, DownloadingService.class).putExtra("tags", "init"));
						// The cast holds because loadRomList always builds an ArrayList, which is
						// Serializable.
						startActivity(new Intent(kuaijieTubiaoActivity.this, MainContainerActivity.class).putExtra(
								"displayname", name).putExtra("rom_list", (Serializable) romList));
						finish();
					}
				});
			}
		}).start();
	}
}

/*
 * When the download service binds, takes its IDownloadingService and loads the task list into a
 * new RomAdapter on the activity's list. It shows the empty layout only when there are no tasks,
 * then closes the loading dialog.
 */
package cn.com.valrerix.android.update;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import cn.com.valrerix.android.update.adapter.RomAdapter;
import cn.com.valrerix.android.update.aidl.IDownloadingService;

/**
 * 连上下载服务后列出下载任务, 关闭加载框
 */
class RomServiceConnection implements ServiceConnection {
	private RomDownloadingActivity activity;

	RomServiceConnection(RomDownloadingActivity activity) {
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast succeeds only when the service returns its IDownloadingService object within
		// the same process.
		activity.downloadService = (IDownloadingService) binder;
		activity.romList = activity.downloadService.getBeans();
		activity.romAdapter = new RomAdapter(activity, activity.romList, activity.downloadService);
		activity.listView.setAdapter(activity.romAdapter);
		activity.loadingLayout.setVisibility(activity.romList.isEmpty() ? View.VISIBLE : View.GONE);
		activity.loadingDialog.dismiss();
	}

	public void onServiceDisconnected(ComponentName name) {
		activity.downloadService = null;
	}
}

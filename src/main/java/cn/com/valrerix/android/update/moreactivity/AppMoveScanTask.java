/*
 * Splits installed non-system apps by storage location for AppListAdapter. doInBackground runs off
 * the UI thread and fills two lists. onPostExecute builds a new adapter on the activity, keeps the
 * activity's current tab and attaches the adapter to appList.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * 已安装的应用分两组: 0 已在 SD 卡上的, 1 在手机内存中可以移动的 (非系统应用)
 */
class AppMoveScanTask extends AsyncTask<Void, Void, ArrayList<ApkEntry>[]> {
	private AppMoveActivity activity;

	AppMoveScanTask(AppMoveActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<ApkEntry>[] doInBackground(Void... params) {
		ArrayList<ApkEntry>[] tabs = new ArrayList[] { new ArrayList<ApkEntry>(), new ArrayList<ApkEntry>() };
		PackageManager pm = activity.getPackageManager();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				continue;
			ApkEntry entry = new ApkEntry();
			entry.setPackageName(info.packageName);
			entry.setLabel(info.loadLabel(pm).toString());
			entry.setFilePath(info.sourceDir);
			entry.setFileSize(new File(info.sourceDir).length());
			// FLAG_EXTERNAL_STORAGE set sends the app to index 0 (on SD); otherwise it goes to
			// index 1.
			tabs[(info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0 ? 0 : 1].add(entry);
		}
		return tabs;
	}

	@Override
	protected void onPostExecute(ArrayList<ApkEntry>[] tabs) {
		activity.listAdapter = new AppListAdapter(activity, tabs);
		activity.listAdapter.setTab(activity.currentTab);
		activity.appList.setAdapter(activity.listAdapter);
	}
}

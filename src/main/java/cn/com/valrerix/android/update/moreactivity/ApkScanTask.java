/*
 * Scans external storage in the background for .apk files and shows them in the activity's list.
 * doInBackground walks each download directory first, then the storage root with those directories
 * added to the skip list, so nothing is found twice. scan recurses depth-first and keeps only
 * entries that loadApkInfo accepts.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valrerix.android.update.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 在外部存储上找安装包: 先找各下载目录, 再找其余目录, 跳过 defaultDirs
 */
class ApkScanTask extends AsyncTask<Void, Void, ArrayList<ApkEntry>> {
	private ApkManagerActivity activity;

	ApkScanTask(ApkManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<ApkEntry> doInBackground(Void... params) {
		ArrayList<ApkEntry> found = new ArrayList<ApkEntry>();
		// A new ArrayList is needed because addAll grows it below, and Arrays.asList alone has a
		// fixed size.
		List<String> skipped = new ArrayList<String>(Arrays.asList(activity.defaultDirs));
		for (String dir : activity.downloadDirs)
			scan(new File(dir), skipped, found);
		skipped.addAll(Arrays.asList(activity.downloadDirs));
		scan(new File(activity.storageRoot), skipped, found);
		return found;
	}

	private void scan(File dir, List<String> skipped, ArrayList<ApkEntry> found) {
		File[] files = dir.listFiles();
		// Matching uses the path plus "/", and File drops a trailing slash. So "/sdcard/Download/"
		// in a list matches that folder, but an entry without the slash never matches. A missing
		// or unreadable directory gives null and is skipped.
		if (files == null || skipped.contains(dir.getPath() + "/"))
			return;
		for (File file : files) {
			if (file.isDirectory()) {
				scan(file, skipped, found);
			} else if (file.getName().toLowerCase().endsWith(".apk")) {
				ApkEntry entry = new ApkEntry();
				entry.setFilePath(file.getPath());
				if (activity.loadApkInfo(entry))
					found.add(entry);
			}
		}
	}

	@Override
	protected void onPostExecute(ArrayList<ApkEntry> found) {
		// Returns early when the activity was destroyed during the scan, so views of a dead
		// activity are never touched.
		if (activity.destroyed)
			return;
		activity.finished = true;
		activity.progressBar.setVisibility(View.GONE);
		if (found.isEmpty()) {
			TextView noapk = (TextView) activity.findViewById(R.id.noapk);
			noapk.setText(R.string.noapk);
			noapk.setVisibility(View.VISIBLE);
			return;
		}
		// The activity is passed twice, as context and as a third argument to ApkListAdapter.
		activity.adapter = new ApkListAdapter(activity, found, activity);
		ListView list = (ListView) activity.findViewById(R.id.apk_list);
		list.setAdapter(activity.adapter);
		list.setOnItemClickListener(activity);
	}
}

/*
 * Lists the package files in the recycle folder for AppRecyleActivity. The background step reads
 * the folder one level deep and keeps files that end in ".apk" and that loadApkInfo accepts.
 * onPostExecute switches between the list and the empty message. A tap on a row starts a
 * RecycleTask for that entry.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valrerix.android.update.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 列出回收站中的安装包; 点击一行还原它
 */
class RecycleLoadTask extends AsyncTask<Void, Void, ArrayList<ApkEntry>> {
	private AppRecyleActivity activity;

	RecycleLoadTask(AppRecyleActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<ApkEntry> doInBackground(Void... params) {
		ArrayList<ApkEntry> found = new ArrayList<ApkEntry>();
		File[] files = new File(ApkConstants.EXCLUDED_DIR).listFiles();
		// A missing folder makes listFiles return null, and the files != null test then gives an
		// empty list.
		for (int i = 0; files != null && i < files.length; i++) {
			ApkEntry entry = new ApkEntry();
			entry.setFilePath(files[i].getPath());
			// Unlike ApkScanTask, this test is case-sensitive, so ".APK" files are skipped.
			if (files[i].getName().endsWith(".apk") && activity.loadApkInfo(entry))
				found.add(entry);
		}
		return found;
	}

	@Override
	protected void onPostExecute(ArrayList<ApkEntry> found) {
		// Does nothing if the activity was destroyed during the load.
		if (activity.destroyed)
			return;
		ListView list = (ListView) activity.findViewById(R.id.recycle_list);
		TextView empty = (TextView) activity.findViewById(R.id.recycle_empty);
		list.setVisibility(found.isEmpty() ? View.GONE : View.VISIBLE);
		empty.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
		empty.setText(R.string.recycle_empty);
		// The third argument is null here, while the APK manager passes the activity.
		list.setAdapter(new ApkListAdapter(activity, found, null));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The task is kept on the activity, and each tap replaces it with a new one.
				activity.recycleTask = new RecycleTask(activity,
						(ApkEntry) parent.getItemAtPosition(position));
				activity.recycleTask.execute();
			}
		});
	}
}

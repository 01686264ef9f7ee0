/*
 * Reinstalls a package file from the recycle folder through the root shell in the background. It
 * shows success or failure, then reloads the recycle list with a new RecycleLoadTask.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.com.valrerix.android.update.R;

/**
 * 通过 root shell 重新安装回收站中的安装包, 然后刷新列表
 */
class RecycleTask extends AsyncTask<Void, Void, Boolean> {
	private AppRecyleActivity activity;
	private ApkEntry entry;

	RecycleTask(AppRecyleActivity activity, ApkEntry entry) {
		this.activity = activity;
		this.entry = entry;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// With -r, an existing install of the package is replaced.
		return RootChecker.runAsRoot("pm install -r \"" + entry.getFilePath() + "\"");
	}

	@Override
	protected void onPostExecute(Boolean installed) {
		Toast.makeText(activity, installed ? R.string.recycle_done : R.string.recycle_failed,
				Toast.LENGTH_SHORT).show();
		new RecycleLoadTask(activity).execute();
	}
}

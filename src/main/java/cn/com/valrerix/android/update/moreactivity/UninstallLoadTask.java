/*
 * Builds the uninstall list from installed system apps, leaving out protectedPackages. Apps are
 * split into updated and never-updated system apps. Each non-empty group becomes a header entry
 * followed by its apps, with the updated group first. onPostExecute replaces the activity's items
 * and adapter, wires the list's listeners and shows the tip dialog.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import cn.com.valrerix.android.update.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 加载可卸载的系统应用 (除去 protectedPackages), 按是否升级过分组, 每组前一个标题行
 */
class UninstallLoadTask extends AsyncTask<Void, Void, ArrayList<ApkEntry>> {
	private AppUninstallActivity activity;

	UninstallLoadTask(AppUninstallActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<ApkEntry> doInBackground(Void... params) {
		PackageManager pm = activity.getPackageManager();
		List<String> protectedPackages = Arrays.asList(activity.protectedPackages);
		ArrayList<ApkEntry> updated = new ArrayList<ApkEntry>();
		ArrayList<ApkEntry> system = new ArrayList<ApkEntry>();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			// Skips apps without FLAG_SYSTEM and any package in the protected list.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					|| protectedPackages.contains(info.packageName))
				continue;
			boolean isUpdated = (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
			ApkEntry entry = new ApkEntry();
			entry.setPackageName(info.packageName);
			entry.setLabel(info.loadLabel(pm).toString());
			entry.setIcon(info.loadIcon(pm));
			entry.setFilePath(info.sourceDir);
			entry.setFileSize(new File(info.sourceDir).length());
			// Each app keeps its section title so addSection can copy it into the header.
			entry.setSectionTitle(activity.getString(isUpdated ? R.string.section_updated
					: R.string.section_system));
			(isUpdated ? updated : system).add(entry);
		}
		ArrayList<ApkEntry> items = new ArrayList<ApkEntry>();
		addSection(items, updated);
		addSection(items, system);
		return items;
	}

	/**
	 * Empty groups get no header. For example, 2 updated apps and 5 others give 9 items: header, 2
	 * apps, header, 5 apps.
	 */
	private void addSection(ArrayList<ApkEntry> items, ArrayList<ApkEntry> apps) {
		if (apps.isEmpty())
			return;
		// The header has only a section title, and its null label makes UninstallAdapter draw it
		// as a title row.
		ApkEntry header = new ApkEntry();
		header.setSectionTitle(apps.get(0).getSectionTitle());
		items.add(header);
		items.addAll(apps);
	}

	@Override
	protected void onPostExecute(ArrayList<ApkEntry> items) {
		activity.items = items;
		activity.adapter = new UninstallAdapter(activity, items);
		TitledListView list = (TitledListView) activity.findViewById(R.id.uninstall_list);
		list.setAdapter(activity.adapter);
		list.setOnScrollListener(activity);
		list.setOnItemClickListener(activity);
		// Runs after every load, including the reload after an uninstall.
		activity.showTipDialog();
	}
}

/*
 * Lists the installed apps of one tab and moves an app to the other storage through the root
 * shell. tabs comes from AppMoveScanTask, with index 0 for apps on SD and 1 for apps in phone
 * memory. A move does not edit the list; it starts a new AppMoveScanTask, which replaces this
 * adapter.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.valrerix.android.update.R;

import java.util.ArrayList;

/**
 * 应用搬家的列表: 当前标签页的应用, 每行一个按钮通过 root shell 移到另一处, 然后重新扫描
 */
class AppListAdapter extends BaseAdapter {
	private AppMoveActivity activity;
	private ArrayList<ApkEntry>[] tabs;
	private int tab;

	AppListAdapter(AppMoveActivity activity, ArrayList<ApkEntry>[] tabs) {
		this.activity = activity;
		this.tabs = tabs;
	}

	/**
	 * Changes only the tab index; the caller must refresh the list so the new tab's rows are
	 * drawn.
	 */
	void setTab(int tab) {
		this.tab = tab;
	}

	public int getCount() {
		return tabs[tab].size();
	}

	public Object getItem(int position) {
		return tabs[tab].get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// Reuses the recycled row when there is one, and inflates a row only for a new position.
		if (view == null)
			view = LayoutInflater.from(activity).inflate(R.layout.dashismartstore_list_item, parent, false);
		final ApkEntry entry = tabs[tab].get(position);
		((TextView) view.findViewById(R.id.item_name)).setText(entry.getLabel());
		((TextView) view.findViewById(R.id.item_size)).setText(SizeFormatter.format(entry.getFileSize()));
		Button move = (Button) view.findViewById(R.id.item_button);
		move.setText(tab == 0 ? R.string.move_to_phone : R.string.move_to_sd);
		move.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reinstalls the same package file with -r. Tab 0 (on SD) uses -f to go to
				// internal storage, and tab 1 uses -s to go to the SD card. The tab is read when
				// the button is clicked.
				RootChecker.runAsRoot("pm install -r " + (tab == 0 ? "-f" : "-s") + " \""
						+ entry.getFilePath() + "\"");
				// The rescan shows where the app ended up, whatever the shell returned.
				new AppMoveScanTask(activity).execute();
			}
		});
		return view;
	}
}

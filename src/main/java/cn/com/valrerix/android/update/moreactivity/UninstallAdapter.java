/*
 * Shows the uninstall list with two row kinds. Entries with a null label are section headers and
 * show their section title; all others use the APK row from ApkListAdapter.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.valrerix.android.update.R;

import java.util.ArrayList;

/**
 * 系统应用列表: 没有应用名的是分组标题行
 */
class UninstallAdapter extends ApkListAdapter {

	UninstallAdapter(AppUninstallActivity activity, ArrayList<ApkEntry> items) {
		super(activity, items, activity);
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let ListView reuse a header row only for another header, so a recycled
		// view always has the right layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// UninstallLoadTask creates headers with a section title but no label, and that is how
		// they are detected here.
		return list.get(position).getLabel() == null ? 1 : 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (getItemViewType(position) == 0)
			return super.getView(position, view, parent);
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.topic_listview_item, parent, false);
		((TextView) view.findViewById(R.id.listview_topic_text)).setText(list.get(position)
				.getSectionTitle());
		return view;
	}
}

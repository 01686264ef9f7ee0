package cn.com.valrerix.android.update.moreactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valrerix.android.update.R;

import java.util.ArrayList;

/**
 * 安装包列表, 每行可勾选; 勾选数目的变化报告给 ApkCheckListener
 */
class ApkListAdapter extends BaseAdapter {
	private ApkManagerActivity activity;
	private ArrayList<ApkEntry> list;

	ApkListAdapter(ApkManagerActivity activity, ArrayList<ApkEntry> list) {
		this.activity = activity;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	ArrayList<ApkEntry> getCheckedItems() {
		ArrayList<ApkEntry> checked = new ArrayList<ApkEntry>();
		for (ApkEntry entry : list)
			if (entry.isChecked())
				checked.add(entry);
		return checked;
	}

	void removeItem(ApkEntry entry) {
		int before = getCheckedItems().size();
		list.remove(entry);
		notifyDataSetChanged();
		notifyCheckChanged(before);
	}

	void updateItem(ApkEntry entry, int position) {
		list.set(position, entry);
		notifyDataSetChanged();
	}

	private void notifyCheckChanged(int before) {
		int count = getCheckedItems().size();
		if (count == 0)
			activity.onNothingChecked();
		else if (before == 0)
			activity.onSomeChecked(count);
		else
			activity.onCheckedCountChanged(count);
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(activity).inflate(R.layout.apk_list_item, parent, false);
		final ApkEntry entry = list.get(position);
		((ImageView) view.findViewById(R.id.apk_icon)).setImageDrawable(entry.getIcon());
		((TextView) view.findViewById(R.id.apk_label)).setText(entry.getLabel());
		((TextView) view.findViewById(R.id.apk_status)).setText(entry.getVersionName());
		((TextView) view.findViewById(R.id.apk_size)).setText(SizeFormatter.format(entry.getSize()));
		CheckBox check = (CheckBox) view.findViewById(R.id.apk_check);
		check.setOnCheckedChangeListener(null);
		check.setChecked(entry.isChecked());
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				int before = getCheckedItems().size();
				entry.setChecked(isChecked);
				notifyCheckChanged(before);
			}
		});
		return view;
	}
}

/*
 * Shows ApkEntry rows and keeps each row's checkbox in step with its entry's checked flag. Every
 * check change and every removal recounts the checked entries. It then tells the listener whether
 * the count dropped to zero, rose from zero or changed otherwise.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.content.Context;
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
 * 安装包 (或应用) 列表; 有 ApkCheckListener 时每行可勾选, 勾选数目的变化报告给它
 */
class ApkListAdapter extends BaseAdapter {
	Context context;
	ArrayList<ApkEntry> list;
	private ApkCheckListener listener;
	/**
	 * Count from the last recount, used to tell the rise-from-zero case apart.
	 */
	private int checkedCount;

	ApkListAdapter(Context context, ArrayList<ApkEntry> list, ApkCheckListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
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
		list.remove(entry);
		notifyDataSetChanged();
		notifyCheckChanged();
	}

	/**
	 * Replaces the entry without recounting checks.
	 */
	void updateItem(ApkEntry entry, int position) {
		list.set(position, entry);
		notifyDataSetChanged();
	}

	/**
	 * For example, 0 to 2 calls onSomeChecked(2), 2 to 3 calls onCheckedCountChanged(3) and 1 to 0
	 * calls onNothingChecked. A recount that finds the same nonzero count still calls
	 * onCheckedCountChanged.
	 */
	void notifyCheckChanged() {
		int before = checkedCount;
		checkedCount = getCheckedItems().size();
		if (checkedCount == 0)
			listener.onNothingChecked();
		else if (before == 0)
			listener.onSomeChecked(checkedCount);
		else
			listener.onCheckedCountChanged(checkedCount);
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.apk_list_item, parent, false);
		final ApkEntry entry = list.get(position);
		((ImageView) view.findViewById(R.id.apk_icon)).setImageDrawable(entry.getIcon());
		((TextView) view.findViewById(R.id.apk_label)).setText(entry.getLabel());
		((TextView) view.findViewById(R.id.apk_status)).setText(entry.getVersionName());
		((TextView) view.findViewById(R.id.apk_size)).setText(SizeFormatter.format(entry.getFileSize()));
		CheckBox check = (CheckBox) view.findViewById(R.id.apk_check);
		// Without a listener, the checkboxes are hidden.
		check.setVisibility(listener == null ? View.GONE : View.VISIBLE);
		// The old listener is removed first; otherwise setChecked on a recycled view would fire it
		// and change the previous row's entry.
		check.setOnCheckedChangeListener(null);
		check.setChecked(entry.isChecked());
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				entry.setChecked(isChecked);
				notifyCheckChanged();
			}
		});
		return view;
	}
}

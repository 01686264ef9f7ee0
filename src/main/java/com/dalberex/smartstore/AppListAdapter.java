/*
 * Adapter over a list of AppInfo that resolves its layout and view ids by name through
 * SmartStoreUtils reflection, against the R class of the activity's package. Rows are recycled,
 * and each bind resets the texts and the click listener, so a reused row never keeps another app's
 * state. A click opens an installed app; otherwise it asks the activity to download that row by
 * position.
 */
package com.dalberex.smartstore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * 应用列表: 名称, 大小, 按钮 (打开 / 更新 / 下载, 下载中显示进度)
 */
class AppListAdapter extends BaseAdapter
{
	private DashiSmartStore_IndexActivity activity;
	private List list;

	AppListAdapter(DashiSmartStore_IndexActivity activity, List list)
	{
		this.activity = activity;
		this.list = list;
	}

	void setData(List list)
	{
		// Replaces only the list reference; the caller must call notifyDataSetChanged for the view
		// to refresh.
		this.list = list;
	}

	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent)
	{
		Class id = SmartStoreUtils.getResourceClass(activity, "id");
		if (view == null)
			view = LayoutInflater.from(activity).inflate(
					SmartStoreUtils.getResourceId(SmartStoreUtils.getResourceClass(activity, "layout"),
							"dashismartstore_list_item"), parent, false);
		final AppInfo info = (AppInfo) list.get(position);
		((TextView) view.findViewById(SmartStoreUtils.getResourceId(id, "item_name"))).setText(info.appName);
		((TextView) view.findViewById(SmartStoreUtils.getResourceId(id, "item_size"))).setText(info.fileSize);
		Button button = (Button) view.findViewById(SmartStoreUtils.getResourceId(id, "item_button"));
		// Example: progress 42 shows "42%", while 0 or 100 falls back to the status label.
		if (info.progress > 0 && info.progress < 100)
			button.setText(info.progress + "%");
		else
			button.setText(info.status == 1 ? "打开" : info.status == 2 ? "更新" : "下载");
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (info.status == 1)
					SmartStoreUtils.openApp(activity, info.packageName);
				else
					activity.downloadApp(info, position);
			}
		});
		return view;
	}
}

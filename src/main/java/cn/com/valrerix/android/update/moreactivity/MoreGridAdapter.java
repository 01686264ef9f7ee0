/*
 * Shows each item's icon and title in a grid. layout() chooses the row layout, so MoreListAdapter
 * can reuse getView with another layout.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valrerix.android.update.R;

import java.util.ArrayList;

/**
 * 图标和标题; type 1 的项点击时执行 MoreActivity.doClick(actionId), 其余交给列表的 onItemClick
 */
class MoreGridAdapter extends BaseAdapter {
	Context context;
	private ArrayList<MoreItem> list;

	MoreGridAdapter(Context context, ArrayList<MoreItem> list) {
		this.context = context;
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

	int layout() {
		return R.layout.more_grid_item;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// A new view is inflated for every call, and the recycled view is not reused.
		view = LayoutInflater.from(context).inflate(layout(), parent, false);
		final MoreItem item = list.get(position);
		((ImageView) view.findViewById(R.id.more_item_icon)).setImageDrawable(item.getIcon());
		((TextView) view.findViewById(R.id.more_item_title)).setText(item.getTitle());
		// Only type 1 rows get their own click listener. A clickable row view takes the tap, so
		// those taps do not reach the list's item listener.
		if (item.getType() == 1)
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((MoreActivity) context).doClick(item.getActionId());
				}
			});
		return view;
	}
}

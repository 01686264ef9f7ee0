/*
 * List form of MoreGridAdapter. It uses another row layout and shows or hides each row's "new"
 * badge from one shared flag.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.valrerix.android.update.R;

import java.util.ArrayList;

/**
 * 列表形式, 每行多一个"新"标记 (商店有新内容时显示)
 */
class MoreListAdapter extends MoreGridAdapter {
	/**
	 * Set by MoreHandler; the same value applies to all rows.
	 */
	boolean showNew;

	MoreListAdapter(Context context, ArrayList<MoreItem> list) {
		super(context, list);
	}

	@Override
	int layout() {
		return R.layout.more_list_item;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = super.getView(position, view, parent);
		// Runs after the parent has bound icon and title, so the badge is set on the finished row.
		view.findViewById(R.id.more_item_new).setVisibility(showNew ? View.VISIBLE : View.GONE);
		return view;
	}
}

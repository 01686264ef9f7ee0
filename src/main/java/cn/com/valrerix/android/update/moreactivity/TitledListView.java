/*
 * Paints a header view over the top of the list and pushes it upward as the first visible row
 * scrolls past it. setAdapter inflates the header; onMeasure and onLayout size it and pin it at
 * the top; dispatchDraw paints it after the rows so it covers them; setTitle and
 * updateTitlePosition change its text and offset. setAdapter must run first, because those two
 * methods use the header without a null check.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valrerix.android.update.R;

public class TitledListView extends ListView {
	private View titleView;

	public TitledListView(Context context) {
		super(context);
	}

	public TitledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitledListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		LayoutInflater inflater = LayoutInflater.from(getContext());

		// Passing attachToRoot false keeps the header out of the list's children while still using
		// the list for its layout params. Each call replaces the previous header.
		titleView = inflater.inflate(R.layout.topic_listview_item, this, false);
	}

	public final void setTitle(String title) {

		if (title != null) {
			TextView tv = (TextView) titleView.findViewById(R.id.listview_topic_text);
			tv.setText(title);
		}
		// 按测量的宽高把 TitleView 放回顶部
		titleView.layout(0, 0, titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
	}

	/**
	 *  子 Item 绘制完成后再绘制 titleView，使其覆盖在列表顶部。
	 */
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (titleView != null) {
			drawChild(canvas, titleView, getDrawingTime());
		}
	}

	/**
	 * onLayout 方法将在实际大小的 layout 时调用，如果界面大小稳定，此时 titleView 的位置将正确。
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (titleView != null) {
			titleView.layout(0, 0, titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (titleView != null) {
			measureChild(titleView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 当列表滑动时，调用此方法更新 titleView 位置
	 */
	public final void updateTitlePosition() {
		View view = this.getChildAt(0);

		// 取第一个可见Item距离顶部的高度
		if (view != null) {
			int bottom = view.getBottom();
			int titleHeight = titleView.getMeasuredHeight();
			int yPos;
			// 第一个可见Item的底部高于 titleView 时，将 titleView 向上推出
			if (bottom < titleHeight) {
				// Example: a 40px header over a first row whose bottom is at 25 gives yPos -15, so
				// the header's bottom meets that row's bottom.
				yPos = bottom - titleHeight;
			} else {
				yPos = 0;
			}
			// 重新 layout
			titleView.layout(0, yPos, titleView.getMeasuredWidth(), titleView.getMeasuredHeight() + yPos);
		}
	}
}

/*
 * Notified by ApkListAdapter whenever the number of checked rows is recounted.
 */
package cn.com.valrerix.android.update.moreactivity;

/**
 * 列表中勾选数目的变化: 全部取消, 从无到有, 之后的每次变化
 */
public interface ApkCheckListener {

	void onNothingChecked();

	void onSomeChecked(int count);

	void onCheckedCountChanged(int count);
}

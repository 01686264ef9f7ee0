/*
 * Closes the activity's summary popup; it inherits the click handling of ImageCloseListener
 * unchanged.
 */
package cn.com.valrerix.android.update.moreactivity;

class CancelClickListener extends ImageCloseListener {

	CancelClickListener(ApkManagerActivity activity) {
		super(activity);
	}
}

/*
 * Wraps the confirm_dialog layout in a titleless dialog, filled through setters after it is built.
 * Text can come from a resource id or a String. setBody swaps the text area for a custom view. The
 * confirm button gets the caller's listener, and the cancel button only dismisses.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.com.valrerix.android.update.R;

/**
 * 带标题, 内容 (文字或自定义视图), 确定 / 取消按钮的对话框
 */
public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Context context) {
		super(context);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_dialog);
	}

	public void setHeader(int text) {
		setHeaderText(getContext().getString(text));
	}

	public void setHeaderText(String text) {
		((TextView) findViewById(R.id.dialog_header)).setText(text);
	}

	public void setContent(int text) {
		setContentText(getContext().getString(text));
	}

	public void setContentText(String text) {
		((TextView) findViewById(R.id.dialog_content)).setText(text);
	}

	/**
	 * Hides the text content and appends the view to dialog_body. Calling it twice adds both
	 * views.
	 */
	public void setBody(View body) {
		findViewById(R.id.dialog_content).setVisibility(View.GONE);
		((ViewGroup) findViewById(R.id.dialog_body)).addView(body);
	}

	public void setConfirmButton(int text, View.OnClickListener listener) {
		Button confirm = (Button) findViewById(R.id.dialog_confirm);
		confirm.setText(text);
		confirm.setOnClickListener(listener);
	}

	/**
	 * Makes the cancel button visible and wires it to dismiss. No other action runs.
	 */
	public void addCancelButton() {
		View cancel = findViewById(R.id.dialog_cancel);
		cancel.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Hides the whole button bar, which leaves only content on screen.
	 */
	public void hideButtons() {
		findViewById(R.id.dialog_buttons).setVisibility(View.GONE);
	}

	public void showDialog() {
		show();
	}
}

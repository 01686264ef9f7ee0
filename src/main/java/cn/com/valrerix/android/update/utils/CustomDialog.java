/*
 * Adapts ConfirmDialog to a simpler API. Title, message and custom view map onto its header,
 * content and body setters, and setButton relabels and rewires its single confirm button.
 */
package cn.com.valrerix.android.update.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.com.valrerix.android.update.R;
import cn.com.valrerix.android.update.moreactivity.ConfirmDialog;

/**
 * 标题, 文字或自定义视图, 一个按钮
 */
public class CustomDialog extends ConfirmDialog {

	public CustomDialog(Context context) {
		super(context);
	}

	@Override
	public void setTitle(CharSequence title) {
		setHeaderText(title.toString());
	}

	public void setMessage(String message) {
		setContentText(message);
	}

	public void setView(View view) {
		setBody(view);
	}

	public void setButton(String text, View.OnClickListener listener) {
		// Requires the ConfirmDialog layout to contain dialog_confirm; findViewById returns null
		// otherwise.
		Button button = (Button) findViewById(R.id.dialog_confirm);
		button.setText(text);
		button.setOnClickListener(listener);
	}
}

/*
 * Asks RootChecker for root access once, when the screen is created, and shows a text saying
 * whether it was granted.
 */
package cn.com.valrerix.android.update;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.valrerix.android.update.moreactivity.RootChecker;

/**
 * 一键root: 向 root shell 请求权限并显示结果
 */
public class RootActivity1 extends Activity {
	TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resultText = new TextView(this);
		resultText.setText(RootChecker.isRooted(this) ? R.string.root_granted : R.string.root_failed);
		setContentView(resultText);
	}
}

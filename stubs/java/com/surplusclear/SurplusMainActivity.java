// Stand-in for the third-party space cleaner's screen: shows that it was opened, cleans nothing.
package com.surplusclear;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SurplusMainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("剩余空间清理 (stand-in)");
		setContentView(text);
	}
}

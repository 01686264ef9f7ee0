/*
 * Shows one button that starts DingshiBeifenService, which backs up contacts and SMS in the
 * background, and tells the user the backup is running.
 */
package cn.com.valrerix.android.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.valrerix.android.update.moreactivity.DingshiBeifenService;

/**
 * 备份联系人和短信: 交给 DingshiBeifenService 在后台完成
 */
public class DataBackUpActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button start = new Button(this);
		start.setText(R.string.backup_start);
		start.setOnClickListener(this);
		setContentView(start);
	}

	public void onClick(View v) {
		// Starting a service that is already running only delivers another start request, so
		// repeated taps do not create a second service instance.
		startService(new Intent(this, DingshiBeifenService.class));
		Toast.makeText(this, R.string.backup_running, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Shows an app's details page in a WebView with one button that either downloads the app or opens
 * it. The status, URLs, name and package it works from all come from the launching intent. Each
 * click broadcasts an update event, and a download hands a DetailDownloadListener bound to this
 * activity to a SmartDownloader. markWaitingForInstall and markInstalled let other classes set the
 * flags. onResume turns the button into open once the awaited package is installed, and finish
 * returns the package, name and installed flag as the result.
 */
package com.dalberex.smartstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

/**
 * 
 * SmartStore 详情页面,负责应用介绍页面显示和下载操作
 * 
 *
 */
public class DashiSmartStore_DetailActivity extends Activity implements View.OnClickListener
{
	/**
	 * 
	 * 是否安装,默认未安装
	 */
	boolean installed = false;

	/**
	 * APK下载URL,从intent中获取
	 */
	public String downloadUrl = "";

	/**
	 * 下载(立即下载)按钮,显示下载或者打开
	 */
	Button downloadButton;
	
	/**
	 *	 APK包名，从intent中获取
	 */
	private String packageName = "";

	/**
	 * 	APK应用名,从intent中获取
	 */
	private String appName = "";
	
	/**
	 * Only onCreate reads this, to pick the label: 1 gives 打开, 2 gives 更新, and any other value,
	 * including the default 0, gives 立即下载.
	 */
	private int status;

	/**
	 * 事件处理程序
	 */
	Handler handler = new DetailHandler(this);

	/**
	 * 标识ACTIVITY是否正在等待安装
	 */
	boolean waitingForInstall = false;

	/**
	 * These take the activity as a parameter so classes outside it, in the same package, can set
	 * its package-private flags.
	 */
	static void markWaitingForInstall(DashiSmartStore_DetailActivity activity)
	{
		activity.waitingForInstall = true;
	}

	static void markInstalled(DashiSmartStore_DetailActivity activity)
	{
		activity.installed = true;
	}

	public void onClick(View v)
	{

		//广播点击事件
		Intent intent = new Intent(getPackageName() + "_com.dalberex.smartstore.updateEvent");
		intent.putExtra("name", appName);
		// The branch is chosen by the button's current label, so the labels act as state. Once the
		// label reads 准备下载, a further click takes the open branch unless something changes the
		// label first.
		if(downloadButton.getText().equals("立即下载")||downloadButton.getText().equals("更新"))
		{
			//显示进度条
			View view = findViewById(SmartStoreUtils.getResourceId(SmartStoreUtils.getResourceClass(this, "id"), "dwon_progress"));
			view.setVisibility(View.VISIBLE);
			//判断是否为更新按钮
			if(downloadButton.getText().equals("更新"))
				intent.putExtra("type", "update_click");
			else
				intent.putExtra("type", "download");
			//更改按钮文案为：准备下载 
			downloadButton.setText("准备下载");
			DetailDownloadListener listener = new DetailDownloadListener(this);
			SmartDownloader downloader = new SmartDownloader(listener);
			downloader.download(downloadUrl, SmartStoreUtils.getDownloadDir(this));
		}else{
			intent.putExtra("type", "open");
			// Every label other than the two download labels, including 打开, opens the app by its
			// package name.
			SmartStoreUtils.openApp(this, packageName);
		}
		sendBroadcast(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(SmartStoreUtils.getResourceId(SmartStoreUtils.getResourceClass(this,
				"layout"), "dashismartstore_detail_activity"));

		// 获取地址和状态
		Intent intent = getIntent();
		String detailUrl = intent.getStringExtra("detail_url");
		downloadUrl = intent.getStringExtra("download_url");

		appName = intent.getStringExtra("app_name");

		status = intent.getIntExtra("status", 0);

		// The caller must supply installpackname, because onResume calls equals on it without a
		// null check.
		packageName = intent.getStringExtra("installpackname");

		// 加载详情内容
		WebView webView = (WebView) findViewById(SmartStoreUtils.getResourceId(SmartStoreUtils.getResourceClass(this,
				"id"), "detail_webview"));

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		webView.loadUrl(detailUrl);

		downloadButton = (Button) findViewById(SmartStoreUtils.getResourceId(SmartStoreUtils.getResourceClass(this,
				"id"), "detail_download"));
			
		
		if (status == 1)
            downloadButton.setText("打开");
        else if (status == 2)
            downloadButton.setText("更新");
        else
            downloadButton.setText("立即下载");
		
		
		downloadButton.setOnClickListener(this);
	}

	@Override
	public void finish()
	{

		Intent intent = new Intent(this, DashiSmartStore_IndexActivity.class);
		// 应用安装
		intent.putExtra("installpackname", packageName);
		intent.putExtra("app_name", appName);
		intent.putExtra("isinstall", installed);
		// finish always reports RESULT_OK, including when the user presses back, so the caller's
		// result handler runs every time the user leaves.
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	protected void onResume()
	{
		// All three must hold: a known package, that package installed, and waitingForInstall set
		// through markWaitingForInstall. Clearing the flag makes the install broadcast fire only
		// once per mark.
		if (!packageName.equals("") && SmartStoreUtils.isPackageInstalled(this, packageName)
				&& waitingForInstall)
		{
			downloadButton.setText("打开");
			waitingForInstall = false;
			Intent intent = new Intent(getPackageName() + "_com.dalberex.smartstore.updateEvent");
			intent.putExtra("name", appName);
			intent.putExtra("type", "install");
			sendBroadcast(intent);
			SmartStoreUtils.clearPendingInstall(this, packageName);
		}
		super.onResume();
	}

}

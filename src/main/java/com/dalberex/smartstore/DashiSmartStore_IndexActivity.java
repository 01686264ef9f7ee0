/*
 * Fetches a JSON list of apps on a background thread, keeps the raw response in a static string,
 * and shows it in a list ordered by install state. parseAppList turns the cached text into AppInfo
 * entries and marks each one as open, update or download by checking the installed package. It
 * then reorders them and binds an AppListAdapter, and any failure shows a retry view. A tap opens
 * the detail activity with request code 100; its reply sets the static pendingPackage and
 * selectedPosition, which onResume uses to mark that row installed. checkAdConfig and loadAdConfig
 * are static and need no activity instance.
 */
package com.dalberex.smartstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * SmartStore 主activity, 页面上主要的业务逻辑在此执行
 * 
 *
 */
public class DashiSmartStore_IndexActivity extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * 存放解析结果
	 */
	public ArrayList appList = new ArrayList();

	/**
	 * 列表框
	 */
	private ListView listView;
	
	/**
	 * 广播接收器
	 */
	private UpdateEventReceiver receiver;
	/**
	 * 
	 * 安装包名，从其他activity获取
	 */
	public static String pendingPackage = "";

	/**
	 * 
	 * 	是否安装，默认为否
	 */
	boolean isInstalled = false;

	/**
	 * 
	 * 点击的位置
	 */
	public static int selectedPosition = -1;

	/**
	 * 
	 * 列表适配器
	 */
	AppListAdapter adapter = null;

	/**
	 * 
	 * 	应用程序名称
	 */
	String appName = "";

	/**
	 * 
	 * 返回的json缓存
	 */
	public static String cachedJson = "";

	
	/**
	 * AD接口URL
	 */
	public static String apiUrl = "http://api.appstore.example/package/ad";
	
	
	/**
	 * Built during construction on the main thread, so it handles its messages there.
	 */
	Handler handler = new IndexHandler(this);

	public static void loadAdConfig(Context context, ResultCallback callback)
	{
		new Thread(new AdConfigLoader(context, callback)).start();
	}

	/**
	 * 距上次检查超过三天或已标记需要加载时，通知需要加载
	 */
	static void checkAdConfig(Context context, ResultCallback callback)
	{
		// The callback always runs once, on the caller's thread, and the stored load flag always
		// ends equal to the value passed to it.
		if (System.currentTimeMillis() - SmartStoreUtils.getLastCheckTime(context) > 259200000L)
		{
			SmartStoreUtils.setLoadFlag(context, true);
			callback.onResult(true);
		} else if (SmartStoreUtils.getLoadFlag(context))
		{
			SmartStoreUtils.setLoadFlag(context, true);
			callback.onResult(true);
		} else
		{
			SmartStoreUtils.setLoadFlag(context, false);
			callback.onResult(false);
		}
	}
	
	/**
	 * 获取失败后的事件
	 */
	private void showLoadFailed()
	{
		findViewById(getResources().getIdentifier("progress_bar_layout", "id", getPackageName()))
				.setVisibility(View.GONE);
		findViewById(getResources().getIdentifier("load_fail_layout", "id", getPackageName()))
				.setVisibility(View.VISIBLE);
		Button refreshButton = (Button) findViewById(getResources().getIdentifier("refresh_button",
				"id", getPackageName()));
		refreshButton.setText("网络太不给力了\r\n稍微休息下\r\n点击刷新");
		refreshButton.setOnClickListener(new RetryClickListener(this));
	}

	/**
	 * 后台加载列表
	 */
	public final void loadAppList()
	{
		new Thread(new AppListLoader(this)).start();
	}

	public final void downloadApp(AppInfo appinfo, int position)
	{
		// The listener receives the row position and AppInfo along with the activity.
		DownloadResultListener listener = new DownloadResultListener(this, position, appinfo);
		
		SmartDownloader downloader = new SmartDownloader(listener);
		
		downloader.download(appinfo.downloadUrl, SmartStoreUtils.getDownloadDir(this));
	}

	/**
	 * 解析返回的包信息
	 */
	public final void parseAppList()
	{
		try
		{
			String json = cachedJson;
			// A null or empty cache, a code other than 200, an empty result, or any exception such
			// as malformed JSON or a missing key all end in showLoadFailed.
			if (json != null && !json.equals(""))
			{
				JSONObject object = new JSONObject(json);
				// 如果返回码为200,取得解析结果
				if (object.get("code").toString().equals("200"))
				{
					// toString followed by new JSONArray parses the field whether it holds an
					// array or a string containing one.
					String result = object.get("json").toString();
					JSONArray resultArray = new JSONArray(result);
					// The list is cleared only after the code check passes, so a rejected response
					// leaves the previous list in place.
					appList.clear();
					// 遍历结果
					for (int i = 0; i < resultArray.length(); i++)
					{
						AppInfo info = new AppInfo();
						JSONObject appInfo = (JSONObject) resultArray.get(i);
						info.appName = appInfo.get("app_name").toString();
						info.level = appInfo.get("level").toString();
						info.fileSize = appInfo.get("filesize").toString();
						info.iconUrl = appInfo.get("icon_url").toString();
						// 详情页地址
						info.appUrl = appInfo.get("app_url").toString();
						info.downloadUrl = appInfo.get("download_url").toString();
						// The key must stay spelled exactly as written; if the key is missing, get
						// throws and control lands in the catch block.
						info.packageName = appInfo.get("packapge_name").toString();
						if (appInfo.has("type"))
							info.type = appInfo.getInt("type");
						appList.add(info);
					}
				} else
				{
					showLoadFailed();
					return;
				}
			} else
			{
				showLoadFailed();
				return;
			}

			ArrayList openlist = new ArrayList();
			ArrayList updatelist = new ArrayList();
			ArrayList downlist = new ArrayList();
			ArrayList otherlist = new ArrayList();
			for (Iterator iterator = appList.iterator(); iterator.hasNext();)
			{
				AppInfo appinfo = (AppInfo) iterator.next();
				// Installed apps become 1, or 2 when their type is 1 and isUpToDate returns false;
				// apps that are not installed become 3. Every path sets 1, 2 or 3, so otherlist
				// stays empty.
				if(SmartStoreUtils.isPackageInstalled(this, appinfo.packageName))
				{
					//支持更新接口
					if(appinfo.type == 1)
					{
						if (SmartStoreUtils.isUpToDate(this, appinfo.packageName))
							appinfo.status = 1;
						else
							appinfo.status = 2;
					}
					else{//不支持更新接口，显示为纯打开
						appinfo.status = 1;
					}
				}else{
					appinfo.status = 3;
				}
				
				if(appinfo.status ==1)
					openlist.add(appinfo);
				else if(appinfo.status==2)
					updatelist.add(appinfo);
				else if(appinfo.status==3)
					downlist.add(appinfo);
				else
					otherlist.add(appinfo);
			}
			
			appList.clear();
			// Each addAll inserts at index 0, so later calls land in front. The final order is
			// other, download, open, update; for example, [U], [O] and [D] give [D, O, U].
			appList.addAll(0,updatelist);
			appList.addAll(0,openlist);
			appList.addAll(0,downlist);
			appList.addAll(0,otherlist);
			
			// appList is never null here; the size check sends a response with no entries to the
			// failure view.
			if (appList != null && appList.size() > 0)
			{
				adapter = new AppListAdapter(this, appList);
				listView.setVisibility(View.VISIBLE);
				findViewById(
						SmartStoreUtils.getResourceId(SmartStoreUtils.getResourceClass(this, "id"),
								"progress_bar_layout")).setVisibility(View.GONE);
				findViewById(
						getResources().getIdentifier("load_fail_layout", "id", getPackageName()))
						.setVisibility(View.GONE);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
			} else
			{
				showLoadFailed();
			}

		} catch (Exception ex)
		{
			ex.printStackTrace();
			showLoadFailed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 100 from the detail activity is handled, and that activity returns
		// RESULT_OK from every finish.
		if (requestCode == 100)
		{
			if (resultCode == RESULT_OK)
			{
				pendingPackage = data.getStringExtra("installpackname");
				// There is no break, so the last row with a matching package wins. If no row
				// matches, selectedPosition keeps its previous value.
				for (int i = 0; i < appList.size(); i++)
					if (((AppInfo) appList.get(i)).packageName.equals(pendingPackage))
						selectedPosition = i;
				appName = data.getStringExtra("app_name");
				isInstalled = data.getBooleanExtra("isinstall", false);
				// onResume is called directly here, and the framework calls it again when the
				// activity resumes. Clearing isInstalled inside onResume keeps the install
				// handling from running twice.
				onResume();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(SmartStoreUtils.getResourceId(SmartStoreUtils.getResourceClass(this,
				"layout"), "dashismartstore_index_activity"));
		listView = (ListView) findViewById(SmartStoreUtils.getResourceId(SmartStoreUtils.getResourceClass(this,
				"id"), "guanggao_app_list"));
		
		receiver = new UpdateEventReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalberex.smartstore.receivers");
		registerReceiver(receiver, filter);
		// A non-empty static cache outlives recreation of this activity within the same process,
		// so the network fetch is skipped and the cached text is parsed.
		if (cachedJson == null || cachedJson.equals(""))
			loadAppList();
		else
			parseAppList();
	}

	@Override
	protected void onDestroy()
	{
		if(receiver!=null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		AppInfo info = (AppInfo) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, DashiSmartStore_DetailActivity.class);
		intent.putExtra("detail_url", info.appUrl);
		intent.putExtra("download_url", info.downloadUrl);
		// 应用安装
		intent.putExtra("installpackname", info.packageName);
		intent.putExtra("status", info.status);
		intent.putExtra("app_name", info.appName);
		
		Intent event = new Intent(getPackageName() + "_com.dalberex.smartstore.updateEvent");
		event.putExtra("type", "click");
		event.putExtra("name", info.appName);
		sendBroadcast(event);
		
		startActivityForResult(intent, 100);
	}

	protected void onResume()
	{
		// Every resume clears the load flag and stamps the check time that checkAdConfig compares
		// against, so opening this screen restarts the three-day window.
		SmartStoreUtils.setLoadFlag(this, false);
		SmartStoreUtils.setLastCheckTime(this, System.currentTimeMillis());
		// 应用安装事件
		if (!pendingPackage.equals("") && isInstalled)
		{

			isInstalled = false;
			// 如果正确的安装
			if (SmartStoreUtils.isPackageInstalled(this, pendingPackage))
			{
				// When no row matched, selectedPosition is -1; the rows stay unchanged and only
				// the broadcast and cleanup run.
				if (selectedPosition != -1)
				{
					((AppInfo) appList.get(selectedPosition)).progress = 0;
					((AppInfo) appList.get(selectedPosition)).status = 1;
				}

				Intent intent = new Intent(getPackageName() + "_com.dalberex.smartstore.updateEvent");
				intent.putExtra("name", appName);
				intent.putExtra("type", "install");
				sendBroadcast(intent);
				
				SmartStoreUtils.clearPendingInstall(this, pendingPackage);
				if (adapter != null)
				{
					adapter.setData(appList);
					adapter.notifyDataSetChanged();
				}
				// These are reset only when the package is found installed. Otherwise
				// pendingPackage stays set, but isInstalled is already false, so the block waits
				// for a new result.
				pendingPackage = "";
				selectedPosition = -1;
			}
		}
		super.onResume();
	}

}

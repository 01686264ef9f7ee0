/*
 * Builds the tools screen: a grid of built-in entries plus download entries for packages not yet
 * installed, a list holding the store entry, and ad content from a cache or a fetch. One
 * onItemClick serves both grids and the list: position 0 opens the store, and other items launch
 * their package if installed or offer it in a dialog. doClick maps the action ids given to
 * built-in entries onto activities. findUninstalledAd and pickRandomAd pick one ad from an AdList
 * by install state or by a random number. Opening the store sets a flag that makes onResume reload
 * the store ad config.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.valrerix.android.update.R;
import cn.com.valrerix.android.update.utils.ActionBarHelper;
import com.dalberex.smartstore.DashiSmartStore_IndexActivity;
import com.dalberex.smartstore.SmartStoreUtils;
import com.surplusclear.SurplusMainActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class MoreActivity extends Activity implements AdapterView.OnItemClickListener {

	private boolean hasAdShown = false;

	private long lastClickTime = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_more);
		context = this;

		// 设置标题
		RelativeLayout titleBar = (RelativeLayout) this
				.findViewById(R.id.ab_relativelayout);
		ActionBarHelper.init(titleBar, this,
				"刷机专家", false, true);

		findViewById(R.id.ad_banner).setOnClickListener(
				new MoreClickListener(MoreActivity.this));

		// 设置宫格视图
		GridView syGridView = (GridView) findViewById(R.id.more_gridview_recommend);
		syGridView.setOnItemClickListener(this);

		GridView tjGridView = (GridView) findViewById(R.id.more_gridview_smlight);
		tjGridView.setOnItemClickListener(this);

		ListView advtView = (ListView) findViewById(R.id.more_listview);
		advtView.setOnItemClickListener(this);

		ArrayList<MoreItem> itemList = new ArrayList<MoreItem>();

		MoreItem recycleItem = new MoreItem();
		recycleItem.setActionId(5);
		recycleItem.setTitle(getString(R.string.allmenu_recycle));
		recycleItem.setIcon(getResources().getDrawable(R.drawable.tj_reyun));
		recycleItem.setType(1);
		itemList.add(recycleItem);

		MoreItem bayItem = new MoreItem();
		bayItem.setActionId(1);
		bayItem.setTitle(getString(R.string.allmenu_apk));
		bayItem.setIcon(getResources().getDrawable(R.drawable.tj_bay));
		bayItem.setType(1);
		itemList.add(bayItem);

		MoreItem apkmanagerItem = new MoreItem();
		apkmanagerItem.setActionId(2);
		apkmanagerItem.setTitle(getString(R.string.apkmanager));
		apkmanagerItem.setIcon(getResources().getDrawable(R.drawable.sj_fbb));
		apkmanagerItem.setType(1);
		itemList.add(apkmanagerItem);

        //根据保存的状态码，判断是否显示剩余空间清理入口
		 final SharedPreferences mSharedPreferences = context
	                .getSharedPreferences("surplus", Context.MODE_PRIVATE);
	    // The surplus cleaning entry appears only when the saved surplus_json_code is 200; a
	    // missing value reads as 0 and leaves it out.
	    boolean showSurplus = 200 == mSharedPreferences.getInt("surplus_json_code", 0);	
	    if(showSurplus){
			MoreItem surplusItem = new MoreItem();
			surplusItem.setActionId(4);
			surplusItem.setTitle(getString(R.string.surplusclear));
			surplusItem.setIcon(getResources().getDrawable(R.drawable.qinli));
			surplusItem.setType(1);
			itemList.add(surplusItem);
	    }

		// Download entries have type 3 and carry a package name, description and download address
		// instead of an action id; each is added only while its package is not installed.
		if (!SmartStoreUtils.isPackageInstalled(context, "com.opda.actionpoint")) {
			MoreItem pointItem = new MoreItem();
			pointItem.setTitle("白点工具箱");
			pointItem.setPackageName("com.opda.actionpoint");
			pointItem.setDescription("小白点工具箱,飘在桌面上的快捷精灵.\n小白点工具箱具有超级截屏、启动项管理、广告免疫等超强功能,还有更多的快捷开关.是您管理系统的必备应用.");
			pointItem.setDownloadUrl("http://downloads.example/app/actionpoint.apk");
			pointItem.setType(3);
			pointItem.setIcon(getResources().getDrawable(R.drawable.more_actionpoint));
			itemList.add(pointItem);
		}

		//未安装且未root时，才显示一键root入口
		if (!SmartStoreUtils.isPackageInstalled(context, "com.zhiqupk.root") && (!RootChecker.isRooted(context))) {
			MoreItem rootItem = new MoreItem();
			rootItem.setTitle("一键ROOT");
			rootItem.setPackageName("com.zhiqupk.root");
			rootItem.setDescription(getString(R.string.oneclickroot));
			rootItem.setDownloadUrl("http://downloads.example/app/root.apk");
			rootItem.setType(3);
			rootItem.setIcon(getResources().getDrawable(R.drawable.dl_tj_yjroot));
			itemList.add(rootItem);
		}

		// Grid positions follow insertion order: recycle, APK, APK manager, then the optional
		// surplus, toolbox and root entries, so later positions depend on which optional entries
		// were added.
		MoreGridAdapter gAdapter = new MoreGridAdapter(context, itemList);
		syGridView.setAdapter(gAdapter);

		ArrayList<MoreItem> mList = new ArrayList<MoreItem>();
		MoreItem storeItem = new MoreItem();
		storeItem.setActionId(3);
		storeItem.setTitle(getString(R.string.appsmartstore));
		storeItem.setIcon(getResources().getDrawable(R.drawable.more_appsmartstore));
		storeItem.setType(1);
		mList.add(storeItem);

		MoreListAdapter mAdapter = new MoreListAdapter(context, mList);
		listAdapter = mAdapter;
		advtView.setAdapter(mAdapter);

		final String json = PreferenceManager.getDefaultSharedPreferences(
				context).getString("toolbox_ad_json", null);
		// With cached ad JSON, the parsed ads are shown at once and a new thread fetches fresh
		// ones; without a cache the load task gets null and no fetch thread is started here.
		if (json != null) {
			ArrayList<AdItem> cachedAds = AdParser.parse(json);
			new AdLoadTask(MoreActivity.this, cachedAds).execute();

			new Thread(new AdFetchRunnable(MoreActivity.this)).start();
		} else {
			new AdLoadTask(MoreActivity.this, null).execute();
		}

		String country = context.getResources().getConfiguration().locale
				.getCountry();
		// The store ad config loads only when the locale's country code is CN.
		if ("CN".equals(country)) {
			SmartStoreCallback callback = new SmartStoreCallback(MoreActivity.this);
			DashiSmartStore_IndexActivity.loadAdConfig(MoreActivity.this, callback);
		}
	}

	/**
	 * 返回第一个未安装的广告，全部已安装时返回第一个广告
	 */
	public final AdItem findUninstalledAd(AdList list){
		ArrayList<AdItem> adlist = list.getAds();

		PackageManager pm = context.getPackageManager();

		// A null or empty ad list gives null. Otherwise the first ad whose package lookup fails is
		// returned, or the first ad when every package is installed. Example: A installed, B not,
		// C not gives B; all three installed gives A.
		if ((adlist == null) || (adlist.size() <= 0))
			return null;

		AdItem ad;
		for (Iterator<AdItem> iterator = adlist.iterator(); iterator.hasNext(); ) {
			ad = iterator.next();
			PackageInfo info = null;
			try {
				info = pm.getPackageInfo(ad.getPackageName(), 0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			if (info == null)
				return ad;
		}

		return adlist.get(0);
	}

	/**
	 * 随机挑选一个广告，广告的概率由权重决定
	 */
	public static AdItem pickRandomAd(AdList list) {
		// Math.random is in [0, 1), so i is a whole number from 1 to 10; 0.47 gives 4.7 + 1 = 5.7,
		// truncated to 5.
		int i = (int) ((Math.random() * 10D) + 1.0D);
		DebugLog.log("debug", "random ad : " + i);

		ArrayList<AdItem> adlist = list.getAds();

		if ((adlist == null) || (adlist.size() <= 0))
			return null;

		Iterator<AdItem> iterator = adlist.iterator();
		AdItem ad = null;
		// Returns the first ad whose inclusive range from rangeStart to rangeEnd holds i, or null
		// if none does. With ranges 1 to 7 and 8 to 10, i of 8 picks the second ad; when ranges do
		// not overlap, each ad's chance is its range width over 10.
		do {
			if (!iterator.hasNext())
				return null;
			ad = iterator.next();
		} while (i < ad.getRangeStart() || i > ad.getRangeEnd());

		return ad;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MoreItem m = (MoreItem) parent.getItemAtPosition(position);

		// Position 0 opens the store activity and resets ran_new_number to 0; every other position
		// looks up the item's package.
		if (position == 0) {
			smartStoreVisited = true;
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putInt("ran_new_number", 0).commit();
			startActivity(new Intent(context, DashiSmartStore_IndexActivity.class));
		} else {
			PackageInfo info = null;
			try {
				info = context.getPackageManager().getPackageInfo(
						m.getPackageName(), 0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			// 则打开第三方应用
			if (info != null) {
				EventReporter.onEvent(context, "open", m.getTitle());

				Intent intent = context.getPackageManager()
						.getLaunchIntentForPackage(m.getPackageName());
				context.startActivity(intent);
			} else {
				EventReporter.onEvent(context, "click", m.getTitle());

				final ConfirmDialog dialog = new ConfirmDialog(context);
				dialog.setHeaderText(m.getTitle());
				dialog.setContentText(m.getDescription());
				dialog.setConfirmButton(R.string.gotomarket, new LaunchDialogListener(
						this, dialog, m));

				dialog.addCancelButton();
				dialog.showDialog();
			}
		}
	}

	@Override
	protected void onPause() {
		com.umeng.analytics.MobclickAgent.onPause(MoreActivity.this);
		super.onPause();
	}

	/**
	 * Set whenever the store is opened from this screen and never cleared here, so every resume
	 * after the first visit reloads the store ad config.
	 */
	private boolean smartStoreVisited = false;

	@Override
	protected void onResume() {
		com.umeng.analytics.MobclickAgent.onResume(MoreActivity.this);
		super.onResume();

		// The reload needs both a store visit and the CN country code, and uses a resume-specific
		// callback instead of the one from onCreate.
		if (smartStoreVisited && "CN".equals(this.getResources().
				getConfiguration().locale.getCountry())) {
			DashiSmartStore_IndexActivity.loadAdConfig(MoreActivity.this,
					new SmartStoreResumeCallback(MoreActivity.this));
		}
	}

	MoreListAdapter listAdapter;

	Context context;

	Handler handler = new MoreHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void doClick(int index) {
		// Ids 1 to 5 match the action ids set on built-in entries in onCreate; any other id starts
		// nothing.
		switch (index) {
		case 1:
			startActivity(new Intent(context, ApkManagerActivity.class));
			break;
		case 2:
			startActivity(new Intent(context, AppMoveActivity.class));
			break;
		case 3:
			// Same steps as position 0 in onItemClick, so both paths mark the store visited and
			// clear ran_new_number.
			smartStoreVisited = true;
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putInt("ran_new_number", 0).commit();
			startActivity(new Intent(context, DashiSmartStore_IndexActivity.class));
			break;
		case 4:// 剩余空间清理入口
			startActivity(new Intent(context, SurplusMainActivity.class));
			break;
		case 5:
			startActivity(new Intent(context, AppUninstallActivity.class));
			break;
		default:
			break;
		}
	}
}

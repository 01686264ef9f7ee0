/*
 * Screen listing APK files found on external storage, letting the user install, move or delete
 * them. onCreate builds two bottom popups, an action popup with a delete button and a summary
 * popup, and runs ApkScanTask when storage is mounted. loadApkInfo fills an ApkEntry from the
 * archive through PackageParser and an AssetManager pointed at the file, then checks the installed
 * package to pick a status label. The ApkCheckListener callbacks swap between the two popups as
 * the checked count changes. onResume confirms an install started from the item menu, using
 * pendingApk and pendingPosition.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valrerix.android.update.R;
import cn.com.valrerix.android.update.menu.ActionMenu;
import cn.com.valrerix.android.update.menu.ActionMenuItem;
import cn.com.valrerix.android.update.utils.ActionBarHelper;

import java.io.File;

public class ApkManagerActivity extends Activity implements AdapterView.OnItemClickListener,
		ApkCheckListener {

	Context context;

	/**
	 * Read once when the activity object is constructed, so a later change of the storage root is
	 * not picked up.
	 */
	final String storageRoot = Environment.getExternalStorageDirectory()
			.toString();

	/**
	 * 一些无需扫描的路径
	 */
	final String[] defaultDirs = {
			PathJoiner.join(storageRoot, "/gameloft/"),
			PathJoiner.join(storageRoot, "/OpenRecovery/"),
			PathJoiner.join(storageRoot, "/Camera/"),
			PathJoiner.join(storageRoot, "/LOST.DIR/"),
			PathJoiner.join(storageRoot, "/DCIM/"),
			ApkConstants.EXCLUDED_DIR, };

	/**
	 * 默认程序的下载路径列表
	 */
	final String[] downloadDirs = {
			PathJoiner.join(storageRoot, "/AndroidOptimizer/backup/"),
			PathJoiner.join(storageRoot, "/digua/downs/"),
			PathJoiner.join(storageRoot, "/download/"),
			PathJoiner.join(storageRoot, "/Yingyonghui/apk/"),
			PathJoiner.join(storageRoot, "/QQBrowser/"),
			PathJoiner.join(storageRoot, "/91market/apps/"),
			PathJoiner.join(storageRoot, "/baidu/flyflow/downloads/"),
			PathJoiner.join(storageRoot, "/baidu/hao123/downloads/"),
			PathJoiner.join(storageRoot, "/baidu/SearchBox/downloads/"),
			PathJoiner.join(storageRoot, "/BZH/MARKET/"),
			PathJoiner.join(storageRoot, "/DolphinBrowserCN/download/"),
			PathJoiner.join(storageRoot, "/DolphinBrowserPad/download/"),
			PathJoiner.join(storageRoot, "/gfan/market/"),
			PathJoiner.join(storageRoot, "/ggmarket/"),
			PathJoiner.join(storageRoot, "/gomarket/download/"),
			PathJoiner.join(storageRoot, "/LEDOWN/download/"),
			PathJoiner.join(storageRoot, "/mumayi/download/"),
			PathJoiner.join(storageRoot, "/MxBrowser/Downloads/"),
			PathJoiner.join(storageRoot, "/nDuoaMarket/"),
			PathJoiner.join(storageRoot, "/qihoo_browser/download/"),
			PathJoiner.join(storageRoot, "/qixiazi/download/"),
			PathJoiner.join(storageRoot, "/TDDOWNLOAD/"),
			PathJoiner.join(storageRoot, "/tencent/QQAppMarketHD/apk/"),
			PathJoiner.join(storageRoot, "/TTDownload/installapk/"),
			PathJoiner.join(storageRoot, "/ucappstore/apk/"),
			PathJoiner.join(storageRoot, "/UCDLFiles/"),
			PathJoiner.join(storageRoot, "/UCDownloads/"),
			PathJoiner.join(storageRoot, "/wandoujia/app/"),
			PathJoiner.join(storageRoot, "/XMarket/download/") };

	View checkBar;
	PopupWindow actionPopup;
	PopupWindow summaryPopup;
	TextView summaryText;

	ProgressBar progressBar;

	boolean finished = false;
	/**
	 * Tracks whether onDestroy has run: false from onCreate, true after onDestroy.
	 */
	boolean destroyed;

	private Button actionButton;

	/**
	 * Returns false when the file is missing or cannot be parsed. On true, the entry holds size,
	 * package name, label, icon, version code, and a status string in place of the version name.
	 */
	boolean loadApkInfo(ApkEntry apkEntry) {
		// load more info
		File sourceFile = new File(apkEntry.getFilePath());
		if (sourceFile.exists()) {
			apkEntry.setFileSize(sourceFile.length());

			// 1, load app label, icon, version
			String apkPath = apkEntry.getFilePath();
			PackageParser packageParser = new PackageParser();
			PackageParser.Package packageInfo;
			try {
				// Any exception from parsing, as well as a null result, is treated as an
				// unreadable archive.
				packageInfo = packageParser.parsePackage(sourceFile, 0);
				if (packageInfo == null) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}

			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			apkEntry.setPackageName(packageInfo.packageName);

			CharSequence label = null;

			Resources resources = getResources();
			Resources fakeRes;
			// An AssetManager pointed at the APK, wrapped in Resources with the current display
			// metrics and configuration, lets the archive's own label and icon ids resolve for
			// this device's locale and density.
			AssetManager am = new AssetManager();
			am.addAssetPath(apkPath);
			fakeRes = new Resources(am, resources.getDisplayMetrics(),
					resources.getConfiguration());

			if (applicationInfo.labelRes != 0) {
				try {
					label = fakeRes.getText(applicationInfo.labelRes);
				} catch (Resources.NotFoundException e) {
					label = null;
				}
			}
			// The label falls back in order: resource text, then nonLocalizedLabel, then package
			// name; with labelRes 0 and no nonLocalizedLabel the package name is shown.
			if (label == null) {
				label = (applicationInfo.nonLocalizedLabel != null) ? applicationInfo.nonLocalizedLabel
						: applicationInfo.packageName;
			}
			apkEntry.setLabel(label.toString());

			// The system default app icon is used when the icon id is 0 or cannot be found in the
			// archive.
			if (applicationInfo.icon != 0) {
				try {
					apkEntry.setIcon(fakeRes.getDrawable(applicationInfo.icon));
				} catch (Resources.NotFoundException e) {
					apkEntry.setIcon(getResources().getDrawable(
							android.R.drawable.sym_def_app_icon));
				}
			} else {
				apkEntry.setIcon(resources
						.getDrawable(android.R.drawable.sym_def_app_icon));
			}
			am.close();

			apkEntry.setVersionCode(packageInfo.mVersionCode);

			// The parsed version name is stored only briefly; the block below always replaces it
			// with a status string.
			apkEntry.setVersionName(packageInfo.mVersionName);

			PackageManager pManager = getPackageManager();

			PackageInfo pi = null;
			try {
				pi = pManager.getPackageInfo(apkEntry.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			// Status rules: archive versionCode 12 against installed 10 gives newversion; 12
			// against 12 or higher gives installed; a package not installed gives apkbackuped.
			if (pi != null) {
				if (apkEntry.getVersionCode() > pi.versionCode)
					apkEntry.setVersionName(getString(R.string.newversion));
				else {
					apkEntry.setVersionName(getString(R.string.installed));
				}
			} else {
				apkEntry.setVersionName(getString(R.string.apkbackuped));
			}

			return true;
		} else
			return false;
	}

	/**
	 * 删除选中的安装包
	 */
	void deleteCheckedApks() {
		// For each checked entry it deletes the file, adds its recorded size to the total and
		// removes it from the adapter; the total then fills the delete summary.
		long freedSize = 0L;
		for (ApkEntry entry : adapter.getCheckedItems()) {
			FileUtils.deleteFile(entry.getFilePath());
			freedSize += entry.getFileSize();
			adapter.removeItem(entry);
		}
		summaryText.setText(getString(R.string.delete_summary,
				SizeFormatter.format(freedSize)));
		// The summary is anchored to the bottom of the main container, and is shown only when not
		// already visible.
		if (!summaryPopup.isShowing()) {
			summaryPopup.showAtLocation(
					(View) findViewById(R.id.apk_manager_main_container),
					Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public final void onNothingChecked() {
		DebugLog.log("debug", "nothingChecked");
		// Hides the action popup and check bar, and resets the button label to the plain delete
		// text.
		if (actionPopup.isShowing()) {
			actionPopup.dismiss();
			checkBar.setVisibility(View.GONE);
		}
		actionButton.setText(R.string.delete);
	}

	@Override
	public final void onSomeChecked(int count) {
		DebugLog.log("debug", "someChecked");
		// The summary and action popups are never shown together: any checked item hides the
		// summary and brings up the action popup with the check bar.
		if (summaryPopup.isShowing()) {
			summaryPopup.dismiss();
		}
		if (!actionPopup.isShowing()) {
			actionPopup.showAtLocation(
					(View) findViewById(R.id.apk_manager_main_container),
					Gravity.BOTTOM, 0, 0);
			checkBar.setVisibility(View.VISIBLE);
		}
		// The label is the delete string followed by the count, so 3 checked items show the delete
		// text with "(3)".
		actionButton.setText(getString(R.string.delete) + "(" + count + ")");
	}

	@Override
	public final void onCheckedCountChanged(int count) {
		// Same handling as onSomeChecked, run whenever the count changes.
		if (summaryPopup.isShowing()) {
			summaryPopup.dismiss();
		}
		if (!actionPopup.isShowing()) {
			actionPopup.showAtLocation(
					(View) findViewById(R.id.apk_manager_main_container),
					Gravity.BOTTOM, 0, 0);
			checkBar.setVisibility(View.VISIBLE);
		}
		actionButton.setText(getString(R.string.delete) + "(" + count + ")");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apk_manager_main);
		context = this;

		checkBar = findViewById(R.id.checkbar);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		// Use this inflater to instantiate the action menu
		View view = LayoutInflater.from(context).inflate(
				R.layout.apk_manager_window_actionmenu, null);

		actionButton = (Button) view.findViewById(R.id.action_button);
		actionButton.setOnClickListener(new ButtonClickListener(this));

		// Both popups span the full width, wrap their content height and slide in with the
		// input-method animation.
		actionPopup = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		actionPopup.setAnimationStyle(android.R.style.Animation_InputMethod);

		View summaryView = LayoutInflater.from(context).inflate(
				R.layout.apk_manager_summary_view, null);
		summaryText = (TextView) summaryView
				.findViewById(R.id.wiki_summary_text);
		ImageView close = (ImageView) summaryView
				.findViewById(R.id.wiki_bottom_close);
		close.setOnClickListener(new ImageCloseListener(this));

		Button cancelButton = (Button) summaryView
				.findViewById(R.id.wiki_bottom_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));

		summaryPopup = new PopupWindow(summaryView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		summaryPopup.setAnimationStyle(android.R.style.Animation_InputMethod);

		final RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.action_bar);
		ActionBarHelper.init(actionBar, this, "应用安装管理", true, false);

		destroyed = false;

		// Without mounted storage, no scan starts: the list is hidden and the no-SD-card message
		// is shown instead.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			new ApkScanTask(this).execute();
		} else {
			TextView noapk = (TextView) findViewById(R.id.noapk);
			findViewById(R.id.apkListLayout).setVisibility(View.GONE);
			noapk.setText(R.string.nosdcard);// 设置为无sd卡
			noapk.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Popups are dismissed on destroy so their windows are not left attached to a finished
		// activity.
		actionPopup.dismiss();
		summaryPopup.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Each click builds a new ActionMenu anchored to the tapped row, replacing popupMenu.
		// Install gets the entry and its position, and move gets only the entry.
		ApkEntry entry = (ApkEntry) parent.getItemAtPosition(position);
		popupMenu = new ActionMenu(view);
		ActionMenuItem install = new ActionMenuItem();
		install.setTitle(getString(R.string.install));
		install.setListener(new InstallItemListener(this, entry, position));
		popupMenu.addItem(install);

		ActionMenuItem move = new ActionMenuItem();
		move.setTitle(getString(R.string.move_to_sd));
		move.setListener(new MoveItemListener(this, entry));
		popupMenu.addItem(move);

		popupMenu.show();

	}

	/**
	 * 主操作菜单
	 */
	public ActionMenu popupMenu;

	ApkListAdapter adapter;

	/**
	 * 用户点击安装的那条记录
	 */
	ApkEntry pendingApk;

	/**
	 * pendingApk的listView的position
	 */
	int pendingPosition;

	/**
	 * 安装完成之后的处理
	 */
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);

		// Runs once per return from installing. The installed version decides whether the install
		// really happened, and pendingApk is cleared either way.
		if (pendingApk != null) {
			// 1 检查是否真的安装完成
			PackageInfo packageInfo = null;
			try {
				PackageManager packageManager = getPackageManager();
				packageInfo = packageManager.getPackageInfo(pendingApk.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// For example, an entry with versionCode 12 is marked installed if the device now has
			// 12 or higher; if it still has 10 the row is left unchanged.
			if (packageInfo != null && packageInfo.versionCode >= pendingApk.getVersionCode() && adapter != null) {
				// 3 先改变内存中的值,然后在刷新界面
				pendingApk.setVersionName(getString(R.string.installed));
				pendingApk.setInstalled(true);
				// The position stored with pendingApk tells the adapter which row to redraw.
				adapter.updateItem(pendingApk, pendingPosition);

			}
			pendingApk = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

}

/*
 * Tools menu screen whose six rows each open a feature screen through touch handling. onResume
 * rebuilds two summaries: it counts the ".bak" files in AppConfig.BACKUP_DIR into restorableCount,
 * and it counts the downloading, waiting and completed entries in DownloadDatabase.
 * restorableCount is shared with onTouch, which will not open the restore screen while it is zero,
 * so the gate reflects the state at the last resume. Both summaries fall back to zero while
 * external storage is not mounted.
 */
package cn.com.valrerix.android.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.valrerix.android.update.database.DownloadDatabase;
import cn.com.valrerix.android.update.moreactivity.AppMoveActivity;
import cn.com.valrerix.android.update.moreactivity.AppUninstallActivity;
import cn.com.valrerix.android.update.utils.ActionBarHelper;
import cn.com.valrerix.android.update.utils.AppConfig;
import cn.com.valrerix.android.update.utils.Logger;
import cn.com.valrerix.android.update.utils.NameUtils;
import cn.com.valrerix.android.update.utils.TitleBarHelper;

import java.io.File;
import java.util.List;

public class ToolsActivity extends Activity implements View.OnTouchListener {

	// 备份
	private RelativeLayout backupLayout;
	// 还原
	private RelativeLayout restoreLayout;
	// 卸载
	private RelativeLayout uninstallLayout;
	// 搬家数据
	private RelativeLayout moveLayout;

	// ROM下载
	private RelativeLayout romDownloadLayout;

	// 使用教程
	private RelativeLayout tutorialLayout;

	private TextView tutorialText, backupText, downloadText, restoreText;

	/**
	 * Set by the most recent onResume and read by onTouch; it is not rescanned at tap time.
	 */
	private int restorableCount = 0;

	/**
	 * Only the exact MEDIA_MOUNTED state counts, so read-only mounted storage is treated as
	 * unavailable.
	 */
	private static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_main);
		TitleBarHelper.setTitle(this, "工具");

		final RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.action_bar);
		ActionBarHelper.init(actionBar, this, "刷机专家", false, true);
		backupLayout = (RelativeLayout) findViewById(R.id.backup_layout);
		restoreLayout = (RelativeLayout) findViewById(R.id.restore_layout);
		uninstallLayout = (RelativeLayout) findViewById(R.id.apk_manager_main_container);

		moveLayout = (RelativeLayout) findViewById(R.id.move_layout);
		romDownloadLayout = (RelativeLayout) findViewById(R.id.rom_download_layout);
		tutorialLayout = (RelativeLayout) findViewById(R.id.tutorial_layout);
		// The label is set only when NameUtils yields a non-empty name; the visibility chosen here
		// is overridden by the hide a few lines below, so the row ends up gone in both branches.
		if (!TextUtils.isEmpty(NameUtils.getName(this))) {
			tutorialText = (TextView) findViewById(R.id.tutorial_text);
			tutorialText.setText(NameUtils.getDisplayName(this)+"最使用的教程");
			tutorialLayout.setVisibility(View.VISIBLE);
		}else{
			tutorialLayout.setVisibility(View.GONE);
		}
		
		
		
		// 隐藏最使用的教程
		
		tutorialLayout.setVisibility(View.GONE);
		
		backupText = (TextView) findViewById(R.id.backup_text);
		downloadText = (TextView) findViewById(R.id.download_text);
		restoreText = (TextView) findViewById(R.id.restore_text);

		backupLayout.setOnTouchListener(this);
		restoreLayout.setOnTouchListener(this);
		uninstallLayout.setOnTouchListener(this);
		moveLayout.setOnTouchListener(this);
		tutorialLayout.setOnTouchListener(this);
		romDownloadLayout.setOnTouchListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		String classname = getClass().getName();
		Logger.d(classname, "onResume");
		// Reset before each scan so counts don't pile up across repeated resumes.
		restorableCount = 0;
		if (isExternalStorageMounted()) {
			StringBuilder strdir = new StringBuilder();
			strdir.append(AppConfig.BACKUP_DIR).append(File.separator);

			File dir = new File(strdir.toString());
			File[] files = dir.listFiles();
			// listFiles returns null when the directory is missing or unreadable; the count then
			// stays zero.
			if (files != null) {
				for (File f : files) {
					if (f.isFile()) {
						String fname = f.getName();
						// The extension is taken from the first dot: "data.bak" gives ".bak" and
						// counts, "app.v2.bak" gives ".v2.bak" and does not, and names with no dot
						// are skipped.
						int index = fname.indexOf(".");
						if (index != -1) {
							String ext = fname.substring(index, fname.length());
							if (ext.equals(".bak")) {
								restorableCount++;
							}
						}
					}
				}
			}
		}
		backupText.setText("共" + restorableCount + "备份可还原");

		int downloading = 0, waiting = 0, completed = 0;
		// The database is queried only while storage is mounted; otherwise all three counts stay
		// zero.
		if (isExternalStorageMounted()) {
			DownloadDatabase ddb = DownloadDatabase.getInstance(this);
			List infos = ddb.getDownloadingList(); // 下载中
			downloading = infos.size();
			infos = ddb.getWaitingList(); // 等待下载
			waiting = infos.size();
			infos = ddb.getCompletedList(); // 下载完成
			completed = infos.size();
		}

		// For example 2 downloading, 1 waiting and 5 completed give "2个在下载，1暂停等待，5个已完成".
		String text = downloading + "个在下载，" + waiting + "暂停等待，" + completed
				+ "个已完成";
		downloadText.setText(text);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Each row follows the same pattern: ACTION_DOWN marks the row pressed and consumes the
		// event, and ACTION_UP clears pressed and launches its screen. Any other action, including
		// pointer events whose action value carries a pointer index, falls through to return
		// false.
		int action = event.getAction();
		if (view.getId() == R.id.backup_layout) {
			if (action == MotionEvent.ACTION_DOWN) {
				backupLayout.setPressed(true);
				return true;
			} else if (action == MotionEvent.ACTION_UP) {
				backupLayout.setPressed(false);
				// Backup only needs mounted storage, while restore below is gated on the backup
				// count instead.
				if (isExternalStorageMounted()) {
					Intent it = new Intent(this, DataBackUpActivity.class);
					startActivity(it);
				} else {
					Toast.makeText(this, "无SD卡或未挂载", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		}

		if (view.getId() == R.id.restore_layout) {
			if (action == MotionEvent.ACTION_DOWN) {
				restoreLayout.setPressed(true);
				return true;
			} else if (action == MotionEvent.ACTION_UP) {
				restoreLayout.setPressed(false);
				// Uses the count from the last onResume, so backups made since then stay invisible
				// to this gate until the next resume.
				if (restorableCount != 0) {
					Intent it = new Intent(this, DataRecoveryActivity.class);
					startActivity(it);
				} else {
					Toast.makeText(this, "没有可还原的数据,赶快备份吧.",
							Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		}
		if (view.getId() == R.id.apk_manager_main_container) {
			if (action == MotionEvent.ACTION_DOWN) {
				uninstallLayout.setPressed(true);
				return true;
			} else if (action == MotionEvent.ACTION_UP) {
				uninstallLayout.setPressed(false);
				Intent it = new Intent(this, AppUninstallActivity.class);
				startActivity(it);
				return true;
			}
		}
		if (view.getId() == R.id.move_layout) {
			if (action == MotionEvent.ACTION_DOWN) {
				moveLayout.setPressed(true);
				return true;
			} else if (action == MotionEvent.ACTION_UP) {
				moveLayout.setPressed(false);
				Intent it = new Intent(this, AppMoveActivity.class);
				startActivity(it);
				return true;
			}
		}

		if (view.getId() == R.id.rom_download_layout) {
			if (action == MotionEvent.ACTION_DOWN) {
				romDownloadLayout.setPressed(true);
				return true;
			} else if (action == MotionEvent.ACTION_UP) {
				romDownloadLayout.setPressed(false);
				Intent it = new Intent(this, RomDownloadingActivity.class);
				// The ROM list is cast to Serializable and sent under "rom_list", which
				// RomDownloadingActivity reads back when its go_rom button is pressed.
				it.putExtra("rom_list", (java.io.Serializable) NameUtils.loadRomList(this));
				startActivity(it);
				return true;
			}
		}
		if (view.getId() == R.id.tutorial_layout) {
			if (action == MotionEvent.ACTION_DOWN) {
				tutorialLayout.setPressed(true);
				return true;
			} else if (action == MotionEvent.ACTION_UP) {
				tutorialLayout.setPressed(false);
				Intent it = new Intent(this, TutorialAcivity.class);
				startActivity(it);
				return true;
			}
		}
		return false;
	}
}

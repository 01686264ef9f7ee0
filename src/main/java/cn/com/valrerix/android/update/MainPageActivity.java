/*
 * Main flashing screen. It shows the device name, free SD space, the battery level and a support
 * panel, lets the user pick a rom entry through two spinners, choose a rom file, and launch
 * StartUpdatePageActivity. onCreate wires the views, loads the rom list, groups it for the
 * spinners and may start a daily update check. Callbacks share mutable fields: selectedRom,
 * romList, batteryLevel (set by the battery receiver), rootGranted (set in onResume), and
 * romPath/romMd5/romRelease (set when RomFileManager returns). Every flash path first checks SD
 * space, then resolves selectedRom from the saved id and persists its flash type and config
 * through NameUtils, and only then gates on root and a 30% battery level.
 */
package cn.com.valrerix.android.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.com.valrerix.android.update.model.RomInfo;
import cn.com.valrerix.android.update.moreactivity.RootChecker;
import cn.com.valrerix.android.update.moreactivity.SizeFormatter;
import cn.com.valrerix.android.update.utils.ActionBarHelper;
import cn.com.valrerix.android.update.utils.CommonUtils;
import cn.com.valrerix.android.update.utils.CustomDialog;
import cn.com.valrerix.android.update.utils.NameUtils;
import cn.com.valrerix.android.update.utils.UpdateChecker;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The activity is its own click and spinner listener, so onClick and onItemSelected both dispatch
 * on the id of the view that fired.
 */
public class MainPageActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private TextView headerText;
	private TextView storageText;
	TextView batteryText;
	TextView deviceNameText;
	private TextView romPathText;
	private TextView supportText;

	private Spinner romSpinner;
	private Spinner versionSpinner;

	Button flashButton;
	private Button collapseButton;
	private Button expandedButton;
	private Button advancedButton;
	private Button rescueButton;
	
	Button rootButton;
	private Button quickButton;
	private Button detailButton;
	private Button viewDetailButton;
	private Button oneKeyButton;
	private ImageView iconFirst;
	private ImageView iconSecond;
	private ImageView iconThird;
	
	private LinearLayout advancedPanel;
	/**
	 * Mirrors advancedPanel's visibility: set true when the panel is expanded, false when it is
	 * collapsed or its choice is confirmed.
	 */
	private boolean advancedPanelShown;
	private View supportBackground;

	private View detailLayoutView;
	private LinearLayout detailContainer;

	TextView advancedHintText;
	private static boolean exitFlag = false;

	private Bundle intentExtras;
	/**
	 * Written only by the model spinner in onItemSelected; it is copied into selectedRom only when
	 * the confirm button is pressed.
	 */
	private RomInfo pendingRom;

	/**
	 * Built by NameUtils.groupRoms from romList; it feeds the category spinner adapter, the model
	 * adapters and indexOfCategory. A worker thread in onCreate writes it, and the ui thread
	 * groups again if it is still null.
	 */
	private LinkedHashMap romCategoryMap;

	/**
	 * Starts at 0, so every flash path refuses with the low-battery toast until the first battery
	 * broadcast arrives.
	 */
	int batteryLevel = 0;
	/**
	 * Recomputed in every onResume through RootChecker.
	 */
	boolean rootGranted = false;
	private SharedPreferences preferences;
	private Animation inAnimation = null;
	private Animation outAnimation = null;
	private ViewFlipper viewFlipper;


	/**
	 * Filled by onActivityResult; the main flash button refuses to continue while it is empty,
	 * once a rom and root are present.
	 */
	private String romPath = null;

	/**
	 * Taken from NameUtils.getSupportLevel: 1 allows wipe/rescue and quick flashing, 2 allows only
	 * quick flashing, 0 allows neither, and any nonzero value opens the PC-client dialog.
	 */
	int deviceSupportLevel = 0;

	private String romMd5;
	private String romRelease;

	/**
	 * Registered in onCreate and unregistered in onDestroy. ACTION_BATTERY_CHANGED is sticky, so
	 * the current level is delivered soon after registration.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "level" extra reads as 0; a level of 57 is shown as "57%" and stored for
			// the 30% flash gate.
			int level = intent.getIntExtra("level", 0);
			batteryText.setText(getString(R.string.battery_level, level +"%"));
			batteryLevel = level;
		}
	};

	/**
	 * Created in a field initializer, so it is bound to the main thread and background threads can
	 * post to it. A message may carry a fresh rom list in obj, or be empty. Either way it
	 * re-resolves selectedRom from the saved id and relabels the flash button.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// a freshly loaded rom list may come along with the message
			if (msg.obj instanceof List) {
				romList = (List) msg.obj;
			}
			// The lookup uses the saved id, not the current selectedRom, so any rom id must be
			// saved before this message is sent.
			selectedRom = NameUtils.findRom(MainPageActivity.this, romList, NameUtils.getSavedRomId(MainPageActivity.this));
			flashButton.setEnabled(true);
			if (selectedRom == null) {
				flashButton.setText("高级刷机");
				advancedHintText.setText("支持高级刷机");
				advancedHintText.setVisibility(View.VISIBLE);
			} else {
				flashType = NameUtils.getFlashType(MainPageActivity.this, selectedRom.getId(), selectedRom.getName());
				// Only these three flash types get the one-key label and a hidden hint; any other
				// type, or no rom at all, gets the advanced label with the hint. onCreate repeats
				// this labeling, so keep both copies in step.
				if (flashType.equals("CWMDirect") || flashType.equals("CWMDD") || flashType.equals("FlashCore")) {
					advancedHintText.setVisibility(View.GONE);
					flashButton.setText("一键刷机");
				} else {
					flashButton.setText("高级刷机");
					advancedHintText.setText("支持高级刷机");
					advancedHintText.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Written from a worker thread after the confirm button and recomputed in handleMessage, which
	 * runs after that thread posts.
	 */
	String flashType = "";
	List romList;
	RomInfo selectedRom;
	boolean flashStarted = false;
	private List historyList = new ArrayList();
	private List cacheList = new ArrayList();

	/**
	 * A null bundle starts the activity without extras.
	 */
	private void startActivityWithExtras(Class clazz, Bundle b) {
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		if (b != null) {
			intent.putExtras(b);
		}
		startActivity(intent);
	}

	// true on platforms older than API level 9
	private static boolean isBelowGingerbread() {
		return Build.VERSION.SDK_INT < 9;
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Wipe and rescue share one branch. Both need level 1 and call startFlash with false,
		// which ends up in the saved clean-install flag.
		case R.id.wipe_data:
		case R.id.rescue_flash:
			if (deviceSupportLevel == 1) {
				startFlash(false);
			} else {
				CommonUtils.showTipDialog(MainPageActivity.this, "提示", getString(R.string.support_flash2));
			}
			
			break;
		case R.id.quick_flash_button:
			// Quick flashing accepts level 1 or 2 and calls startFlash with true.
			if (deviceSupportLevel == 2 || deviceSupportLevel == 1) {
				startFlash(true);
			} else {
				CommonUtils.showTipDialog(MainPageActivity.this, "\u63D0\u793A", getString(R.string.support_flash3));
			}
			break;

		case R.id.show_more_options:
			//	打开高级选项
			if (selectedRom != null) {
				if (romCategoryMap != null) {
					int position = NameUtils.indexOfCategory(romCategoryMap, selectedRom.getCategory());
					romSpinner.setSelection(position);
				}
			}

			// The flash button stays disabled while the panel is open; collapsing it or the
			// handler after a confirm enables it again.
			flashButton.setEnabled(false);
			collapseButton.setVisibility(View.GONE);
			expandedButton.setVisibility(View.VISIBLE);
			advancedButton.setVisibility(View.VISIBLE);
			
			if (!advancedPanelShown) {
				advancedPanelShown = true;
				advancedPanel.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.show_less_options:
			//	关闭高级选项
			
			flashButton.setEnabled(true);
			collapseButton.setVisibility(View.VISIBLE);
			expandedButton.setVisibility(View.GONE);
			advancedButton.setVisibility(View.GONE);
			advancedPanelShown = false;
			advancedPanel.setVisibility(View.GONE);
			break;

		case R.id.configure_advanced_options:
			//	改变了相应的spinner选项
			
			collapseButton.setVisibility(View.VISIBLE);
			expandedButton.setVisibility(View.GONE);
			advancedButton.setVisibility(View.GONE);
			advancedPanelShown = false;
			advancedPanel.setVisibility(View.GONE);
			
			// pendingRom is whatever the model spinner last reported in onItemSelected. It becomes
			// the selected rom only when this button is pressed; with none, uiHandler restores the
			// flash button for the saved rom.
			if (pendingRom == null) {
				uiHandler.sendEmptyMessage(0);
				break;
			}
			selectedRom = pendingRom;
			// The id and name are saved before the worker starts, so the handler's lookup by saved
			// id finds this same rom.
			NameUtils.saveRomId(this,selectedRom.getId());
			NameUtils.saveDeviceName(this,selectedRom.getName());
			deviceNameText.setText(selectedRom.getName());

			new Thread(new Runnable() {
				public void run() {
					// work out the flash type of the chosen rom, then refresh the flash button
					flashType = NameUtils.getFlashType(MainPageActivity.this, selectedRom.getId(), selectedRom.getName());
					uiHandler.sendEmptyMessage(0);
				}
			}).start();
			MainContainerActivity.flagActive = true;
			break;
			
		case R.id.text_shuaji_baike:
			//	打开刷机百科activity
			Intent intent=new Intent(MainPageActivity.this, Activity_ShuajiBaike.class);
			startActivity(intent);
			
			break;
		case R.id.tutorial_action_button:
			// Open the flashing tutorial page.
			String tutorialUrl = NameUtils.getTutorialUrl(MainPageActivity.this);
			if (tutorialUrl == null || tutorialUrl.equals("")) {
				CommonUtils.showTipDialog(MainPageActivity.this, "提示", "亲，目前还未收集您手机的刷机教程，可直接 尝试易刷宝刷机专家进行一键刷机");
				return;
			}
			Intent tutorial = new Intent(MainPageActivity.this, TutorialAcivity.class);
			startActivity(tutorial);			
			break;
			
		case R.id.button_flash:
			//	进入一键刷机页面
			if (CommonUtils.getAvailableSdSize() < 20) {
				Toast.makeText(getApplicationContext(), "SD卡的空间不足，无法下载刷机所需的工具", Toast.LENGTH_LONG).show();
				return;
			}
			// selectedRom can still be null when the background load has not finished, so it is
			// resolved again from the saved id.
			if (selectedRom == null) {
				selectedRom = NameUtils.findRom(this, romList, NameUtils.getSavedRomId(this));
			}
			if (selectedRom != null) {
				
				Log.i("debug", "ddddddddddddddddddddddiiiiiiiiiiiiiiiiiiiiiii:" + selectedRom.getId());
				Log.i("debug", selectedRom.getName());
				// The flash type and config are saved before the root and battery checks, so they
				// are persisted even when flashing is then refused; the dd config is saved only
				// for CWMDD.
				String type = NameUtils.getFlashType(this, selectedRom.getId(), selectedRom.getName());
				NameUtils.saveFlashType(this, type);
				NameUtils.saveFlashConfig(this, selectedRom.getFlashConfig());
				NameUtils.saveLastFlashConfig(this, selectedRom.getFlashConfig());
				if (type.equals("CWMDD")) {
					NameUtils.saveDdConfig(this, selectedRom.getDdConfig());
				}
				// Checks run in order: root, then a chosen rom file, then battery. For example, a
				// battery of 29 shows the toast, while 30 passes.
				if (rootGranted) {
					if (TextUtils.isEmpty(romPath)) {
						Toast.makeText(this, "请选择一个刷机包", Toast.LENGTH_SHORT).show();
					} else {
						if (batteryLevel < 30) {
							Toast.makeText(this, "电量不足30%，无法刷机", Toast.LENGTH_SHORT).show();
						} else {
							Bundle b = new Bundle();
							b.putString("rom_path", romPath);
							b.putString("rom_md5", romMd5);
							b.putString("rom_release", romRelease);
							startActivityWithExtras(StartUpdatePageActivity.class, b);
						}
					}
				} else {
					Toast.makeText(this, "没有获取root权限，无法刷机", Toast.LENGTH_SHORT).show();
				}
			} else {
				// With no rom found, a saved id of exactly 0 still starts the flash activity,
				// skipping the root, file and battery checks. Any other id means the rom could not
				// be resolved, so the user is told to check the network.
				if (NameUtils.getSavedRomId(this) == 0L) {
					Bundle b = new Bundle();
					b.putString("rom_path", romPath);
					b.putString("rom_md5", romMd5);
					b.putString("rom_release", romRelease);
					startActivityWithExtras(StartUpdatePageActivity.class, b);
				} else {
					Toast.makeText(this, "获取设备信息失败，检查网络或重试", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.root_action_button:
			// Root 一键授权界面 : 一键root
			startActivity(new Intent(MainPageActivity.this, RootActivity1.class));

			break;

		case R.id.detail_action_button:
			// Hint about the PC client.
			if (deviceSupportLevel != 0) {
				final CustomDialog customDialog = new CustomDialog(MainPageActivity.this);
				LayoutInflater inflater = LayoutInflater.from(MainPageActivity.this);
				View dialogView = inflater.inflate(R.layout.custom_dialog_view, null);
				TextView textView = (TextView) dialogView.findViewById(R.id.textview_custom_dialog);
				String message = "亲，您的手机可以使用PC端易刷宝刷机专家的各种功能，完美兼容哦!下载易刷宝刷机专家PC客户端(flash.example)进行完美刷机。";
				SpannableString s = new SpannableString(message);
				URLSpan urlSpan = new URLSpan("http://flash.example");
				s.setSpan(urlSpan, 47, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(s);
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				customDialog.setCancelable(true);
				customDialog.setTitle("提示");
				customDialog.setView(dialogView);
				customDialog.setButton("我知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.dismiss();
					}
				});
				customDialog.show();
			} else {
				CommonUtils.showTipDialog(MainPageActivity.this, "提示", getString(R.string.support_flash3));
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity must be started with extras, because onCreate later reads "displayname"
		// from this bundle.
		intentExtras = getIntent().getExtras();
		setContentView(R.layout.main_activity);

		iconFirst = (ImageView) findViewById(R.id.icon_first);
		iconSecond = (ImageView) findViewById(R.id.icon_second);
		iconThird = (ImageView) findViewById(R.id.icon_third);
		iconFirst.setImageDrawable(getResources().getDrawable(R.drawable.remain_main_page_guide_1));
		iconSecond.setImageDrawable(getResources().getDrawable(R.drawable.remain_main_page_guide));
		iconThird.setImageDrawable(getResources().getDrawable(R.drawable.remain_mainpage_guide));
		
		advancedHintText = (TextView) findViewById(R.id.advance);
		
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		viewFlipper.setDisplayedChild(1);
		
		TextView tv=(TextView)findViewById(R.id.text_shuaji_baike);
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线
		tv.setOnClickListener(this);
		
		iconFirst.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		headerText = (TextView) findViewById(R.id.header);
		storageText = (TextView) findViewById(R.id.storage_left);
		batteryText = (TextView) findViewById(R.id.battery_left);
		deviceNameText = (TextView) findViewById(R.id.device_name);
		romSpinner = (Spinner) findViewById(R.id.change_rom);
		versionSpinner = (Spinner) findViewById(R.id.change_model);
		romSpinner.setOnItemSelectedListener(this);
		versionSpinner.setOnItemSelectedListener(this);
		flashButton = (Button) findViewById(R.id.button_flash);
		flashButton.setOnClickListener(this);
		advancedButton = (Button) findViewById(R.id.configure_advanced_options);
		advancedButton.setOnClickListener(this);
		expandedButton = (Button) findViewById(R.id.show_less_options);
		expandedButton.setOnClickListener(this);
		collapseButton = (Button) findViewById(R.id.show_more_options);
		collapseButton.setOnClickListener(this);
		advancedPanel = (LinearLayout) findViewById(R.id.advanced_panel);
		advancedPanelShown = false;

		romPathText = (TextView) findViewById(R.id.rom_path);

		rescueButton = (Button) findViewById(R.id.rescue_flash);
		rescueButton.setOnClickListener(this);

		supportBackground = findViewById(R.id.support_background);
		oneKeyButton = (Button) findViewById(R.id.wipe_data);
		viewDetailButton = (Button) findViewById(R.id.tutorial_action_button);
		quickButton = (Button) findViewById(R.id.quick_flash_button);
		rootButton = (Button) findViewById(R.id.root_action_button);
		detailButton = (Button) findViewById(R.id.detail_action_button);
		supportText = (TextView) findViewById(R.id.support_hint);

		detailContainer = (LinearLayout) findViewById(R.id.detail_button_layout);
		detailLayoutView = findViewById(R.id.detail_divider_fourth);

		viewDetailButton.setOnClickListener(this);
		rootButton.setText("一键root");
		rootButton.setOnClickListener(this);

		// Runs after every view it touches has been looked up above.
		refreshSupportState();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Only on first start: it broadcasts a launcher shortcut request (duplicates off) that
		// targets an activity by class name. The flag is then committed, so the request is sent
		// once.
		if (preferences.getBoolean("first_start", true)) {
			Context mContext = this.getApplicationContext();
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			//快捷方式名称
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, mContext.getString(R.string.app_name));
			shortcut.putExtra("duplicate", false); // Set if a duplicate exists or not
			Intent shortcutIntent = new Intent();
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.setComponent(new ComponentName(mContext.getPackageName(), "cn.com.valrerix.android.update.moreactivity.kuaijieTubiaoActivity"));
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			//快捷方式的图标
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(mContext, R.drawable.icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			mContext.sendBroadcast(shortcut);
			preferences.edit().putBoolean("first_start", false).commit();
		}
		
		// Registered before any flash check, so batteryLevel can leave its initial 0.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		ActionBarHelper.init((RelativeLayout) findViewById(R.id.tab_root), this, "刷机专家", false, true);
		// The list is loaded synchronously first. With no positive saved id it is also reloaded on
		// a worker and delivered through uiHandler; otherwise the button is labeled inline.
		romList = NameUtils.loadRomList(this);
		if (NameUtils.getSavedRomId(this) <= 0L) {
			new Thread(new Runnable() {
				public void run() {
					// load the rom list in the background and hand it to the ui thread
					uiHandler.sendMessage(uiHandler.obtainMessage(0, NameUtils.loadRomList(MainPageActivity.this)));
				}
			}).start();
		} else {
			selectedRom = NameUtils.findRom(this, romList, NameUtils.getSavedRomId(this));
			flashButton.setEnabled(true);
			if (selectedRom == null) {
				flashButton.setText("高级刷机");
				advancedHintText.setText("支持高级刷机");
				advancedHintText.setVisibility(View.VISIBLE);
			} else {
				flashType = NameUtils.getFlashType(this, selectedRom.getId(), selectedRom.getName());
				if (flashType.equals("CWMDirect") || flashType.equals("CWMDD") || flashType.equals("FlashCore")) {
					advancedHintText.setVisibility(View.GONE);
					flashButton.setText("一键刷机");
				} else {
					flashButton.setText("高级刷机");
					advancedHintText.setText("支持高级刷机");
					advancedHintText.setVisibility(View.VISIBLE);
				}
			}
		}

		// If this worker has not finished by the null check further down, the ui thread groups the
		// list itself.
		new Thread(new Runnable() {
			public void run() {
				// group the rom list for the spinners in the background
				romCategoryMap = NameUtils.groupRoms(MainPageActivity.this, romList);
			}
		}).start();

		// With the last check 25 hours ago, the elapsed time exceeds DAY_IN_MILLIS and a check
		// runs; at 23 hours it is skipped.
		long lastCheck = NameUtils.getLastUpdateCheck(MainPageActivity.this);
		// The update check runs at most once a day. The timestamp is saved as soon as the check
		// starts.
		if ((System.currentTimeMillis() - lastCheck) > DateUtils.DAY_IN_MILLIS) {
			new UpdateChecker(this).check(true); 
			NameUtils.saveLastUpdateCheck(MainPageActivity.this, System.currentTimeMillis());
		}
		// Both branches below overwrite this, so the shown name ends up being the saved device
		// name, or else the model name.
		deviceNameText.setText(intentExtras.getString("displayname"));
		String deviceName = NameUtils.getDeviceName(MainPageActivity.this);
		if (TextUtils.isEmpty(deviceName)) {
			deviceNameText.setText(NameUtils.getModelName());
		} else {
			deviceNameText.setText(deviceName);
		}
		if (NameUtils.hasSdCard()) {
			storageText.setText(getString(R.string.device_storage_left, SizeFormatter.format(NameUtils.getSdFreeSize())));
		} else {
			storageText.setText(getString(R.string.device_storage_left, "无SD卡"));
		}
		// Shows 0% until the battery receiver first fires.
		batteryText.setText(getString(R.string.battery_level, batteryLevel+"%"));
		if (romCategoryMap == null) {
			romCategoryMap = NameUtils.groupRoms(this, romList);
		}
		// The category adapter is set only after romCategoryMap has been grouped on one thread or
		// the other.
		romSpinner.setAdapter(NameUtils.createCategoryAdapter(this, romCategoryMap));
		
		// 弹出框提示
		final SharedPreferences sharedPreferences = getSharedPreferences("update_tishi", MODE_PRIVATE);
		if (!sharedPreferences.getBoolean("isfirst", false)){
			final CustomDialog builder = new CustomDialog(MainPageActivity.this);
			builder.setCancelable(true);
			builder.setMessage(" " + getString(R.string.update_tishi));
			builder.setTitle("更新说明");
			builder.setButton("我知道了", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.dismiss();
					//	设置提示已经成功显示一次
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("isfirst", true);
					editor.commit();
				}
			});
			builder.show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(batteryReceiver);
		if (exitFlag) {
			exitFlag = true;
		}
	}

	@Override
	public void onItemSelected(AdapterView adapter, View view, int position, long id) {
		// Category spinner items are RomInfo, and their name keys the model adapter. The model
		// spinner only records pendingRom and applies nothing until the confirm button.
		switch (adapter.getId()) {
		case R.id.change_rom:
			versionSpinner.setAdapter(NameUtils.createModelAdapter(this, romCategoryMap, ((RomInfo)adapter.getItemAtPosition(position)).getName()));
			break;
		case R.id.change_model:
			pendingRom = (RomInfo)adapter.getItemAtPosition(position);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView adapter) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the analytics onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Rechecked on every resume, so a root granted in RootActivity1 counts as soon as the user
		// comes back.
		rootGranted = RootChecker.isRooted(this);
	}

	/**
	 * Follows the main flash button's checks, but ends in the rom file picker instead of the flash
	 * activity, so no rom path is required yet. isCleanInstall is only passed on to openRomPicker.
	 */
	private void startFlash(boolean isCleanInstall) {
		if (CommonUtils.getAvailableSdSize() < 20) {
			Toast.makeText(getApplicationContext(), "SD卡的空间不足，无法下载刷机所需的工具", Toast.LENGTH_LONG).show();
		} else {
			if (selectedRom == null) {
				selectedRom = NameUtils.findRom(this, romList, NameUtils.getSavedRomId(this));
			}
			if (selectedRom != null) {
				Log.i("debug", "ddddddddddddddddddddddiiiiiiiiiiiiiiiiiiiiiii:" + selectedRom.getId());
				Log.i("debug", selectedRom.getName());
				String type = NameUtils.getFlashType(this, selectedRom.getId(), selectedRom.getName());
				NameUtils.saveFlashType(this, type);
				NameUtils.saveFlashConfig(this, selectedRom.getFlashConfig());
				NameUtils.saveLastFlashConfig(this, selectedRom.getFlashConfig());
				if (type.equals("CWMDD")) {
					NameUtils.saveDdConfig(this, selectedRom.getDdConfig());
				}
				if (rootGranted) {
					if (batteryLevel < 30) {
						Toast.makeText(this, "电量不足30%，无法刷机", Toast.LENGTH_SHORT).show();
					} else {
						openRomPicker(isCleanInstall);
					}
				} else {
					Toast.makeText(this, "没有获取root权限，无法刷机", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (NameUtils.getSavedRomId(this) == 0L) {
					openRomPicker(isCleanInstall);
				} else {
					Toast.makeText(this, "获取设备信息失败，检查网络或重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * A non-empty tutorial URL reveals the detail container and divider; otherwise only the button
	 * label changes. Levels other than 0, 1 and 2 leave the texts as they are, while the three
	 * listeners are set in every case.
	 */
	final void refreshSupportState() {
		String tutorialUrl = NameUtils.getTutorialUrl(this);
		if (tutorialUrl != null && !tutorialUrl.equals("")) {
			viewDetailButton.setText("查看详情");
			detailContainer.setVisibility(View.VISIBLE);
			detailLayoutView.setVisibility(View.VISIBLE);
		} else {
			viewDetailButton.setText("暂不支持");
		}
		deviceSupportLevel = NameUtils.getSupportLevel(this);
		if (deviceSupportLevel == 1) {
			supportText.setText("恭喜！您的机型支持一键刷机和快捷刷机，立马尝试更换操作系统。");
			oneKeyButton.setText("一键刷机");
			quickButton.setText("快捷刷机");
			detailButton.setText("了解详情");
			supportBackground.setBackgroundResource(R.drawable.support_detail_background_green);
		} else if (deviceSupportLevel == 2) {
			supportText.setText("恭喜！您的机型支持PC版刷机和快捷刷机，立马尝试更换操作系统。");
			oneKeyButton.setText("暂不支持");
			quickButton.setText("快捷刷机");
			detailButton.setText("了解详情");
			supportBackground.setBackgroundResource(R.drawable.support_detail_background_green);
		} else if (deviceSupportLevel == 0) {
			supportText.setText("很遗憾！您的机型暂不支持刷机，您可以使用本软件的其他功能。");
			oneKeyButton.setText("暂不支持");
			quickButton.setText("暂不支持");
			detailButton.setText("暂不支持");
			supportBackground.setBackgroundResource(R.drawable.support_detail_background_orange);
		}
		oneKeyButton.setOnClickListener(this);
		quickButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
	}

	/**
	 * Opens the picker only when external storage is mounted. The clean-install flag is saved
	 * right after the picker starts.
	 */
	private void openRomPicker(boolean isCleanInstall) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			startActivityForResult(new Intent(MainPageActivity.this, RomFileManager.class), 0);
			NameUtils.saveCleanInstall(this, isCleanInstall);
		} else {
			Toast.makeText(this, "无SD卡或未挂载", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode only. RomFileManager is the only activity started for a
		// result here, and RESULT_OK replaces all three rom fields and the path label.
		switch(resultCode) {
		case RESULT_OK:
			romPath = data.getStringExtra("rom_path");
			romMd5 = data.getStringExtra("rom_md5");
			romRelease = data.getStringExtra("rom_release");
			romPathText.setText(romPath);
			break;
		default:
			break;
		}
	}
}

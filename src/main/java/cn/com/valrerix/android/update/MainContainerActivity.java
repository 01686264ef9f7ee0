/*
 * Hosts the app's main screen as a four-tab container, each tab running its own activity built
 * from an intent, and forwards the display name and ROM list from the launching intent's extras to
 * the first two tabs. Back-key handling is a press-twice-to-exit scheme that uses static flags and
 * a static timer shared across instances. On creation it also shows a rating prompt, passes one
 * tag to the push SDK and requests store configuration with a callback; onResume may request that
 * configuration again, and onPause and onResume report to the analytics agent.
 */
package cn.com.valrerix.android.update;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.valrerix.android.update.moreactivity.MoreActivity;
import cn.com.valrerix.android.update.utils.Logger;

import com.igexin.sdk.aidl.Tag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainContainerActivity extends TabActivity {
	/**
	 * Static, so the back-press state and the timer outlive any single instance; while this flag
	 * is true, a first back press shows the toast without scheduling exitTask.
	 */
	static boolean exitTimedOut = false;
	private static Timer exitTimer = new Timer();
	static boolean backPressed = false;
	public static boolean flagActive = false;
	private TabHost tabHost;

	boolean needsStoreRefresh;

	private View shuajiTabIndicator;
	private View romStoreTabIndicator;
	private View toolsTabIndicator;
	private View moreTabIndicator;

	TextView moreTabTitle;

	/**
	 * Constructed with this activity and scheduled with a 2000 ms delay on a first back press.
	 */
	private TimerTask exitTask = new ExitResetTask(this);

	private Bundle intentExtras;
	private String displayName;

	private List romList;

	// 再按一次返回键退出程序
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back-key event is consumed, including key-up and repeats, so the framework's
		// default back handling never runs; only other keys reach super.
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first key-down of a press counts; holding the key produces repeats, and
			// those are ignored.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				Logger.d("MainContainerActivity", "onKeyDown");
				// For example, a press at t=0 sets backPressed and schedules exitTask for t=2000
				// ms; a second press while backPressed is still true finishes the activity.
				if (!backPressed) {
					backPressed = true;
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					if (!exitTimedOut) {
						exitTimer.schedule(exitTask, 2000);
					}
				} else {
					finish();
				}
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_container);
		Logger.d("MainContainerActivity", "onCreate");

		intentExtras = this.getIntent().getExtras();
		// Assumes the launching intent carried extras; displayname goes to the home tab and
		// rom_list to the store tab below.
		displayName = intentExtras.getString("displayname");
		romList = (ArrayList) intentExtras.getSerializable("rom_list");

		tabHost = this.getTabHost();
		tabHost.setup();

		// The first three indicators share one layout and differ only in the icon set below; the
		// more tab uses its own layout, whose title view is kept in moreTabTitle.
		shuajiTabIndicator = View.inflate(this,
				R.layout.bottom_linear_item_home, null);
		romStoreTabIndicator = View.inflate(this,
				R.layout.bottom_linear_item_home, null);
		toolsTabIndicator = View.inflate(this,
				R.layout.bottom_linear_item_home, null);
		moreTabIndicator = View.inflate(this, R.layout.bottom_linear_item_more,
				null);
		moreTabTitle = (TextView) moreTabIndicator
				.findViewById(R.id.home_title_bottom);

		ImageView shuajiTabIcon = (ImageView) shuajiTabIndicator
				.findViewById(R.id.home_icon);
		ImageView romStoreTabIcon = (ImageView) romStoreTabIndicator
				.findViewById(R.id.home_icon);
		ImageView toolsTabIcon = (ImageView) toolsTabIndicator
				.findViewById(R.id.home_icon);
		ImageView moreTabIcon = (ImageView) moreTabIndicator
				.findViewById(R.id.home_icon);

		shuajiTabIcon.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_menu_home_btn));
		romStoreTabIcon.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_menu_store_btn));
		toolsTabIcon.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_menu_tools_btn));
		moreTabIcon.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_menu_more_btn));

		Intent homeIntent = new Intent(this, MainPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("displayname", displayName);
		homeIntent.putExtras(bundle);

		Intent romStoreIntent = new Intent(this, RomStoreActivity.class);
		Bundle storeExtras = new Bundle();
		// The list is passed on as a Serializable extra under the same key it arrived with.
		storeExtras.putSerializable("rom_list", (Serializable) romList);
		romStoreIntent.putExtras(storeExtras);
		
		Intent moreIntent = new Intent(this, MoreActivity.class);
		Intent toolsIntent = new Intent(this, ToolsActivity.class);
		

		TabSpec shuajiTabSpec = tabHost.newTabSpec("tab_shuaji")
				.setIndicator(shuajiTabIndicator)
				.setContent(homeIntent);
		TabSpec romStoreTabSpec = tabHost.newTabSpec("tab_rom_store")
				.setIndicator(romStoreTabIndicator)
				.setContent(romStoreIntent);
		
		TabSpec toolsTabSpec = tabHost.newTabSpec("tab_tools")
				.setIndicator(toolsTabIndicator)
				.setContent(toolsIntent);
		
		TabSpec moreTabSpec = tabHost.newTabSpec("tab_more")
				.setIndicator(moreTabIndicator)
				.setContent(moreIntent);

		// Tabs appear in insertion order, so index 0 given to setCurrentTab is the home tab.
		tabHost.addTab(shuajiTabSpec);
		tabHost.addTab(romStoreTabSpec);
		tabHost.addTab(toolsTabSpec);
		tabHost.addTab(moreTabSpec);
		tabHost.setCurrentTab(0);
		
		// 提示用户给好评
		com.dalberex.rating.RatingPrompt.show(this, "给好评", "小手一抖，评论拿走。刷机成功请给五星好评。感谢支持我们！");
		com.igexin.b.a_2.a().a(getApplicationContext());
		// A single-element tag array; both branches of the country check fill it with a new
		// default Tag.
		Tag[] tags = new Tag[1];
		Locale locale = getResources().getConfiguration().locale;
		if (locale.getCountry().equals("CN")){
			tags[0] = new Tag();
			
		} else{
			tags[0] = new Tag();
		}
		com.igexin.b.a_2.a().a(this, tags  );
		
		// Store configuration is requested on every creation, and StoreConfigCallback receives the
		// result.
		com.dalberex.smartstore.DashiSmartStore_IndexActivity
		.loadAdConfig(this, new StoreConfigCallback(this));
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the report in onResume so the analytics agent sees each pause and resume of
		// this activity.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request runs only while needsStoreRefresh is true and the locale country is CN, and
		// it uses StoreResumeCallback instead of the creation callback.
		if (needsStoreRefresh && "CN".equals(getResources().getConfiguration().locale.getCountry())) {
			com.dalberex.smartstore.DashiSmartStore_IndexActivity
				.loadAdConfig(this, new StoreResumeCallback(this));
		}
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

}

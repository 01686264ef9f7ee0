/*
 * Robolectric tests that drive MoreActivity through its recommend grid, store list entry, ad
 * banner, store-event receiver and ad-picking helpers. Grid contents depend on device state: the
 * surplus shared preference, installed packages and the deny file, all of which a test sets before
 * building a fresh activity. The install helper registers a package together with a launcher
 * activity, so launch lookups for it resolve. The row and click helpers build row views straight
 * from the adapters, and started() consumes one started intent per call. tearDown removes the deny
 * file and hands null to StubServer so no served folder carries over.
 */
package cn.com.valrerix.android.update.moreactivity;

import static cn.com.valrerix.android.update.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;
import cn.com.valrerix.android.update.R;
import cn.com.valrerix.android.update.testing.Device;
import com.dalberex.smartstore.DashiSmartStore_IndexActivity;
import com.surplusclear.SurplusMainActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * The path is the SU_LOG environment value plus ".deny"; if SU_LOG is unset, string
	 * concatenation yields "null.deny". The grid lists a different set of entries while this file
	 * exists.
	 */
	File deny = new File(System.getenv("SU_LOG") + ".deny");

	@After
	public void tearDown() throws Exception {
		// delete() returns false without error when the file was never created, so every test can
		// share this tearDown.
		deny.delete();
		StubServer.serve(null);
	}

	/**
	 * Device.install alone gives a package with no activities, so launching it would find nothing.
	 * The Main activity with a MAIN/LAUNCHER filter lets the promoted-app click resolve a launch
	 * intent for the package.
	 */
	void install(String packageName) {
		Device.install(packageName, 1, 0, null);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/**
	 * Keeps adapter order, so the toString comparisons check both the titles and their positions.
	 */
	List<String> titles(GridView grid) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			titles.add(((MoreItem) grid.getAdapter().getItem(i)).getTitle());
		return titles;
	}

	/**
	 * Passes a null convertView so each call inflates a new row whose click listeners belong to
	 * the adapter, rather than going through the list's item click.
	 */
	View item(MoreActivity activity, int id, int position) {
		AbsListView list = (AbsListView) activity.findViewById(id);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so calling this after each click reads
	 * exactly that click's intent.
	 */
	String started(MoreActivity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Default state gives four entries. With surplus code 200, com.opda.actionpoint installed and
	 * the deny file present, the fourth entry gives way to two others, for five in all.
	 */
	@Test
	public void gridShowsToolsAndPromotedAppsByDeviceState() throws Exception {
		MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("[系统应用卸载, 安装包管理, 应用搬家, 白点工具箱]",
				titles((GridView) activity.findViewById(R.id.more_gridview_recommend)).toString());

		// commit() writes synchronously, so the activity built a few lines below reads the new
		// value.
		app.getSharedPreferences("surplus", 0).edit().putInt("surplus_json_code", 200).commit();
		install("com.opda.actionpoint");
		deny.createNewFile();
		// A new activity is built because the first one's grid already holds its list.
		activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("[系统应用卸载, 安装包管理, 应用搬家, 剩余空间清理, 一键ROOT]",
				titles((GridView) activity.findViewById(R.id.more_gridview_recommend)).toString());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void toolItemsOpenTheirScreensAndStoreEntryMarksNewUntilVisited() throws Exception {
		app.getSharedPreferences("surplus", 0).edit().putInt("surplus_json_code", 200).commit();
		// A nonzero count marks the store entry as new. After the store entry is clicked, the test
		// expects the count to read 0.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ran_new_number", 3).commit();
		ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class).setup();
		final MoreActivity activity = controller.get();
		// showNew is set after setup returns, so the test polls the main looper instead of
		// asserting right away.
		until(() -> activity.listAdapter.showNew);
		assertEquals(View.VISIBLE, item(activity, R.id.more_listview, 0).findViewById(R.id.more_item_new).getVisibility());
		// Order matches grid positions 0 to 3, the first four titles of the default grid.
		Class<?>[] screens = { AppUninstallActivity.class, ApkManagerActivity.class, AppMoveActivity.class,
				SurplusMainActivity.class };
		for (int i = 0; i < screens.length; i++) {
			item(activity, R.id.more_gridview_recommend, i).performClick();
			assertEquals(screens[i].getName(), started(activity));
		}
		item(activity, R.id.more_listview, 0).performClick();
		assertEquals(DashiSmartStore_IndexActivity.class.getName(), started(activity));
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("ran_new_number", -1));
		// Opens the store screen, then pauses and resumes MoreActivity so it re-reads the count
		// and clears the new mark.
		Robolectric.buildActivity(DashiSmartStore_IndexActivity.class).setup();
		controller.pause().resume();
		until(() -> !activity.listAdapter.showNew);
	}

	@Test
	public void promotedAppDownloadsThenLaunchesOnceInstalled() throws Exception {
		MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.more_gridview_recommend);
		// Position 3 is the promoted app in the default grid. The null view is enough because only
		// the position and id are passed on.
		grid.performItemClick(null, 3, 3);
		View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm);
		// Confirming the dialog starts a download service; its download_url extra carries the apk
		// address.
		confirm.performClick();
		assertEquals("http://downloads.example/app/actionpoint.apk",
				shadowOf(app).getNextStartedService().getStringExtra("download_url"));

		install("com.opda.actionpoint");
		// Once the package and its launcher activity exist, the same click launches the package
		// instead of offering a download.
		grid.performItemClick(null, 3, 3);
		assertEquals("com.opda.actionpoint", shadowOf(activity).getNextStartedActivity().getComponent()
				.getPackageName());
	}

	@Test
	public void bannerShowsAdFromTheAdServer() throws Exception {
		// The banner text and the cached ad JSON come from the sample folder served here.
		StubServer.serve(new File("stubs/sample"));
		final MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
		final TextView banner = (TextView) activity.findViewById(R.id.ad_banner);
		// The ad is fetched off the main thread, so the test waits for the banner to turn visible.
		until(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals("白点工具箱", banner.getText().toString());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("toolbox_ad_json", "").contains("白点"));
	}

	@Test
	public void storeEventsReachTheAnalytics() {
		// The action is the app package name plus a fixed suffix, the same action SmartStoreTest
		// filters on.
		app.sendBroadcast(new Intent(app.getPackageName() + "_com.dalberex.smartstore.updateEvent")
				.putExtra("type", "install").putExtra("name", "Ad A"));
		// Delivering the broadcast needs the main looper to run. The analytics call then shows up
		// in ShadowLog under the MobclickAgent tag.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent"))
			logged.add(item.msg);
		// Passing the logged list as the message shows every logged line if the expected one is
		// missing.
		assertTrue(logged.toString(), logged.contains("onEvent install Ad A"));
	}

	/**
	 * Builds an AdItem with only a package name and its pick range; all other fields keep their
	 * defaults.
	 */
	AdItem ad(String packageName, int start, int end) {
		AdItem ad = new AdItem();
		ad.packageName = packageName;
		ad.rangeStart = start;
		ad.rangeEnd = end;
		return ad;
	}

	@Test
	public void adPickingRangesAndFallBacks() {
		// Ranges 1 to 7 for "a" and 8 to 10 for "b". Over 200 draws, both must be picked at least
		// once.
		AdList weighted = new AdList(new ArrayList<AdItem>(Arrays.asList(ad("a", 1, 7), ad("b", 8, 10))));
		HashSet<String> picked = new HashSet<String>();
		for (int i = 0; i < 200; i++)
			picked.add(MoreActivity.pickRandomAd(weighted).getPackageName());
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), picked);
		// A lone item whose range is 11 to 12 is never picked, so the result is null. An empty
		// list also gives null.
		assertNull(MoreActivity.pickRandomAd(new AdList(new ArrayList<AdItem>(Arrays.asList(ad("a", 11, 12))))));
		assertNull(MoreActivity.pickRandomAd(new AdList(new ArrayList<AdItem>())));

		MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
		install("a");
		// With "a" installed, the first uninstalled item is "b".
		assertEquals("b", activity.findUninstalledAd(weighted).getPackageName());
		install("b");
		// With both installed, "a" is returned, so the search falls back to an item rather than
		// null when none is uninstalled.
		assertEquals("a", activity.findUninstalledAd(weighted).getPackageName());
		// An AdList built on a null list yields null instead of throwing.
		assertNull(activity.findUninstalledAd(new AdList(null)));
	}
}

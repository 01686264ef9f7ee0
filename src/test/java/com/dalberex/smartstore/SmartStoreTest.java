/*
 * Tests the smart store index and detail screens against a served folder. serveList writes the
 * JSON app list the index loads, and only app/a.apk exists to download. setUp resets the index
 * activity's static cache, pending package and selection, which otherwise carry over between
 * tests. Device.install changes which button each row shows after a pause/resume. events() reads
 * the store's update broadcasts, which also carry over between screens. The last test checks the
 * three-day rule for the ad config flag.
 */
package com.dalberex.smartstore;

import static cn.com.valrerix.android.update.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import cn.com.valrerix.android.update.R;
import cn.com.valrerix.android.update.testing.Device;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmartStoreTest
{
	@Rule
	public TemporaryFolder server = new TemporaryFolder();

	Application app;

	@Before
	public void setUp() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Static fields outlive a test, so a cached list or selection would leak into the next
		// one.
		DashiSmartStore_IndexActivity.cachedJson = "";
		DashiSmartStore_IndexActivity.pendingPackage = "";
		DashiSmartStore_IndexActivity.selectedPosition = -1;
		StubServer.serve(server.getRoot());
		new File(server.getRoot(), "app").mkdir();
		// 50000 bytes; a successful download must produce a file of this length.
		Files.write(new File(server.getRoot(), "app/a.apk").toPath(), new byte[50000]);
	}

	@After
	public void tearDown() throws Exception
	{
		StubServer.serve(null);
	}

	/**
	 * Each entry gets a name, fixed level and size, an empty icon URL, a download URL under
	 * app/<name>.apk and package com.example.<name>, wrapped with code 200 in package/ad. The key
	 * spelling packapge_name is the one the store reads.
	 */
	void serveList(String... names) throws Exception
	{
		JSONArray apps = new JSONArray();
		for (String name : names)
			apps.put(new JSONObject().put("app_name", name).put("level", "5").put("filesize", "1M")
					.put("icon_url", "").put("app_url", "http://api.appstore.example/" + name)
					.put("download_url", "http://downloads.example/app/" + name + ".apk")
					.put("packapge_name", "com.example." + name).put("type", 1));
		new File(server.getRoot(), "package").mkdir();
		Files.write(new File(server.getRoot(), "package/ad").toPath(),
				new JSONObject().put("code", 200).put("json", apps).toString().getBytes("UTF-8"));
	}

	void install(String packageName)
	{
		Device.install(packageName, 1, 0, null);
	}

	/**
	 * Keeps the names of update broadcasts whose type extra matches, in send order. The list
	 * includes every broadcast sent so far in the test.
	 */
	List<String> events(String type)
	{
		List<String> names = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (intent.getAction().equals(app.getPackageName() + "_com.dalberex.smartstore.updateEvent")
					&& type.equals(intent.getStringExtra("type")))
				names.add(intent.getStringExtra("name"));
		return names;
	}

	String rowButton(DashiSmartStore_IndexActivity activity, int position)
	{
		return ((Button) rowView(activity, position).findViewById(R.id.item_button)).getText().toString();
	}

	/**
	 * Inflates a new row from the adapter each call, so the labels reflect state at call time.
	 */
	View rowView(DashiSmartStore_IndexActivity activity, int position)
	{
		ListView list = (ListView) activity.findViewById(R.id.guanggao_app_list);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listLoadsInGroupsAndRowDownloadEndsInstalled() throws Exception
	{
		serveList("c", "b", "a");
		install("com.example.b");
		install("com.example.c");
		// Package c is installed but marked pending install, which the third row's label shows.
		SmartStoreUtils.setPendingInstall(app, "com.example.c");
		ActivityController<DashiSmartStore_IndexActivity> controller = Robolectric
				.buildActivity(DashiSmartStore_IndexActivity.class).setup();
		final DashiSmartStore_IndexActivity activity = controller.get();
		until(() -> activity.adapter != null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.guanggao_app_list).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_layout).getVisibility());
		// Row 0 is "a": its download yields the 50000-byte a.apk, and installing com.example.a
		// changes its label. So the rows are not in the served order c, b, a.
		assertEquals("下载", rowButton(activity, 0));
		assertEquals("打开", rowButton(activity, 1));
		assertEquals("更新", rowButton(activity, 2));

		rowView(activity, 0).findViewById(R.id.item_button).performClick();
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent offer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, offer.getAction());
		assertEquals(50000, new File(offer.getData().getPath()).length());

		install("com.example.a");
		// Pause and resume make the screen re-check installed packages and send the install event.
		controller.pause().resume();
		assertEquals("打开", rowButton(activity, 0));
		assertEquals("[a]", events("install").toString());
		assertTrue(SmartStoreUtils.isUpToDate(app, "com.example.a"));
	}

	@Test
	public void failedLoadShowsRetryWhichLoadsAgain() throws Exception
	{
		final DashiSmartStore_IndexActivity activity = Robolectric
				.buildActivity(DashiSmartStore_IndexActivity.class).setup().get();
		final View fail = activity.findViewById(R.id.load_fail_layout);
		// With no list served, loading fails and the retry layout appears in place of the progress
		// bar.
		until(() -> fail.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_layout).getVisibility());
		// org.json drops null values, so the entry has no app_name and its package becomes
		// com.example.null. The test expects the retry to fail again.
		serveList((String) null);
		activity.findViewById(R.id.refresh_button).performClick();
		until(() -> fail.getVisibility() == View.VISIBLE);

		serveList("a");
		activity.findViewById(R.id.refresh_button).performClick();
		until(() -> activity.adapter != null);
		assertEquals(View.GONE, fail.getVisibility());
		// A valid one-entry list hides the failure layout and fills appList with one app.
		assertEquals(1, activity.appList.size());
	}

	@Test
	public void detailDownloadOffersInstallThenOpensAndMayBeRetried() throws Exception
	{
		serveList("a");
		final DashiSmartStore_IndexActivity index = Robolectric.buildActivity(DashiSmartStore_IndexActivity.class)
				.setup().get();
		until(() -> index.adapter != null);
		index.onItemClick((ListView) index.findViewById(R.id.guanggao_app_list), null, 0, 0);
		Intent intent = shadowOf(index).getNextStartedActivity();
		ActivityController<DashiSmartStore_DetailActivity> controller = Robolectric.buildActivity(
				DashiSmartStore_DetailActivity.class, intent).setup();
		final DashiSmartStore_DetailActivity activity = controller.get();
		File apk = new File(server.getRoot(), "app/a.apk");
		// Moving the apk out of app/ makes the download URL miss. The button returns to its idle
		// label, the progress bar hides, and no install is offered.
		apk.renameTo(new File(server.getRoot(), "a.apk"));
		activity.downloadButton.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.dwon_progress).getVisibility());
		until(() -> activity.downloadButton.getText().toString().equals("立即下载"));
		assertEquals(View.GONE, activity.findViewById(R.id.dwon_progress).getVisibility());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		new File(server.getRoot(), "a.apk").renameTo(apk);
		activity.downloadButton.performClick();
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent offer = shadowOf(activity).getNextStartedActivity();
		assertEquals(new File(SmartStoreUtils.getDownloadDir(app), "a.apk").getPath(), offer.getData().getPath());
		// The downloaded apk is offered, but the app is not up to date until the package is
		// actually installed.
		assertFalse(SmartStoreUtils.isUpToDate(app, "com.example.a"));

		install("com.example.a");
		controller.pause().resume();
		assertEquals("打开", activity.downloadButton.getText().toString());
		assertEquals("[a]", events("install").toString());
		assertTrue(SmartStoreUtils.isUpToDate(app, "com.example.a"));

		activity.finish();
		// Hands the detail screen's result back to the index, which then shows the row as
		// installed. By this point the install and download event lists each hold "a" twice.
		shadowOf(index).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		assertEquals("打开", rowButton(index, 0));
		assertEquals("[a, a]", events("install").toString());
		assertEquals("[a, a]", events("download").toString());
	}

	@Test
	public void adConfigFollowsTheThreeDayRule() throws Exception
	{
		final List<Boolean> results = new ArrayList<Boolean>();
		ResultCallback callback = new ResultCallback()
		{
			public void onResult(boolean needLoad)
			{
				results.add(needLoad);
			}
		};
		// never checked: more than three days ago
		DashiSmartStore_IndexActivity.loadAdConfig(app, callback);
		// loadAdConfig answers off the calling thread, so the test waits for it. The two
		// checkAdConfig answers below are asserted without waiting.
		until(() -> results.size() == 1);
		// the flag set then keeps it on inside the three days
		SmartStoreUtils.setLastCheckTime(app, System.currentTimeMillis() - 259200000L + 60000);
		DashiSmartStore_IndexActivity.checkAdConfig(app, callback);
		// visiting the store clears it
		SmartStoreUtils.setLoadFlag(app, false);
		DashiSmartStore_IndexActivity.checkAdConfig(app, callback);
		assertEquals("[true, true, false]", results.toString());
		assertFalse(SmartStoreUtils.getLoadFlag(app));
	}
}

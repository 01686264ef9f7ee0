/*
 * Tests the path from the launcher activity into MainContainerActivity: the device name the
 * launcher passes on, the four tab pages, the push registration log, the rating dialog and the
 * two-press back exit. launch() is the shared entry point: it waits for the launcher to hand off
 * and returns the intent it started. Tests then build the container from that intent or from one
 * they make themselves.
 */
package cn.com.valrerix.android.update;

import static cn.com.valrerix.android.update.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import cn.com.valrerix.android.update.moreactivity.MoreActivity;
import cn.com.valrerix.android.update.moreactivity.kuaijieTubiaoActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainContainerTest {

	/**
	 * backPressed and exitTimedOut are static fields of MainContainerActivity. They are reset
	 * before each test so that the back-key test starts from a first press.
	 */
	@Before
	public void setUp() {
		MainContainerActivity.backPressed = false;
		MainContainerActivity.exitTimedOut = false;
	}

	@After
	public void tearDown() throws Exception {
		StubServer.serve(null);
	}

	Intent launch() throws Exception {
		final Activity launcher = Robolectric.buildActivity(kuaijieTubiaoActivity.class).setup().get();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// returns it after the service and finishing checks.
		until(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		assertEquals("init", shadowOf(launcher).getNextStartedService().getStringExtra("tags"));
		assertTrue(launcher.isFinishing());
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void launcherReachesTheFourTabsWithTheServersDevice() throws Exception {
		StubServer.serve(new File("stubs/sample"));
		Intent main = launch();
		assertEquals("Nexus S", main.getStringExtra("displayname"));
		MainContainerActivity container = Robolectric.buildActivity(MainContainerActivity.class, main).setup().get();
		List<Class<?>> tabs = new ArrayList<Class<?>>();
		for (int tab = 0; tab < 4; tab++) {
			container.getTabHost().setCurrentTab(tab);
			tabs.add(container.getLocalActivityManager().getCurrentActivity().getClass());
		}
		assertEquals(Arrays.asList(MainPageActivity.class, RomStoreActivity.class, ToolsActivity.class, MoreActivity.class), tabs);
		// The ROM store page is looked up by its tab tag, and the sample server data must yield
		// two ROMs.
		assertEquals(2, ((RomStoreActivity) container.getLocalActivityManager().getActivity("tab_rom_store")).romList.size());
		List<String> push = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushManager"))
			push.add(item.msg);
		assertEquals("[started for cn.com.valrerix.android.update, tags 1]", push.toString());
	}

	@Test
	public void serverDownStillOpensWithTheModelName() throws Exception {
		// No StubServer root is served in this test, so the launcher must fall back to Build.MODEL
		// as the display name.
		assertEquals(Build.MODEL, launch().getStringExtra("displayname"));
	}

	@Test
	public void backOnceHintsTwiceExitsAndRatingAsksOnce() throws Exception {
		Intent main = new Intent().putExtra("displayname", "Nexus S");
		MainContainerActivity container = Robolectric.buildActivity(MainContainerActivity.class, main).setup().get();
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rating.isShowing());
		rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the positive button posted to the main looper before the started
		// activity is read. That activity must be the market page for this package.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("market://details?id=cn.com.valrerix.android.update",
				shadowOf((Activity) container).getNextStartedActivity().getDataString());

		container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(container.isFinishing());
		container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(container.isFinishing());

		// A second container built with the same intent shows no new dialog, because the latest
		// alert dialog is still the first one. So the rating prompt appears only once.
		Robolectric.buildActivity(MainContainerActivity.class, main).setup();
		assertEquals(rating, ShadowAlertDialog.getLatestAlertDialog());
	}
}

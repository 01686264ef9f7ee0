/*
 * Tests ApkManagerActivity's scan of APK files on external storage, its install-state labels,
 * deleting checked files, and the per-row install and move menu. setUp builds APKs in several
 * folders plus a broken file, and installs two of the packages. scanned() opens the activity and
 * waits for its finished flag. Rows are read by asking the adapter for row views, and the root
 * shell is observed through the SU_LOG file.
 */
package cn.com.valrerix.android.update.moreactivity;

import static cn.com.valrerix.android.update.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.valrerix.android.update.R;
import cn.com.valrerix.android.update.testing.Apks;
import cn.com.valrerix.android.update.testing.Device;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkManagerTest {
	File sd;
	File newer, backup, same;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sd = Environment.getExternalStorageDirectory();
		// Same is installed at the APK's own version 3, Newer at 10 against the APK's 12, and
		// Backup not at all. This gives the labels 已安装, 新版本 and 已备份.
		same = Apks.build(new File(sd, "games/same.apk"), "com.example.same", 3, "Same");
		newer = Apks.build(new File(sd, "download/newer.apk"), "com.example.newer", 12, "Newer");
		backup = Apks.build(new File(sd, "UCDownloads/backup.apk"), "com.example.backup", 5, "Backup");
		// The DCIM APK and the non-APK broken.apk must not appear in the scan result.
		Apks.build(new File(sd, "DCIM/skipped.apk"), "com.example.skipped", 1, "Skipped");
		Files.write(new File(sd, "broken.apk").toPath(), "not an apk".getBytes());
		Device.install("com.example.newer", 10, 0, null);
		Device.install("com.example.same", 3, 0, null);
	}

	ActivityController<ApkManagerActivity> controller;

	/**
	 * Keeps the controller so tests can pause and resume the same activity.
	 */
	ApkManagerActivity scanned() throws Exception {
		controller = Robolectric.buildActivity(ApkManagerActivity.class).setup();
		final ApkManagerActivity activity = controller.get();
		until(() -> activity.finished);
		return activity;
	}

	List<String> rows(ApkManagerActivity activity) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < activity.adapter.getCount(); i++)
			rows.add(text(row(activity, i), R.id.apk_label) + " " + text(row(activity, i), R.id.apk_status));
		return rows;
	}

	View row(ApkManagerActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.apk_list);
		// Asks the adapter for the row with no recycled view, so each call reflects the adapter's
		// current data.
		return activity.adapter.getView(position, null, list);
	}

	String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void scanListsApksWithInstallStateAndDeleteCheckedFreesTheirSize() throws Exception {
		ApkManagerActivity activity = scanned();
		assertEquals("[Newer 新版本, Backup 已备份, Same 已安装]", rows(activity).toString());
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
		((CheckBox) row(activity, 0).findViewById(R.id.apk_check)).setChecked(true);
		// Checking the first box must show the action popup and the check bar. The second check
		// raises the count on the action button to 2.
		assertTrue(activity.actionPopup.isShowing());
		assertEquals(View.VISIBLE, activity.checkBar.getVisibility());
		((CheckBox) row(activity, 1).findViewById(R.id.apk_check)).setChecked(true);
		Button action = (Button) activity.actionPopup.getContentView().findViewById(R.id.action_button);
		assertEquals("删除(2)", action.getText().toString());

		// Sizes are taken before the click because File.length returns 0 once a file is deleted.
		long freed = newer.length() + backup.length();
		action.performClick();
		assertFalse(newer.exists() || backup.exists());
		assertTrue(same.exists());
		assertEquals("[Same 已安装]", rows(activity).toString());
		assertFalse(activity.actionPopup.isShowing());
		assertTrue(activity.summaryPopup.isShowing());
		assertEquals("已删除，释放了" + SizeFormatter.format(freed) + "空间", activity.summaryText.getText().toString());
		activity.summaryPopup.getContentView().findViewById(R.id.wiki_bottom_cancel).performClick();
		assertFalse(activity.summaryPopup.isShowing());
	}

	View menuItem(ApkManagerActivity activity, int position, int item) {
		ListView list = (ListView) activity.findViewById(R.id.apk_list);
		// Clicking a row opens its popup menu. In the tests below, item 0 installs and item 1
		// moves to SD.
		activity.onItemClick(list, row(activity, position), position, position);
		return ((ViewGroup) activity.popupMenu.window.getContentView()).getChildAt(item);
	}

	@Test
	public void installThenReturnMarksRowInstalled() throws Exception {
		ApkManagerActivity activity = scanned();
		menuItem(activity, 1, 0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(backup.getPath(), intent.getData().getPath());

		// After the package is installed, resuming the activity must make it re-check install
		// state, so row 1 reads as installed.
		Device.install("com.example.backup", 5, 0, null);
		controller.pause().resume();
		assertEquals("Backup 已安装", rows(activity).get(1));
	}

	@Test
	public void moveInstallsOntoSdThroughRootShell() throws Exception {
		File log = new File(System.getenv("SU_LOG"));
		// The log is deleted first, so it holds only the move command for row 0, Newer.
		log.delete();
		ApkManagerActivity activity = scanned();
		menuItem(activity, 0, 1).performClick();
		assertEquals("pm install -r -s \"" + newer.getPath() + "\"\n", new String(Files.readAllBytes(log.toPath())));
	}

	@Test
	public void noSdCardShowsNoSdText() {
		// With storage removed, the activity shows the no-SD text and hides the list layout.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ApkManagerActivity activity = Robolectric.buildActivity(ApkManagerActivity.class).setup().get();
		assertEquals("没有SD卡", text(activity.findViewById(android.R.id.content), R.id.noapk));
		assertEquals(View.GONE, activity.findViewById(R.id.apkListLayout).getVisibility());
	}
}

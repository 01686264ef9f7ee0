/*
 * Tests AppUninstallActivity's sectioned list of system apps, its one-time tip, and uninstalling
 * checked apps into the recycle bin under ApkConstants.EXCLUDED_DIR. It also tests
 * AppRecyleActivity's listing and reinstall of what is there. setUp empties that directory and the
 * root shell log, then installs four packages whose paths point at APKs built in a temporary
 * folder. loaded() opens the uninstall page and waits for its adapter.
 */
package cn.com.valrerix.android.update.moreactivity;

import static cn.com.valrerix.android.update.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUninstallTest {
	File log = new File(System.getenv("SU_LOG"));
	File maps, clock;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		log.delete();
		File[] old = new File(ApkConstants.EXCLUDED_DIR).listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
		File system = Files.createTempDirectory("system").toFile();
		maps = Apks.build(new File(system, "Maps.apk"), "com.example.maps", 2, "Maps");
		clock = Apks.build(new File(system, "Clock.apk"), "com.example.clock", 1, "Clock");
		// Maps is an updated system app and clock a plain system app. com.android.phone and the
		// user app must not be listed, which leaves one app under each section header.
		Device.install("com.example.maps", 1, ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, maps.getPath());
		Device.install("com.example.clock", 1, ApplicationInfo.FLAG_SYSTEM, clock.getPath());
		Device.install("com.android.phone", 1, ApplicationInfo.FLAG_SYSTEM, clock.getPath());
		Device.install("com.example.user", 1, 0, clock.getPath());
	}

	AppUninstallActivity loaded() throws Exception {
		final AppUninstallActivity activity = Robolectric.buildActivity(AppUninstallActivity.class).setup().get();
		until(() -> activity.adapter != null);
		return activity;
	}

	/**
	 * Relies on the one-item sections of this data: even positions are section headers and odd
	 * positions are app rows.
	 */
	List<String> rows(AppUninstallActivity activity) {
		List<String> rows = new ArrayList<String>();
		ListView list = (ListView) activity.findViewById(R.id.uninstall_list);
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			View row = activity.adapter.getView(i, null, list);
			TextView text = (TextView) row.findViewById(i % 2 == 0 ? R.id.listview_topic_text : R.id.apk_label);
			rows.add(text.getText().toString());
		}
		return rows;
	}

	@Test
	public void listsSystemAppsUnderSectionsAndTipsUntilConfirmed() throws Exception {
		AppUninstallActivity activity = loaded();
		assertEquals("[已升级的系统应用, maps, 系统应用, clock]", rows(activity).toString());
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		// Confirming closes the tip, and a second load shows no new dialog, so the tip appears
		// only until it is confirmed.
		tip.findViewById(R.id.dialog_confirm).performClick();
		assertFalse(tip.isShowing());

		loaded();
		assertEquals(tip, ShadowDialog.getLatestDialog());
	}

	@Test
	public void uninstallsCheckedIntoRecycleBinThroughRootShell() throws Exception {
		final AppUninstallActivity activity = loaded();
		ListView list = (ListView) activity.findViewById(R.id.uninstall_list);
		activity.onScroll(list, 3, 1, 4);
		// Position 0 is a section header, so clicking it checks nothing and no popup appears.
		// Positions 1 and 3 are maps and clock.
		activity.onItemClick(list, null, 0, 0);
		assertFalse(activity.checkPopup.isShowing());
		activity.onItemClick(list, null, 1, 1);
		activity.onItemClick(list, null, 3, 3);
		assertTrue(activity.checkPopup.isShowing());
		Button action = (Button) activity.checkPopup.getContentView().findViewById(R.id.uninstall_button_uninstall);
		assertEquals("卸载(2)", action.getText().toString());

		// The progress dialog shows at once. By the time the progress popup appears, the dialog
		// and the check popup must be gone and both apps counted.
		action.performClick();
		assertTrue(activity.progressDialog.isShowing());
		until(() -> activity.progressPopup.isShowing());
		assertFalse(activity.progressDialog.isShowing() || activity.checkPopup.isShowing());
		assertEquals("2/2", activity.countText.getText().toString());
		assertEquals("已卸载2个应用，安装包已放入回收站", activity.statusText.getText().toString());
		// Each removed APK is copied into the recycle bin as its package name plus .apk, with the
		// same length as its source. For each app, the shell log holds an rm of the source path
		// followed by pm uninstall.
		assertEquals(maps.length(), new File(ApkConstants.EXCLUDED_DIR, "com.example.maps.apk").length());
		assertEquals(clock.length(), new File(ApkConstants.EXCLUDED_DIR, "com.example.clock.apk").length());
		String commands = new String(Files.readAllBytes(log.toPath()));
		assertTrue(commands, commands.contains("rm \"" + maps.getPath() + "\"\npm uninstall com.example.maps\n"));
		assertTrue(commands, commands.contains("rm \"" + clock.getPath() + "\"\npm uninstall com.example.clock\n"));

		// The status button in the progress popup opens the recycle bin.
		activity.progressPopup.getContentView().findViewById(R.id.uninstall_button_status).performClick();
		assertEquals(AppRecyleActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recycleBinListsRemovedApksAndReinstalls() throws Exception {
		// Gone is not installed, so it is the only recycle-bin row and is labelled 未安装.
		File removed = Apks.build(new File(ApkConstants.EXCLUDED_DIR, "com.example.gone.apk"), "com.example.gone", 4, "Gone");
		// still installed at the same version: nothing to restore
		Apks.build(new File(ApkConstants.EXCLUDED_DIR, "com.example.clock.apk"), "com.example.clock", 1, "Clock");
		final AppRecyleActivity activity = Robolectric.buildActivity(AppRecyleActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.recycle_list);
		until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Gone", ((TextView) row.findViewById(R.id.apk_label)).getText().toString());
		assertEquals("未安装", ((TextView) row.findViewById(R.id.apk_status)).getText().toString());

		list.performItemClick(row, 0, 0);
		// Waits for the log file to exist before reading the pm install -r command written for the
		// clicked row.
		until(() -> log.exists());
		assertEquals("pm install -r \"" + removed.getPath() + "\"\n", new String(Files.readAllBytes(log.toPath())));
	}

	@Test
	public void recycleBinWithoutSdCardSaysSo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AppRecyleActivity activity = Robolectric.buildActivity(AppRecyleActivity.class).setup().get();
		assertEquals("没有SD卡", ((TextView) activity.findViewById(R.id.recycle_empty)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.recycle_list).getVisibility());
	}
}

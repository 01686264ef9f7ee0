/*
 * Tests MainPageActivity against a stub server rooted in a fresh temporary folder: support-level
 * texts, storage and battery readouts, the advanced model choice, the chain of refusals before
 * flashing, and the help and update screens. device() writes the server's rominfo and refreshes
 * NameUtils' device info. open() builds the page and keeps its controller so tests can pause and
 * resume it. The root shell is observed through the file named by SU_LOG, whose ".deny" sibling
 * makes root refused.
 */
package cn.com.valrerix.android.update;

import static cn.com.valrerix.android.update.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import cn.com.valrerix.android.update.utils.NameUtils;
import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
	@Rule
	public TemporaryFolder server = new TemporaryFolder();

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * SU_LOG must be set in the environment, since new File throws NullPointerException for a null
	 * path.
	 */
	File su = new File(System.getenv("SU_LOG"));
	ActivityController<MainPageActivity> controller;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The root shell log is removed before each test, so any content a test reads was written
		// during that test.
		su.delete();
		StubServer.serve(server.getRoot());
		device(1);
	}

	@After
	public void tearDown() throws Exception {
		new File(su + ".deny").delete();
		StubServer.serve(null);
	}

	void device(int support) throws Exception {
		// Copies the sample rominfo with the exact text "support": 1 replaced. So device(0) yields
		// "support": 0 and device(1) leaves the file unchanged. fetchDeviceInfo must run after the
		// write to pick up the new value.
		String rominfo = new String(Files.readAllBytes(new File("stubs/sample/rominfo").toPath()), "UTF-8");
		Files.write(new File(server.getRoot(), "rominfo").toPath(), rominfo.replace("\"support\": 1", "\"support\": " + support)
				.getBytes("UTF-8"));
		NameUtils.fetchDeviceInfo(app);
	}

	MainPageActivity open() {
		controller = Robolectric.buildActivity(MainPageActivity.class, new Intent().putExtra("displayname", "Nexus S")).setup();
		return controller.get();
	}

	String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a view and reports what it caused: the short class name of a started activity, such
	 * as ".RomFileManager", or else the latest toast text.
	 */
	String click(MainPageActivity page, int id) {
		page.findViewById(id).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		return next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getShortClassName();
	}

	void battery(int level) {
		// The broadcast is sticky, so pages opened later still receive the level, and idling
		// delivers it to receivers already registered.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void supportLevelsShowTheirTextsAndColours() throws Exception {
		String[] hints = { "很遗憾", "恭喜！您的机型支持一键刷机", "恭喜！您的机型支持PC版刷机" };
		String[] oneKey = { "暂不支持", "一键刷机", "暂不支持" };
		int[] colours = { R.drawable.support_detail_background_orange, R.drawable.support_detail_background_green,
				R.drawable.support_detail_background_green };
		// Each level rewrites rominfo and opens a new page. Level 0 expects the orange background
		// and the other two levels green. Only level 1 offers one-key flashing on the wipe_data
		// button.
		for (int level = 0; level < 3; level++) {
			device(level);
			MainPageActivity page = open();
			assertTrue(text(page, R.id.support_hint).startsWith(hints[level]));
			assertEquals(oneKey[level], text(page, R.id.wipe_data));
			assertEquals(colours[level], shadowOf(page.findViewById(R.id.support_background).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void storageAndBatteryShow() {
		// ShadowStatFs blocks are 4096 bytes, so 512 available blocks are 2,097,152 bytes, shown
		// as 2.00MB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 512, 512);
		battery(80);
		MainPageActivity page = open();
		assertEquals("SD卡剩余：2.00MB", text(page, R.id.storage_left));
		assertEquals("电量：80%", text(page, R.id.battery_left));
	}

	@Test
	public void choosingAModelSavesItAndRelabelsTheFlashButton() throws Exception {
		final MainPageActivity page = open();
		assertEquals("高级刷机", text(page, R.id.button_flash));
		click(page, R.id.configure_advanced_options);
		page.findViewById(R.id.show_more_options).performClick();
		Spinner roms = (Spinner) page.findViewById(R.id.change_rom);
		// Selections are fed straight to the page's onItemSelected. ROM position 1 is expected to
		// save ROM id 12, and model position 0 the name Nexus S.
		page.onItemSelected(roms, null, 1, 1);
		Spinner models = (Spinner) page.findViewById(R.id.change_model);
		page.onItemSelected(models, null, 0, 0);
		page.findViewById(R.id.configure_advanced_options).performClick();
		until(() -> text(page, R.id.button_flash).equals("一键刷机"));
		assertEquals(12, NameUtils.getSavedRomId(app));
		assertEquals("Nexus S", NameUtils.getDeviceName(app));
	}

	@Test
	public void flashRefusesInOrderThenFlashesThroughTheRootShell() throws Exception {
		NameUtils.saveRomId(app, 12);
		File zip = new File(Environment.getExternalStorageDirectory(), "cm10-nexus-s.zip");
		Files.write(zip.toPath(), "rom".getBytes());
		MainPageActivity page = open();
		// No storage stats are registered yet, so the first refusal is for SD space. Each later
		// refusal appears only once the earlier condition is met: space, then root, then a chosen
		// package.
		assertEquals("SD卡的空间不足，无法下载刷机所需的工具", click(page, R.id.button_flash));
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10000, 10000);
		new File(su + ".deny").createNewFile();
		// The pause and resume let the page pick up the new storage stats and the deny file before
		// the next click.
		controller.pause().resume();
		assertEquals("没有获取root权限，无法刷机", click(page, R.id.button_flash));
		new File(su + ".deny").delete();
		controller.pause().resume();
		assertEquals("请选择一个刷机包", click(page, R.id.button_flash));

		battery(80);
		assertEquals(".RomFileManager", click(page, R.id.wipe_data));
		RomFileManager picker = Robolectric.buildActivity(RomFileManager.class).setup().get();
		picker.getListView().performItemClick(null, picker.getListAdapter().getCount() - 1, 0);
		shadowOf(page).receiveResult(new Intent(page, RomFileManager.class), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(zip.getPath(), text(page, R.id.rom_path));

		battery(20);
		assertEquals("电量不足30%，无法刷机", click(page, R.id.button_flash));
		battery(80);
		page.findViewById(R.id.button_flash).performClick();
		Intent update = shadowOf(page).getNextStartedActivity();
		// A wrong rom_md5 extra must stop flashing before the root shell runs. The log is deleted
		// first and must still be absent afterwards.
		StartUpdatePageActivity flash = Robolectric.buildActivity(StartUpdatePageActivity.class,
				new Intent(update).putExtra("rom_md5", "0123456789abcdef0123456789abcdef")).setup().get();
		su.delete();
		flash.findViewById(R.id.update_start).performClick();
		assertEquals("MD5校验失败，刷机包可能已损坏", flash.statusText.getText().toString());
		assertTrue(!su.exists());

		// Without the rom_md5 extra the same intent flashes. The log then records the recovery
		// image write, the update command and the reboot, in that order.
		flash = Robolectric.buildActivity(StartUpdatePageActivity.class, update).setup().get();
		flash.findViewById(R.id.update_start).performClick();
		assertEquals("dd if=/sdcard/recovery.img of=/dev/block/mtdblock3\nmkdir -p /cache/recovery\n"
				+ "echo '--update_package=/sdcard/cm10-nexus-s.zip' > /cache/recovery/command\nreboot recovery\n",
				new String(Files.readAllBytes(su.toPath())));
	}

	@Test
	public void helpScreensOpenAndNewerVersionIsOffered() throws Exception {
		// The server's update file advertises version_code 2. The page must offer it in a dialog
		// whose download button starts a service carrying the advertised URL.
		Files.write(new File(server.getRoot(), "update").toPath(),
				"{\"version_code\":2,\"version_name\":\"1.1\",\"note\":\"新功能\",\"url\":\"http://downloads.example/app/new.apk\"}"
						.getBytes("UTF-8"));
		MainPageActivity page = open();
		assertEquals(".TutorialAcivity", click(page, R.id.tutorial_action_button));
		assertEquals(".Activity_ShuajiBaike", click(page, R.id.text_shuaji_baike));
		assertEquals(".RootActivity1", click(page, R.id.root_action_button));
		assertEquals("已获取root权限", Robolectric.buildActivity(RootActivity1.class).setup().get().resultText.getText());

		until(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_header)).getText().toString()
				.equals("发现新版本 1.1"));
		Button download = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm);
		download.performClick();
		assertEquals("http://downloads.example/app/new.apk", shadowOf(app).getNextStartedService().getStringExtra("download_url"));
	}
}

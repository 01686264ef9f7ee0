/*
 * Tests the ROM download path. RomStoreActivity row buttons start DownloadingService intents,
 * which download() hands to one service instance built in setUp. RomDownloadingActivity is bound
 * to that same instance through its binder. The DownloadDatabase singleton and the service's
 * static queue and running flag outlive a test, so setUp empties them. It also writes two
 * 200000-byte zips into a temporary folder served by StubServer. Downloads run on background
 * threads, so tests poll with until() and collect uncaught exceptions where needed.
 */
package cn.com.valrerix.android.update.service;

import static cn.com.valrerix.android.update.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.valrerix.android.update.R;
import cn.com.valrerix.android.update.RomDownloadingActivity;
import cn.com.valrerix.android.update.RomStoreActivity;
import cn.com.valrerix.android.update.aidl.DownloadingBean;
import cn.com.valrerix.android.update.database.DownloadDatabase;
import cn.com.valrerix.android.update.model.RomInfo;
import cn.com.valrerix.android.update.utils.AppConfig;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RomDownloadTest {
	@Rule
	public TemporaryFolder server = new TemporaryFolder();

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * A singleton, so records from earlier tests stay unless setUp deletes them.
	 */
	DownloadDatabase db = DownloadDatabase.getInstance(app);
	DownloadingService service;
	RomStoreActivity store;
	/**
	 * Filled in setUp with ROMs "A" and "B". Tests may change a URL before downloading.
	 */
	ArrayList<RomInfo> roms = new ArrayList<RomInfo>();

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (Object bean : db.queryRecords())
			db.delete(((DownloadingBean) bean).getId());
		// downloadBeans and downloadRunning are static, so a leftover queue or running flag would
		// make a new download wait or be refused.
		DownloadingService.downloadBeans.clear();
		DownloadingService.downloadRunning = false;
		new File(server.getRoot(), "rom").mkdir();
		for (String name : new String[] { "a", "b" }) {
			// 200000 zero bytes per zip; the finished file must have exactly this length.
			Files.write(new File(server.getRoot(), "rom/" + name + ".zip").toPath(), new byte[200000]);
			RomInfo rom = new RomInfo();
			rom.name = name.toUpperCase();
			// The path after the host matches the rom/<name>.zip file written above, which the
			// served folder exposes.
			rom.downloadUrl = "http://downloads.example/rom/" + name + ".zip";
			roms.add(rom);
		}
		StubServer.serve(server.getRoot());
		service = Robolectric.buildService(DownloadingService.class).create().get();
		store = Robolectric.buildActivity(RomStoreActivity.class,
				new Intent(app, RomStoreActivity.class).putExtra("rom_list", roms)).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		StubServer.serve(null);
	}

	/**
	 * Clicks each row's button, then drains every started service intent into onStartCommand.
	 * Robolectric only records startService calls and never runs the service itself. Repeated
	 * positions send repeated intents, which the duplicate test relies on.
	 */
	void download(int... positions) {
		ListView list = (ListView) store.findViewById(R.id.rom_store_list);
		for (int position : positions)
			list.getAdapter().getView(position, null, list).findViewById(R.id.item_button).performClick();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;)
			service.onStartCommand(intent, 0, 1);
	}

	/**
	 * Linear search of the service's beans by name; returns null when none matches.
	 */
	DownloadingBean bean(String name) {
		for (Object bean : DownloadingService.getAllBeans())
			if (((DownloadingBean) bean).getName().equals(name))
				return (DownloadingBean) bean;
		return null;
	}

	/**
	 * Registers the service's binder for bindService, so the screen connects to the instance
	 * already holding the downloads rather than a new one.
	 */
	RomDownloadingActivity screen(ArrayList list) {
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadingService.class),
				service.onBind(null));
		return Robolectric.buildActivity(RomDownloadingActivity.class,
				new Intent(app, RomDownloadingActivity.class).putExtra("rom_list", list)).setup().get();
	}

	@Test
	public void downloadsRunOneAfterAnotherIntoZips() throws Exception {
		download(0, 1);
		// Running the main looper lets the service post its state. Only one download runs at a
		// time, so "b" still waits while "a" is in progress.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("waiting", bean("b").getStatus());
		until(() -> bean("b").getStatus().equals("finish") && !DownloadingService.downloadRunning);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("finish", bean("a").getStatus());
		assertEquals(200000, new File(AppConfig.ROM_DIR, "a.zip").length());
		assertEquals(2, db.getCompletedList().size());
		// Finished downloads leave no notification behind.
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService("notification")).size());
	}

	@Test
	public void sameRomTwiceIsRefused() {
		download(0, 0);
		// The second click on the same ROM is refused with a toast naming it, and only one
		// database record is kept.
		assertEquals("a正在下载或者等待下载中", ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.queryRecords().size());
	}

	@Test
	public void downloadsScreenListsBeansAndDeleteRemovesRecordAndFile() throws Exception {
		// Binds a free local port that accepts but sends nothing until the test writes. Download
		// "a" stays in progress, so "b" can be deleted while it waits.
		ServerSocket slow = new ServerSocket(0);
		roms.get(0).downloadUrl = "http://downloads.example:" + slow.getLocalPort() + "/a.zip";
		download(0, 1);
		RomDownloadingActivity screen = screen(roms);
		ListView list = (ListView) screen.findViewById(R.id.romlist);
		ArrayList<Throwable> thrown = new ArrayList<Throwable>();
		// Background download threads report failures here. The test asserts at the end that none
		// occurred.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		// Adapter order is not fixed by this test, so the row holding bean "b" is found by
		// identity.
		int b = list.getAdapter().getItem(0) == bean("b") ? 0 : 1;
		long t = android.os.SystemClock.uptimeMillis();
		list.getAdapter().getView(b, null, list).findViewById(R.id.rom_item_delete).performClick();
		// Deleting a waiting bean must return within 3000 ms of uptime, not wait for the stalled
		// download.
		assertFalse(android.os.SystemClock.uptimeMillis() >= t + 3000);
		// A minimal HTTP/1.0 reply with a 3-byte body releases download "a".
		slow.accept().getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 3\r\n\r\nzip".getBytes());
		until(() -> bean("a").getStatus().equals("finish"));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("下载完成", ((TextView) row.findViewById(R.id.rom_item_status)).getText().toString());

		row.findViewById(R.id.rom_item_delete).performClick();
		// Deleting the last row shows the empty layout, removes the database record and deletes
		// the zip.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_rom_ll).getVisibility());
		assertEquals(0, db.queryRecords().size());
		assertFalse(new File(AppConfig.ROM_DIR, "a.zip").exists());
		// Gives background threads a second to report exceptions before the handler is removed.
		Thread.sleep(1000);
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals("[]", thrown.toString());
	}

	@Test
	public void goRomNeedsRomsAndStoreSaysWhenEmpty() {
		// With an empty ROM list, the button only shows a toast.
		RomDownloadingActivity screen = screen(new ArrayList());
		screen.findViewById(R.id.go_rom).performClick();
		assertEquals("没有相同机型的ROM", ShadowToast.getTextOfLatestToast());

		screen = screen(roms);
		screen.findViewById(R.id.go_rom).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(RomStoreActivity.class.getName(), next.getComponent().getClassName());
		// The store is started with the same two ROMs passed on under "rom_list".
		assertEquals(2, ((ArrayList) next.getSerializableExtra("rom_list")).size());

		// Without a rom_list extra, the store shows its empty view.
		store = Robolectric.buildActivity(RomStoreActivity.class).setup().get();
		assertEquals(View.VISIBLE, store.findViewById(R.id.rom_store_empty).getVisibility());
	}
}

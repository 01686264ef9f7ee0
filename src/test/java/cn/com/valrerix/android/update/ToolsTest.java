/*
 * Tests ToolsActivity's rows and the backup, restore and download counts behind them. Contacts and
 * SMS go through DeviceProviders, registered for the contacts authority and "sms". Download state
 * lives in DownloadDatabase, and backups are files in AppConfig.BACKUP_DIR. setUp empties both, so
 * each test starts with no backups and no download records. Rows are tapped through onTouch, and
 * the result is either the class a row started or the toast it showed.
 */
package cn.com.valrerix.android.update;

import static cn.com.valrerix.android.update.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.valrerix.android.update.aidl.DownloadingBean;
import cn.com.valrerix.android.update.database.DownloadDatabase;
import cn.com.valrerix.android.update.moreactivity.AppMoveActivity;
import cn.com.valrerix.android.update.moreactivity.AppUninstallActivity;
import cn.com.valrerix.android.update.moreactivity.DingshiBeifenService;
import cn.com.valrerix.android.update.utils.AppConfig;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.DeviceProviders;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	Application app = RuntimeEnvironment.getApplication();
	ContentResolver resolver = app.getContentResolver();
	Uri sms = Uri.parse("content://sms");

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// listFiles returns null when the backup directory does not exist, and the loop guard
		// tolerates that.
		File[] old = new File(AppConfig.BACKUP_DIR).listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
		DownloadDatabase db = DownloadDatabase.getInstance(app);
		for (Object bean : db.queryRecords())
			db.delete(((DownloadingBean) bean).getId());
		Robolectric.setupContentProvider(DeviceProviders.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(DeviceProviders.class, "sms");
	}

	String touch(ToolsActivity tools, int row) {
		// A tap is a DOWN followed by an UP on the same row view, sent straight to the activity's
		// onTouch. Both events are at time 0 and position 0,0.
		tools.onTouch(tools.findViewById(row), MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		tools.onTouch(tools.findViewById(row), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent next = shadowOf(tools).getNextStartedActivity();
		return next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getClassName();
	}

	/**
	 * Takes alternating keys and values. An odd number of arguments throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	ContentValues values(String... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			values.put(pairs[i], pairs[i + 1]);
		return values;
	}

	/**
	 * Joins the first two requested columns of every row with a space, so at least two columns
	 * must be passed.
	 */
	List<String> rows(Uri uri, String... columns) {
		List<String> rows = new ArrayList<String>();
		Cursor c = resolver.query(uri, columns, null, null, null);
		while (c.moveToNext())
			rows.add(c.getString(0) + " " + c.getString(1));
		c.close();
		return rows;
	}

	@Test
	public void backupWritesOneBakThatRestoreWritesBack() throws Exception {
		// Each person gets a raw contact, a name data row and a phone data row linked by its id,
		// plus one received SMS (type 1). This gives the two contacts and two messages the toast
		// reports.
		for (String[] c : new String[][] { { "张三", "13800000001" }, { "李四", "13800000002" } }) {
			String raw = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment();
			resolver.insert(ContactsContract.Data.CONTENT_URI, values("raw_contact_id", raw, "mimetype", "vnd.android.cursor.item/name", "data1", c[0]));
			resolver.insert(ContactsContract.Data.CONTENT_URI, values("raw_contact_id", raw, "mimetype", Phone.CONTENT_ITEM_TYPE, "data1", c[1]));
			resolver.insert(sms, values("address", c[1], "body", "你好" + c[0], "date", "1370000000000", "type", "1"));
		}
		ActivityController<ToolsActivity> controller = Robolectric.buildActivity(ToolsActivity.class).setup();
		ToolsActivity tools = controller.get();
		assertEquals(DataBackUpActivity.class.getName(), touch(tools, R.id.backup_layout));
		DataBackUpActivity backup = Robolectric.buildActivity(DataBackUpActivity.class).setup().get();
		((android.view.ViewGroup) backup.findViewById(android.R.id.content)).getChildAt(0).performClick();
		Intent start = shadowOf(backup).getNextStartedService();
		assertEquals(DingshiBeifenService.class.getName(), start.getComponent().getClassName());
		// Runs the service with the intent the backup screen started, then waits for a toast
		// beginning with 备份 before checking its counts.
		Robolectric.buildService(DingshiBeifenService.class, start).create().startCommand(0, 1);
		until(() -> ShadowToast.getTextOfLatestToast().startsWith("备份"));
		assertEquals("备份完成：2个联系人，2条短信", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming makes the tools page recount backups, which now number one file.
		controller.pause().resume();
		assertEquals("共1备份可还原", ((TextView) tools.findViewById(R.id.backup_text)).getText().toString());
		assertEquals(DataRecoveryActivity.class.getName(), touch(tools, R.id.restore_layout));

		// Providers are registered again before the restore. The rows checked afterwards must be
		// exactly the two backed-up contacts and messages, in insertion order.
		Robolectric.setupContentProvider(DeviceProviders.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(DeviceProviders.class, "sms");
		DataRecoveryActivity restore = Robolectric.buildActivity(DataRecoveryActivity.class).setup().get();
		ListView list = restore.getListView();
		list.performItemClick(null, 0, 0);
		assertEquals("还原完成", ShadowToast.getTextOfLatestToast());
		assertEquals("[张三 13800000001, 李四 13800000002]", rows(Phone.CONTENT_URI, Phone.DISPLAY_NAME, Phone.NUMBER).toString());
		assertEquals("[13800000001 你好张三, 13800000002 你好李四]", rows(sms, "address", "body").toString());
		// Also starts the service through the legacy onStart with a null intent, and waits for its
		// backup toast.
		Robolectric.buildService(DingshiBeifenService.class).create().get().onStart(null, 2);
		until(() -> ShadowToast.getTextOfLatestToast().startsWith("备份"));
	}

	@Test
	public void rowsOpenTheirScreensAndCountDownloads() {
		DownloadDatabase db = DownloadDatabase.getInstance(app);
		// Inserts one record per status. Waiting and pause are counted together, giving 1
		// downloading, 2 paused or waiting and 1 finished.
		for (String status : new String[] { "downloading", "waiting", "pause", "finish" }) {
			DownloadingBean bean = new DownloadingBean();
			bean.setName(status);
			bean.setStatus(status);
			db.insert(bean);
		}
		ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
		assertEquals("1个在下载，2暂停等待，1个已完成", ((TextView) tools.findViewById(R.id.download_text)).getText().toString());
		// setUp emptied the backup directory, so restore shows the nothing-to-restore toast
		// instead of opening a screen.
		assertEquals("没有可还原的数据,赶快备份吧.", touch(tools, R.id.restore_layout));
		assertEquals(AppUninstallActivity.class.getName(), touch(tools, R.id.apk_manager_main_container));
		assertEquals(AppMoveActivity.class.getName(), touch(tools, R.id.move_layout));
		assertEquals(RomDownloadingActivity.class.getName(), touch(tools, R.id.rom_download_layout));

		// With storage removed, the backup row refuses with the no-SD-card toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("无SD卡或未挂载", touch(tools, R.id.backup_layout));
	}
}

/*
 * Tests AppMoveActivity's two lists, apps on SD and apps movable to SD, and the move that runs pm
 * install -r -s through the root shell. Three packages are installed: one with the
 * external-storage flag, one with no flag and one with the system flag. Only the unflagged one and
 * the app itself are movable, and the system app appears in neither list.
 */
package cn.com.valrerix.android.update.moreactivity;

import static cn.com.valrerix.android.update.testing.Waits.until;
import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;
import android.widget.Button;
import android.widget.TextView;
import cn.com.valrerix.android.update.R;
import cn.com.valrerix.android.update.testing.Device;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppMoveTest {

	/**
	 * Builds the row at a position through the adapter and reads the text of one view inside it.
	 */
	String row(AppMoveActivity activity, int position, int id) {
		return ((TextView) activity.listAdapter.getView(position, null, activity.appList).findViewById(id))
				.getText().toString();
	}

	@Test
	public void tabsListAppsByPlaceAndMoveGoesThroughRootShell() throws Exception {
		Device.install("com.example.onsd", 1, ApplicationInfo.FLAG_EXTERNAL_STORAGE, "/data/app/com.example.onsd.apk");
		Device.install("com.example.phone", 1, 0, "/data/app/com.example.phone.apk");
		Device.install("com.example.system", 1, ApplicationInfo.FLAG_SYSTEM, "/data/app/com.example.system.apk");
		File log = new File(System.getenv("SU_LOG"));
		log.delete();
		final AppMoveActivity activity = Robolectric.buildActivity(AppMoveActivity.class).setup().get();
		until(() -> activity.listAdapter != null);
		assertEquals(1, activity.appList.getAdapter().getCount());
		assertEquals("onsd", row(activity, 0, R.id.item_name));
		assertEquals("移到手机", row(activity, 0, R.id.item_button));

		activity.findViewById(R.id.movable).performClick();
		// this app itself is in phone memory too
		assertEquals(2, activity.appList.getAdapter().getCount());
		// The test data doesn't fix the order of the two movable rows, so the phone row is found
		// by name.
		int phone = row(activity, 0, R.id.item_name).equals("phone") ? 0 : 1;

		// The old adapter is kept so that the rescan after the move shows up as a different
		// adapter object.
		AppListAdapter before = activity.listAdapter;
		Button move = (Button) activity.listAdapter.getView(phone, null, activity.appList).findViewById(R.id.item_button);
		assertEquals("移到SD卡", move.getText().toString());
		move.performClick();
		assertEquals("pm install -r -s \"/data/app/com.example.phone.apk\"\n",
				new String(Files.readAllBytes(log.toPath())));
		until(() -> activity.listAdapter != before);
		// rescanned, still on the movable tab
		assertEquals(activity.listAdapter, activity.appList.getAdapter());
		assertEquals(2, activity.appList.getAdapter().getCount());
	}
}

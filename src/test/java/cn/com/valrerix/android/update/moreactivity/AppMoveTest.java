package cn.com.valrerix.android.update.moreactivity;

import static cn.com.valrerix.android.update.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.TextView;
import cn.com.valrerix.android.update.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppMoveTest {

	void install(String packageName, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = packageName.substring(12);
		info.applicationInfo.sourceDir = "/data/app/" + packageName + ".apk";
		info.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	int find(AppMoveActivity activity, String name) {
		for (int i = 0; i < activity.listAdapter.getCount(); i++)
			if (row(activity, i, R.id.item_name).equals(name))
				return i;
		return -1;
	}

	String row(AppMoveActivity activity, int position, int id) {
		return ((TextView) activity.listAdapter.getView(position, null, activity.appList).findViewById(id))
				.getText().toString();
	}

	@Test
	public void tabsListAppsByPlaceAndMoveGoesThroughRootShell() throws Exception {
		install("com.example.onsd", ApplicationInfo.FLAG_EXTERNAL_STORAGE);
		install("com.example.phone", 0);
		install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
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
		int phone = find(activity, "phone");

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

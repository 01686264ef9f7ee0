/*
 * Runs the whole app inside Robolectric with faked storage, a faked battery and a stub server,
 * then walks the four tabs of the main container and dumps every visible text. The launcher runs
 * first, and the next intent it starts is captured. That intent then builds MainContainerActivity,
 * so the tab pages see the same extras the launcher produced.
 */
package cn.com.valrerix.android.update;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.com.valrerix.android.update.moreactivity.kuaijieTubiaoActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import stubs.StubServer;

/** The app's start in Robolectric: launches the launcher activity and prints what each tab shows. */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers the external storage path with one million blocks, half of them free and
		// available, so the pages have space to report.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
		StubServer.serve(new File("stubs/sample"));
		Activity launcher = Robolectric.buildActivity(kuaijieTubiaoActivity.class).setup().get();
		Intent main = null;
		// Polls for up to ten seconds, idling the main looper every 50 ms, until the launcher
		// starts its next activity. On timeout, main stays null and is passed to buildActivity as
		// it is.
		for (long end = System.currentTimeMillis() + 10000; main == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			main = shadowOf(launcher).getNextStartedActivity();
		}
		MainContainerActivity container = Robolectric.buildActivity(MainContainerActivity.class, main).setup().get();
		for (int tab = 0; tab < 4; tab++) {
			container.getTabHost().setCurrentTab(tab);
			shadowOf(Looper.getMainLooper()).idle();
			Activity shown = container.getLocalActivityManager().getCurrentActivity();
			System.out.println("== tab " + tab + ": " + shown.getClass().getSimpleName());
			print(shown.getWindow().getDecorView());
		}
		StubServer.serve(null);
	}

	/**
	 * Prints each visible TextView whose text isn't empty, as its resource entry name and its
	 * text. The name is "-" when the view has no positive id. It then recurses depth-first into
	 * ViewGroup children, so an invisible or gone view hides its whole subtree.
	 */
	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-")
					+ ": " + ((TextView) view).getText());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			print(((ViewGroup) view).getChildAt(i));
	}
}

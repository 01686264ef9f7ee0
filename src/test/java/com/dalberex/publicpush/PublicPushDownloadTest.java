/*
 * One test runs DashiPublicPushDownloadService against a served 30000-byte apk. It expects a
 * notification while the download runs. When the download is done, it expects an install offer for
 * the file under sdcardPath with the notification removed.
 */
package com.dalberex.publicpush;

import static cn.com.valrerix.android.update.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PublicPushDownloadTest
{
	@Rule
	public TemporaryFolder server = new TemporaryFolder();

	@After
	public void tearDown() throws Exception
	{
		StubServer.serve(null);
	}

	@Test
	public void downloadShowsProgressThenOffersInstall() throws Exception
	{
		// The test expects the download to end up under sdcardPath on external storage, so the
		// storage is marked mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(server.getRoot(), "app").mkdir();
		Files.write(new File(server.getRoot(), "app/tool.apk").toPath(), new byte[30000]);
		StubServer.serve(server.getRoot());
		final Application app = RuntimeEnvironment.getApplication();
		// The URL path app/tool.apk matches the file written into the served folder.
		Intent intent = new Intent(app, DashiPublicPushDownloadService.class)
				.putExtra("download_url", "http://downloads.example/app/tool.apk");
		// onStart itself: startCommand would run the main looper before the notification is seen
		Robolectric.buildService(DashiPublicPushDownloadService.class).create().get().onStart(intent, 1);
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// Exactly one notification exists right after onStart, before the main looper has run.
		assertEquals(1, notifications.size());

		// peek leaves the intent in place, so the next line can take it.
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent offer = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", offer.getType());
		File file = new File(DashiPublicPushDownloadService.sdcardPath, "tool.apk");
		assertEquals(file.getPath(), offer.getData().getPath());
		// The saved file must hold exactly the 30000 bytes served.
		assertTrue(file.length() == 30000);
		assertEquals(0, notifications.size());
	}
}

/*
 * A started service that, on each start request, runs a BackupRunnable on a new thread and passes
 * it whether the start intent carried a true isdingshi extra. scheduleBackup works out the next
 * backup time from a period string (weekly on a named day, daily, or once). It shows that time in
 * a toast on the main thread and sets an RTC_WAKEUP alarm that broadcasts a custom action.
 * showBackupNotification posts a completion notification that opens DashiSmartStore_IndexActivity
 * when tapped.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import cn.com.valrerix.android.update.R;
import com.dalberex.smartstore.DashiSmartStore_IndexActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DingshiBeifenService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent counts as not scheduled rather than throwing.
		boolean scheduled = intent != null && intent.getBooleanExtra("isdingshi", false);
		new Thread(new BackupRunnable(DingshiBeifenService.this, scheduled)).start();
	}

	private void showBackupNotification(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.app_backup_finished;
		notification.tickerText = "定时备份已完成";
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.audioStreamType = Notification.STREAM_DEFAULT;
		// FLAG_ONE_SHOT makes the pending intent usable once.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				DingshiBeifenService.this, 0, new Intent(
						DingshiBeifenService.this,
						DashiSmartStore_IndexActivity.class),
				PendingIntent.FLAG_ONE_SHOT);

		final long scheduleTime = 0L;
		String msg = scheduleTime > 0
				? "下次备份时间为："
						+ new SimpleDateFormat("yyyy-MM-dd HH：mm")
								.format(scheduleTime)
				: "定时备份已完成;";
		// Auto-cancel removes the notification when the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notification.setLatestEventInfo(DingshiBeifenService.this, "定时备份已完成",
				msg, pendingIntent);
		// Id 0 is used on every call, so a new notification replaces the previous one instead of
		// stacking.
		manager.notify(0, notification);
	}

	public final void scheduleBackup(Context context) {
		int day = 1;
		long triggerAt = 0;

		// 计算得到下次备份的时间
		String period = "0";
		// Day names map to 1 (Monday) through 7 (Sunday), checked in this order so the first
		// matching name wins.
		if (period.contains("每周")) {
			if (period.contains("一"))
				day = 1;
			else if (period.contains("二")) {
				day = 2;
			} else if (period.contains("三")) {
				day = 3;
			} else if (period.contains("四")) {
				day = 4;
			} else if (period.contains("五")) {
				day = 5;
			} else if (period.contains("六")) {
				day = 6;
			} else if (period.contains("日")) {
				day = 7;
			}

			int today;
			// Sunday maps to 7, so today runs Monday 1 through Sunday 7, matching day.
			if (getWeekdayIndex() == 0)
				today = 7;
			else {
				today = getWeekdayIndex();
			}

			// day becomes days ahead. If today is Friday (5) and the target is Tuesday (2), 2 + 7 -
			// 5 = 4. If today is Monday (1) and the target is Wednesday (3), 3 - 1 = 2.
			if (today - day > 0) {
				day += 7 - today;
			} else if (today - day < 0) {
				day -= today;
			} else if (today - day == 0) {
				Calendar now = Calendar.getInstance();
				now.setTimeInMillis(System.currentTimeMillis());

				Calendar backupTime = Calendar.getInstance();
				backupTime.set(now.get(Calendar.YEAR),
						now.get(Calendar.MONTH),
						now.get(Calendar.DATE), Integer
								.valueOf((String) null).intValue(),
						Integer.valueOf((String) null).intValue(), 0);

				if (backupTime.getTimeInMillis()
						- now.getTimeInMillis() > 0L) {
					day = 0;
				} else {
					day = 7;
				}
			}

			// The trigger is day days from now at the backup hour and minute, with the seconds
			// field set to 0.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// 计算日
			calendar.add(Calendar.DATE, day);
			calendar.set(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
					Integer.valueOf((String) null).intValue(), Integer.valueOf((String) null)
							.intValue(), 0);

			triggerAt = calendar.getTimeInMillis();
			triggerAt -= Integer.parseInt(
					new SimpleDateFormat("ss").format(triggerAt)) * 1000;
			// 显示备份完成的通知
			showBackupNotification(context);

		} else if ("0".equals("每天")) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());

			Calendar backupTime = Calendar.getInstance();
			backupTime.set(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
			// 计算差值
			triggerAt = calendar.getTimeInMillis() - backupTime.getTimeInMillis();

			if (triggerAt > 0L) {
				triggerAt = calendar.getTimeInMillis();
			} else {
				calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.add(Calendar.DATE, 1);
				triggerAt = calendar.getTimeInMillis();
			}

			triggerAt -= Integer.parseInt(
					new SimpleDateFormat("ss").format(triggerAt)) * 1000;
			// 显示备份完成的通知
			showBackupNotification(context);
		} else if ("0".equals("仅此一次")) {
			showBackupNotification(context);
			return;
		}

		// Subtracting the seconds field in milliseconds moves the trigger to the start of its
		// minute: 10:15:42.300 becomes 10:15:00.300, since milliseconds are not touched.
		triggerAt -= Integer.parseInt(
				new SimpleDateFormat("ss").format(triggerAt)) * 1000;
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH：mm");
		// The Toast is shown on the main thread, whatever thread this runs on.
		final String text = "将在" + dateFormat.format(triggerAt) + "执行备份";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(DingshiBeifenService.this, text, Toast.LENGTH_LONG).show();
			}
		});
		System.out.println(dateFormat.format(triggerAt));
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent("android.intent.action.ACTION_DinshiRenwu");

		// Request code 1 with FLAG_CANCEL_CURRENT cancels any earlier pending broadcast for the
		// same intent, so setting the alarm again replaces the old one rather than adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// RTC_WAKEUP fires at wall-clock time triggerAt even if the device is asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
	}

	private static int getWeekdayIndex() {
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs Sunday 1 through Saturday 7, so this returns Sunday 0 through Saturday 6.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}
}

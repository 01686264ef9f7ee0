/*
 * Collects every phone contact and SMS into one JSON object and writes it as UTF-8 to a new file
 * named from the current time. The outcome is shown as a toast. A scheduled run then books the
 * next backup, and the service is always stopped at the end, whether the backup worked or not.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.Toast;

import cn.com.valrerix.android.update.utils.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把联系人和短信备份到 AppConfig.BACKUP_DIR 中一个带时间的 .bak 文件
 * ({"contacts":[{"name","number"}], "sms":[{"address","body","date","type"}]});
 * 定时备份时再安排下一次
 */
class BackupRunnable implements Runnable {
	static final Uri SMS = Uri.parse("content://sms");
	/**
	 * Used both as the query projection and as the JSON keys, so SMS keys equal the provider's
	 * column names.
	 */
	static final String[] SMS_COLUMNS = { "address", "body", "date", "type" };

	private DingshiBeifenService service;
	private boolean isdingshi;

	BackupRunnable(DingshiBeifenService service, boolean isdingshi) {
		this.service = service;
		this.isdingshi = isdingshi;
	}

	public void run() {
		String result;
		try {
			ContentResolver resolver = service.getContentResolver();
			JSONObject backup = new JSONObject();
			backup.put("contacts", rows(resolver, Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER },
					new String[] { "name", "number" }));
			backup.put("sms", rows(resolver, SMS, SMS_COLUMNS, SMS_COLUMNS));
			// The yyyyMMdd_HHmmss pattern makes names sort by time. Two backups in the same second
			// get the same name.
			File file = new File(AppConfig.BACKUP_DIR, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".bak");
			// Creates the backup directory on first use; the stream cannot open a file in a folder
			// that does not exist.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(backup.toString().getBytes("UTF-8"));
			out.close();
			result = "备份完成：" + backup.getJSONArray("contacts").length() + "个联系人，" + backup.getJSONArray("sms").length() + "条短信";
		} catch (Exception e) {
			// Any failure while querying, building JSON or writing gives this one message, and
			// nothing is retried.
			result = "备份失败";
		}
		final String message = result;
		// Toast needs a Looper thread, so the message is posted to the main looper instead of
		// being shown from the calling thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(service, message, Toast.LENGTH_SHORT).show();
			}
		});
		if (isdingshi)
			service.scheduleBackup(service);
		service.stopSelf();
	}

	/**
	 * Turns every row of the query into one JSON object. Column i of the projection is read by
	 * index and stored under names[i], so names must have at least as many entries as columns.
	 * Every value is read with getString, including numbers such as the SMS date.
	 */
	private static JSONArray rows(ContentResolver resolver, Uri uri, String[] columns, String[] names) throws Exception {
		JSONArray rows = new JSONArray();
		Cursor c = resolver.query(uri, columns, null, null, null);
		while (c.moveToNext()) {
			JSONObject row = new JSONObject();
			for (int i = 0; i < columns.length; i++)
				row.put(names[i], c.getString(i));
			rows.put(row);
		}
		c.close();
		return rows;
	}
}

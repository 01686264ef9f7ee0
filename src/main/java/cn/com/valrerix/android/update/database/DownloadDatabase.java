/*
 * Keeps download tasks in one SQLite table, in a file under the app directory. Every call opens
 * the database, creating the directory and table if needed, does its work and closes it again. The
 * synchronized methods make calls from different threads run one at a time.
 */
package cn.com.valrerix.android.update.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.valrerix.android.update.aidl.DownloadingBean;
import cn.com.valrerix.android.update.utils.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务的记录, SQLite 数据库放在外部存储上的应用目录中
 */
public class DownloadDatabase {
	/**
	 * Single shared instance, created when the class loads.
	 */
	private static DownloadDatabase instance = new DownloadDatabase();

	public static DownloadDatabase getInstance(Context context) {
		return instance;
	}

	private SQLiteDatabase open() {
		new File(AppConfig.APP_DIR).mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(AppConfig.APP_DIR, "download.db"), null);
		// The column order here fixes the cursor indexes 0 to 6 that query reads.
		db.execSQL("CREATE TABLE IF NOT EXISTS downloads (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
				+ " url TEXT, directory TEXT, status TEXT, total INTEGER, downloaded INTEGER)");
		return db;
	}

	/**
	 * id is left out, so inserts get a fresh autoincrement ID and updates never change it.
	 */
	private static ContentValues values(DownloadingBean bean) {
		ContentValues values = new ContentValues();
		values.put("name", bean.getName());
		values.put("url", bean.getUrl());
		values.put("directory", bean.getDirectory());
		values.put("status", bean.getStatus());
		values.put("total", bean.getTotalSize());
		values.put("downloaded", bean.getDownloadedSize());
		return values;
	}

	public synchronized int insert(DownloadingBean bean) {
		SQLiteDatabase db = open();
		try {
			// Returns the new row ID, or -1 when the insert fails.
			return (int) db.insert("downloads", null, values(bean));
		} finally {
			db.close();
		}
	}

	public synchronized void update(DownloadingBean bean) {
		SQLiteDatabase db = open();
		db.update("downloads", values(bean), "id = ?", new String[] { String.valueOf(bean.getId()) });
		db.close();
	}

	public synchronized void delete(int id) {
		SQLiteDatabase db = open();
		db.delete("downloads", "id = ?", new String[] { String.valueOf(id) });
		db.close();
	}

	private synchronized List<DownloadingBean> query(String where, String... args) {
		SQLiteDatabase db = open();
		// Null columns selects every column in table order; rows are sorted by id, which is
		// insertion order.
		Cursor c = db.query("downloads", null, where, args, null, null, "id");
		ArrayList<DownloadingBean> beans = new ArrayList<DownloadingBean>();
		while (c.moveToNext()) {
			DownloadingBean bean = new DownloadingBean();
			bean.setId(c.getInt(0));
			bean.setName(c.getString(1));
			bean.setUrl(c.getString(2));
			bean.setDirectory(c.getString(3));
			bean.setStatus(c.getString(4));
			bean.setTotalSize(c.getLong(5));
			bean.setDownloadedSize(c.getLong(6));
			beans.add(bean);
		}
		c.close();
		db.close();
		return beans;
	}

	public List queryBeans() {
		return query(null);
	}

	/**
	 * Same query as queryBeans: every task.
	 */
	public List queryRecords() {
		return query(null);
	}

	public List getDownloadingList() {
		return query("status = ?", "downloading");
	}

	public List getWaitingList() {
		// Paused and waiting tasks together, oldest first.
		return query("status IN (?, ?)", "pause", "waiting");
	}

	public List getCompletedList() {
		return query("status = ?", "finish");
	}
}

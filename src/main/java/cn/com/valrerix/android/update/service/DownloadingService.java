/*
 * Background service that keeps a static, id-keyed map of download beans shared by every caller.
 * It fills the map from the database when started with tag init, and adds or removes entries when
 * started with addOneDownloadBean or delete. Beans carry status strings such as waiting,
 * downloading, pause, finish and timeout. addDownload and removeDownload persist the change and
 * then post a what=0 message to updateHandler. The static helpers count, list and pick beans from
 * the same map, and reportProgress polls it to feed a remote callback.
 */
package cn.com.valrerix.android.update.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.com.valrerix.android.update.R;
import cn.com.valrerix.android.update.RomDownloadingActivity;
import cn.com.valrerix.android.update.aidl.DownloadingBean;
import cn.com.valrerix.android.update.aidl.IDownloadCallback;
import cn.com.valrerix.android.update.aidl.IDownloadingService;
import cn.com.valrerix.android.update.database.DownloadDatabase;
import cn.com.valrerix.android.update.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadingService extends Service {

	NotificationManager notificationManager;
	Notification notification;
	Context serviceContext;

	/**
	 * Keys are the ids returned by the database insert or read back from it; values are
	 * DownloadingBean.
	 */
	static Map downloadBeans = new HashMap();
	DownloadTask downloadTask;

	/**
	 * Cleared by removeDownload when the removed bean was the one downloading.
	 */
	static boolean downloadRunning = false;

	private RemoteViews notificationView;
	private Intent launchIntent;
	private PendingIntent contentIntent;
	Handler cancelHandler = new CancelHandler(this);
	Handler updateHandler = new UpdateHandler(this);

	private IDownloadingService binder = new DownloadingStub(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void onCreate() {
		super.onCreate();

		serviceContext = this;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		notificationView = new RemoteViews(getApplication().getPackageName(), R.layout.custom_downloading_notification);

		launchIntent = new Intent(this, RomDownloadingActivity.class);

		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		contentIntent = PendingIntent.getActivity(serviceContext, 0, launchIntent, 0);

		notification = new Notification();

		notification.contentView = notificationView;

		notification.contentView.setProgressBar(R.id.name_name, 100, 0, false);

		notification.icon = android.R.drawable.stat_sys_download;
		// FLAG_NO_CLEAR keeps the clear-all action from removing this notification.
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.contentIntent = contentIntent;

		Logger.i("DownloadingService", "Service初始化完成....");
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {

			Bundle b = intent.getExtras();
			// Every non-null intent must carry extras with a tags string; a missing bundle or tag
			// throws a NullPointerException here.
			String tags = b.getString("tags");
			if (tags.equals("init")) {
				Logger.i("DownloadingService", "Service初始化完成");
				Logger.i("DownloadingService", "向service中导入数据库中已经存储的已经下载的bean");

				// The database is only read when external storage is mounted; otherwise the map
				// keeps whatever it already held.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Logger.d("DownloadingService", "挂在了sdcard");
					ArrayList<DownloadingBean> bs = (ArrayList<DownloadingBean>) DownloadDatabase
							.getInstance(serviceContext).queryBeans();
					for (DownloadingBean dbean : bs) {
						// put replaces any bean already stored under the same id, so a repeated
						// init does not duplicate entries.
						downloadBeans.put(dbean.getId(), dbean);
					}

				} else {
					// 没有挂载sdcard，读取不到数据库!
					Logger.d("DownloadingService", "没有挂在sdcard");

				}
			}

			if (tags.equals("addOneDownloadBean")) {

				DownloadingBean bean = (DownloadingBean) b.getSerializable("bean");
				addDownload(bean);

			}

			if (tags.equals("delete")) {
				DownloadingBean deleteBean = (DownloadingBean) b.getSerializable("bean");
				removeDownload(deleteBean);
			}

		}

		// START_STICKY has the system recreate the service after it is killed, and it may then
		// deliver a null intent, which the guard above skips.
		return START_STICKY;
	}

	final void removeDownload(DownloadingBean bean) {
		Logger.d("DownloadingService", "进入removeFiles");
		Message cMessage = new Message();
		cMessage.arg1 = 0;
		cancelHandler.sendMessage(cMessage);

		// Status is read before anything changes, so the flag reset at the end reflects whether
		// this bean was the active one.
		boolean running = bean.getStatus().equals("downloading");
		if (downloadTask != null && running) {
			// downloadTask holds a single task, so it is cancelled whenever the removed bean
			// reports downloading.
			downloadTask.cancel(true);
			Logger.d("DownloadingService", "停了task");
		}

		DownloadDatabase.getInstance(this).delete(bean.getId());

		// A finished bean's file is directory + name + ".zip"; any other status targets ".temp".
		// Example: directory "/sdcard/rom/" and name "a" give "/sdcard/rom/a.zip", so getDirectory
		// needs a trailing separator.
		if (bean.getStatus().equals("finish")) {
			// 删除文件
			File f = new File(bean.getDirectory() + bean.getName() + ".zip");
			f.delete();
		} else {
			File f = new File(bean.getDirectory() + bean.getName() + ".temp");
			f.delete();
		}

		// 发送动作，删除自己,3秒钟后再开始下一个，给线程时间删除文件
		downloadBeans.remove(bean.getId());
		Message mess = new Message();
		mess.what = 0;

		updateHandler.sendMessageDelayed(mess, 3000);

		/**
		 * 更新任务状态
		 */

		if (running)
			downloadRunning = false;

	}

	// 循环回报下载进度，直到暂停、完成、超时、任务被删除或回报失败
	static void reportProgress(DownloadingBean bean, IDownloadCallback callback) {
		String status;
		do {
			// The map is re-read on each pass, so removing the bean from the map ends the loop at
			// once.
			DownloadingBean current = (DownloadingBean) downloadBeans.get(bean.getId());
			if (current == null)
				return;
			long total = current.getTotalSize();
			status = current.getStatus();
			long downloaded = current.getDownloadedSize();
			// Example: 512 of 2048 bytes gives 25. A zero total reports 0 rather than dividing by
			// zero.
			int progress = total != 0L ? (int) ((float) downloaded / total * 100.0F) : 0;
			try {
				callback.onProgress(progress, status);
			} catch (RemoteException e) {
				e.printStackTrace();
				return;
			}
		} while (!status.equals("pause") && !status.equals("finish") && !status.equals("timeout"));
	}

	final void addDownload(DownloadingBean bean) {
		// 查找等待下载的再确认一下
		boolean have = false;
		// Duplicates are judged by name, and only against beans that are waiting or downloading. A
		// paused or finished bean with the same name does not block a new entry.
		for (Iterator iterator = downloadBeans.keySet().iterator(); iterator.hasNext();) {
			Integer key = (Integer) iterator.next();
			DownloadingBean value = (DownloadingBean) downloadBeans.get(key);
			if (value.getStatus().equals("waiting") || value.getStatus().equals("downloading")) {
				if (bean.getName().equals(value.getName())) {
					have = true;
					break;
				}

			}
		}

		if (!have) {
			Logger.d("DownloadingService", "加入到下载序列中 " + "等待下载");
			// 加入到下载数据库中
			bean.setId(DownloadDatabase.getInstance(serviceContext).insert(bean));
			downloadBeans.put(bean.getId(), bean);
			/**
			 * 更新任务状态
			 */
			Message mess = new Message();
			mess.what = 0;
			updateHandler.sendMessage(mess);

		} else {
			// On a duplicate nothing is stored and only a short toast is shown.
			Toast.makeText(serviceContext, bean.getName() + "正在下载或者等待下载中", Toast.LENGTH_SHORT)
					.show();
		}

	}

	//数据库中的任务数
	static int getRecordCount(DownloadingService service) {
		// Counts database rows, which can differ from the in-memory map when init skipped loading
		// because storage was not mounted.
		return DownloadDatabase.getInstance(service).queryRecords().size();
	}

	//正在下载的任务数
	static int countDownloading() {
		int count = 0;
		for (DownloadingBean bean : (List<DownloadingBean>) getAllBeans()) {
			if (bean.getStatus().equals("downloading")) {
				count++;
			}
		}
		return count;
	}

	//等待下载的任务数
	static int countWaiting() {
		int count = 0;
		for (DownloadingBean bean : (List<DownloadingBean>) getAllBeans()) {
			if (bean.getStatus().equals("waiting")) {
				count++;
			}
		}
		return count;
	}

	//查找所有下载任务
	static List getAllBeans() {
		// Returns a new list, so callers can change it without touching the map. Its order follows
		// HashMap iteration and is unspecified.
		List backList = new ArrayList();
		for (Iterator iterator = downloadBeans.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			backList.add(entry.getValue());
		}
		return backList;
	}

	//查找已经等待下载的任务
	public static DownloadingBean findWaitingBean() {

		// Returns the first waiting bean in HashMap iteration order, which is not insertion order,
		// or null when none is waiting.
		for (Iterator iterator = downloadBeans.keySet().iterator(); iterator.hasNext();) {
			Integer key = (Integer) iterator.next();
			DownloadingBean dBean = (DownloadingBean) downloadBeans.get(key);
			if (dBean.getStatus().equals("waiting")) {
				return dBean;
			}
		}

		return null;
	}

}

/*
 * Binds download tasks to rows and, as the callback watched for every task, redraws the list when
 * the service reports progress. Deleting a row removes the task from the service and from the
 * shared list, and shows the empty layout when none remain.
 */
package cn.com.valrerix.android.update.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.valrerix.android.update.R;
import cn.com.valrerix.android.update.aidl.DownloadingBean;
import cn.com.valrerix.android.update.aidl.IDownloadCallback;
import cn.com.valrerix.android.update.aidl.IDownloadingService;

import java.util.List;

/**
 * 下载任务: 名称, 进度, 状态, 删除; 未结束的任务每半秒刷新一次
 */
public class RomAdapter extends BaseAdapter implements IDownloadCallback {
	private Activity activity;
	private List beans;
	private IDownloadingService service;

	public RomAdapter(Activity activity, List beans, IDownloadingService service) {
		this.activity = activity;
		this.beans = beans;
		this.service = service;
		// Watching starts here in the constructor, so tasks added to the list later get no
		// progress callbacks.
		for (Object bean : beans)
			service.watch((DownloadingBean) bean, this);
	}

	/**
	 * Runs on the service's reporting thread. It posts the redraw to the UI thread, then blocks
	 * that thread for half a second, which limits each task to about two redraws a second.
	 */
	public void onProgress(int progress, String status) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				notifyDataSetChanged();
			}
		});
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public int getCount() {
		return beans.size();
	}

	public Object getItem(int position) {
		return beans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(activity).inflate(R.layout.rom_download_item, parent, false);
		final DownloadingBean bean = (DownloadingBean) beans.get(position);
		// Percent of bytes done, e.g. 3 of 12 MB gives 25. max(1, …) avoids dividing by zero while
		// the total is 0. Each status value needs a string resource named status_ plus that value.
		int progress = (int) (bean.getDownloadedSize() * 100 / Math.max(1, bean.getTotalSize()));
		((TextView) view.findViewById(R.id.rom_item_name)).setText(bean.getName());
		((ProgressBar) view.findViewById(R.id.rom_item_progress)).setProgress(progress);
		((TextView) view.findViewById(R.id.rom_item_status)).setText(activity.getString(activity.getResources()
				.getIdentifier("status_" + bean.getStatus(), "string", activity.getPackageName()), progress + "%"));
		// beans is the same list the activity holds as romList, so a removal shows up there too.
		view.findViewById(R.id.rom_item_delete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				service.deleteBean(bean);
				beans.remove(bean);
				notifyDataSetChanged();
				if (beans.isEmpty())
					activity.findViewById(R.id.layout_rom_ll).setVisibility(View.VISIBLE);
			}
		});
		return view;
	}
}

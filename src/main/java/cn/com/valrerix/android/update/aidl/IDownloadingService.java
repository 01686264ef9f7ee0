package cn.com.valrerix.android.update.aidl;

import android.os.Binder;

import java.util.List;

/**
 * DownloadingService 绑定后交给下载管理界面的接口
 */
public abstract class IDownloadingService extends Binder {

	/** 所有下载任务 */
	public abstract List getBeans();

	/** 删除任务和它的文件 */
	public abstract void deleteBean(DownloadingBean bean);

	/** 在后台线程中向 callback 报告该任务的进度, 直到暂停、完成或超时 */
	public abstract void watch(DownloadingBean bean, IDownloadCallback callback);
}

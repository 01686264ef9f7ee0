/*
 * Implements IDownloadingService by forwarding each call to DownloadingService: list all beans,
 * remove one, or watch one. watch starts a new thread per call, so the caller returns while
 * reportProgress runs.
 */
package cn.com.valrerix.android.update.service;

import cn.com.valrerix.android.update.aidl.DownloadingBean;
import cn.com.valrerix.android.update.aidl.IDownloadCallback;
import cn.com.valrerix.android.update.aidl.IDownloadingService;

import java.util.List;

class DownloadingStub extends IDownloadingService {
	private DownloadingService service;

	DownloadingStub(DownloadingService service) {
		this.service = service;
	}

	public List getBeans() {
		return DownloadingService.getAllBeans();
	}

	public void deleteBean(DownloadingBean bean) {
		service.removeDownload(bean);
	}

	public void watch(final DownloadingBean bean, final IDownloadCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				DownloadingService.reportProgress(bean, callback);
			}
		}).start();
	}
}

/*
 * Callback through which a download task reports its progress percentage and status.
 */
package cn.com.valrerix.android.update.aidl;

import android.os.RemoteException;

public interface IDownloadCallback {

	void onProgress(int progress, String status) throws RemoteException;
}

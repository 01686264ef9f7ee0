/*
 * Uninstalls the given apps one by one, in list order. Each package file is first copied into the
 * recycle folder as the package name plus ".apk", which is where RecycleLoadTask finds it. After
 * every app a what 0 progress message goes to the handler, and at the end a what 1 message carries
 * the number removed.
 */
package cn.com.valrerix.android.update.moreactivity;

import java.util.ArrayList;

/**
 * 逐个卸载: 先把安装包复制进回收站, 复制成功才通过 root shell 删除; 进度交给 UninstallHandler
 */
class UninstallRunnable implements Runnable {
	private AppUninstallActivity activity;
	private ArrayList<ApkEntry> list;

	UninstallRunnable(AppUninstallActivity activity, ArrayList<ApkEntry> list) {
		this.activity = activity;
		this.list = list;
	}

	public void run() {
		int removed = 0;
		for (int i = 0; i < list.size(); i++) {
			ApkEntry entry = list.get(i);
			// Because of &&, no root command runs when the copy fails, so an app is removed only
			// after its backup exists. EXCLUDED_DIR must end with a separator for the name to land
			// inside it.
			if (FileUtils.copyFile(entry.getFilePath(), ApkConstants.EXCLUDED_DIR
					+ entry.getPackageName() + ".apk")
					&& RootChecker.runAsRoot("mount -o remount,rw /system", "rm \""
							+ entry.getFilePath() + "\"", "pm uninstall " + entry.getPackageName()))
				removed++;
			// Sent for every app, even failed ones, so progress always reaches the total.
			activity.handler.obtainMessage(0, i + 1, list.size()).sendToTarget();
		}
		activity.handler.obtainMessage(1, removed, 0).sendToTarget();
	}
}

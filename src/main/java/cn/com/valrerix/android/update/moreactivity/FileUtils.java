/*
 * Small file helpers that turn I/O errors into a boolean or a log line. All copies go through
 * copy, which creates the target's parent folders, copies in 8 KB chunks and closes both streams.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public static boolean deleteFile(String path) {
		// Returns false if the file was not deleted, for example when it does not exist.
		return new File(path).delete();
	}

	public static boolean copyFile(String from, String to) {
		try {
			copy(new FileInputStream(from), new File(to));
			return true;
		} catch (IOException e) {
			// Any IOException, including a missing source file, gives false, and the caller
			// decides what to skip.
			return false;
		}
	}

	/**
	 * 把 assets 中的文件复制到应用的 files 目录; 没有打包该文件时只记日志
	 */
	public static void copyAsset(Context context, String name) {
		try {
			copy(context.getAssets().open(name), new File(context.getFilesDir(), name));
		} catch (IOException e) {
			DebugLog.log("FileUtils", name + " not copied: " + e);
		}
	}

	static void copy(InputStream in, File to) throws IOException {
		to.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(to);
		byte[] buffer = new byte[8192];
		// read returns -1 at end of stream, which ends the loop.
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		out.close();
		in.close();
	}
}

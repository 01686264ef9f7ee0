package cn.com.valrerix.android.update.moreactivity;

import java.io.File;

public class FileUtils {

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}

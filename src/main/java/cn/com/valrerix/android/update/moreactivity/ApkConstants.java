/*
 * Fixed path of the recycle folder, computed once from the external storage root.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.os.Environment;

public class ApkConstants {

	/**
	 * 回收站: 卸载的系统应用的安装包存放于此, 不作为安装包列出
	 */
	public static final String EXCLUDED_DIR = Environment.getExternalStorageDirectory()
			+ "/shuajizhuanjia/recycle/";
}

/*
 * Constants: server endpoints for ads, ROM info, update checks and a help page, plus storage paths
 * rooted at the external storage directory.
 */
package cn.com.valrerix.android.update.utils;

import android.os.Environment;

/**
 * 服务器地址和应用的目录
 */
public class AppConfig {

	public static final String AD_URL = "http://api.shuaji.example/toolbox/ad";

	/** 本机的信息和 ROM 列表, 参数 model 为机型 */
	public static final String ROM_INFO_URL = "http://api.shuaji.example/rominfo";

	public static final String UPDATE_URL = "http://api.shuaji.example/update";

	public static final String BAIKE_URL = "http://flash.example/baike";

	/**
	 * Computed once when the class first loads, so a later change of the external storage path is
	 * not seen.
	 */
	public static final String APP_DIR = Environment.getExternalStorageDirectory() + "/shuajizhuanjia";

	public static final String ROM_DIR = APP_DIR + "/rom/";

	/** 联系人和短信的备份 (*.bak) */
	public static final String BACKUP_DIR = APP_DIR + "/backup";
}

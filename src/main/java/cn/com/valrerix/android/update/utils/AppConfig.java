package cn.com.valrerix.android.update.utils;

/**
 * 服务器地址和应用的目录
 */
public class AppConfig {

	public static final String AD_URL = "http://api.shuaji.example/toolbox/ad";
}

/*
 * Resource lookup goes through the host package's R class by reflection, so callers get a null
 * class or a 0 id when a name is absent. The remaining helpers choose a download directory, query
 * installed packages, and keep per-package and timing flags in the private dashismartstore
 * preferences.
 */
package com.dalberex.smartstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * SmartStore 工具: 按名字查资源, 下载目录, 应用状态, 本地记录
 */
public class SmartStoreUtils
{
	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("dashismartstore", Context.MODE_PRIVATE);
	}

	/**
	 * 宿主应用的 R 类中某一类型 (id, layout...) 的内部类
	 */
	public static Class getResourceClass(Context context, String type)
	{
		try
		{
			// Nested R classes use $ in their binary names, so package p gives p.R$id.
			return Class.forName(context.getPackageName() + ".R$" + type);
		} catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	public static int getResourceId(Class type, String name)
	{
		try
		{
			// R fields are static, hence getInt(null); any failure, including a null type from
			// getResourceClass, gives 0.
			return type.getField(name).getInt(null);
		} catch (Exception e)
		{
			return 0;
		}
	}

	public static String getDownloadDir(Context context)
	{
		// External storage is used only when it is mounted; otherwise the app's private files
		// directory is used.
		File dir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? new File(
				Environment.getExternalStorageDirectory(), "smartstore") : context.getFilesDir();
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static boolean isPackageInstalled(Context context, String packageName)
	{
		try
		{
			// getPackageInfo throws NameNotFoundException when the package is not installed, which
			// maps to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public static void openApp(Context context, String packageName)
	{
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// A null launch intent, such as for a package that is not installed or has no launcher
		// activity, means nothing happens.
		if (intent != null)
			context.startActivity(intent);
	}

	/**
	 * 已下载新包但还没装上的应用不是最新
	 */
	public static boolean isUpToDate(Context context, String packageName)
	{
		// The flag is keyed per package with a pending_ prefix; a missing key counts as up to
		// date.
		return !prefs(context).getBoolean("pending_" + packageName, false);
	}

	public static void setPendingInstall(Context context, String packageName)
	{
		prefs(context).edit().putBoolean("pending_" + packageName, true).commit();
	}

	public static void clearPendingInstall(Context context, String packageName)
	{
		// The key is removed rather than set to false, so it no longer exists in the file.
		prefs(context).edit().remove("pending_" + packageName).commit();
	}

	public static long getLastCheckTime(Context context)
	{
		return prefs(context).getLong("last_check_time", 0);
	}

	public static void setLastCheckTime(Context context, long time)
	{
		prefs(context).edit().putLong("last_check_time", time).commit();
	}

	public static boolean getLoadFlag(Context context)
	{
		return prefs(context).getBoolean("load_flag", false);
	}

	public static void setLoadFlag(Context context, boolean flag)
	{
		prefs(context).edit().putBoolean("load_flag", flag).commit();
	}
}

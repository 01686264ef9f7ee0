/*
 * Registers a package with the given version, flags and sourceDir in Robolectric's package
 * manager, without any activities.
 */
package cn.com.valrerix.android.update.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import org.robolectric.RuntimeEnvironment;

/** Installs a package on the device stand-in; its label is the last part of its name. */
public class Device
{
	public static void install(String packageName, int versionCode, int flags, String sourceDir)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Takes the text after the last dot, so "com.opda.actionpoint" gives "actionpoint". A name
		// with no dot gives lastIndexOf -1, plus 1 is 0, so the whole name.
		info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
		info.applicationInfo.sourceDir = sourceDir;
		info.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}

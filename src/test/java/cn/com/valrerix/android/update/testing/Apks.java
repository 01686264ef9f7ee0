/*
 * Writes a one-element manifest into a new temporary directory, then runs aapt against the system
 * framework-res apk to package it into out. The version name is "1." plus the version code, so
 * code 7 gives "1.7". A nonzero aapt exit throws; the manifest file is deleted afterwards, but its
 * temporary directory stays.
 */
package cn.com.valrerix.android.update.testing;

import java.io.File;
import java.nio.file.Files;

/** Builds a real (resource-only) apk with Debian's aapt. */
public class Apks
{
	public static File build(File out, String packageName, int versionCode, String label) throws Exception
	{
		// aapt writes out directly, so its parent directory must exist first.
		out.getParentFile().mkdirs();
		File manifest = new File(Files.createTempDirectory("apk").toFile(), "AndroidManifest.xml");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"" + packageName + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"1."
				+ versionCode + "\"><application android:label=\"" + label + "\"/></manifest>").getBytes("UTF-8"));
		// -f overwrites an existing out file. inheritIO sends aapt's output to the test log.
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath()).inheritIO().start();
		if (aapt.waitFor() != 0)
			throw new IllegalStateException("aapt failed for " + out);
		manifest.delete();
		return out;
	}
}

/*
 * Shows the ROM path from the intent. On tap, it checks the file against the given MD5, then runs
 * root shell commands that write a recovery command file and reboot into recovery. Each failed
 * step writes its own status text and stops.
 */
package cn.com.valrerix.android.update;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.valrerix.android.update.moreactivity.RootChecker;
import cn.com.valrerix.android.update.utils.NameUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * 显示刷机包, 给了 MD5 时先校验, 再按保存的刷机方式通过 root shell 写入 recovery 命令并重启到 recovery
 */
public class StartUpdatePageActivity extends Activity implements View.OnClickListener {
	private String romPath;
	private String romMd5;
	TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_update);
		romPath = getIntent().getStringExtra("rom_path");
		romMd5 = getIntent().getStringExtra("rom_md5");
		((TextView) findViewById(R.id.update_package)).setText(romPath);
		statusText = (TextView) findViewById(R.id.update_status);
		findViewById(R.id.update_start).setOnClickListener(this);
	}

	/**
	 * Streams the file in 8 KB chunks. %032x pads with leading zeros, so the result is always 32
	 * hex digits even when the digest begins with zero bits.
	 */
	static String md5(String path) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(path);
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			digest.update(buffer, 0, n);
		in.close();
		return String.format("%032x", new BigInteger(1, digest.digest()));
	}

	public void onClick(View v) {
		if (TextUtils.isEmpty(romPath)) {
			statusText.setText(R.string.update_no_package);
			return;
		}
		try {
			// A missing MD5 skips the check. The comparison ignores case, and a read error counts
			// as a mismatch.
			if (!TextUtils.isEmpty(romMd5) && !romMd5.equalsIgnoreCase(md5(romPath))) {
				statusText.setText(R.string.update_bad_md5);
				return;
			}
		} catch (Exception e) {
			statusText.setText(R.string.update_bad_md5);
			return;
		}
		String config = NameUtils.getFlashConfig(this);
		// When a flash config is saved, the storage root prefix is replaced. For example, /S/r.zip
		// with storage /S and config /C becomes /C/r.zip.
		String pkg = TextUtils.isEmpty(config) ? romPath : romPath.replace(Environment
				.getExternalStorageDirectory().getPath(), config);
		ArrayList<String> commands = new ArrayList<String>();
		// For CWMDD, the saved dd command runs first, before the recovery files are written.
		if (NameUtils.getSavedFlashType(this).equals("CWMDD"))
			commands.add(NameUtils.getDdConfig(this));
		commands.add("mkdir -p /cache/recovery");
		commands.add("echo '--update_package=" + pkg + "' > /cache/recovery/command");
		if (NameUtils.isCleanInstall(this))
			commands.add("echo '--wipe_data' >> /cache/recovery/command");
		// Kept last so every earlier command has run before the reboot.
		commands.add("reboot recovery");
		statusText.setText(RootChecker.runAsRoot(commands.toArray(new String[0])) ? R.string.update_rebooting
				: R.string.update_no_root);
	}
}

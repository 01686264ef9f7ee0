/*
 * Wraps the device's su binary. isRooted runs "id" through su and needs both exit code 0 and
 * "uid=0" in the output. runAsRoot feeds commands to one su shell through its standard input, then
 * waits for it to end.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

/**
 * 通过 su (设备的 root shell) 判断是否已 root, 以及以 root 身份执行命令
 */
public class RootChecker {

	public static boolean isRooted(Context context) {
		try {
			Process process = Runtime.getRuntime().exec(new String[] { "su", "-c", "id" });
			InputStream in = process.getInputStream();
			// The "\\A" delimiter makes next() return the whole output as one token.
			Scanner scanner = new Scanner(in).useDelimiter("\\A");
			String out = scanner.hasNext() ? scanner.next() : "";
			return process.waitFor() == 0 && out.contains("uid=0");
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 依次执行各条命令, 返回 su 是否成功退出
	 */
	public static boolean runAsRoot(String... commands) {
		try {
			Process process = Runtime.getRuntime().exec("su");
			OutputStream out = process.getOutputStream();
			for (String command : commands)
				out.write((command + "\n").getBytes("UTF-8"));
			// "exit" without a code ends the shell with the status of the last command before it,
			// so the result shows whether that last command worked.
			out.write("exit\n".getBytes("UTF-8"));
			out.close();
			return process.waitFor() == 0;
		} catch (Exception e) {
			// If su cannot start or the stream fails, the result is false, the same as a failed
			// command.
			return false;
		}
	}
}

/*
 * Browses external storage, showing only folders and .zip files, and returns the chosen zip's path
 * to the caller. Tapping a folder shows that folder, and back climbs to the parent until it
 * reaches the storage root. When the file name matches the last segment of a known ROM's download
 * URL, that ROM's MD5 and release are added to the result.
 */
package cn.com.valrerix.android.update;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.valrerix.android.update.model.RomInfo;
import cn.com.valrerix.android.update.utils.NameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 在外部存储上浏览, 选一个 .zip 刷机包; 返回 rom_path, 是列表中 ROM 的下载时还有 rom_md5, rom_release
 */
public class RomFileManager extends ListActivity {
	private File dir;
	/**
	 * Runs parallel to the adapter's names: row i of the list is files.get(i).
	 */
	private ArrayList<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(Environment.getExternalStorageDirectory());
	}

	private void show(File dir) {
		this.dir = dir;
		setTitle(dir.getPath());
		files.clear();
		ArrayList<String> names = new ArrayList<String>();
		File[] all = dir.listFiles();
		Arrays.sort(all);
		for (File file : all) {
			// The .zip check ignores case, so ROM.ZIP is listed too.
			if (file.isDirectory() || file.getName().toLowerCase().endsWith(".zip")) {
				files.add(file);
				names.add(file.getName() + (file.isDirectory() ? "/" : ""));
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onBackPressed() {
		if (dir.equals(Environment.getExternalStorageDirectory()))
			super.onBackPressed();
		else
			show(dir.getParentFile());
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = files.get(position);
		if (file.isDirectory()) {
			show(file);
			return;
		}
		Intent data = new Intent().putExtra("rom_path", file.getPath());
		for (Object o : NameUtils.loadRomList(this)) {
			RomInfo rom = (RomInfo) o;
			// For example, a URL ending in /r.zip matches r.zip. If several ROMs match, the last
			// one's values win because later putExtra calls overwrite earlier ones.
			if (rom.downloadUrl.endsWith("/" + file.getName()))
				data.putExtra("rom_md5", rom.md5).putExtra("rom_release", rom.release);
		}
		setResult(RESULT_OK, data);
		finish();
	}
}

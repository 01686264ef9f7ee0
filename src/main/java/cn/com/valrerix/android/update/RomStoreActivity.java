/*
 * Shows the ROMs passed in the rom_list extra, each row with its name, formatted size, release and
 * a download button. A tap builds a DownloadingBean and hands it to DownloadingService in a start
 * intent tagged addOneDownloadBean.
 */
package cn.com.valrerix.android.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valrerix.android.update.aidl.DownloadingBean;
import cn.com.valrerix.android.update.model.RomInfo;
import cn.com.valrerix.android.update.moreactivity.SizeFormatter;
import cn.com.valrerix.android.update.service.DownloadingService;
import cn.com.valrerix.android.update.utils.ActionBarHelper;
import cn.com.valrerix.android.update.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * ROM 商店: 本机可用的 ROM, 每个可下载
 */
public class RomStoreActivity extends Activity {
	List romList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rom_store);
		ActionBarHelper.init((RelativeLayout) findViewById(R.id.action_bar), this, "刷机专家", false, true);
		romList = (List) getIntent().getSerializableExtra("rom_list");
		// A missing extra is treated as an empty list, which shows the empty notice.
		if (romList == null)
			romList = new ArrayList();
		findViewById(R.id.rom_store_empty).setVisibility(romList.isEmpty() ? View.VISIBLE : View.GONE);
		((ListView) findViewById(R.id.rom_store_list)).setAdapter(new ArrayAdapter<RomInfo>(this, 0, romList) {
			// The adapter is built with resource 0 because getView inflates its own row layout.
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null)
					view = LayoutInflater.from(getContext()).inflate(R.layout.dashismartstore_list_item, parent, false);
				// Captured by the click listener, so each bind attaches a listener for the ROM now
				// in this row.
				final RomInfo rom = getItem(position);
				((TextView) view.findViewById(R.id.item_name)).setText(rom.name);
				((TextView) view.findViewById(R.id.item_size)).setText(SizeFormatter.format(rom.size) + "  "
						+ rom.release);
				TextView download = (TextView) view.findViewById(R.id.item_button);
				download.setText(R.string.download);
				download.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						download(rom);
					}
				});
				return view;
			}
		});
	}

	void download(RomInfo rom) {
		// The file name is the URL's last segment: .../roms/r.zip gives r.zip. With no slash,
		// lastIndexOf gives -1 and the whole string is kept.
		String file = rom.downloadUrl.substring(rom.downloadUrl.lastIndexOf('/') + 1);
		DownloadingBean bean = new DownloadingBean();
		// A trailing .zip is cut, so r.zip becomes r, because the bean adds the extension itself
		// when the download completes.
		bean.setName(file.endsWith(".zip") ? file.substring(0, file.length() - 4) : file);
		bean.setUrl(rom.downloadUrl);
		bean.setDirectory(AppConfig.ROM_DIR);
		Bundle b = new Bundle();
		b.putString("tags", "addOneDownloadBean");
		b.putSerializable("bean", bean);
		startService(new Intent(this, DownloadingService.class).putExtras(b));
	}
}

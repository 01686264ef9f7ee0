/*
 * Shows the ROM library screen: on creation it opens a non-cancelable loading dialog, sets up the
 * list layout and action bar, and binds to DownloadingService through a RomServiceConnection built
 * with this activity. The result of the bind is kept in serviceBound. The back key and onStop each
 * unbind only while that flag is set, then clear it, so one binding is released at most once. The
 * go_rom button reads the "rom_list" extra from the launching intent and passes it on to
 * RomStoreActivity, or shows a toast when the list is null or empty.
 */
package cn.com.valrerix.android.update;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.valrerix.android.update.adapter.RomAdapter;
import cn.com.valrerix.android.update.aidl.IDownloadingService;
import cn.com.valrerix.android.update.service.DownloadingService;
import cn.com.valrerix.android.update.utils.ActionBarHelper;
import cn.com.valrerix.android.update.utils.LoadingDialog;
import cn.com.valrerix.android.update.utils.Logger;
import cn.com.valrerix.android.update.utils.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 本地ROM下载的activity(下载完成和正在下载的都属于这里)
 * 
 */
public class RomDownloadingActivity extends Activity implements View.OnClickListener {

	ListView listView;

	RomAdapter romAdapter;

	private boolean serviceBound = false;

	IDownloadingService downloadService;

	List romList = new ArrayList();

	// 加载框
	LoadingDialog loadingDialog = null;
	
	RelativeLayout loadingLayout ;
	
	
	private ServiceConnection serviceConnection = new RomServiceConnection(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_rom:
			
			  // The list arrives under the "rom_list" key, the same key ToolsActivity uses, and is
			  // put unchanged into a fresh bundle for the next screen.
			  ArrayList roms = (ArrayList)
			  getIntent().getExtras().getSerializable("rom_list");
			  
			  // A null list and an empty list both end in the same toast.
			  if(roms!=null){ 
				  if(roms.size()!=0){
					  Bundle bundle = new Bundle();
					  bundle.putSerializable("rom_list", roms);
					  Intent intent = new Intent(this, RomStoreActivity.class); 
					  intent.putExtras(bundle);
					  startActivity(intent);
					  // Finishing here replaces this screen with the store, so back from the store
					  // does not return here.
					  finish();
				  }
				  else{
					  Toast.makeText(this, "没有相同机型的ROM", Toast.LENGTH_SHORT).show(); }
				  }
				  else{
					  Toast.makeText(this, "没有相同机型的ROM", Toast.LENGTH_SHORT).show(); }
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载框
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		
		
		setContentView(R.layout.local_rom_list);
		TitleBarHelper.setTitle(this, getString(R.string.rom_library));

		loadingLayout = (RelativeLayout)findViewById(R.id.layout_rom_ll);
		listView = (ListView)findViewById(R.id.romlist);

		TitleBarHelper.init(this);

		final RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.action_bar);
		ActionBarHelper.init(actionBar, this, "刷机专家", false, true);
		findViewById(R.id.go_rom).setOnClickListener(this);
		// bindService reports whether the bind request was accepted; keeping that result lets the
		// unbind paths skip unbindService when nothing is bound, since Android throws
		// IllegalArgumentException for an unregistered connection.
		serviceBound = bindService(new Intent(this, DownloadingService.class), serviceConnection, BIND_AUTO_CREATE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// All other keys get the default handling.
		case KeyEvent.KEYCODE_BACK:
			// Back unbinds before finishing and clears the flag, so the onStop that follows finish
			// does not unbind a second time.
			if (serviceBound) {
				Logger.d("RomDownloadingActivity",
						"Rom backLogic  ======>取消绑定service");
				unbindService(serviceConnection);
				serviceBound = false;
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// This covers leaving the screen by any route other than back; after it the flag stays
		// false, because nothing in this class binds again on restart.
		if (serviceBound) {
			Logger.d("RomDownloadingActivity",
					"Rom onStop  ======>取消绑定service");
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}
}

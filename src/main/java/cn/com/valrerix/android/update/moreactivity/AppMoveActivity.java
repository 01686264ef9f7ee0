/*
 * Two-tab screen of installed and movable apps. onCreate copies the RemoteTools.jar asset into the
 * app's files directory when it is absent, then starts AppMoveScanTask. A tab click sets
 * currentTab, toggles the tab selection, slides the indicator by its own width over 300 ms and has
 * listAdapter switch tab and redraw. onClick dereferences listAdapter, so it must be set before
 * any tab change.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valrerix.android.update.R;
import cn.com.valrerix.android.update.utils.ActionBarHelper;

import java.io.File;

public class AppMoveActivity extends Activity implements View.OnClickListener {

    Context appContext ;
    
    ListView appList ;
    
    
    private TextView installedTab;
    private TextView movableTab;
    private View tabIndicator;
    
    AppListAdapter listAdapter;
    
    /**
     * 0 is the installed tab and 1 the movable tab; it starts at 0 to match the initial selection.
     */
    int currentTab=0;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	appContext = this;
	setContentView(R.layout.app_listview);
	appList = (ListView)findViewById(R.id.applist);
	installedTab = (TextView)findViewById(R.id.installed);
	movableTab = (TextView)findViewById(R.id.movable);
	installedTab.setOnClickListener(this);
	movableTab.setOnClickListener(this);
	installedTab.setSelected(true);
	movableTab.setSelected(false);
	tabIndicator = findViewById(R.id.tab_indicator);
	
	final RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.action_bar);
	ActionBarHelper.init(actionBar, this, "应用搬家", true,false);
	
	File file = new File(this.getFilesDir()+"/"+"RemoteTools.jar");
	// The copy happens only when the file is missing; an existing copy is kept as is.
	if(!file.exists()){
	    FileUtils.copyAsset(appContext, "RemoteTools.jar");
	}
	
	new AppMoveScanTask(AppMoveActivity.this).execute();
	
    }
    

    @Override
    protected void onPause() {
	com.umeng.analytics.MobclickAgent.onPause(this);
	super.onPause();
    }


    @Override
    protected void onResume() {
	com.umeng.analytics.MobclickAgent.onResume(this);
	super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
	case R.id.installed:
	    // Acts only on a real tab change, so tapping the current tab does nothing.
	    if(currentTab!=0){
		    currentTab = 0;
		    installedTab.setSelected(true);
		    movableTab.setSelected(false);
		    
		    // Slides the indicator from one width right back to 0; setFillAfter keeps it at the
		    // end position, since the animation does not move the view's layout.
		    TranslateAnimation translateAnimation = new TranslateAnimation(tabIndicator.getWidth(),0,0,0);
		    translateAnimation.setFillAfter(true);
		    translateAnimation.setDuration(300);
		    tabIndicator.startAnimation(translateAnimation);
		    
		    listAdapter.setTab(currentTab);
		    listAdapter.notifyDataSetChanged();
	    }
	    break;
	case R.id.movable:
	    if(currentTab!=1){
		    currentTab=1;
		    installedTab.setSelected(false);
		    movableTab.setSelected(true);
		    
		    // The mirror case: it slides from 0 to one indicator width, which puts the indicator
		    // under the second tab.
		    TranslateAnimation translateAnimation = new TranslateAnimation(0,tabIndicator.getWidth(),0,0);
		    translateAnimation.setFillAfter(true);
		    translateAnimation.setDuration(300);
		    tabIndicator.startAnimation(translateAnimation);

		    
		    listAdapter.setTab(currentTab);
		    listAdapter.notifyDataSetChanged();
	    }
	    break;
	default:
	    break;
	}
    }

}

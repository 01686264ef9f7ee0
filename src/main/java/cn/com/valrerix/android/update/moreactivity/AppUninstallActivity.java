/*
 * Lists apps the user can check for uninstalling. onItemClick flips an entry's checked state and
 * notifies the adapter, while the ApkCheckListener callbacks show or hide a bottom popup whose
 * button reads the uninstall label followed by the checked count; the callbacks for a nonzero
 * count also dismiss the status popup. startUninstall builds a progress dialog sized to the
 * checked items and hands them to an UninstallRunnable on a new thread. onScroll keeps the pinned
 * section title of the TitledListView in step with the top visible row, and UninstallLoadTask,
 * started at the end of onCreate, loads the list.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valrerix.android.update.R;
import cn.com.valrerix.android.update.utils.ActionBarHelper;

import java.util.ArrayList;

/**
 * 系统程序卸载功能（AppUninstallActivity） 
 *      1.加载系统程序列表 
 *      2.卸载选中的系统软件 
 */
public class AppUninstallActivity extends Activity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, ApkCheckListener {

    ConfirmDialog progressDialog;

    UninstallAdapter adapter;
    /**
     * Must hold ApkEntry elements in row order, since onScroll indexes it by list position and
     * casts each element.
     */
    ArrayList<?> items;
    View bottomBar;
    Context context;
    private Button actionButton;
    long lastClickTime;
    PopupWindow progressPopup;
    ApkEntry currentItem;
    Handler handler = new UninstallHandler(this);
    /**
     * 禁止卸载的的包名
     */
    String[] protectedPackages = new String[] { "com.android.launcher", // 桌面
            "com.tencent.mm", // 微信
            "com.android.phone", // 电话
            "android", "com.google.android.gsf", "com.tencent.mobileqq", // QQ
            "com.tencent.padqq", // 平板QQ
            "com.android.systemui" };
    /**
     * Holds the bottom uninstall button; onSomeChecked and onCheckedCountChanged dismiss
     * progressPopup before showing it.
     */
    PopupWindow checkPopup;
    TextView titleText;
    private ImageView backButton;
    TextView countText;
    ProgressBar progressBar;
    TextView percentText;
    TextView statusText;

    /**
     * 显示卸载进度对话框，并在后台线程中卸载选中的程序
     */
    static void startUninstall(AppUninstallActivity activity) {
        // Reads the checked items from the adapter; a null or empty list does nothing, so no
        // dialog or thread appears.
        ArrayList list = activity.adapter.getCheckedItems();
        if (list != null && list.size() > 0) {
            activity.progressDialog = new ConfirmDialog(activity.context);
            View view = LayoutInflater.from(activity.context).inflate(R.layout.uninstall_progress, null);
            activity.titleText = (TextView) view.findViewById(R.id.uninstall_title);
            activity.percentText = (TextView) view.findViewById(R.id.uninstall_percent);
            activity.countText = (TextView) view.findViewById(R.id.uninstall_count);
            activity.progressBar = (ProgressBar) view.findViewById(R.id.uninstall_bar);
            // Progress starts at zero with max set to the item count: with 3 items the title is
            // the uninstalling label plus (0/3), the count 0/3 and the percent 0%. The views are
            // stored in the activity's fields, replacing any from an earlier run.
            activity.titleText.setText(activity.getString(R.string.uninstalling) + "(0/"
                    + list.size() + ")");
            activity.countText.setText("0/" + list.size());
            activity.percentText.setText("0%");
            activity.progressBar.setProgress(0);
            activity.progressBar.setMax(list.size());
            activity.progressDialog.setBody(view);
            activity.progressDialog.setHeader(R.string.apkuninstall);
            // The dialog has no buttons and is shown before the thread starts, so it is already on
            // screen when the work begins.
            activity.progressDialog.hideButtons();
            activity.progressDialog.showDialog();
            new Thread(new UninstallRunnable(activity, list)).start();
        }
    }

    @Override
    public final void onNothingChecked() {
        DebugLog.log("debug", "nothingChecked"); //$NON-NLS-1$

        // The bottom bar is hidden only when the popup was showing; the button text resets to the
        // plain uninstall label in every case.
        if (checkPopup.isShowing()) {
            checkPopup.dismiss();
            bottomBar.setVisibility(View.GONE);
        }

        actionButton.setText(R.string.apkuninstall);
    }

    @Override
    public final void onSomeChecked(final int count) {
        DebugLog.log("debug", "someChecked"); //$NON-NLS-1$

        if (progressPopup.isShowing()) {
            progressPopup.dismiss();
        }

        // Showing is skipped when the popup is already up, so repeated checks only refresh the
        // count in the button text. For 3 checked items the button reads the uninstall label
        // followed by (3).
        if (!checkPopup.isShowing()) {
            checkPopup.showAtLocation((View) findViewById(R.id.framelayout), Gravity.BOTTOM, 0,
                    0);
            bottomBar.setVisibility(View.VISIBLE);
        }

        // 设置数字
        actionButton.setText(getString(R.string.apkuninstall) + "(" + count
                + ")");
    }

    public final void showTipDialog() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The tip appears only while uninstall_tip is false, which is also the result when it was
        // never saved; TipConfirmListener gets the preferences and the dialog.
        if (!sp.getBoolean("uninstall_tip", false)) {
            ConfirmDialog dlg = new ConfirmDialog(context);
            dlg.setHeader(R.string.dialog_title_tips);
            dlg.setContent(R.string.note_uninstall_usually_apk);
            dlg.setConfirmButton(R.string.ok, new TipConfirmListener(
                    AppUninstallActivity.this, sp, dlg));
            dlg.showDialog();
        }
    }

    @Override
    public final void onCheckedCountChanged(int count) {

        // Same popup handling as onSomeChecked; only the number shown comes from count.
        if (progressPopup.isShowing()) {
            progressPopup.dismiss();
        }

        if (!checkPopup.isShowing()) {
            checkPopup.showAtLocation((View) findViewById(R.id.framelayout), Gravity.BOTTOM, 0,
                    0);
            bottomBar.setVisibility(View.VISIBLE);
        }

        actionButton.setText(getString(R.string.apkuninstall) + "("
                + count + ")");
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_uninstall);
        context = this;
        // 设置标题
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.ab_relativelayout);
        ActionBarHelper.init(layout, this,
                "系统应用卸载", true, false);
        bottomBar = findViewById(R.id.include_bottombar);

        backButton = (ImageView) findViewById(R.id.ab_imageview_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new BackClickListener(
                AppUninstallActivity.this));

        // 底部卸载按钮弹出窗
        View checkView = LayoutInflater.from(context).inflate(
                R.layout.uninstall_check, null);
        actionButton = (Button) checkView
                .findViewById(R.id.uninstall_button_uninstall);
        actionButton.setOnClickListener(new UninstallClickListener(
                AppUninstallActivity.this));

        // Both popups span the full width, wrap their height and slide in with the input-method
        // animation; neither is shown here.
        checkPopup = new PopupWindow(checkView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkPopup.setAnimationStyle(android.R.style.Animation_InputMethod);

        View progressView = LayoutInflater.from(context).inflate(
                R.layout.uninstall_content, null);
        statusText = (TextView) progressView
                .findViewById(R.id.uninstall_textview);
         progressView.findViewById(R.id.uninstall_button_close)
                 .setOnClickListener(new PopupCloseListener(
                 AppUninstallActivity.this));

        // 弹出窗的初始化按钮事件
        progressView.findViewById(R.id.uninstall_button_status)
                .setOnClickListener(new PopupUninstallListener(
                        AppUninstallActivity.this));

        progressPopup = new PopupWindow(progressView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressPopup.setAnimationStyle(android.R.style.Animation_InputMethod);

        // Starting the load last means the popups and button used by the check callbacks already
        // exist.
        new UninstallLoadTask(this).execute();//加载系统卸载APP
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ApkEntry entry = (ApkEntry) parent.getItemAtPosition(position);

        // Entries without a label are ignored, so they can never be checked from here.
        if (entry.getLabel() == null) {
            return;

        }

        boolean checked = !entry.isChecked();
        entry.setChecked(checked);

        // The rows are redrawn with the new state before the adapter is told the checked set
        // changed.
        adapter.notifyDataSetChanged();

        adapter.notifyCheckChanged();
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
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Compares the top visible row with the one after it; without a row after it nothing
        // changes. Where the sections differ, the pinned title resets; otherwise it shows the top
        // row's section.
        if (firstVisibleItem + 1 >= items.size())
            return;
        // Example: rows 4 and 5 in different sections reset the title position; both in the same
        // section set the title to row 4's section. The view must be a TitledListView, or the cast
        // throws.
        if (!((ApkEntry) items.get(firstVisibleItem)).getSectionTitle().equals(
                ((ApkEntry) items.get(firstVisibleItem + 1)).getSectionTitle())) {
            ((TitledListView) view).updateTitlePosition();
        } else {
            ((TitledListView) view).setTitle(((ApkEntry) items
                    .get(firstVisibleItem)).getSectionTitle());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}

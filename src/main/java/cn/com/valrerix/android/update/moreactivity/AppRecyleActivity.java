/*
 * Shows a recycle-bin screen: onCreate starts a RecycleLoadTask only when external storage is
 * mounted, and otherwise hides the list and shows a no-storage message. loadApkInfo fills an
 * ApkEntry from an archive file on disk, reading its size, package name, label, icon and version.
 * It returns true only when the file parses and its package is either not installed or installed
 * with a lower version code. The destroyed flag records whether the activity has been torn down.
 */
package cn.com.valrerix.android.update.moreactivity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageParser;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valrerix.android.update.R;
import cn.com.valrerix.android.update.utils.ActionBarHelper;

import java.io.File;

/**
 * 回收站Activity类(AppRecyleActivity)
 */
public class AppRecyleActivity extends Activity {
    /**
     * False from onCreate until onDestroy sets it true, so code that keeps a reference to this
     * activity can tell whether it is still alive.
     */
    boolean destroyed;//销毁标识符

    Context context;

    RecycleTask recycleTask;

    /*
     * 加载APP信息
     */
    final boolean loadApkInfo(ApkEntry entry) {
        // 判断文件是否存在
        File file = new File(entry.getFilePath());

        // Returns false before touching the entry, so a missing file leaves every field as it was.
        if (!file.exists())
            return false;

        // 设置文件大小
        entry.setFileSize(file.length());

        String archiveFilePath = entry.getFilePath();

        PackageParser packageParser = new PackageParser();

        PackageParser.Package pkgInfo;

        try {
            // A parse exception, such as from a damaged archive, and a null result both make the
            // method return false; by then only the size has been set.
            pkgInfo = packageParser.parsePackage(file, 0);
        } catch (Exception e) {
            return false;
        }
        if (pkgInfo == null) {
            return false;
        }

        final ApplicationInfo appInfo = pkgInfo.applicationInfo;

        entry.setPackageName(pkgInfo.packageName);

        // 设置APP名称
        Resources res = getResources();

        // A separate AssetManager aimed at the archive lets the archive's own resource ids for
        // label and icon resolve, while this activity's display metrics and configuration choose
        // the density and locale.
        AssetManager assmgr = new AssetManager();
        assmgr.addAssetPath(archiveFilePath);
        Resources resources = new Resources(assmgr, res.getDisplayMetrics(),
                res.getConfiguration());

        CharSequence label = null;
        // The label falls back from the archive's label resource to its non-localized label and
        // then to the package name, so it is never null at toString.
        if (appInfo.labelRes != 0) {
            try {
                label = resources.getText(appInfo.labelRes);
            } catch (Resources.NotFoundException e) {
            }
        }
        if (label == null) {
            label = (appInfo.nonLocalizedLabel != null) ? appInfo.nonLocalizedLabel
                    : appInfo.packageName;
        }
        // 设置APP名称
        entry.setLabel(label.toString());

        // 设置APP图标
        Drawable appIcon = null;
        // Icon id 0 and a missing icon resource both end with the platform default app icon.
        if (appInfo.icon != 0) {
            try {
                appIcon = resources.getDrawable(appInfo.icon);
            } catch (Resources.NotFoundException e) {
                appIcon = getResources().getDrawable(
                        android.R.drawable.sym_def_app_icon);
            }
        } else {
            appIcon = res.getDrawable(android.R.drawable.sym_def_app_icon);
        }

        entry.setIcon(appIcon);
        // Closed only after the icon has been read through it.
        assmgr.close();
        // 设置APP版本号
        entry.setVersionCode(pkgInfo.mVersionCode);
        // 设置APP版本名称
        entry.setVersionName(pkgInfo.mVersionName);

        // 设置安装状态
        PackageManager packageManager = this.getPackageManager();
        PackageInfo pakinfo = null;
        try {
            pakinfo = packageManager.getPackageInfo(entry.getPackageName(), 0);
            // 是否已经安装了
        } catch (NameNotFoundException e) {
        }

        // The version name just set is replaced by a status string. Example: archive version code
        // 12 against installed 10 gives the update status and true; installed 12 or higher returns
        // false; no installed copy gives the not-installed status.
        if (pakinfo != null) {
            if (entry.getVersionCode() > pakinfo.versionCode) {
                entry.setVersionName(getString(R.string.apkstatusupdate));
            } else {
                return false;
            }
        } else {
            entry.setVersionName(getString(R.string.apkstatusuninstall));
        }

        return true;

    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_recycle);
        context = this;
        // 设置标题
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.ab_relativelayout);
        ActionBarHelper.init(titleBar, this,
                "回收站", true, false);

        // 是否销毁标识符
        destroyed = false;

        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            new RecycleLoadTask(this).execute();
        } else {
            TextView emptyText = (TextView) findViewById(R.id.recycle_empty);
            findViewById(R.id.recycle_list).setVisibility(View.GONE);
            emptyText.setText(R.string.noSDCrad);
            emptyText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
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
}

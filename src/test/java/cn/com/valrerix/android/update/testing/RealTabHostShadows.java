/*
 * Shadow classes meant to be listed in a test's Robolectric configuration. RealParentActivity
 * returns the shadow's parent when one was set, and otherwise reads the framework's mParent field
 * by reflection. That lets child activities started inside an ActivityGroup or TabActivity, which
 * inherit this shadow, see their real parent. The TabHost and TabSpec shadows declare no
 * @Implementation methods, so the framework code runs unchanged. The sandbox shadow answers false
 * for every intent.
 */
package cn.com.valrerix.android.update.testing;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
/** Real TabHost/TabActivity/ActivityGroup instead of Robolectric's fakes, so tabs launch their activities; API 35's
 * SDK-sandbox check answers false (its context is null under Robolectric). */
public final class RealTabHostShadows {
    /**
     * Holds only nested shadows and is never instantiated.
     */
    private RealTabHostShadows() {}
    @Implements(Activity.class)
    public static class RealParentActivity extends ShadowActivity {
        @RealObject private Activity realActivity;

        @Implementation
        @Override
        protected Activity getParent() {
            // Prefers a parent set through the shadow, then falls back to the field the framework
            // fills when it attaches a child activity.
            Activity set = super.getParent();
            return set != null ? set : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends RealParentActivity {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}
    /**
     * isInAndroidSdk=false tells Robolectric the shadowed class is not part of the public SDK.
     */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSdkSandboxActivities {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}

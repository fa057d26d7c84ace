// Stand-in for the part of the ZBLibrary Android library that this app calls, written from its
// callers (Jiaoliu.setTint): colours the status and navigation bars through the Window where the
// API allows it (LOLLIPOP and later); earlier versions are left as they are.
package zuo.biao.library.manager;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**系统状态栏/导航栏着色*/
public class SystemBarTintManager {

    private final Activity activity;
    private boolean statusBarTintEnabled;
    private boolean navigationBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationBarTintEnabled = enabled;
    }

    /**给已启用的状态栏和导航栏着色*/
    public void setTintResource(int colorRes) {
        tint(colorRes, statusBarTintEnabled, navigationBarTintEnabled);
    }

    /**给已启用的导航栏着色*/
    public void setNavigationBarTintResource(int colorRes) {
        tint(colorRes, false, navigationBarTintEnabled);
    }

    private void tint(int colorRes, boolean statusBar, boolean navigationBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || (!statusBar && !navigationBar)) {
            return;
        }
        int color = ContextCompat.getColor(activity, colorRes);
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (statusBar) {
            window.setStatusBarColor(color);
        }
        if (navigationBar) {
            window.setNavigationBarColor(color);
        }
    }
}

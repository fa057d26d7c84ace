// Stand-in for the part of the ZBLibrary Android library that this app calls, written from its
// callers: opening another activity (startActivity, or startActivityForResult for a request code).
package zuo.biao.library.util;

import android.app.Activity;
import android.content.Intent;

/**通用工具类*/
public class CommonUtil {

    /**打开新的Activity*/
    public static void toActivity(Activity context, Intent intent, boolean showAnimation) {
        toActivity(context, intent, -1, showAnimation);
    }

    /**打开新的Activity，requestCode >= 0 时等待结果*/
    public static void toActivity(Activity context, Intent intent, int requestCode, boolean showAnimation) {
        if (requestCode < 0) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
        if (showAnimation) {
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}

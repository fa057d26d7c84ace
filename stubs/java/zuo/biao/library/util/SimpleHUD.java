// Stand-in for the part of the ZBLibrary Android library that this app calls, written from its
// callers: one loading dialog with a message at a time; dismiss() may be called from any thread.
package zuo.biao.library.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**加载中对话框（同一时间只有一个）*/
public class SimpleHUD {

    private static ProgressDialog dialog;

    /**显示加载中对话框，替换正在显示的那个*/
    public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
        dismissNow();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**关闭对话框，可在任何线程调用*/
    public static void dismiss() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissNow();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissNow();
                }
            });
        }
    }

    private static void dismissNow() {
        ProgressDialog d = dialog;
        dialog = null;
        if (d == null || !d.isShowing()) {
            return;
        }
        Activity owner = d.getOwnerActivity();
        if (owner != null && owner.isDestroyed()) {// 所在Activity已销毁，窗口已不在
            return;
        }
        d.dismiss();
    }
}

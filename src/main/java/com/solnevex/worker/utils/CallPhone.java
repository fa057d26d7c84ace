/*
 * Offers a phone number for calling. CallPhoneS asks in a dialog first, and only its positive
 * button goes on to CallStartS. CallStartS opens the dialer with the number filled in but does not
 * place the call.
 */
package com.solnevex.worker.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话：号码交给手机的拨号界面（ACTION_DIAL），由用户在拨号界面按下呼叫。
 */
public class CallPhone {

    public CallPhone() {
    }

    /**
     * 先弹框询问是否呼叫该号码，确认后打开拨号界面
     */
    public void CallPhoneS(final String phone, final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("拨打电话")
                .setMessage(phone)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The captured context is reused here, so it must still be able to start
                        // activities when the user taps.
                        CallStartS(context, phone);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 直接打开拨号界面
     */
    public void CallStartS(Context context, String phone) {
        // ACTION_DIAL only fills in the number, so no call permission is involved; phone "12345"
        // gives the URI "tel:12345".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK or Android throws; an Activity starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

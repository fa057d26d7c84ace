/*
 * Shows short toasts, either at the system's default position or centred on the screen.
 */
package com.solnevex.worker.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示工具类（只是 Toast，不是对话框；对话框请写全名 android.app.Dialog）。
 */
public class Dialog {

    /** 短提示 */
    public static void toast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 屏幕居中的短提示 */
    public static void toastCenter(String msg, Context context) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Offsets of 0,0 leave the toast exactly at the screen centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}

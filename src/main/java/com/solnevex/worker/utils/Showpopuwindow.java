/*
 * Shows a centred message popup over the given activity, closed by its OK button or a touch
 * outside it. type picks the message: only NOT_THIS_PROPERTY sets one, and other values keep the
 * layout's default text.
 */
package com.solnevex.worker.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnevex.worker.R;

/**
 * 居中弹出的提示窗，带一个确定按钮。
 */
public class Showpopuwindow {

    /** 0：扫码识别的业主不属于本物业公司（接口状态 1264） */
    public static final int NOT_THIS_PROPERTY = 0;

    public Showpopuwindow() {
    }

    public void ShowingA(Activity activity, int type) {
        View view = View.inflate(activity, R.layout.showpopuwindow, null);
        TextView msg = (TextView) view.findViewById(R.id.popuwindow_msg);
        if (type == NOT_THIS_PROPERTY) {
            msg.setText("该业主不属于本物业公司");
        }
        // The last argument makes the popup focusable, so it takes touches and key events itself.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with setOutsideTouchable, a background drawable, even a transparent one, lets a
        // touch outside close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        view.findViewById(R.id.popuwindow_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Anchoring to the decor view centres the popup in the whole window, so the activity's
        // window must already be attached.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}

/*
 * Shows a confirmation dialog for one of three actions chosen by type, and handles the server's
 * reply itself as the HTTP listener. Logout sends a sign-out with request code 200 and, whatever
 * the answer, clears the saved credentials and restarts at the login screen. The two refusals need
 * a typed reason and are sent with request code 100; on status "200" they finish the hosting
 * activity with result 100. Status "1101" leads to TuichuLogin, and any other status shows the
 * server's msg while the dialog stays open.
 */
package com.solnevex.worker.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.LoginActivity;
import com.solnevex.worker.actvity.base.TuichuLogin;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

/**
 * 确认对话框（本包的 Dialog 是 Toast 工具类，所以这里写全名 android.app.Dialog）。
 * <ul>
 * <li>type 0：保安拒绝放行出门条 id，需填写拒绝理由；成功后当前页面返回 100 并关闭</li>
 * <li>type 1：退出登录；签退后清除保存的账号密码，回到登录页并清空页面栈</li>
 * <li>type 2：客服拒绝出门条 id（state "2"），需填写拒绝理由；成功后当前页面返回 100 并关闭</li>
 * </ul>
 */
public class NoticeDialog extends android.app.Dialog implements View.OnClickListener, HttpManager.OnHttpResponseListener {

    private static final int TYPE_BAOAN_REFUSE = 0;
    private static final int TYPE_LOGOUT = 1;
    private static final int TYPE_KEFU_REFUSE = 2;

    private final Activity activity;
    private final int type;
    private final String id;
    private EditText editText;

    public NoticeDialog(Activity activity, int type, String id) {
        super(activity);
        this.activity = activity;
        this.type = type;
        this.id = id;
        // Window features can only be requested before content is set, so this must come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notice_dialog);
        // Clears the default dialog background so that only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView) findViewById(R.id.notice_dialog_title);
        editText = (EditText) findViewById(R.id.notice_dialog_edit);
        // Logout needs no reason, so the text field is hidden; every other type value gets the
        // refusal title.
        if (type == TYPE_LOGOUT) {
            title.setText("确定退出登录吗？");
            editText.setVisibility(View.GONE);
        } else {
            title.setText("拒绝放行");
        }
        findViewById(R.id.notice_dialog_ok).setOnClickListener(this);
        findViewById(R.id.notice_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_dialog_cancel:
                dismiss();
                break;
            case R.id.notice_dialog_ok:
                ok();
                break;
        }
    }

    /**
     * Request code 200 for logout and 100 for refusals is what the reply handlers use to choose
     * their path. A type outside 0 to 2 sends nothing once a reason is given.
     */
    private void ok() {
        String login_id = PreferenceUtils.getPrefString(activity, "login_id", "");
        if (type == TYPE_LOGOUT) {
            HttpJsonResult.httpPropertySign_Out(activity, login_id,
                    PreferenceUtils.getPrefString(activity, "login_key", ""), 200, this);
            return;
        }
        String con = editText.getText().toString().trim();
        // trim() empties a whitespace-only reason, so it is refused like a blank one and no
        // request is made.
        if (con.equals("")) {
            Dialog.toast("请输入拒绝理由", activity);
            return;
        }
        if (type == TYPE_BAOAN_REFUSE) {
            // 与 OutDoorActivity 放行调用相同的顺序：先出门条 id，再当前登录的 id
            HttpJsonResult.httpPropertyBaoan_Jujue(activity, id, login_id, con, 100, this);
        } else if (type == TYPE_KEFU_REFUSE) {
            // state "2" 为拒绝（同意是 "1"）
            HttpJsonResult.httpPropertyKefu_Fangxing(activity, id, login_id, "2", con, 100, this);
        }
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        SimpleHUD.dismiss();
        if (requestCode == 200) {
            // 退出登录：签退的返回不影响本地退出
            logout();
            return;
        }
        // For refusal replies a missing status reads as "" and falls through to the msg branch; if
        // msg is absent too, nothing is shown.
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
            if (status.equals("1101")) {
                // 登录失效，与其他页面一样去 TuichuLogin
                dismiss();
                activity.startActivity(new Intent(activity, TuichuLogin.class));
            } else if (status.equals("200")) {
                dismiss();
                activity.setResult(100, new Intent());
                activity.finish();
            } else if (jsonObject.has("msg")) {
                Dialog.toast(jsonObject.getString("msg"), activity);
            }
        } catch (JSONException e) {
            // Unparsable JSON is only logged, and the dialog stays open for another try.
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        // A failed sign-out still logs out locally; a failed refusal only closes the HUD and
        // leaves the dialog open.
        if (requestCode == 200) {
            logout();
        }
    }

    /** 清除保存的账号密码，回到登录页并清空页面栈 */
    private void logout() {
        // Emptying the saved account and password stops the next launch from logging in
        // automatically.
        PreferenceUtils.setPrefString(activity, "login_account", "");
        PreferenceUtils.setPrefString(activity, "login_psd", "");
        dismiss();
        // NEW_TASK together with CLEAR_TASK drops every activity below, so Back cannot return to
        // the signed-out home.
        activity.startActivity(new Intent(activity, LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }
}

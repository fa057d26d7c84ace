/*
 * Sign-out confirmation screen. On creation it sends a sign-out request with the stored login_id
 * and login_key under request code 200, then waits for the user to tap the confirm button. That
 * tap opens the login screen in a fresh task. The back key is disabled, so confirming is the only
 * way out. The server response is only logged, and errors are ignored.
 */
package com.solnevex.worker.actvity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solnevex.worker.R;
import com.solnevex.worker.utils.HttpJsonResult;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

public class TuichuLogin extends BaseActivity implements View.OnClickListener, HttpManager.OnHttpResponseListener {

    private TextView queren;

    @NonNull
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuichulogin_main_activity);
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        // Closes any progress HUD still showing from the screen that opened this one.
        SimpleHUD.dismiss();
        queren = $(R.id.renzheng_yes, this);
    }

    @Override
    public void initData() {
        HttpJsonResult.httpPropertySign_Out(getActivity(), PreferenceUtils.getPrefString(getActivity(), "login_id", ""), PreferenceUtils.getPrefString(getActivity(), "login_key", ""), 200, this);

    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.renzheng_yes://清除所有页面跳转
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                // pressing back on the login screen can't return to signed-in screens.
                toActivity(new Intent(TuichuLogin.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK), true);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 监听返回键
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back press. All other keys fall through to the
                // default handling.
                return true;//返回键失效

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        // The sign-out result is only logged. The screen's flow never waits on it, because the
        // user can confirm before it arrives.
        Log.e("result+200", "resultCode: " + resultCode);
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {

    }
}

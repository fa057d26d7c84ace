/*
 * Login form: it checks that both fields are filled, stores the account and password in
 * preferences, then hands over to StartActvity and closes itself. No network call happens here.
 */
package com.solnevex.worker.actvity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.solnevex.worker.R;
import com.solnevex.worker.utils.Dialog;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.util.PreferenceUtils;

/**
 * 登录：输入账号、密码后保存到本地，交给 StartActvity 去登录并跳转到对应角色的首页
 * （登录失败时 StartActvity 提示“登陆失败”并回到这里）。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etAccount;
    private EditText etPsd;

    @NonNull
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        etAccount = $(R.id.et_login_account);
        etPsd = $(R.id.et_login_psd);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        $(R.id.btn_login, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The account is trimmed but the password is kept as typed, so spaces in the
                // password are stored as entered.
                String account = etAccount.getText().toString().trim();
                String psd = etPsd.getText().toString();
                // Checks run account first; the first empty field shows its toast and stops the
                // handler, and nothing is saved.
                if (account.equals("")) {
                    Dialog.toast("请输入账号", getActivity());
                    return;
                }
                if (psd.equals("")) {
                    Dialog.toast("请输入密码", getActivity());
                    return;
                }
                // 保存账号密码，StartActvity 读取后访问登陆接口
                PreferenceUtils.setPrefString(getActivity(), "login_account", account);
                PreferenceUtils.setPrefString(getActivity(), "login_psd", psd);
                startActivity(new Intent(getActivity(), StartActvity.class));
                // Finishing removes the login screen so it is not left under the next screen.
                finish();
                break;
        }
    }
}

/*
 * Security-guard home screen: three tabs through HomeActivity plus an owner-recognition flow.
 * showKonwFragment launches an external scanner, and onActivityResult takes the scanned text and
 * opens KonwMessageActivity with it as the "json" extra. The static field points to the live
 * instance.
 */
package com.solnevex.worker.actvity.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.solnevex.worker.R;
import com.solnevex.worker.actvity.safe.count.KonwMessageActivity;
import com.solnevex.worker.fragment.safe.CountFragment;
import com.solnevex.worker.fragment.safe.MineFragment;
import com.solnevex.worker.utils.Dialog;

import zuo.biao.library.base.BaseFragment;

/**
 * 保安首页：底部 统计 / 消息 / 我的 三个标签。
 */
public class EnsureSafeActivity extends HomeActivity {

    /**
     * 当前实例，JpushReceiver 据此判断首页是否已经打开
     */
    public static EnsureSafeActivity ensureSafeActivity;

    /**
     * 扫描业主二维码的请求码
     */
    private static final int REQUEST_SCAN = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ensure_safe);
        ensureSafeActivity = this;
        initView();
        initData();
        initListener();
    }

    @Override
    protected BaseFragment newFragment(int where) {
        switch (where) {
            case 0:
                // CountFragment 自己处理推送来的 new_order
                return new CountFragment();
            case 1:
                // The "baoan" type makes the message tab request the guard role's messages.
                return msgFragment("baoan");
            default:
                return new MineFragment();
        }
    }

    /**
     * 业主识别：调用手机的扫码程序扫描业主的二维码，结果在 onActivityResult 里打开识别结果页
     */
    public void showKonwFragment() {
        // The ZXing scan intent action is used, so any installed app that handles it can answer;
        // with none installed startActivityForResult throws and only a toast appears.
        try {
            startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            Dialog.toast("未找到扫码程序", getActivity());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fragment 发起的 startActivityForResult 由父类分发回 Fragment
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled scan or a missing result intent open nothing.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            String json = data.getStringExtra("SCAN_RESULT");
            startActivity(new Intent(getActivity(), KonwMessageActivity.class).putExtra("json", json));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 推送用 CLEAR_TOP 重新打开首页时，旧实例的 onDestroy 晚于新实例的 onCreate，不能清掉新实例
        if (ensureSafeActivity == this) {
            ensureSafeActivity = null;
        }
    }
}

package com.solnevex.worker.actvity.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.solnevex.worker.R;
import com.solnevex.worker.actvity.safe.count.KonwMessageActivity;
import com.solnevex.worker.fragment.safe.CountFragment;
import com.solnevex.worker.fragment.safe.MineFragment;
import com.solnevex.worker.fragment.safe.MsgFragment;
import com.solnevex.worker.utils.Dialog;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseFragment;

/**
 * 保安首页：底部 统计 / 消息 / 我的 三个标签。
 * 标签第一次选中时 add 对应的 Fragment，之后只 hide / show（与 CountFragment 管理子页面的方式一致）。
 */
public class EnsureSafeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 当前实例，JpushReceiver 据此判断首页是否已经打开
     */
    public static EnsureSafeActivity ensureSafeActivity;

    /**
     * 扫描业主二维码的请求码
     */
    private static final int REQUEST_SCAN = 1001;

    private static final String TAG_COUNT = "ensure_safe_count";
    private static final String TAG_MSG = "ensure_safe_msg";
    private static final String TAG_MINE = "ensure_safe_mine";

    private TextView tvCount, tvMsg, tvMine;
    private FragmentManager manager;
    private BaseFragment countFragment, msgFragment, mineFragment;

    @NonNull
    @Override
    public BaseActivity getActivity() {
        return this;
    }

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
    public void initView() {
        manager = getSupportFragmentManager();
        tvCount = $(R.id.tv_ensure_safe_count);
        tvMsg = $(R.id.tv_ensure_safe_msg);
        tvMine = $(R.id.tv_ensure_safe_mine);
        // 页面被系统重建时，FragmentManager 已经恢复了之前添加的 Fragment
        countFragment = (BaseFragment) manager.findFragmentByTag(TAG_COUNT);
        msgFragment = (BaseFragment) manager.findFragmentByTag(TAG_MSG);
        mineFragment = (BaseFragment) manager.findFragmentByTag(TAG_MINE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        tvCount.setOnClickListener(this);
        tvMsg.setOnClickListener(this);
        tvMine.setOnClickListener(this);
        // 默认显示统计（CountFragment 自己处理推送来的 new_order）
        tvCount.performClick();
    }

    @Override
    public void onClick(View view) {
        FragmentTransaction ft = manager.beginTransaction();
        hideFragment(ft);
        switch (view.getId()) {
            case R.id.tv_ensure_safe_count:
                handView(0);
                if (countFragment == null) {
                    countFragment = new CountFragment();
                    ft.add(R.id.fl_ensure_safe_content, countFragment, TAG_COUNT);
                } else {
                    ft.show(countFragment);
                }
                break;
            case R.id.tv_ensure_safe_msg:
                handView(1);
                if (msgFragment == null) {
                    msgFragment = new MsgFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "baoan");
                    msgFragment.setArguments(bundle);
                    ft.add(R.id.fl_ensure_safe_content, msgFragment, TAG_MSG);
                } else {
                    ft.show(msgFragment);
                }
                break;
            case R.id.tv_ensure_safe_mine:
                handView(2);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    ft.add(R.id.fl_ensure_safe_content, mineFragment, TAG_MINE);
                } else {
                    ft.show(mineFragment);
                }
                break;
        }
        ft.commit();
    }

    /**
     * 隐藏所有的Fragment
     *
     * @param ft
     */
    private void hideFragment(FragmentTransaction ft) {
        if (countFragment != null) {
            ft.hide(countFragment);
        }
        if (msgFragment != null) {
            ft.hide(msgFragment);
        }
        if (mineFragment != null) {
            ft.hide(mineFragment);
        }
    }

    // 选中的标签用主题色
    private void handView(int where) {
        tvCount.setTextColor(getResources().getColor(R.color.sbc_header_text));
        tvMsg.setTextColor(getResources().getColor(R.color.sbc_header_text));
        tvMine.setTextColor(getResources().getColor(R.color.sbc_header_text));
        if (where == 0) {
            tvCount.setTextColor(getResources().getColor(R.color.appThemeColor));
        } else if (where == 1) {
            tvMsg.setTextColor(getResources().getColor(R.color.appThemeColor));
        } else {
            tvMine.setTextColor(getResources().getColor(R.color.appThemeColor));
        }
    }

    /**
     * 业主识别：调用手机的扫码程序扫描业主的二维码，结果在 onActivityResult 里打开识别结果页
     */
    public void showKonwFragment() {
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

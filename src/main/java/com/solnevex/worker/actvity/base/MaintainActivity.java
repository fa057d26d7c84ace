package com.solnevex.worker.actvity.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.solnevex.worker.R;
import com.solnevex.worker.fragment.maintain.MaintainCountFragment;
import com.solnevex.worker.fragment.safe.MineFragment;
import com.solnevex.worker.fragment.safe.MsgFragment;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseFragment;

/**
 * 维修（工队长 / 工队员）首页：底部 工单 / 消息 / 我的 三个标签。
 * 标签第一次选中时 add 对应的 Fragment，之后只 hide / show。
 */
public class MaintainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 当前实例，JpushReceiver 据此判断首页是否已经打开
     */
    public static MaintainActivity maintainActivity;

    private static final String TAG_ORDER = "maintain_order";
    private static final String TAG_MSG = "maintain_msg";
    private static final String TAG_MINE = "maintain_mine";

    private TextView tvOrder, tvMsg, tvMine;
    private FragmentManager manager;
    private BaseFragment orderFragment, msgFragment, mineFragment;

    @NonNull
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain);
        maintainActivity = this;
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        manager = getSupportFragmentManager();
        tvOrder = $(R.id.tv_maintain_tab_order);
        tvMsg = $(R.id.tv_maintain_tab_msg);
        tvMine = $(R.id.tv_maintain_tab_mine);
        // 页面被系统重建时，FragmentManager 已经恢复了之前添加的 Fragment
        orderFragment = (BaseFragment) manager.findFragmentByTag(TAG_ORDER);
        msgFragment = (BaseFragment) manager.findFragmentByTag(TAG_MSG);
        mineFragment = (BaseFragment) manager.findFragmentByTag(TAG_MINE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        tvOrder.setOnClickListener(this);
        tvMsg.setOnClickListener(this);
        tvMine.setOnClickListener(this);
        tvOrder.performClick();
    }

    @Override
    public void onClick(View view) {
        FragmentTransaction ft = manager.beginTransaction();
        hideFragment(ft);
        switch (view.getId()) {
            case R.id.tv_maintain_tab_order:
                handView(0);
                if (orderFragment == null) {
                    orderFragment = new MaintainCountFragment();
                    ft.add(R.id.fl_maintain_content, orderFragment, TAG_ORDER);
                } else {
                    ft.show(orderFragment);
                }
                break;
            case R.id.tv_maintain_tab_msg:
                handView(1);
                if (msgFragment == null) {
                    msgFragment = new MsgFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "weixiu");
                    msgFragment.setArguments(bundle);
                    ft.add(R.id.fl_maintain_content, msgFragment, TAG_MSG);
                } else {
                    ft.show(msgFragment);
                }
                break;
            case R.id.tv_maintain_tab_mine:
                handView(2);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    ft.add(R.id.fl_maintain_content, mineFragment, TAG_MINE);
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
        if (orderFragment != null) {
            ft.hide(orderFragment);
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
        tvOrder.setTextColor(getResources().getColor(R.color.sbc_header_text));
        tvMsg.setTextColor(getResources().getColor(R.color.sbc_header_text));
        tvMine.setTextColor(getResources().getColor(R.color.sbc_header_text));
        if (where == 0) {
            tvOrder.setTextColor(getResources().getColor(R.color.appThemeColor));
        } else if (where == 1) {
            tvMsg.setTextColor(getResources().getColor(R.color.appThemeColor));
        } else {
            tvMine.setTextColor(getResources().getColor(R.color.appThemeColor));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 推送用 CLEAR_TOP 重新打开首页时，旧实例的 onDestroy 晚于新实例的 onCreate，不能清掉新实例
        if (maintainActivity == this) {
            maintainActivity = null;
        }
    }
}

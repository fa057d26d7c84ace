/*
 * Repair-team home screen using HomeActivity's tabs: work orders, messages and profile. While it
 * exists the static field points to it, and onDestroy clears the field only if no newer instance
 * has replaced it.
 */
package com.solnevex.worker.actvity.base;

import android.os.Bundle;

import com.solnevex.worker.R;
import com.solnevex.worker.fragment.maintain.MaintainCountFragment;
import com.solnevex.worker.fragment.safe.MineFragment;

import zuo.biao.library.base.BaseFragment;

/**
 * 维修（工队长 / 工队员）首页：底部 工单 / 消息 / 我的 三个标签。
 */
public class MaintainActivity extends HomeActivity {

    /**
     * 当前实例，JpushReceiver 据此判断首页是否已经打开
     */
    public static MaintainActivity maintainActivity;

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
    protected BaseFragment newFragment(int where) {
        switch (where) {
            case 0:
                return new MaintainCountFragment();
            case 1:
                // The "weixiu" type makes the message tab request the repair role's messages.
                return msgFragment("weixiu");
            default:
                return new MineFragment();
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

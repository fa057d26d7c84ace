/*
 * Customer-service home screen built on HomeActivity's tab framework. It sets its own layout, lets
 * the base class build and wire the tabs, and maps each tab index to a fragment. A static field
 * exposes the live instance while it exists.
 */
package com.solnevex.worker.actvity.base;

import android.os.Bundle;

import com.solnevex.worker.R;
import com.solnevex.worker.fragment.safe.MineFragment;
import com.solnevex.worker.fragment.service.servicecount.CleanSafeFragment;
import com.solnevex.worker.fragment.service.servicecount.CusChildFragment;
import com.solnevex.worker.fragment.service.servicecount.MaintainChildFragment;
import com.solnevex.worker.fragment.service.servicecount.SafeChildFragment;
import com.solnevex.worker.fragment.service.servicemsg.ComplaintsFragment;
import com.solnevex.worker.fragment.service.servicemsg.MessageFragment;

import zuo.biao.library.base.BaseFragment;

/**
 * 客服首页：底部 出门条 / 呼叫 / 维修 / 保洁 / 消息 / 投诉表扬 / 我的 七个标签。
 */
public class CustomerServiceActivity extends HomeActivity {

    /**
     * 当前实例，JpushReceiver 据此判断首页是否已经打开
     */
    public static CustomerServiceActivity customerServiceActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because HomeActivity reads the tab bar and the
        // content container from it.
        setContentView(R.layout.activity_customer_service);
        customerServiceActivity = this;
        initView();
        initData();
        initListener();
    }

    @Override
    protected BaseFragment newFragment(int where) {
        switch (where) {
            case 0:
                return new CusChildFragment();
            case 1:
                return new SafeChildFragment();
            case 2:
                return new MaintainChildFragment();
            case 3:
                return new CleanSafeFragment();
            case 4:
                return new MessageFragment();
            case 5:
                return new ComplaintsFragment();
            // Index 6, the last tab, falls through to here, as would any extra tab the layout
            // might hold.
            default:
                return new MineFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 推送用 CLEAR_TOP 重新打开首页时，旧实例的 onDestroy 晚于新实例的 onCreate，不能清掉新实例
        if (customerServiceActivity == this) {
            customerServiceActivity = null;
        }
    }
}

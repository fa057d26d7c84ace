package com.solnevex.worker.actvity.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.solnevex.worker.R;
import com.solnevex.worker.fragment.safe.MineFragment;
import com.solnevex.worker.fragment.service.servicecount.CleanSafeFragment;
import com.solnevex.worker.fragment.service.servicecount.CusChildFragment;
import com.solnevex.worker.fragment.service.servicecount.MaintainChildFragment;
import com.solnevex.worker.fragment.service.servicecount.SafeChildFragment;
import com.solnevex.worker.fragment.service.servicemsg.ComplaintsFragment;
import com.solnevex.worker.fragment.service.servicemsg.MessageFragment;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseFragment;

/**
 * 客服首页：底部 出门条 / 呼叫 / 维修 / 保洁 / 消息 / 投诉表扬 / 我的 七个标签。
 * 标签第一次选中时 add 对应的 Fragment，之后只 hide / show。
 */
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 当前实例，JpushReceiver 据此判断首页是否已经打开
     */
    public static CustomerServiceActivity customerServiceActivity;

    private static final String[] TAGS = {"service_cus", "service_safe", "service_maintain", "service_clean",
            "service_message", "service_complaints", "service_mine"};

    private FragmentManager manager;
    private TextView[] tabs;
    private BaseFragment[] fragments = new BaseFragment[TAGS.length];

    @NonNull
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        customerServiceActivity = this;
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        manager = getSupportFragmentManager();
        tabs = new TextView[]{
                $(R.id.tv_service_cus),        // 出门条
                $(R.id.tv_service_safe),       // 呼叫
                $(R.id.tv_service_maintain),   // 维修
                $(R.id.tv_service_clean),      // 保洁
                $(R.id.tv_service_message),    // 消息
                $(R.id.tv_service_complaints), // 投诉表扬
                $(R.id.tv_service_mine)        // 我的
        };
        // 页面被系统重建时，FragmentManager 已经恢复了之前添加的 Fragment
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = (BaseFragment) manager.findFragmentByTag(TAGS[i]);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        tabs[0].performClick();
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == view) {
                showTab(i);
                break;
            }
        }
    }

    private void showTab(int where) {
        FragmentTransaction ft = manager.beginTransaction();
        // 隐藏所有的Fragment
        for (BaseFragment fragment : fragments) {
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
        if (fragments[where] == null) {
            fragments[where] = newFragment(where);
            ft.add(R.id.fl_customer_service_content, fragments[where], TAGS[where]);
        } else {
            ft.show(fragments[where]);
        }
        ft.commit();

        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == where ? R.color.appThemeColor : R.color.sbc_header_text));
        }
    }

    private BaseFragment newFragment(int where) {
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

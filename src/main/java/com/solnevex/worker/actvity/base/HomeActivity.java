/*
 * Shared base for the role home screens: a bottom bar whose children are the tabs, and one
 * container that holds one fragment per tab. Subclasses set their layout and then call initView,
 * initData and initListener in that order; initView reads the bar, and initListener wires clicks
 * and selects tab 0. Each tab's fragment is created by newFragment on first selection and
 * afterwards only hidden or shown, so its state survives tab switches.
 */
package com.solnevex.worker.actvity.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevex.worker.R;
import com.solnevex.worker.fragment.safe.MsgFragment;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseFragment;

/**
 * 各角色首页的底部标签（布局里 ll_home_tabs 的子 View 依次是标签）和一个容器 fl_home_content。
 * 标签第一次选中时 add 对应的 Fragment，之后只 hide / show（与 CountFragment 管理子页面的方式一致）。
 */
public abstract class HomeActivity extends BaseActivity implements View.OnClickListener {

    private FragmentManager manager;
    /**
     * tabs and fragments run in parallel: index i of both belongs to the bar's i-th child, and a
     * null fragment slot means that tab has not been added yet.
     */
    private TextView[] tabs;
    private BaseFragment[] fragments;

    /**
     * 第 where 个标签的 Fragment
     */
    protected abstract BaseFragment newFragment(int where);

    /**
     * 消息标签：MsgFragment 按 type 请求该角色的消息列表
     */
    protected static BaseFragment msgFragment(String type) {
        BaseFragment msgFragment = new MsgFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        msgFragment.setArguments(bundle);
        return msgFragment;
    }

    @NonNull
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        manager = getSupportFragmentManager();
        ViewGroup bar = $(R.id.ll_home_tabs);
        // The tab count comes from the layout, so newFragment must handle every index from 0 to
        // childCount - 1, and every child must be a TextView.
        tabs = new TextView[bar.getChildCount()];
        fragments = new BaseFragment[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = (TextView) bar.getChildAt(i);
            // 页面被系统重建时，FragmentManager 已经恢复了之前添加的 Fragment
            fragments[i] = (BaseFragment) manager.findFragmentByTag("home_" + i);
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
        // Needs at least one tab; performClick goes through onClick, so the first fragment is
        // added the same way as on a user tap.
        tabs[0].performClick();
    }

    @Override
    public void onClick(View view) {
        // Identity comparison finds the tapped tab's index; a click from any other view matches
        // nothing and changes nothing.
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
        // Example: the first tap on tab 2 adds newFragment(2) under tag "home_2"; the next tap on
        // tab 2 finds the slot filled and only shows it.
        if (fragments[where] == null) {
            fragments[where] = newFragment(where);
            ft.add(R.id.fl_home_content, fragments[where], "home_" + where);
        } else {
            ft.show(fragments[where]);
        }
        ft.commit();
        // 选中的标签用主题色
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == where ? R.color.appThemeColor : R.color.sbc_header_text));
        }
    }
}

/*
 * Hosts two child fragments in one container and switches between them with two tabs: a handler
 * tab showing HandlerFragment and a history tab showing HistroyFragment. Each child is created and
 * added the first time its tab is chosen. After that it is only hidden or shown, so each list
 * keeps its rows and page. initListener simulates a tap on the handler tab, so that tab is
 * selected when the view is created.
 */
package com.solnevex.worker.fragment.safe.count;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevex.worker.R;

import zuo.biao.library.base.BaseFragment;

public class OutDoorFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private FragmentManager manager;
    private TextView tvHandler, tvHistroy;
    private View line1, line2;
    private BaseFragment handFragment, histroyFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.out_door_fragment_view, null);

        initView();
        initListener();
        initData();

        return view;
    }

    @Override
    public void initView() {
        manager = getChildFragmentManager();
        // 页面被系统重建时，manager 已经恢复了之前添加的子 Fragment
        handFragment = (BaseFragment) manager.findFragmentByTag("handler");
        histroyFragment = (BaseFragment) manager.findFragmentByTag("histroy");
        tvHandler = view.findViewById(R.id.tv_out_door_handler);
        tvHistroy = view.findViewById(R.id.tv_out_door_histroy);
        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        view.findViewById(R.id.ll_out_door_handler).setOnClickListener(this);
        view.findViewById(R.id.ll_out_door_histroy).setOnClickListener(this);
        // Opens with the handler tab selected, going through the same onClick path as a real tap.
        view.findViewById(R.id.ll_out_door_handler).performClick();
    }

    /**
     * 界面点击处理
     */
    private void handView(int where) {
        // Both tabs are reset to hidden underline and grey text first. Then the chosen tab, 0 for
        // handler and anything else for history, gets its underline and the theme color.
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        tvHistroy.setTextColor(Color.parseColor("#ADADAD"));
        tvHandler.setTextColor(Color.parseColor("#ADADAD"));

        if (where == 0) {
            line1.setVisibility(View.VISIBLE);
            tvHandler.setTextColor(getResources().getColor(R.color.appThemeColor));
        } else {
            line2.setVisibility(View.VISIBLE);
            tvHistroy.setTextColor(getResources().getColor(R.color.appThemeColor));
        }
    }

    private void hideFragment(FragmentTransaction ft) {
        if (handFragment != null) {
            ft.hide(handFragment);
        }
        if (histroyFragment != null) {
            ft.hide(histroyFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Both children are hidden first in the same transaction, so after the commit only the
        // chosen one is visible, whether it was just added or shown again.
        FragmentTransaction ft = manager.beginTransaction();
        hideFragment(ft);
        switch (v.getId()) {
            case R.id.ll_out_door_handler:
                handView(0);
                if (handFragment == null) {
                    handFragment = new HandlerFragment();
                    ft.add(R.id.fl_out_fragment_view, handFragment, "handler");
                } else {
                    ft.show(handFragment);
                }
                break;

            case R.id.ll_out_door_histroy:
                handView(1);
                if (histroyFragment == null) {
                    histroyFragment = new HistroyFragment();
                    ft.add(R.id.fl_out_fragment_view, histroyFragment, "histroy");
                } else {
                    ft.show(histroyFragment);
                }
                break;
        }
        ft.commit();
    }
}

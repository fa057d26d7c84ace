/*
 * Hosts two tabbed child lists in one container. Tapping a tab header recolours the headers, hides
 * whichever children exist, then adds or shows the chosen child in one transaction. Each child is
 * created on its first tap under a fixed tag, and initView looks those tags up again so a restored
 * child is reused instead of added a second time. initView must run before initListener, because
 * the simulated click there needs the manager and the header views.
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

//客常策略

public class CallPolicyFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private TextView tvHandler;
    private TextView tvHistroy;
    private View line1;
    private View line2;
    /**
     * Null until its tab is first opened or until initView finds a restored child; onClick uses
     * the null check to choose between add and show.
     */
    private BaseFragment handFragment;
    private BaseFragment histroyFragment;
    private FragmentManager manager;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.call_policy_fragment_view, null);
        initView();
        initListener();
        initData();
        return view;
    }

    @Override
    public void initView() {
        // The children go into this fragment's own layout container, through its child manager,
        // so they follow this fragment's lifecycle.
        manager = getChildFragmentManager();
        // 页面被系统重建时，manager 已经恢复了之前添加的子 Fragment
        handFragment = (BaseFragment) manager.findFragmentByTag("handler");
        // These tag strings must match the ones passed to ft.add in onClick, or a restored child
        // would not be found and a second copy would be added on top of it.
        histroyFragment = (BaseFragment) manager.findFragmentByTag("histroy");
        tvHandler = (TextView) view.findViewById(R.id.tv_call_policy_handler);
        tvHistroy = (TextView) view.findViewById(R.id.tv_call_policy_histroy);
        line1 = view.findViewById(R.id.line3);
        line2 = view.findViewById(R.id.line4);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        view.findViewById(R.id.ll_call_policy_handler).setOnClickListener(this);
        view.findViewById(R.id.ll_call_policy_histroy).setOnClickListener(this);
        // Runs onClick synchronously, so the handler tab is selected and its child is added while
        // the view is still being created.
        view.findViewById(R.id.ll_call_policy_handler).performClick();//模仿点击

    }

    /**
     * A where of 0 marks the handler header and underline, and any other value marks the history
     * ones; both are first reset to grey so only one stays marked.
     */
    private void handView(int where){

        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        tvHistroy.setTextColor(Color.parseColor("#ADADAD"));
        tvHandler.setTextColor(Color.parseColor("#ADADAD"));
        if (where == 0){
            line1.setVisibility(View.VISIBLE);
            tvHandler.setTextColor(getResources().getColor(R.color.appThemeColor));
        }else {
            line2.setVisibility(View.VISIBLE);
            tvHistroy.setTextColor(getResources().getColor(R.color.appThemeColor));
        }
    }

    /**
     * Hiding both before the switch leaves only the child chosen in onClick visible, whichever one
     * was showing before.
     */
    private void hideFragment(FragmentTransaction ft){
        if (handFragment != null){
            ft.hide(handFragment);
        }
        if (histroyFragment != null){
            ft.hide(histroyFragment);
        }
    }
    @Override
    public void onClick(View view) {
        FragmentTransaction ft = manager.beginTransaction();
        hideFragment(ft);
        switch (view.getId()){
            case R.id.ll_call_policy_handler:
                handView(0);
                if(handFragment == null){
                    handFragment = new HandlerCallFragment();
                    ft.add(R.id.fl_call_policy_fragment_view,handFragment,"handler");
                }else {
                    ft.show(handFragment);
                }
                break;
            case R.id.ll_call_policy_histroy:
                handView(1);
                if(histroyFragment == null){
                    histroyFragment = new HistroyCallFragment();
                    ft.add(R.id.fl_call_policy_fragment_view,histroyFragment,"histroy");
                }else {
                    ft.show(histroyFragment);
                }
                break;

        }
        // The hide and the add or show are applied together when this commit runs.
        ft.commit();

    }
}

package com.solnevex.worker.fragment.safe;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.bean.WeiduBean;
import com.solnevex.worker.fragment.safe.count.CallPolicyFragment;
import com.solnevex.worker.fragment.safe.count.OutDoorFragment;
import com.solnevex.worker.utils.Event;
import com.solnevex.worker.utils.HttpJsonResult;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

/**
 * 描述：保安-->统计
 */


public class CountFragment extends BaseFragment implements View.OnClickListener, HttpManager.OnHttpResponseListener {
    private View view;
    private TextView tvOutDoor, have_1, have_2;
    private TextView tvCallPolicy;
    String property_id = "";
    WeiduBean weiduBean;
    private FragmentManager manager;
    private BaseFragment outFragment, callFragment;
    FragmentTransaction ft;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.count_fragment_view, null);
        initView();
        initListener();
        initData();
        return view;
    }

    @Override
    public void initView() {

        EventBus.getDefault().register(this);
        manager = getChildFragmentManager();
        // 页面被系统重建时，manager 已经恢复了之前添加的子 Fragment
        outFragment = (BaseFragment) manager.findFragmentByTag("out");
        callFragment = (BaseFragment) manager.findFragmentByTag("call");
        property_id = PreferenceUtils.getPrefString(getActivity(), "login_id", "");
        tvOutDoor = (TextView) view.findViewById(R.id.tv_count_out_door);
        tvCallPolicy = (TextView) view.findViewById(R.id.tv_count_call_policy);
        have_1 = (TextView) view.findViewById(R.id.tv_order_show_num_1);
        have_2 = (TextView) view.findViewById(R.id.tv_order_show_num_2);

    }

    @Override
    public void initData() {
        HttpJsonResult.httpPropertyProperty_Weidu(getActivity(), property_id, 100, this);
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101")) {
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);
            } else {
                Gson gson = new Gson();
                if (requestCode == 100) {
                    SimpleHUD.dismiss();
                    Log.e("result+100", resultJson);
                    weiduBean = gson.fromJson(resultJson, WeiduBean.class);
                    int chumen = Integer.parseInt(weiduBean.getData().getCmt_num());
                    int baoan = Integer.parseInt(weiduBean.getData().getHjbaoan_num());
                    if (chumen > 0) {
                        have_1.setVisibility(View.VISIBLE);
                    } else {
                        have_1.setVisibility(View.GONE);
                    }
                    if (baoan > 0) {
                        have_2.setVisibility(View.VISIBLE);
                    } else {
                        have_2.setVisibility(View.GONE);
                    }
                } else if (requestCode == 200) {
                    Log.e("result+200", resultJson);
                    if (jsonObject.getString("status").equals("200")) {
                        EventBus.getDefault().post(new Event("is_read", "重新请求未读消息数量"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {

    }

    @Override
    public void initListener() {
        tvCallPolicy.setOnClickListener(this);
        tvOutDoor.setOnClickListener(this);
        tvOutDoor.performClick();
    }


    private void handView(int where) {
        tvOutDoor.setBackgroundColor(this.getResources().getColor(R.color.noColor));
        tvCallPolicy.setBackgroundColor(this.getResources().getColor(R.color.noColor));
        tvCallPolicy.setTextColor(Color.WHITE);
        tvOutDoor.setTextColor(Color.WHITE);
        String is_choose = PreferenceUtils.getPrefString(getActivity(), "is_choose", "");
        if (where == 0) {
            if (is_choose.equals("true")) {
                HttpJsonResult.httpPropertyWeiLin(getActivity(),property_id,"4",200,this);
            }
            tvOutDoor.setBackground(getResources().getDrawable(R.drawable.tv_out_shape_back));
            tvOutDoor.setTextColor(getResources().getColor(R.color.appThemeColor));
        } else {
            if (is_choose.equals("true")) {
                HttpJsonResult.httpPropertyWeiLin(getActivity(),property_id,"2",200,this);
            }
            tvCallPolicy.setBackground(getResources().getDrawable(R.drawable.tv_call_shape_back));
            tvCallPolicy.setTextColor(getResources().getColor(R.color.appThemeColor));
        }
    }

    /**
     * 隐藏所有的Fragment
     *
     * @param ft
     */
    private void hideFragment(FragmentTransaction ft) {
        if (outFragment != null) {
            ft.hide(outFragment);
        }
        if (callFragment != null) {
            ft.hide(callFragment);
        }
    }

    @Override
    public void onClick(View view) {
        ft = manager.beginTransaction();
        hideFragment(ft);
        switch (view.getId()) {
            case R.id.tv_count_out_door:
                handView(0);
                if (outFragment == null) {

                    outFragment = new OutDoorFragment();
                    ft.add(R.id.fl_count_fragment_view, outFragment, "out");
                } else {
                    ft.show(outFragment);
                }
                break;
            case R.id.tv_count_call_policy:
                handView(1);
                if (callFragment == null) {
                    callFragment = new CallPolicyFragment();
                    ft.add(R.id.fl_count_fragment_view, callFragment, "call");
                } else {
                    ft.show(callFragment);
                }
                break;
        }
        ft.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(Event event) {
        String msg = "onEventMainThread收到了消息：" + event.getMsg();
        Log.d("harvic", msg);
        if (event.getMsg().equals("new_order")){
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    ft = manager.beginTransaction();
                    hideFragment(ft);
                    handView(1);
                    if (callFragment == null) {
                        callFragment = new CallPolicyFragment();
                        ft.add(R.id.fl_count_fragment_view, callFragment, "call");
                    } else {
                        ft.show(callFragment);
                    }
                    ft.commitAllowingStateLoss();
                }
            }, 300);


        }else if (event.getMsg().equals("is_read")){
            HttpJsonResult.httpPropertyProperty_Weidu(getActivity(), property_id, 100, this);
        }

    }
}

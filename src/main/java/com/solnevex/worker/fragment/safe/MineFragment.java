package com.solnevex.worker.fragment.safe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.EnsureSafeActivity;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.bean.VersionBean;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.HttpJsonResult;
import com.solnevex.worker.utils.NoticeDialog;
import com.solnevex.worker.utils.SpUitls;
import com.solnevex.worker.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.config.ConfigConstants;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.ImageLoaderUtil;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

/**
 * 描述：保安-->我的
 */


public class MineFragment extends BaseFragment implements View.OnClickListener, HttpManager.OnHttpResponseListener {
    private View view;
    private TextView name, banben1, tvSignIn, tvSignOut;
    private CircleImageView header_img;
    String is_working = "";
    String header = "";// 登录返回的头像
    private LinearLayout tvSingLienar, banben, banben2;
    String state = "0", pid = "", login_name = "";
    VersionBean versionBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mine_fragment_view, null);
        initView();
        initListener();
        initData();
        return view;
    }

    @Override
    public void initView() {
        banben1 = (TextView) view.findViewById(R.id.mine_banben1);
        banben2 = (LinearLayout) view.findViewById(R.id.mine_banben2);
        banben = (LinearLayout) view.findViewById(R.id.banben);
        is_working = PreferenceUtils.getPrefString(getActivity(), "login_is_working", "");
        pid = PreferenceUtils.getPrefString(getActivity(), "login_id", "");
        header = PreferenceUtils.getPrefString(getActivity(), "login_img", "");
        login_name = PreferenceUtils.getPrefString(getActivity(), "login_name", "");

        state = is_working;
        TextView mTitle = (TextView) view.findViewById(R.id.fragment_title);
        mTitle.setText("个人中心");
        header_img = (CircleImageView) view.findViewById(R.id.header_img);
        tvSignIn = (TextView) view.findViewById(R.id.tv_sign_in);
        tvSignOut = (TextView) view.findViewById(R.id.tv_sign_out);
        name = (TextView) view.findViewById(R.id.mine_name);
        tvSingLienar = (LinearLayout) view.findViewById(R.id.tv_sign_linaer);

        if (SpUitls.getLoginType(getContext()) != 0) {
            if (SpUitls.getLoginType(getContext()) == 1) {
                view.findViewById(R.id.tv_owner_know).setVisibility(View.GONE);
                view.findViewById(R.id.ll_sign_in_status).setVisibility(View.VISIBLE);

            }
            else {
                view.findViewById(R.id.tv_owner_know).setVisibility(View.GONE);
                view.findViewById(R.id.ll_sign_in_status).setVisibility(View.VISIBLE);
            }
        }
        name.setText(login_name);
        // 根据当前是否有班签到
        is_Working();

        if (!header.equals("")) {
            ImageLoaderUtil.loadImage(header_img, header);
        }

    }

    @Override
    public void initData() {

        HttpJsonResult.httpOwnerVersion(getActivity(), "1", 200, this);
    }

    @Override
    public void initListener() {
        view.findViewById(R.id.tv_exit_login).setOnClickListener(this);
        view.findViewById(R.id.tv_owner_know).setOnClickListener(this);
        tvSignIn.setOnClickListener(this);
        tvSignOut.setOnClickListener(this);
        banben.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_sign_in:
                if (!state.equals("1")) {
                    state = "1";
                    HttpJsonResult.httpPropertyQian_Dt(getActivity(), state, pid, 100, this);
                }
                break;
            case R.id.tv_sign_out:
                if (!state.equals("2")) {
                    state = "2";
                    HttpJsonResult.httpPropertyQian_Dt(getActivity(), state, pid, 100, this);
                }
                break;
            case R.id.tv_owner_know:
                ((EnsureSafeActivity) getActivity()).showKonwFragment();
                break;
            case R.id.banben:
                // 点击版本弹下面
                if (versionBean==null){
                    Dialog.toast("请的等待版本信息刷新",getActivity());
                    HttpJsonResult.httpOwnerVersion(getActivity(), "1", 200, this);
                }else{
                    if (banben2.getVisibility()==View.VISIBLE){
                        banben2.setVisibility(View.GONE);
                        Drawable drawable = getResources().getDrawable(R.mipmap.mine_next);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                        banben1.setCompoundDrawables(null,null,drawable,null);
                    }else{
                        banben2.setVisibility(View.VISIBLE);
                        Drawable drawable = getResources().getDrawable(R.mipmap.mine_up);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                        banben1.setCompoundDrawables(null,null,drawable,null);
                    }
                }

                break;
            case R.id.tv_exit_login:
                // 退出登录时修改保存在本地的数据
                //弹出对话框
                new NoticeDialog(getActivity(), 1, "").show();
                SpUitls.setLoginStatus(getContext(), false);
                break;
        }
    }

    private void is_Working() {
        if (state.equals("1")) {
            tvSignIn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_out_shape_blue_back));
            tvSignOut.setBackgroundDrawable(null);
            tvSignOut.setTextColor(getResources().getColor(R.color.black));
            tvSignIn.setTextColor(getResources().getColor(R.color.white));
        } else if (state.equals("2")) {
            tvSignOut.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_out_shape_blue_back));
            tvSignIn.setBackgroundDrawable(null);
            tvSignOut.setTextColor(getResources().getColor(R.color.white));
            tvSignIn.setTextColor(getResources().getColor(R.color.black));
        }
    }


    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101")) {
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);
            } else {
                if (requestCode == 100) {
                    SimpleHUD.dismiss();
                    Log.e("reuslt+100", resultJson);
                    if (jsonObject.getString("status").equals("200")) {
                        Dialog.toast("修改状态成功", getActivity());
                        is_working = state;
                        is_Working();
                    } else {
                        state = is_working;
                    }
                } else if (requestCode == 200) {
                    SimpleHUD.dismiss();
                    Gson gson = new Gson();
                    versionBean = gson.fromJson(resultJson, VersionBean.class);
                    setVersionLinear();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, getActivity());
        if (requestCode == 100) {
            state = is_working;
        }
    }


    // 版本渲染布局
    private void setVersionLinear() {

        banben1.setText("V"+versionBean.getData().getVer().getAndroid_version());

        banben2.removeAllViews();
        for (int i = 0; i < versionBean.getData().getInfo().size(); i++) {
            View view = View.inflate(getActivity(), R.layout.mine_fagment_version_item, null);
            TextView ctime = (TextView) view.findViewById(R.id.ctime);
            TextView con = (TextView) view.findViewById(R.id.con);
            TextView version = (TextView) view.findViewById(R.id.version);
            ctime.setText(versionBean.getData().getInfo().get(i).getCtime());
            con.setText(versionBean.getData().getInfo().get(i).getCon());
            version.setText("-" + versionBean.getData().getInfo().get(i).getVersion());
            banben2.addView(view);
        }
    }
}

package com.solnevex.worker.fragment.safe;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.actvity.safe.msg.MsgDetailActivity;
import com.solnevex.worker.adapter.baseadapter.BaseAdapterHelper;
import com.solnevex.worker.adapter.baseadapter.QuickAdapter;
import com.solnevex.worker.bean.Ban_messageBean;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.HttpJsonResult;
import com.solnevex.worker.utils.ListReplies;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.config.ConfigConstants;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.ui.XListView;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.LogCatUtils;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

/**
 * 描述：保安-->信息推送
 */


public class MsgFragment extends BaseFragment implements HttpManager.OnHttpResponseListener {
    private View view;
    private XListView lv;
    private ImageView ivTop;
    private QuickAdapter<Ban_messageBean.DataBean.InfoBean> mAdapter;
    private List<Ban_messageBean.DataBean.InfoBean> mList;
    private final ListReplies replies = new ListReplies();
    String property_admin_id = "", property_id = "";
    int page = 1;
    String type = "";
    Ban_messageBean ban_messageBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.msg_fragment_view, null);
        initView();
        initListener();
        initData();
        return view;
    }

    @Override
    public void initView() {
        TextView mTitle = (TextView) view.findViewById(R.id.fragment_title);
        mTitle.setText("消息通知");
        lv = (XListView) view.findViewById(R.id.lv_msg_show);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.msg_fragment_header_view, null);
        ivTop = (ImageView) header.findViewById(R.id.iv_msg_top_view);
        lv.addHeaderView(header);
    }

    @Override
    public void initData() {
        property_admin_id = PreferenceUtils.getPrefString(getActivity(), "login_property_admin_id", "");
        property_id = PreferenceUtils.getPrefString(getActivity(), "login_id", "");

        type = getArguments().getString("type");
        Log.e("type-->", type);
        // 获取报安消息
        if (type.equals("baoan")) {
            HttpJsonResult.httpPropertyBao_Message(getActivity(), property_admin_id, property_id, page + "", "10", 100, replies.of(this));
        }
        // 点击工人后请求消息通知
        else if (type.equals("weixiu")) {
            HttpJsonResult.httpPropertyWx_Message(getActivity(), property_admin_id, property_id, page + "", "10", 100, replies.of(this));
        }

        mList = new ArrayList<>();
        xinwen();

    }

    private void xinwen() {
        mAdapter = new QuickAdapter<Ban_messageBean.DataBean.InfoBean>(getActivity(), R.layout.msg_fragment_adapter_view, mList) {
            @Override
            protected void convert(BaseAdapterHelper helper, Ban_messageBean.DataBean.InfoBean item) {
                // 已读是1，未读是0
                helper.setText(R.id.tv_msg_adapter_time, item.getCtime());
                helper.setText(R.id.tv_msg_adapter_content, item.getTitle());
                // 行会复用：先恢复未读的颜色
                helper.setTextColor(R.id.tv_msg_adapter_time, getResources().getColor(R.color.mainText));
                helper.setTextColor(R.id.tv_msg_adapter_content, getResources().getColor(R.color.mainText));
                if (item.getIs_read() != null) {
                    if (item.getIs_read().equals("1")) {
                        helper.setTextColor(R.id.tv_msg_adapter_time, getResources().getColor(R.color.result_minor_text));
                        helper.setTextColor(R.id.tv_msg_adapter_content, getResources().getColor(R.color.result_minor_text));
                    }
                }
            }
        };
        lv.setAdapter(mAdapter);
    }


    @Override
    public void initListener() {
        // 刷新控件

        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                lv.setPullLoadEnable(true);
                page = 1;
                mAdapter.clear();
                mList.clear();
                replies.clear();
                // 获取报安消息
                if (type.equals("baoan")) {
                    HttpJsonResult.httpPropertyBao_Message(getActivity(), property_admin_id, property_id, page + "", "10", 100, replies.of(MsgFragment.this));
                }
                // 点击工人后请求消息通知
                else if (type.equals("weixiu")) {
                    HttpJsonResult.httpPropertyWx_Message(getActivity(), property_admin_id, property_id, page + "", "10", 100, replies.of(MsgFragment.this));
                }

                onLoadEnd();

            }

            @Override
            public void onLoadMore() {
                page++;
                // 获取报安消息
                if (type.equals("baoan")) {
                    HttpJsonResult.httpPropertyBao_Message(getActivity(), property_admin_id, property_id, page + "", "10", 100, replies.of(MsgFragment.this));
                }
                // 点击工人后请求消息通知
                else if (type.equals("weixiu")) {
                    HttpJsonResult.httpPropertyWx_Message(getActivity(), property_admin_id, property_id, page + "", "10", 100, replies.of(MsgFragment.this));
                }
                onLoadEnd();
            }
        });


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 1) {
                    startActivity(new Intent(getContext(), MsgDetailActivity.class).putExtra("id", mList.get((position - 2)).getId()).putExtra("m_type", mList.get((position - 2)).getType()).putExtra("type", type));
                }
            }
        });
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
                    LogCatUtils.e("result+100", resultJson);
                    Gson gson = new Gson();
                    ban_messageBean = gson
                            .fromJson(resultJson, Ban_messageBean.class);
                    mList.addAll(ban_messageBean.getData().getInfo());
                    mAdapter.addAll(ban_messageBean.getData().getInfo());
                    setBean();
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
        if (requestCode == 100 && page > 1) {
            page--;
        }
    }

    private void setBean() {
        ImageLoader.getInstance().displayImage(ban_messageBean.getData().getPic() + "", ivTop);

    }

    private void onLoadEnd() {
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }
}

/*
 * Shows a paged list of customer-service messages for the property admin id kept in preferences,
 * under a header image whose address comes from the reply. initData sends the page-1 request with
 * code 100 and builds the adapter over mList; pull-to-refresh empties both and reloads page 1,
 * while load-more asks for the next page. Each successful reply appends its rows to both mList and
 * the adapter, then loads the header picture. Read messages are shown in a muted colour, and
 * tapping a row opens the message detail for the matching item in mList.
 */
package com.solnevex.worker.fragment.service.servicemsg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.config.ConfigConstants;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.ui.XListView;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.LogCatUtils;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

/**
 * 专属客服中心,消息界面
 */

public class MessageFragment extends BaseFragment implements HttpManager.OnHttpResponseListener {

    private View view;
    //顶部图片
    private ImageView ivTop;
    //展示
    private XListView lv;
    private QuickAdapter<Ban_messageBean.DataBean.InfoBean> mAdapter;
    /**
     * Kept in step with the adapter, because item clicks read rows from mList by list position.
     */
    private List<Ban_messageBean.DataBean.InfoBean> mList;
    //物管id
    String property_admin_id = "";
    private List<Map<String, String>> list = new ArrayList<>();
    int page = 1;
    private final ListReplies replies = new ListReplies();
    /**
     * The last parsed reply; setBean reads the header picture address from it.
     */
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
        // The built-in top view is hidden and the same kind of image is added as a list header
        // instead, so it scrolls with the list.
        view.findViewById(R.id.msg_fragment_top_view).setVisibility(View.GONE);
        lv = (XListView) view.findViewById(R.id.lv_msg_show);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.msg_fragment_header_view, null);
        ivTop = (ImageView) header.findViewById(R.id.iv_msg_top_view);
        // The added header moves every message row down by one position in the click callback.
        lv.addHeaderView(header);
    }

    @Override
    public void initData() {
        property_admin_id = PreferenceUtils.getPrefString(getActivity(), "login_property_admin_id", "");
        // Sent before mList and the adapter exist; the reply is read through onHttpRequestSuccess.
        HttpJsonResult.httpPropertyKf_Message(getActivity(), property_admin_id, page + "", "10", 100, replies.of(this));
        mList = new ArrayList<>();
        xinwen();

    }

    //适配器数据
    private void xinwen() {
        mAdapter = new QuickAdapter<Ban_messageBean.DataBean.InfoBean>(getActivity(), R.layout.msg_fragment_adapter_view, mList) {
            //如果有一条数据加载赋值
            @Override
            protected void convert(BaseAdapterHelper helper, final Ban_messageBean.DataBean.InfoBean item) {
                helper.setText(R.id.tv_msg_adapter_time, item.getCtime());
                helper.setText(R.id.tv_msg_adapter_content, item.getTitle());
                //判断已读未读
                if (item.getIs_read() != null && item.getIs_read().equals("1")) {
                    helper.setTextColor(R.id.tv_msg_adapter_time, getResources().getColor(R.color.result_minor_text));
                    helper.setTextColor(R.id.tv_msg_adapter_content, getResources().getColor(R.color.result_minor_text));
                } else {
                    helper.setTextColor(R.id.tv_msg_adapter_time, getResources().getColor(R.color.mainText));
                    helper.setTextColor(R.id.tv_msg_adapter_content, getResources().getColor(R.color.mainText));
                }

            }
        };
        lv.setAdapter(mAdapter);

    }


    @Override
    public void initListener() {

        //下拉刷新
        //是否可以下拉刷新
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh resets page to 1 and empties mList, the adapter and replies before
                // asking again, so the reply replaces the list.
                lv.setPullLoadEnable(true);
                page = 1;
                mAdapter.clear();
                mList.clear();
                replies.clear();
                HttpJsonResult.httpPropertyKf_Message(getActivity(), property_admin_id, page + "", "10", 100, replies.of(MessageFragment.this));
                onLoadEnd();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request; onHttpRequestError lowers it again when
                // the request fails.
                page++;
                HttpJsonResult.httpPropertyKf_Message(getActivity(), property_admin_id, page + "", "10", 100, replies.of(MessageFragment.this));
                // The indicators stop as soon as the request is sent, without waiting for its
                // answer.
                onLoadEnd();
            }
        });

        //拿到消息id
        //点击监听
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is the image header; rows are read at position-2, so position 2 is
                // the first message and position 3 gives mList.get(1).
                if (position != 1) {
                startActivity(new Intent(getContext(), MsgDetailActivity.class).putExtra("id", mList.get(position-2).getId()).putExtra("m_type",mList.get(position-2).getType()).putExtra("type", "kefu"));
                }

            }
        });
    }


    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            //判断是否需要重新登陆
            JSONObject jsonObject = new JSONObject(resultJson);
            // A status of "1101" goes to TuichuLogin and skips parsing.
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101")) {
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);
            } else {
                if (requestCode == 100) {
                    SimpleHUD.dismiss();
                    LogCatUtils.e("result+100", resultJson);
                    Gson gson = new Gson();
                    //解析消息列表
                    ban_messageBean = gson.fromJson(resultJson, Ban_messageBean.class);
                    // Appended, not replaced, so load-more adds below the rows already shown; a
                    // refresh has already cleared both lists.
                    mList.addAll(ban_messageBean.getData().getInfo());
                    mAdapter.addAll(ban_messageBean.getData().getInfo());
                    // The header picture is loaded again from each page's reply.
                    setBean();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Invalid JSON is handled like a failed request, which also rolls the page back.
            onHttpRequestError(requestCode, e);
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, getActivity());
        // Only list requests above page 1 are undone: a failed load of page 3 returns page to 2,
        // while page 1 never drops to 0.
        if (requestCode == 100 && page > 1) {
            page--;
        }
    }
    //设置头部顶层图片
    private void setBean() {
        // Adding "" turns the picture value into a string before it is handed to ImageLoader.
        ImageLoader.getInstance().displayImage(ban_messageBean.getData().getPic() + "", ivTop);
    }

    //加载下拉时间
    private void onLoadEnd() {
        // Stops both the refresh and the load-more indicators and sets "刚刚" as the refresh time
        // label.
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }

}

/*
 * Shows a paged list of complaint and praise entries for the property admin id kept in
 * preferences, with three filter tabs (all, complaints, praise) that each show a count. Every
 * reload takes one path: set page to 1, empty mList, the adapter and replies, then request page 1
 * for the current state with request code 100. onHttpRequestSuccess parses that reply into
 * ComplaintsBean, rewrites the three tab counts and appends the rows to both lists. Tab taps,
 * pull-to-refresh, a reply coming back through onActivityResult and a "msgback" EventBus event all
 * start that reload, while load-more asks for the next page and appends to what is shown. A first
 * page under the All filter also sends a second request with code 200, whose answer posts an
 * "is_read" event.
 */
package com.solnevex.worker.fragment.service.servicemsg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.actvity.service.ComplaintDetailActivity;
import com.solnevex.worker.actvity.service.MsgBackActivity;
import com.solnevex.worker.adapter.baseadapter.BaseAdapterHelper;
import com.solnevex.worker.adapter.baseadapter.QuickAdapter;
import com.solnevex.worker.bean.ComplaintsBean;
import com.solnevex.worker.utils.CallPhone;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.Event;
import com.solnevex.worker.utils.HttpJsonResult;
import com.solnevex.worker.utils.ListReplies;
import com.solnevex.worker.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.config.ConfigConstants;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.ui.XListView;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.ImageLoaderUtil;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

/**
 * 物业客服投诉表扬列表界面
 */

public class ComplaintsFragment extends BaseFragment implements View.OnClickListener, HttpManager.OnHttpResponseListener {

    private View view;
    //投诉表扬数量
    private TextView all_num, tousu_num, biaoyang_num;
    //线
    private View line1, line2, line3;
    //展示
    private XListView lv;
    /**
     * Built once in xinwen over mList; every clear or addAll is done on both the adapter and mList
     * together, so the two hold the same rows.
     */
    private QuickAdapter<ComplaintsBean.DataBean.InfoBean> mAdapter;
    private List<ComplaintsBean.DataBean.InfoBean> mList;
    //物管id
    String property_admin_id = "";
    //筛选类型：0全部，1投诉，2表扬
    String state = "0";
    //页码
    int page = 1;
    /**
     * Emptied in the same step as both lists whenever the list restarts at page 1, and handed to
     * each list request through replies.of(this).
     */
    private final ListReplies replies = new ListReplies();
    /**
     * Holds the most recently parsed response; it is replaced on every successful code-100 reply.
     */
    ComplaintsBean complaintsBean;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.complaint_fragment_view, null);
        // The order matters: initView finds lv and registers with EventBus, initListener needs lv,
        // and initData then creates mList and the adapter.
        initView();
        initListener();
        initData();
        return view;
    }

    @Override
    public void initView() {
        // onDestroyView unregisters, so a fragment whose view is recreated registers again here.
        EventBus.getDefault().register(this);
        lv = (XListView) view.findViewById(R.id.xlv_show);
        line1 = view.findViewById(R.id.line6);
        line2 = view.findViewById(R.id.line7);
        line3 = view.findViewById(R.id.line8);

        all_num = (TextView) view.findViewById(R.id.complaint_all_num);
        tousu_num = (TextView) view.findViewById(R.id.complaint_tousu_num);
        biaoyang_num = (TextView) view.findViewById(R.id.complaint_biaoyang_num);


    }

    //加载数据
    @Override
    public void initData() {
        property_admin_id = PreferenceUtils.getPrefString(getActivity(), "login_property_admin_id", "");
        // Page size is always "10" and 100 is the request code that onHttpRequestSuccess and
        // onHttpRequestError use to tell the list request apart from the code-200 one.
        HttpJsonResult.httpPropertyKf_Complaint_Lst(getActivity(), property_admin_id, state, page + "", "10", 100, replies.of(this));

        mList = new ArrayList<>();
        xinwen();

    }

    //适配器数据
    private void xinwen() {
        // convert runs for each row that is drawn, including rows reused for another item, so
        // every branch below sets both the shown and the hidden case.
        mAdapter = new QuickAdapter<ComplaintsBean.DataBean.InfoBean>(getActivity(), R.layout.complaints_list_item, mList) {
            //如果有一条数据加载赋值
            @Override
            protected void convert(BaseAdapterHelper helper, final ComplaintsBean.DataBean.InfoBean item) {
                //头像
                CircleImageView header = (CircleImageView) helper.getView().findViewById(R.id.iv_complaint_user_icon);
                // A null or empty avatar falls back to the built-in head image.
                if (!TextUtils.isEmpty(item.getAvatar())) {
                    ImageLoaderUtil.loadImage(header, item.getAvatar());
                } else {
                    header.setImageResource(R.mipmap.mine_head);
                }
                //设置工单号
                if (item.getWork_number() != null) {
                    // Only a null work number hides the row; an empty string still shows the
                    // "工单号：" prefix with nothing after it.
                    helper.setText(R.id.complaints_gongdan, "工单号：" + item.getWork_number());
                    helper.setVisible(R.id.complaints_gongdan_linear, true);
                } else {
                    helper.setVisible(R.id.complaints_gongdan_linear, false);
                }
                //设置名字
                helper.setText(R.id.complaints_name, item.getName());
                //设置电话
                helper.setText(R.id.complaints_phone, item.getMobile());
                //设置家庭地址
                helper.setText(R.id.complaints_address, item.getAddress());
                //内容
                helper.setText(R.id.complaints_desc, item.getCon());
                //判断是否回复
                if (item.getAdmin_content() != null) {
                    // Null and empty reply text both hide the admin reply block; any other text
                    // shows it.
                    if (item.getAdmin_content().equals("")) {
                        helper.setVisible(R.id.complaints_admin_linaer, false);
                    } else {
                        helper.setVisible(R.id.complaints_admin_linaer, true);
                    }
                } else {
                    helper.setVisible(R.id.complaints_admin_linaer, false);
                }
                //回复内容
                helper.setText(R.id.complaints_admin_content, item.getAdmin_content());
                //时间
                helper.setText(R.id.complaints_ctime, item.getCtime());
                //投诉或者表扬类型
                String type = item.getType();
                // Only types "1" and "2" set the label text and its background.
                if (type.equals("1")) {
                    helper.setText(R.id.complaints_type, "投诉");
                    helper.setBackgroundRes(R.id.complaints_type, R.drawable.shape_back_no_padding);
                } else if (type.equals("2")) {
                    helper.setText(R.id.complaints_type, "表扬");
                    helper.setBackgroundRes(R.id.complaints_type, R.drawable.shape_back_orgage_no_padding);
                }

                //图片展示
                views.clear();
                // views is a field shared by every convert call and is emptied first, so the
                // thumbnails built for one row never carry over into the next.
                helper.setTag(R.id.complaints_img_linear, helper.getPosition());
                //先清空。再开始添加
                helper.clearLinearAddView(R.id.complaints_img_linear);
                if (item.getImages() != null && !item.getImages().equals("")) {
                    // images holds comma-separated addresses; "u1,u2" gives two thumbnails, and
                    // String.split drops trailing empty parts, so "u1,u2," also gives two.
                    final String[] imgs = item.getImages().split(",");
                    for (int i = 0; i < imgs.length; i++) {
                        // 将布局转化为View对象
                        final View imageItem = View.inflate(getActivity(), R.layout.wuyekuailai_lishi_item_img, null);
                        final ImageView imageView = (ImageView) imageItem.findViewById(R.id.tbchck_img);
                        imageView.setTag(i);
                        //设置图片大小
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        imageItem.setLayoutParams(layoutParams);
                        //imgs[i]为图片地址
                        Log.e("img_load", imgs[i]);
                        if ((int) imageView.getTag() == i) {
                            //加载图片
                            ImageLoaderUtil.loadImage(imageView, imgs[i]);
                            //将添加到View集合
                            views.add(imageItem);
                        }
                    }
                    if (helper.getPosition() == (int) helper.getTag(R.id.complaints_img_linear)) {
                        //用循环的方式添加视图
                        helper.setLinearAddView(R.id.complaints_img_linear, views);
                    }
                }

                // Tapping the phone number hands the item's mobile to CallPhone.
                helper.setOnClickListener(R.id.complaints_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CallPhone callPhone = new CallPhone();
                        callPhone.CallPhoneS(item.getMobile(), getActivity());
                    }
                });
                //点击回复
                helper.setOnClickListener(R.id.pl_img, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A reply is only opened when admin_content is null or empty; it uses
                        // request code 100, which onActivityResult checks before it reloads the
                        // list.
                        if (TextUtils.isEmpty(item.getAdmin_content())) {//为空可以回复
                            CommonUtil.toActivity(getActivity(), new Intent(getActivity(), MsgBackActivity.class).putExtra("id", item.getId()).putExtra("table", item.getTable()), 100, true);
                        } else {
                            Dialog.toast("您已经回复过，不能再次回复", getActivity());

                        }


                    }
                });
                //点击头部
                helper.setOnClickListener(R.id.ll_complaint_first, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The header area and the image strip below both open the same detail
                        // screen, keyed by the item's id and table.
                        startActivity(new Intent(getContext(), ComplaintDetailActivity.class).putExtra("id", item.getId()).putExtra("table", item.getTable()));
                    }
                });
                helper.setOnClickListener(R.id.complaints_img_linear, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), ComplaintDetailActivity.class).putExtra("id", item.getId()).putExtra("table", item.getTable()));
                    }
                });


            }
        };
        lv.setAdapter(mAdapter);

    }

    @Override
    public void initListener() {
        //点击监听

        view.findViewById(R.id.ll_all_complaint).setOnClickListener(this);
        view.findViewById(R.id.ll_complaint).setOnClickListener(this);
        view.findViewById(R.id.ll_praise).setOnClickListener(this);
        // state starts as "0", so this click skips handView and only highlights the All tab;
        // handView would touch mList and mAdapter, which initData has not yet created at this
        // point.
        view.findViewById(R.id.ll_all_complaint).performClick();
        //下拉刷新
        //是否可以下拉刷新
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                lv.setPullLoadEnable(true);
                // A refresh resets the page and empties all three stores before it asks for page
                // 1, so the reply replaces the list rather than adding to it.
                page = 1;
                mAdapter.clear();
                mList.clear();
                replies.clear();
                HttpJsonResult.httpPropertyKf_Complaint_Lst(getActivity(), property_admin_id, state, page + "", "10", 100, replies.of(ComplaintsFragment.this));
                // The refresh and load-more indicators are stopped as soon as the request has been
                // sent, without waiting for its answer.
                onLoadEnd();
            }

            @Override
            public void onLoadMore() {
                // page is advanced before the request; onHttpRequestError puts it back if it fails.
                page++;
                HttpJsonResult.httpPropertyKf_Complaint_Lst(getActivity(), property_admin_id, state, page + "", "10", 100, replies.of(ComplaintsFragment.this));
                onLoadEnd();
            }
        });
        //点击监听
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });


    }

    //回复后刷新列表
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 100 for the list to reload.
        if (requestCode == 100 && resultCode == 100) {
            page = 1;
            mAdapter.clear();
            mList.clear();
            replies.clear();
            HttpJsonResult.httpPropertyKf_Complaint_Lst(getActivity(), property_admin_id, state, page + "", "10", 100, replies.of(this));

        }
    }

    //先恢复回来，在进行赋值
    public void handView() {
        // Puts all three tabs back to the plain colour and hides all three underlines; onClick
        // then highlights only the tab that was chosen.
        all_num.setTextColor(getResources().getColor(R.color.sbc_header_text));
        tousu_num.setTextColor(getResources().getColor(R.color.sbc_header_text));
        biaoyang_num.setTextColor(getResources().getColor(R.color.sbc_header_text));
        mList.clear();
        mAdapter.clear();
        replies.clear();
        page = 1;
        // Reloads page 1 with the new state, which becomes the type filter sent to the server.
        HttpJsonResult.httpPropertyKf_Complaint_Lst(getActivity(), property_admin_id, state, page + "", "10", 100, replies.of(this));
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
    }

    //点击效果
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //全部
            case R.id.ll_all_complaint:
                // Tapping the tab that is already selected skips the reload and only highlights it
                // again; going from All to Complaints sets state to "1", reloads, then shows line2
                // and colours tousu_num.
                if (!state.equals("0")) {
                    state = "0";
                    handView();
                }
                line1.setVisibility(View.VISIBLE);
                all_num.setTextColor(getResources().getColor(R.color.appThemeColor));
                break;
            //投诉
            case R.id.ll_complaint:
                if (!state.equals("1")) {
                    state = "1";
                    handView();
                }
                line2.setVisibility(View.VISIBLE);
                tousu_num.setTextColor(getResources().getColor(R.color.appThemeColor));
                break;
            //表扬
            case R.id.ll_praise:
                if (!state.equals("2")) {
                    state = "2";
                    handView();
                }
                line3.setVisibility(View.VISIBLE);
                biaoyang_num.setTextColor(getResources().getColor(R.color.appThemeColor));
                break;
            default:
                break;


        }
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            //判断是否需要重新登陆
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101")) {
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);
            } else {
                if (requestCode == 100) {
                    // The code-200 request is only sent for the first page of the All filter, so
                    // changing pages or filters does not send it again.
                    if (state.equals("0") && page == 1) {
                        HttpJsonResult.httpPropertyWeiLin(getActivity(), PreferenceUtils.getPrefString(getActivity(), "login_id", ""), "5", 200, this);
                    }
                    SimpleHUD.dismiss();
                    Log.e("result+100", resultJson);
                    Gson gson = new Gson();
                    //解析投诉表扬列表
                    complaintsBean = gson.fromJson(resultJson, ComplaintsBean.class);
                    //设置显示和数量
                    all_num.setText("全部(" + complaintsBean.getData().getCount1() + ")");
                    tousu_num.setText("投诉(" + complaintsBean.getData().getCount2() + ")");
                    biaoyang_num.setText("表扬(" + complaintsBean.getData().getCount3() + ")");
                    // Rows are appended to both adapter and mList, so page 2 follows on below page
                    // 1; a reload has already cleared both lists first.
                    mAdapter.addAll(complaintsBean.getData().getInfo());
                    mList.addAll(complaintsBean.getData().getInfo());


                } else if (requestCode == 200) {
                    Log.e("result+200", resultJson);
                    // The code-200 reply is only logged; its content is not read before the event
                    // is posted.
                    EventBus.getDefault().post(new Event("is_read", "重新请求未读消息数量"));
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON is handled like a network failure, which also moves
            // the page number back.
            onHttpRequestError(requestCode, e);
        }

    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, getActivity());
        // Only list requests with page above 1 are rolled back: a load-more from 2 to 3 that fails
        // returns page to 2, while a failed page 1 stays at 1.
        if (requestCode == 100 && page > 1) {
            page--;
        }
    }

    /**
     * The thumbnail views for the row that convert is building at the moment.
     */
    private List<View> views = new ArrayList<>();
    //加载下拉时间
    private void onLoadEnd() {
        // Used by both refresh and load-more; "刚刚" is set as the refresh time label.
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A "msgback" event reloads page 1 with the current filter. The subscription is registered in
     * initView and removed in onDestroyView.
     */
    public void onEvent(Event event){
        String msg="onEventMainThread收到了消息："+event.getMsg();
        android.util.Log.d("event_log",msg);
        // Events with any other message are only logged.
        if (event.getMsg().equals("msgback")) {
            mList.clear();
            mAdapter.clear();
            replies.clear();
            page = 1;
            HttpJsonResult.httpPropertyKf_Complaint_Lst(getActivity(), property_admin_id, state, page + "", "10", 100, replies.of(this));

        }
    }

}

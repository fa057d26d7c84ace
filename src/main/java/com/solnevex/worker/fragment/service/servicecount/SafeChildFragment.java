/*
 * Shows a paged list of call records in two tabs, pending (state "1") and history (state "2"), and
 * lets the user mark a pending call finished or open a history call's detail. onCreateView runs
 * initView, initListener and initData in that order: the listener setup needs the found views, and
 * the adapter is only built in initData, after the first request is sent. List requests use
 * request code 100 with ten rows per page and go through replies.of. Their replies, and those of
 * the finish (200) and follow-up (300) requests, all arrive in onHttpRequestSuccess. The fields
 * state, page, mList and mAdapter are shared by the tab handler, the pull listener and the reply
 * handler, and every reload first resets page to 1 and clears the lists and replies.
 */
package com.solnevex.worker.fragment.service.servicecount;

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
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.actvity.safe.count.HistoryCallMoreActivity;
import com.solnevex.worker.adapter.baseadapter.BaseAdapterHelper;
import com.solnevex.worker.adapter.baseadapter.QuickAdapter;
import com.solnevex.worker.bean.HandlerCallFragmentBean;
import com.solnevex.worker.selecting.ImagePagerActivity;
import com.solnevex.worker.utils.CallPhone;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.Event;
import com.solnevex.worker.utils.HttpJsonResult;
import com.solnevex.worker.utils.ListReplies;
import com.solnevex.worker.view.ExpandTextView;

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

public class SafeChildFragment extends BaseFragment implements View.OnClickListener, HttpManager.OnHttpResponseListener {
    private View view;
    private TextView tvHandler, tvHistroy;
    private View line1, line2;
    private XListView lv;

    private QuickAdapter<HandlerCallFragmentBean.DataBean> mAdapter;
    String property_admin_id = "";
    String shequ_id = "";
    /**
     * The value is "1" for the pending tab and "2" for history. It is sent as the list request's
     * state and read again when rows are bound and when their buttons are clicked.
     */
    String state = "1";
    /**
     * Stays "" until initData sends the first list request. While it is empty, handView does not
     * request again, so the first tab switch during startup does not double-load the list.
     */
    String st = "";//判断是否是进入app第一次请求接口
    String user_id = ""; //用户ID
    /**
     * One-based page number. It is raised before a load-more request and lowered again if that
     * request fails, so it names the last page asked for.
     */
    int page = 1; //列表页数
    /**
     * Wraps this fragment as the listener for list requests; it is cleared before each reload.
     */
    private final ListReplies replies = new ListReplies();
    /**
     * Shared by all row bindings: it is cleared per row and refilled with that row's thumbnail
     * views.
     */
    private List<View> views = new ArrayList<>(); //图片集合
    private List<HandlerCallFragmentBean.DataBean> mList = new ArrayList<HandlerCallFragmentBean.DataBean>();
    HandlerCallFragmentBean handlerCallFragmentBean; //解析实体类
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cus_child_fragment_view,null);
        initView();
        initListener();
        initData();
        return view;
    }

    @Override
    public void initView() {
        tvHandler = (TextView) view.findViewById(R.id.tv_cus_need_handler);
        tvHistroy = (TextView) view.findViewById(R.id.tv_cus_histroy_record);
        line1 = view.findViewById(R.id.line12);
        line2 = view.findViewById(R.id.line13);
        lv = (XListView) view.findViewById(R.id.lv_cus_handler_show);

    }

    @Override
    public void initData() {
        // Login ids stored at sign-in; an empty string is passed on when a key is missing.
        user_id = PreferenceUtils.getPrefString(getActivity(),"login_id","");
        property_admin_id = PreferenceUtils.getPrefString(getActivity(),"login_property_admin_id","");
        shequ_id = PreferenceUtils.getPrefString(getActivity(),"login_shequ_id","");
        // Asks for the first page of the pending tab, since state and page start as "1" and 1.
        HttpJsonResult.httpPropertyMy_Order(getActivity(),property_admin_id,shequ_id,"2",state,page+"","10",100,replies.of(this));
        st = "1";
        xinwen();
    }

    private void xinwen() {
        mAdapter = new QuickAdapter<HandlerCallFragmentBean.DataBean>(getActivity(), R.layout.call_adapter_view, mList) {
            @Override
            protected void convert(BaseAdapterHelper helper, final HandlerCallFragmentBean.DataBean item) {
                // The button depends on the tab that is active when the row is drawn: pending rows
                // get a finish action, other rows a review action.
                if (state.equals("1")){
                    helper.setText(R.id.tv_call_adapter_finish,"完成");
                    helper.setOnClickListener(R.id.tv_call_adapter_finish, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // State is checked again at click time, so a button bound under one
                            // tab does nothing once the other tab is active.
                            if (state.equals("1")){
                                // The finish request replies with code 200 straight to this
                                // fragment, not through replies.
                                HttpJsonResult.httpPropertyHj_Baoanwc(getActivity(),item.getId(),user_id,200,SafeChildFragment.this);

                            }
                        }
                    });
                } else {
                    helper.setText(R.id.tv_call_adapter_finish,"查看评价");
                    helper.setOnClickListener(R.id.tv_call_adapter_finish, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (state.equals("2")){
                                CommonUtil.toActivity(getActivity(),new Intent(getActivity(),HistoryCallMoreActivity.class)
                                        .putExtra("id",item.getId()),true);

                            }
                        }
                    });
                }
                final ExpandTextView expandTextView = (ExpandTextView) helper.getView().findViewById(R.id.call_desc);
                //设置从后台传过来的详细内容
                expandTextView.setText(item.getDetail_desc());
                helper.setText(R.id.call_owner_name,item.getOwner_name());
                helper.setText(R.id.call_owner_phone,item.getOwner_phone());
                helper.setText(R.id.call_address,item.getAddress());
                views.clear();
                helper.setTag(R.id.call_img_linear, helper.getPosition());
                helper.clearLinearAddView(R.id.call_img_linear);
                // An empty images string means no thumbnails. A null images value would throw
                // here.
                if (!item.getImages().equals("")){
                    final List<String> list = new ArrayList<>();
                    // Comma-separated URLs, e.g. "a.jpg,b.jpg" gives two thumbnails, and tapping
                    // the second opens the pager at index 1 over both URLs.
                    String[] imgs = item.getImages().split(",");
                    for (int i = 0; i <imgs.length ; i++) {
                        View rb = View
                                .inflate(getActivity(),R.layout.wuyekuailai_lishi_item_img, null);
                        ImageView imageView = (ImageView) rb.findViewById(R.id.tbchck_img);
                        imageView.setTag(i);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        rb.setLayoutParams(layoutParams);

                        Log.e("img_load",imgs[i]);
                        if((Integer)imageView.getTag() == i){
                            ImageLoaderUtil.loadImage(imageView,imgs[i]);
                            final int finalI = i;
                            list.add(imgs[i]);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(getActivity().getWindowManager().getDefaultDisplay().getWidth(),getActivity().getWindowManager().getDefaultDisplay().getHeight());
                                    ImagePagerActivity.startImagePagerActivity(context,list,finalI,imageSize);
                                }
                            });
                            views.add(rb);
                        }
                    }
                    if (helper.getPosition() == (int)helper.getTag(R.id.call_img_linear)){
                        helper.setLinearAddView(R.id.call_img_linear,views);
                    }
                }
                // Tapping the phone number starts a call to that owner's number.
                helper.setOnClickListener(R.id.call_owner_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CallPhone().CallPhoneS(item.getOwner_phone(),getActivity()); //拨打号码
                    }
                });
            }
        };
        lv.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        view.findViewById(R.id.ll_cus_need_handler).setOnClickListener(this);
        view.findViewById(R.id.ll_cus_histroy_record).setOnClickListener(this);
         /*
         *1.默认首先为需要处理
         */
        view.findViewById(R.id.ll_cus_need_handler).performClick();
        tvHandler.setTextColor(getResources().getColor(R.color.appThemeColor));
        line1.setVisibility(View.VISIBLE);
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                lv.setPullLoadEnable(true);
                // A refresh always goes back to page one and drops every loaded row before asking
                // again with the current tab's state.
                page = 1;
                mAdapter.clear();
                mList.clear();
                replies.clear();
                HttpJsonResult.httpPropertyMy_Order(getActivity(),property_admin_id,shequ_id,"2",state,page+"","10",100,replies.of(SafeChildFragment.this));

                // The spinners are stopped as soon as the request is sent, not when its reply
                // arrives.
                onLoadEnd();
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page; its rows are appended to the loaded ones in
                // onHttpRequestSuccess.
                page++;
                HttpJsonResult.httpPropertyMy_Order(getActivity(),property_admin_id,shequ_id,"2",state,page+"","10",100,replies.of(SafeChildFragment.this));
                onLoadEnd();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    //让控件还原
    public void handView(int where) {
        // Both tabs are first reset to the plain header colour and hidden underline, and then only
        // the chosen tab is highlighted.
        tvHistroy.setTextColor(getResources().getColor(R.color.sbc_header_text));
        tvHandler.setTextColor(getResources().getColor(R.color.sbc_header_text));
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        //2.如果是切换的，需要重新请求
        if (!st.equals("")) { //表示不是刚进app
            // onClick sets state before calling here, so the reload below asks for the newly
            // chosen tab.
            mList.clear();
            mAdapter.clear();
            replies.clear();
            page = 1;
          HttpJsonResult.httpPropertyMy_Order(getActivity(),property_admin_id,shequ_id,"2",state,page+"","10",100,replies.of(SafeChildFragment.this));

        }
        //需要处理
        if(where == 1){
            tvHandler.setTextColor(getResources().getColor(R.color.appThemeColor));
            line1.setVisibility(View.VISIBLE);
        }else{ // 1.点击的是 ll_cus_histroy_record
            tvHistroy.setTextColor(getResources().getColor(R.color.appThemeColor));
            line2.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.ll_cus_need_handler:
                // A tap on the tab that is already active is ignored, so it does not reload the
                // list.
                if (!state.equals("1")){
                    state = "1";
                    handView(1);

                }
                break;
            case R.id.ll_cus_histroy_record: //历史记录
                if (!state.equals("2")){ //表示之前点击的需要处理
                    state = "2";
                    handView(2);

                }
                break;
        }
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // Status "1101" sends the user to TuichuLogin, and the rest of the reply is not
            // handled.
            if (jsonObject.has("status")&&jsonObject.getString("status").equals("1101")){
                CommonUtil.toActivity(getActivity(),new Intent(getActivity(),TuichuLogin.class),true);
            } else{
                if (requestCode == 100){ //列表
                    // Only the first pending page triggers the follow-up request with code 300.
                    if (state.equals("1") && page == 1){
                        HttpJsonResult.httpPropertyWeiLin(getActivity(), PreferenceUtils.getPrefString(getActivity(),"login_id",""),"2",300,SafeChildFragment.this);
                    }
                    SimpleHUD.dismiss();
                    Log.e("result+100",resultJson);
                    Gson gson = new Gson();
                    handlerCallFragmentBean = gson.fromJson(resultJson, HandlerCallFragmentBean.class);
                    // Rows are appended, so a page-two reply lands after page one; reloads clear
                    // both lists beforehand.
                    mList.addAll(handlerCallFragmentBean.getData());
                    mAdapter.addAll(handlerCallFragmentBean.getData());
                }else if(requestCode == 200){ //完成
                    SimpleHUD.dismiss();
                    Log.e("result+200",resultJson);
                    // getString throws when status is absent, which routes the reply to
                    // onHttpRequestError.
                    if (jsonObject.getString("status").equals("200")){
                        page = 1;
                        mAdapter.clear();
                        mList.clear();
                        replies.clear();
                        // After a call is finished, the list is reloaded from page one through a
                        // different request. It still uses code 100, so its reply is handled as a
                        // list page.
                        HttpJsonResult.httpPropertyHj_Baoan(getActivity(), property_admin_id, shequ_id, user_id, page+"","10",100,replies.of(SafeChildFragment.this));

                    }
                }else if(requestCode == 300){
                    // Tells subscribers listening for the "is_read" key to ask for the unread
                    // count again.
                    EventBus.getDefault().post(new Event("is_read","重新请求未读消息数量"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON is treated like a network failure, with a toast and
            // the page rollback.
            onHttpRequestError(requestCode, e);
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, getActivity());
        // For example, a failed load of page 3 sets page back to 2, so the next load-more asks for
        // page 3 again. Page 1 is never lowered.
        if (requestCode == 100 && page > 1) {
            page--;
        }
    }
    private void onLoadEnd() {
        // Both indicators are stopped together because this helper serves both refresh and
        // load-more.
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }
}

/*
 * Shows a paged list of orders in two tabs, pending (state "1") and history (state "2"), fetched
 * through HttpJsonResult.httpPropertyMy_Order under request code 100. onCreateView sets up the
 * views, then the listeners, then the data: initData reads the admin and community ids from
 * preferences, asks for page 1 and builds the adapter. Tab changes, pull-to-refresh and a result
 * of 100 from OutOrderDetailActivity clear the list and pending replies and restart at page 1,
 * while load-more raises page and appends. onHttpRequestSuccess appends parsed rows to both
 * mAdapter and mList, and after a first pending page also fires request 200, whose reply posts an
 * EventBus event.
 */
package com.solnevex.worker.fragment.service.servicecount;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.actvity.service.OutOrderDetailActivity;
import com.solnevex.worker.adapter.baseadapter.BaseAdapterHelper;
import com.solnevex.worker.adapter.baseadapter.QuickAdapter;
import com.solnevex.worker.bean.CusChildBean;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.Event;
import com.solnevex.worker.utils.HttpJsonResult;
import com.solnevex.worker.utils.ListReplies;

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
import zuo.biao.library.util.Log;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

public class CusChildFragment extends BaseFragment implements View.OnClickListener, HttpManager.OnHttpResponseListener{
    private View view;
    private TextView tvHandler;
    private TextView tvHistroy;
    private View line1;
    private XListView lv;
    private View line2;
    private QuickAdapter<CusChildBean.DataBean> mAdapter;
    String property_admin_id="";
    String shequ_id="";
    /**
     * Current tab, "1" or "2"; sent as the state argument of every list request and read by
     * convert when choosing the status colour.
     */
    String state = "1";
    /**
     * Stays empty until initData sends the first list request; handView checks it so that only tab
     * changes after that point reload the list.
     */
    String st = "";
    /**
     * 1-based index of the last requested page, sent as a string next to a fixed "10" argument.
     */
    int page =1;
    /**
     * Every list request's listener goes through replies.of, so calling replies.clear() before a
     * reload keeps answers to older requests from being appended to the fresh list.
     */
    private final ListReplies replies = new ListReplies();
    CusChildBean cusChildBean;


    /**
     * Mirrors the adapter's rows; item clicks index into it, so it is cleared and filled in step
     * with mAdapter.
     */
    private List<CusChildBean.DataBean> mList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cus_child_fragment_view, null);
        // initView must run first because the other two use its view fields; initListener runs
        // while st is still empty.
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
        property_admin_id = PreferenceUtils.getPrefString(getActivity(),"login_property_admin_id","");
        shequ_id = PreferenceUtils.getPrefString(getActivity(),"login_shequ_id","");
        // Request code 100 routes the reply to the list branch of onHttpRequestSuccess.
        HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id,shequ_id,"1",state,page+"","10",100,replies.of(this));
        st = "1";
        // The adapter is created right after the first request is sent; the success handler writes
        // into mAdapter, so it must exist before that reply is handled.
        xinwen();
    }

    private void xinwen() {
        mAdapter = new QuickAdapter<CusChildBean.DataBean>(getActivity(), R.layout.cus_ser_adapter_view,mList) {
            @Override
            protected void convert(BaseAdapterHelper helper, CusChildBean.DataBean item) {
                String ty = item.getWork_order_status();

                // A status of "1" is coloured by the current tab rather than by the row, so the
                // same row looks different under pending and history.
                if (ty.equals("1")){
                    helper.setText(R.id.tv_handler_status,"待处理");
                    if (state.equals("2")){
                        helper.setTextColorRes(R.id.tv_handler_status,R.color.tvStatusColor);
                    }else if (state.equals("1")){
                        helper.setTextColorRes(R.id.tv_handler_status,R.color.hongse1);
                    }
                }else if (ty.equals("2")){
                    helper.setText(R.id.tv_handler_status,"已拒绝");
                    helper.setTextColorRes(R.id.tv_handler_status,R.color.hongse1);
                }else if (ty.equals("3")){
                    helper.setText(R.id.tv_handler_status,"已放行");
                    helper.setTextColorRes(R.id.tv_handler_status,R.color.lvse1);
                }
                helper.setText(R.id.cus_ser_name,item.getResident_name());
                helper.setText(R.id.cus_ser_chepai,item.getVehicle_grade());
                helper.setText(R.id.cus_ser_num,item.getVehicles_number());
                helper.setText(R.id.cus_ser_goods,item.getCarry_goods());
                helper.setText(R.id.cus_ser_time,item.getApplication_time());
            }
        };
        lv.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        view.findViewById(R.id.ll_cus_need_handler).setOnClickListener(this);
        view.findViewById(R.id.ll_cus_histroy_record).setOnClickListener(this);
        // state already starts at "1", so this click fails onClick's check and changes nothing;
        // the pending tab's highlight is set by hand on the next two lines.
        view.findViewById(R.id.ll_cus_need_handler).performClick();
        tvHandler.setTextColor(getResources().getColor(R.color.appThemeColor));
        line1.setVisibility(View.VISIBLE);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
               // position 0 is the list header
               startActivityForResult(new Intent(getContext(), OutOrderDetailActivity.class)
                       .putExtra("id", mList.get(position-1).getId()), 100);
            }
        });

        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);

        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
               // Refresh re-enables load-more for the new first page.
               lv.setPullLoadEnable(true);
                page = 1;
                mAdapter.clear();
                mList.clear();
                replies.clear();
                HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id,shequ_id,"1",state,page+"","10",100,replies.of(CusChildFragment.this));
                // onLoadEnd runs right after the request is queued, so the pull indicators stop
                // without waiting for the reply.
                onLoadEnd();

            }

            @Override
            public void onLoadMore() {
                // page is raised before the request; onHttpRequestError lowers it again if this
                // request fails.
                page++;
                HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id,shequ_id,"1",state,page+"","10",100,replies.of(CusChildFragment.this));
                onLoadEnd();

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 100 from the detail screen reloads the current tab from page 1;
        // other results leave the list untouched.
        if (requestCode == 100 && resultCode == 100) {
            page = 1;
            mAdapter.clear();
            mList.clear();
            replies.clear();
            HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id,shequ_id,"1",state,page+"","10",100,replies.of(CusChildFragment.this));

        }
    }

    /**
     * Resets both tab labels and underlines, reloads page 1 for the already updated state, then
     * highlights tab 1 or any other value as the history tab.
     */
    public void handView(int where){
        tvHistroy.setTextColor(getResources().getColor(R.color.sbc_header_text));
        tvHandler.setTextColor(getResources().getColor(R.color.sbc_header_text));
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        // Switching tabs after the first list request clears both lists and asks for page 1 of the
        // newly selected state; a reply still on its way for the old tab is dropped.
        if (!st.equals("")) {
            mList.clear();
            mAdapter.clear();
            replies.clear();
            page=1;
            HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id,shequ_id,"1",state,page+"","10",100,replies.of(CusChildFragment.this));

        }

        if (where == 1){

            tvHandler.setTextColor(getResources().getColor(R.color.appThemeColor));
            line1.setVisibility(View.VISIBLE);
        }else {

            tvHistroy.setTextColor(getResources().getColor(R.color.appThemeColor));
            line2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_cus_need_handler:
                // Only a real tab change updates state and reloads; tapping the selected tab does
                // nothing.
                if (!state.equals("1")) {
                    state = "1";
                    handView(1);
                }
                break;
            case R.id.ll_cus_histroy_record:
                if (!state.equals("2")) {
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
            // A "1101" status opens TuichuLogin instead of reading the reply as list data.
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101")) {
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class),true);
            }else {
                switch (requestCode){
                    case 100:
                        SimpleHUD.dismiss();
                        // Only the first page of the pending tab triggers request 200, sent with
                        // the stored "login_id" and "4".
                        if (state.equals("1") && page==1){
                            HttpJsonResult.httpPropertyWeiLin(getActivity(),
                                    PreferenceUtils.getPrefString(getActivity(),"login_id",""),"4",
                                    200,CusChildFragment.this);
                        }
                        Log.e("result+100", resultJson);
                        Gson gson = new Gson();
                        cusChildBean = gson.fromJson(resultJson, CusChildBean.class);
                        // The same rows go into the adapter and mList so that click positions keep
                        // matching list entries.
                        mAdapter.addAll(cusChildBean.getData());

                        mList.addAll(cusChildBean.getData());
                        break;

                    case 200:
                        // The reply to request 200 is not parsed; it only posts the event.
                        EventBus.getDefault().post(new Event("is_read","重新请求未读消息数量"));
                        break;


                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON is treated like a network failure, with the same
            // toast and page rollback.
            onHttpRequestError(requestCode, e);
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, getActivity());
        // Example: a load-more for page 3 fails, page drops back to 2, and the next load-more asks
        // for page 3 again; page 1 is never lowered.
        if (requestCode == 100 && page > 1) {
            page--;
        }
    }

    /**
     * Stops both the refresh and the load-more indicator and sets the refresh-time label to a
     * fixed text.
     */
    private void onLoadEnd() {
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }
}

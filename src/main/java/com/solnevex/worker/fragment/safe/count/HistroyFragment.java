/*
 * Shows a pull-to-refresh, pageable list of records, each with a resident name, vehicle plate,
 * vehicle count, carried goods, application time and a status label. Rows come from the
 * httpPropertyChumen_History request, ten per page, using the shequ, admin and user ids stored in
 * preferences. Replies are parsed with Gson and appended, refresh restarts at page 1, and
 * load-more asks for the next page. Tapping a row opens OutDoorActivity with that row's id.
 */
package com.solnevex.worker.fragment.safe.count;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.actvity.safe.count.OutDoorActivity;
import com.solnevex.worker.adapter.baseadapter.BaseAdapterHelper;
import com.solnevex.worker.adapter.baseadapter.QuickAdapter;
import com.solnevex.worker.bean.HandleerFragmentBean;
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
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

public class HistroyFragment extends BaseFragment implements HttpManager.OnHttpResponseListener {
    private XListView lv;

    private View view;
    private QuickAdapter<HandleerFragmentBean.DataBean> mAdapter;
    private List<HandleerFragmentBean.DataBean> mList;
    /**
     * Passed with of(this) to every request and emptied on refresh before page 1 is requested
     * again.
     */
    private final ListReplies replies = new ListReplies();
    HandleerFragmentBean handleerFragmentBean;
    String shequ_id = "";
    String property_admin_id = "";
    String user_id = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hand_fragment_view, null);

        initView();
        initListener();
        // Runs after initListener, so the refresh and item-click handlers are set before the first
        // request is sent and before the adapter exists. Those handlers only reach the adapter
        // when the user acts.
        initData();

        return view;
    }

    @Override
    public void initView() {
        lv = (XListView) view.findViewById(R.id.lv_handler_show);
    }

    @Override
    public void initData() {
        shequ_id = PreferenceUtils.getPrefString(getActivity(), "login_shequ_id", "");
        property_admin_id = PreferenceUtils.getPrefString(getActivity(), "login_property_admin_id", "");
        user_id = PreferenceUtils.getPrefString(getActivity(), "login_id", "");
        // The argument order here is shequ id, then admin id, then user id, which differs from the
        // call list's request. page is 1, asking for the first ten rows.
        HttpJsonResult.httpPropertyChumen_History(getActivity(), shequ_id, property_admin_id, user_id, "" + page, "10", 100, replies.of(this));
        mList = new ArrayList<>();
        xinwen();
    }

    private void xinwen() {
        mAdapter = new QuickAdapter<HandleerFragmentBean.DataBean>(getActivity(), R.layout.handler_adapter_view, mList) {
            @Override
            protected void convert(BaseAdapterHelper helper, HandleerFragmentBean.DataBean item) {
                ///2 已拒绝
                if (item.getWork_order_status().equals("2")) {
                    helper.setText(R.id.tv_handler_status_red, "已拒绝");
                    helper.setVisible(R.id.tv_handler_status_red, true);
                    helper.setVisible(R.id.tv_handler_status_green, false);
                } else {
                    helper.setVisible(R.id.tv_handler_status_red, false);
                    helper.setVisible(R.id.tv_handler_status_green, true);
                }
                helper.setText(R.id.chumentiao_name, item.getResident_name());
                helper.setText(R.id.chumentiao_chepai, item.getVehicle_grade());
                helper.setText(R.id.chumentiao_num, item.getVehicles_number());
                helper.setText(R.id.chumentiao_goods, item.getCarry_goods());
                helper.setText(R.id.chumentiao_time, item.getApplication_time());
            }
        };
        lv.setAdapter(mAdapter);
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {

        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // A "1101" status opens the TuichuLogin screen and nothing is appended.
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101"))
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);
            else {
                // Unlike the call list, the request code is not checked here, so any other
                // successful response is parsed as a page of rows.
                Log.e("result+100", resultJson);
                SimpleHUD.dismiss();
                Gson gson = new Gson();
                handleerFragmentBean = gson.fromJson(resultJson, HandleerFragmentBean.class);
                // Rows are appended to the existing ones. mList is also what the item-click
                // handler indexes into.
                mList.addAll(handleerFragmentBean.getData());
                mAdapter.addAll(handleerFragmentBean.getData());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, getActivity());
        // Undoes the increment from onLoadMore. For example, if page 3 fails, page returns to 2
        // and the next load-more asks for 3 again. A failed page 1 leaves page at 1.
        if (requestCode == 100 && page > 1) {
            page--;
        }
    }

    int page = 1;

    @Override
    public void initListener() {
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                lv.setPullLoadEnable(true);
                // Everything is reset before the request so page 1 replaces the old rows rather
                // than following them.
                page = 1;
                mAdapter.clear();
                mList.clear();
                replies.clear();
                HttpJsonResult.httpPropertyChumen_History(getActivity(), shequ_id, property_admin_id, user_id, "" + page, "10", 100, replies.of(HistroyFragment.this));
                onLoadEnd();
            }

            @Override
            public void onLoadMore() {
                page++;
                HttpJsonResult.httpPropertyChumen_History(getActivity(), shequ_id, property_admin_id, user_id, "" + page, "10", 100, replies.of(HistroyFragment.this));
                // The indicators stop right after the request is sent, not when its reply arrives.
                onLoadEnd();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView counts its refresh header as row 0, so list rows start at position 1.
                // Tapping the first data row gives position 1, which is mList index 0.
                startActivity(new Intent(getContext(), OutDoorActivity.class).putExtra("id",mList.get(position-1).getId()));
            }
        });
    }

    private void onLoadEnd() {
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }
}

/*
 * Lists records for the community and admin ids kept in preferences, ten per page, showing the
 * resident, vehicle, count, goods and application time on each row. The page reply (request 100)
 * appends rows; on page 1 it also sends request 200, whose reply posts an "is_read" event. Tapping
 * a row opens OutDoorActivity for that record's id. A result code of 100 from it reloads from page
 * 1, the same reset that pull-to-refresh does.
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

//安全计数（处理中）
public class HandlerFragment extends BaseFragment implements HttpManager.OnHttpResponseListener{
    private View view;
    private XListView lv;
    private QuickAdapter<HandleerFragmentBean.DataBean> mAdapter;
    private List<HandleerFragmentBean.DataBean> mList;
    /**
     * Page requests go out through replies.of(this); the set is cleared before each reload from
     * page one.
     */
    private final ListReplies replies = new ListReplies();
    HandleerFragmentBean handleerFragmentBean;
    String shequ_id = "";
    String property_admin_id="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hand_fragment_view, null);
        initView();
        initListener();
        initData();
        return view;
    }

    @Override
    public void initView() {
        lv = (XListView) view.findViewById(R.id.lv_handler_show);
    }
    /**
     * Next page to request: load-more raises it, a failed page request lowers it, and refresh or a
     * returned result of 100 resets it to 1.
     */
    int page = 1;
    @Override
    public void initData() {
        shequ_id=PreferenceUtils.getPrefString(getActivity(),"login_shequ_id","");
        property_admin_id=PreferenceUtils.getPrefString(getActivity(),"login_property_admin_id","");
        HttpJsonResult.httpPropertyBaoan_Chumen(getActivity(),shequ_id,property_admin_id,""+page,"10",100,replies.of(this));
        mList = new ArrayList<>();
        xinwen();
    }

    private void xinwen() {
        mAdapter = new QuickAdapter<HandleerFragmentBean.DataBean>(getActivity(), R.layout.handler_adapter_view, mList) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final HandleerFragmentBean.DataBean item) {

                // Every row gets the red status marker.
                helper.setVisible(R.id.tv_handler_status_red, true);
                helper.setText(R.id.chumentiao_name,item.getResident_name());
                helper.setText(R.id.chumentiao_chepai,item.getVehicle_grade());
                helper.setText(R.id.chumentiao_num,item.getVehicles_number());
                helper.setText(R.id.chumentiao_goods,item.getCarry_goods());
                helper.setText(R.id.chumentiao_time,item.getApplication_time());
            }
        };
        lv.setAdapter(mAdapter);
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            if (jsonObject.has("status") && (jsonObject.getString("status")).equals("1101")) {
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);

            }else if(requestCode==100){
                Log.e("result+100",resultJson);
                // Only the first page triggers request 200, so the unread-count event follows a
                // reload and not each load-more.
                if(page==1)
                {
                    HttpJsonResult.httpPropertyWeiLin(getActivity(),PreferenceUtils.getPrefString(getActivity(),"login_id",""),
                            "4",200,this);
                }
                SimpleHUD.dismiss();
                Gson gson=new Gson();
                handleerFragmentBean=gson.fromJson(resultJson, HandleerFragmentBean.class);
                mList.addAll(handleerFragmentBean.getData());
                mAdapter.addAll(handleerFragmentBean.getData());
            }else if(requestCode==200){
                EventBus.getDefault().post(new Event("is_read","重新请求未读消息数量"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, getActivity());
        // A failed list request undoes the increment from onLoadMore: if page 2 fails, page
        // returns to 1, so the next pull asks for page 2 again. A failure on page 1 leaves it at
        // 1.
        if (requestCode == 100 && page > 1) {
            page--;
        }
    }

    @Override
    public void initListener() {
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                lv.setPullLoadEnable(true);
                page=1;
                mAdapter.clear();
                mList.clear();
                replies.clear();
                HttpJsonResult.httpPropertyBaoan_Chumen(getActivity(),shequ_id,property_admin_id,""+page,"10",100,replies.of(HandlerFragment.this));
                // Stops the pull indicator as soon as the request is sent, before any reply.
                onLoadEnd();
            }

            @Override
            public void onLoadMore() {
                page++;
                HttpJsonResult.httpPropertyBaoan_Chumen(getActivity(),shequ_id,property_admin_id,""+page,"10",100,replies.of(HandlerFragment.this));
                onLoadEnd();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position counts one leading row before the data, so list position 1 maps to
                // mList index 0. Request code 100 is matched in onActivityResult.
                startActivityForResult(new Intent(getContext(), OutDoorActivity.class)
                        .putExtra("id",mList.get(position-1).getId()),100);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 from OutDoorActivity reloads; any other result, such as backing
        // out, keeps the current rows.
        if(requestCode==100&&resultCode==100)
        {
            page=1;
            mAdapter.clear();
            mList.clear();
            replies.clear();
            HttpJsonResult.httpPropertyBaoan_Chumen(getActivity(),shequ_id,property_admin_id,""+page,"10",100,replies.of(HandlerFragment.this));
        }
    }

    /**
     * Called by both pull listeners to stop the header and footer indicators and stamp the refresh
     * time.
     */
    private void onLoadEnd() {
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }
}

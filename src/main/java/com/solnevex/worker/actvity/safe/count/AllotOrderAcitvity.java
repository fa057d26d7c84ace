/*
 * Lets a property user pick one staff member from a paged list and assign the work order named by
 * the "gid" extra to them. initData reads the login role and sends the first staff-list request
 * with request code 100. Each reply reaches onHttpRequestSuccess, which appends that page to the
 * list, and pull-to-refresh and load-more resend the same request for page 1 or the next page.
 * Tapping a row marks it in map as the only selection, and the confirm button sends the chosen
 * staff id with request code 200, picking the call by the "type" extra. A successful assignment
 * posts an EventBus event and closes the screen.
 */
package com.solnevex.worker.actvity.safe.count;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.adapter.baseadapter.BaseAdapterHelper;
import com.solnevex.worker.adapter.baseadapter.QuickAdapter;
import com.solnevex.worker.bean.AllotOrderBean;
import com.solnevex.worker.utils.CallPhone;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.Event;
import com.solnevex.worker.utils.HttpJsonResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.config.ConfigConstants;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.ui.XListView;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

/**分配工单
 *
 */
public class AllotOrderAcitvity extends BaseActivity implements HttpManager.OnHttpResponseListener {

    /**
     * Staff rows loaded so far, in display order. Indexes here match the adapter positions stored
     * in map, and the confirm button reads staff ids from this list.
     */
    private List<AllotOrderBean.DataBean> mList;
    private XListView lv;
    private QuickAdapter<AllotOrderBean.DataBean> mAdapter;

    String property_admin_id = "";
    /**
     * Holds the stored "login_type" value, not a list index. It decides which group code, "1" or
     * "4", the staff-list requests ask for.
     */
    String position = "";
    /**
     * Work order id from the intent, sent together with the chosen staff id on confirm.
     */
    String gid = "";
    /**
     * Intent "type": "pl" or "fpl" decides which assignment request confirm sends, and "fpl" also
     * sets result code 100 before finishing.
     */
    String type = "";
    AllotOrderBean allotOrderBean;
    /**
     * Maps adapter position to a selected flag. Row clicks keep at most one entry true, and
     * refresh clears it because the positions would point at rows of the old list.
     */
    private Map<Integer, Boolean> map;
    /**
     * Page number sent with each staff-list request of code 100. It is 1 on first load and on
     * refresh, raised by load-more, and lowered again when a request fails.
     */
    int page = 1;

    /**
     * initListener runs before initData, so the list listeners are set before the first page is
     * requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allot_order_acitvity);

        // The list and map are created before initData so the adapter and the click handlers
        // always have them.
        mList = new ArrayList<>();
        map = new HashMap<Integer, Boolean>();

        initView();
        initListener();
        initData();
    }

    @Override
    @NonNull
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        lv = (XListView) findViewById(R.id.lv_allot_order);

        ((TextView) findViewById(R.id.fragment_title)).setText("分配工单");
        findViewById(R.id.fragment_left_btn).setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        gid = getIntent().getStringExtra("gid");
        type = getIntent().getStringExtra("type");
        property_admin_id = PreferenceUtils.getPrefString(getActivity(), "login_property_admin_id", "");
        position = PreferenceUtils.getPrefString(getActivity(), "login_type", "");
        // Role "6" lists group "1", role "8" lists group "4", and role "4" depends on the "pos"
        // extra. Any other role sends no request, so the list stays empty. The page size is always
        // "10".
        if (position.equals("6")) {
            HttpJsonResult.httpPropertyYuangong_Lst(AllotOrderAcitvity.this, property_admin_id, "1", page+"", "10", 100, this);
        } else if (position.equals("8")) {
            HttpJsonResult.httpPropertyYuangong_Lst(AllotOrderAcitvity.this, property_admin_id, "4", page+"", "10", 100, this);
        } else if (position.equals("4")) {
            // Without "pos" (the batch dispatch screen passes none) it asks for "4".
            if ("3".equals(getIntent().getStringExtra("pos"))) {
                HttpJsonResult.httpPropertyYuangong_Lst(AllotOrderAcitvity.this, property_admin_id, "1", page+"", "10", 100, this);
            } else {
                HttpJsonResult.httpPropertyYuangong_Lst(AllotOrderAcitvity.this, property_admin_id, "4", page+"", "10", 100, this);
            }
        }
        // The adapter is built after the request is sent. onHttpRequestSuccess calls
        // mAdapter.addAll, so the reply must be delivered after this returns.
        xinwen();
    }

    private void xinwen() {
        // Binds mList to the row layout. Each row shows a name and phone, a checkbox that mirrors
        // map, and click handlers for the row and for the phone number.
        mAdapter = new QuickAdapter<AllotOrderBean.DataBean>(getActivity(), R.layout.allot_order_adapter_view, mList) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final AllotOrderBean.DataBean item) {
                helper.setText(R.id.allot_order_name, item.getStaff_name());
                helper.setText(R.id.allot_order_phone, item.getStaff_phone());

                CheckBox checkBox = ((CheckBox) helper.getView().findViewById(R.id.allot_order_check));
                checkBox.setTag(item.getId());
                // The checkbox cannot be clicked directly, so its state changes only through map
                // and the row click below.
                checkBox.setClickable(false);
                // A position with no entry in map counts as unchecked.
                checkBox.setChecked(map.get(helper.getPosition()) != null ? map.get(helper.getPosition()) : false);

                // The row's adapter position is stored as its tag so the click handler knows which
                // row was tapped.
                helper.setTag(R.id.allot_order_linear, helper.getPosition());
                helper.setOnClickListener(R.id.allot_order_linear, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();

                        // Clearing first leaves at most one true entry, which makes selection
                        // single-choice. For example, tapping row 2 after row 0 leaves only
                        // position 2 marked.
                        map.clear();
                        if(map.get(helper.getPosition()) == null || map.get(helper.getPosition()) == false){
                            map.put(pos, true);

                        }else{
                            map.remove(pos);
                        }
                        // Redraws every row so each checkbox picks up the new map state.
                        notifyDataSetChanged();

                    }
                });

                helper.setTag(R.id.allot_order_phone, helper.getPosition());
                helper.setOnClickListener(R.id.allot_order_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The call is placed only when the tag stored at bind time matches the
                        // row's current position.
                        if (Integer.parseInt(v.getTag() + "") == helper.getPosition()) {
                            CallPhone callPhone = new CallPhone();
                            callPhone.CallStartS(AllotOrderAcitvity.this, item.getStaff_phone());
                        }
                    }
                });
            }
        };

        lv.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        //确认分配物业工单
        findViewById(R.id.tv_comfirm_allot_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scans all rows for a true map entry. pid stays empty when nothing is selected;
                // otherwise it holds the selected staff member's id as text.
                String pid = "";
                for (int i = 0; i < mList.size(); i++) {
                    if(map.get(i) != null && map.get(i) == true){
                        pid = "" + mList.get(i).getId();
                    }
                }

                // With no selection, a toast is shown and nothing is sent.
                if(pid.equals("")){
                    Dialog.toast("请选择员工", AllotOrderAcitvity.this);
                }else{
                    // Both assignment calls use request code 200. A type other than "pl" or "fpl"
                    // sends nothing.
                    if ("pl".equals(type)) {
                        //判断是不是评论过来的
                        HttpJsonResult.httpPropertyPl_allot(AllotOrderAcitvity.this, gid, pid, 200, AllotOrderAcitvity.this);
                    } else if ("fpl".equals(type)) {
                        HttpJsonResult.httpPropertyAllot(AllotOrderAcitvity.this, gid, pid, 200, AllotOrderAcitvity.this);
                    }
                }
            }
        });
        //返回
        findViewById(R.id.fragment_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Pull-to-refresh and load-more are both on. The listener below resends the role-dependent
        // staff-list request in the same way initData does.
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Load-more is turned back on, and page, adapter, list and selection are reset, so
                // the page-1 reply fills the list from empty.
                lv.setPullLoadEnable(true);
                page = 1;
                mAdapter.clear();
                mList.clear();
                map.clear();

                if (position.equals("6")) {
                    HttpJsonResult.httpPropertyYuangong_Lst(AllotOrderAcitvity.this, property_admin_id, "1", ""+page, "10", 100, AllotOrderAcitvity.this);
                } else if (position.equals("8")) {
                    HttpJsonResult.httpPropertyYuangong_Lst(AllotOrderAcitvity.this, property_admin_id, "4", ""+page, "10", 100, AllotOrderAcitvity.this);
                } else if (position.equals("4")) {
                    if ("3".equals(getIntent().getStringExtra("pos"))) {
                        HttpJsonResult.httpPropertyYuangong_Lst(AllotOrderAcitvity.this, property_admin_id, "1", ""+page, "10", 100, AllotOrderAcitvity.this);
                    } else {
                        HttpJsonResult.httpPropertyYuangong_Lst(AllotOrderAcitvity.this, property_admin_id, "4", ""+page, "10", 100, AllotOrderAcitvity.this);
                    }
                }
                // The indicators are stopped right after the request is sent, not when its reply
                // arrives.
                onLoadEnd();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onHttpRequestError rolls it back if the
                // request fails.
                page++;
                if (position.equals("6")) {
                    HttpJsonResult.httpPropertyYuangong_Lst(AllotOrderAcitvity.this, property_admin_id, "1", ""+page, "10", 100, AllotOrderAcitvity.this);
                } else if (position.equals("8")) {
                    HttpJsonResult.httpPropertyYuangong_Lst(AllotOrderAcitvity.this, property_admin_id, "4", ""+page, "10", 100, AllotOrderAcitvity.this);
                } else if (position.equals("4")) {
                    if ("3".equals(getIntent().getStringExtra("pos"))) {
                        HttpJsonResult.httpPropertyYuangong_Lst(AllotOrderAcitvity.this, property_admin_id, "1", ""+page, "10", 100, AllotOrderAcitvity.this);
                    } else {
                        HttpJsonResult.httpPropertyYuangong_Lst(AllotOrderAcitvity.this, property_admin_id, "4", ""+page, "10", 100, AllotOrderAcitvity.this);
                    }
                }
                onLoadEnd();
            }
        });

        // Selection is handled by each row layout's own click listener, so list item clicks do
        // nothing here.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Stops both the refresh and load-more indicators and sets the displayed refresh time text.
     */
    private void onLoadEnd() {
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // Status "1101" from any request opens TuichuLogin instead of handling the reply.
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101")) {
                Intent intent = new Intent(getActivity(), TuichuLogin.class);
                CommonUtil.toActivity(getActivity(), intent, true);
            } else {
                // Request code 100 carries one staff-list page. It is parsed with Gson and
                // appended to both the adapter and mList, so a position held in map can be looked
                // up in mList.
                if (requestCode == 100) {
                    SimpleHUD.dismiss();
                    Log.e("result+100", resultJson);
                    Gson gson = new Gson();
                    allotOrderBean = gson.fromJson(resultJson, AllotOrderBean.class);
                    // Shown only when no staff are listed at all, not for a load-more past the
                    // last page.
                    if (allotOrderBean.getData().size()==0 && mList.isEmpty()){
                        Dialog.toastCenter("目前无在岗员工可分配",this);
                    }
                    mAdapter.addAll(allotOrderBean.getData());
                    mList.addAll(allotOrderBean.getData());
                } else if (requestCode == 200) {
                    //分配工单
                    SimpleHUD.dismiss();
                    Log.e("reult+200", resultJson);
                    // Only status "200" counts as a successful assignment. Any other status leaves
                    // the screen open with no message.
                    if (jsonObject.getString("status").equals("200")) {
                        //分配成功
                        EventBus.getDefault().post(new Event("chuli_order", "处理该订单"));
                        // Once the event is posted, an "fpl" caller gets result code 100 with an
                        // empty intent. Other types just close the screen.
                        if(type.equals("fpl")){
                            Intent intent = new Intent();
                            setResult(100, intent);
                            finish();
                        }else{
                            finish();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, this);
        // Only a failed staff-list request undoes the load-more increment, and page 1 stays 1.
        // Example: load-more moves page from 2 to 3 and the request fails. Page returns to 2, so
        // the next load-more asks for page 3 again.
        if (requestCode == 100 && page > 1) {
            page--;
        }
    }


}

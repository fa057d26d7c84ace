/*
 * Shows a paged list of work orders, ten per request, where the user ticks several rows and
 * forwards their ids together to AllotOrderAcitvity. Orders are fetched with request code 100
 * using three ids read from preferences, and each page is appended to both the adapter and mList.
 * Ticked rows are held in map, keyed by adapter position. The confirm button reads those keys back
 * as mList indices, so the two lists must be filled and cleared together in the same order. A
 * pull-down refresh empties everything and starts again at page 1; a pull-up adds the next page
 * after the rows already shown.
 */
package com.solnevex.worker.actvity.maintain;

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
import com.solnevex.worker.actvity.safe.count.AllotOrderAcitvity;
import com.solnevex.worker.adapter.baseadapter.BaseAdapterHelper;
import com.solnevex.worker.adapter.baseadapter.QuickAdapter;
import com.solnevex.worker.bean.MoreAllotBean;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.HttpJsonResult;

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

public class MoreAllotActivity extends BaseActivity implements View.OnClickListener, HttpManager.OnHttpResponseListener {

    private XListView lv;
    private QuickAdapter<MoreAllotBean.DataBean> mAdapter;
    MoreAllotBean moreAllotBean;
    String property_admin_id = "";
    String shequ_id = "";
    /**
     * Holds the stored login_type, sent as the position argument of every request; it is not a
     * list position.
     */
    String position = "";
    /**
     * Page last asked for: refresh sets it to 1, load-more raises it, and a failed request lowers
     * it again.
     */
    int page = 1;
    private List<MoreAllotBean.DataBean> mList = new ArrayList<>();
    /**
     * Ticked rows by adapter position. A key is present only with the value true, because
     * unticking removes it, and a missing key means unticked.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_allot);
        initView();
        initListener();
        initData();
    }

    @NonNull
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        lv = (XListView) findViewById(R.id.lv_more_allot);
        findViewById(R.id.fragment_left_btn).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.fragment_title)).setText("批量派单");
    }

    @Override
    public void initData() {
        property_admin_id = PreferenceUtils.getPrefString(getActivity(), "login_property_admin_id", "");
        shequ_id = PreferenceUtils.getPrefString(getActivity(), "login_shequ_id", "");
        position = PreferenceUtils.getPrefString(getActivity(), "login_type", "");
        // First request, for page 1; the adapter that its response fills is created by xinwen
        // right after.
        HttpJsonResult.httpPropertyPl_Order(this, property_admin_id, shequ_id, position, "" + page, "10", 100, this);
        xinwen();
    }

    private void xinwen() {
        mAdapter = new QuickAdapter<MoreAllotBean.DataBean>(getActivity(), R.layout.more_allot_adapter_view, mList) {
            @Override
            protected void convert(BaseAdapterHelper helper, MoreAllotBean.DataBean item) {
                helper.setText(R.id.more_allot_desc,item.getDetail_desc());
                String type = item.getType();
                // Types other than 1, 2 and 4 show no type.
                if(type.equals("1")){
                    helper.setText(R.id.more_allot_type,"户内报修");
                }else if(type.equals("2")){
                    helper.setText(R.id.more_allot_type,"公区报修");
                }else if(type.equals("4")){
                    helper.setText(R.id.more_allot_type,"呼叫保洁");
                }else {
                    helper.setText(R.id.more_allot_type,"");
                }
                // Shows the first ten characters of ctime; a ctime shorter than ten characters
                // throws StringIndexOutOfBoundsException.
                helper.setText(R.id.more_allot_time,item.getCtime().substring(0,10));
                helper.setText(R.id.more_allot_address,item.getAddress());
                CheckBox checkBox =(CheckBox) helper.getView().findViewById(R.id.iv_order_select);
                checkBox.setTag(item.getId());
                // The box takes no taps itself. Its state comes only from map, and it changes when
                // the surrounding iv_order_relat row is tapped.
                checkBox.setClickable(false);
                checkBox.setChecked(map.get(helper.getPosition())!=null?map.get(helper.getPosition()):false);
                // The row carries its position as a tag so the click handler knows which key in
                // map to toggle.
                helper.setTag(R.id.iv_order_relat, helper.getPosition());
                helper.setOnClickListener(R.id.iv_order_relat, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos=(int)view.getTag();
                        // A ticked position is removed and any other position is set to true.
                        // notifyDataSetChanged then reruns convert, so each box matches map.
                        if (map.get(helper.getPosition()) != null && map.get(helper.getPosition())) {
                            map.remove(pos);
                        }else {
                            map.put(pos,true);

                        }
                        notifyDataSetChanged();
                    }
                });
            }
        };
        lv.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        findViewById(R.id.fragment_left_btn).setOnClickListener(this);
        findViewById(R.id.rl_allot_to_some).setOnClickListener(this);
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                lv.setPullLoadEnable(true);
                // A refresh restarts at page 1 and empties the adapter, mList and the selection
                // before the request, so position keys count from the first row again.
                page = 1;
                mAdapter.clear();
                mList.clear();
                map.clear();
                HttpJsonResult.httpPropertyPl_Order(MoreAllotActivity.this, property_admin_id, shequ_id, position, "" + page, "10", 100, MoreAllotActivity.this);
                // Called right after the request is issued, so the header and footer stop without
                // waiting for the response.
                onLoadEnd();
            }

            @Override
            public void onLoadMore() {
                //上拉加载
                page++;
                HttpJsonResult.httpPropertyPl_Order(MoreAllotActivity.this, property_admin_id, shequ_id, position, "" + page, "10", 100, MoreAllotActivity.this);
                onLoadEnd();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * 停止刷新
     */
    private void onLoadEnd() {
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_allot_to_some:
                String s="";
                StringBuilder sb=new StringBuilder();
                // Builds a comma-separated id list in row order. With rows 0 and 2 ticked and ids
                // "7" and "9", sb becomes "7,9". s stays empty until the first match, which
                // decides both whether a comma goes first and whether anything was chosen.
                for(int i=0;i<mList.size();i++) {
                    if(map.get(i)!=null&&map.get(i)) {
                        if(s.equals("")) {
                            sb.append(mList.get(i).getId());
                        }else {
                            sb.append(","+mList.get(i).getId());
                        }
                        s="1";
                    }
                }
                if(s.equals("")) {
                    Dialog.toast("请选择工单",this);
                }else {
                    Log.e("choose-->",sb.toString());
                    // Passes the ids as gid with type "pl", then closes this screen.
                    startActivity(new Intent(this,AllotOrderAcitvity.class).putExtra("gid",sb.toString()).putExtra("type","pl"));
                    finish();
                }
                break;
            case R.id.fragment_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101")) {
                CommonUtil.toActivity(MoreAllotActivity.this.getActivity(), new Intent(MoreAllotActivity.this.getActivity(), TuichuLogin.class), true);
            } else {
                // The log tag reads "result+100" whatever the request code is.
                Log.e("result+100", resultJson);
                switch (requestCode) {
                    case 100:
                        SimpleHUD.dismiss();
                        Gson gson = new Gson();
                        moreAllotBean = gson.fromJson(resultJson, MoreAllotBean.class);
                        // Each fetched item's ischeck is set to empty before display; ticks are
                        // tracked in map, not in this field.
                        for (int i=0;i<(moreAllotBean.getData().size());i++){
                            moreAllotBean.getData().get(i).setIscheck("");
                        }
                        // Appended to the adapter and to mList in the same order, so a position
                        // key in map indexes the same row in mList.
                        mAdapter.addAll(moreAllotBean.getData());
                        mList.addAll(moreAllotBean.getData());
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, this);
        // Example: pulling up from page 2 sets page 3; if that request fails, page returns to 2,
        // so the next pull-up asks for page 3 again.
        if (requestCode == 100 && page > 1) {// 这一页没有取到，下次上拉再取
            page--;
        }
    }
}

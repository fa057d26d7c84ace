/*
 * Shows one history call record: a header with its description, owner name, phone, address and
 * photos, and below it a list of follow-up comments with star ratings. initView adds the header to
 * the list in a hidden state. initData requests the detail with request code 100 and builds the
 * comment adapter. onHttpRequestSuccess then shows the header, appends the comments and fills the
 * header through setBean and setImg. The list neither pages nor refreshes; the only actions are
 * going back, calling the owner and opening a photo full screen.
 */
package com.solnevex.worker.actvity.safe.count;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.adapter.baseadapter.BaseAdapterHelper;
import com.solnevex.worker.adapter.baseadapter.QuickAdapter;
import com.solnevex.worker.bean.HistoryCallMoreBean;
import com.solnevex.worker.selecting.ImagePagerActivity;
import com.solnevex.worker.utils.CallPhone;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.HttpJsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.config.ConfigConstants;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.ui.XListView;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.ImageLoaderUtil;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

/**
 *          历史记录-查看
 */
public class HistoryCallMoreActivity extends BaseActivity implements View.OnClickListener,HttpManager.OnHttpResponseListener{
        private XListView xListView;

        /**
         * Header layout with the record details. It is inflated once and stays hidden until the
         * detail reply arrives.
         */
        private View view;
        private TextView desc;
        private TextView name;
        private TextView phone;
        private TextView address;
        private ImageView back;
        private LinearLayout img_linear;
        private QuickAdapter<HistoryCallMoreBean.DataBean.PlBean> mAdapter;
        private List<HistoryCallMoreBean.DataBean.PlBean> mList;
        /**
         * The community and admin ids come from login preferences and the record id comes from the
         * intent. All three are sent with the detail request.
         */
        String shequ_id="";
        String property_admin_id="";
        String id="";
    /**
     * Scratch list of star views reused by every convert call. It is cleared before each five-star
     * group is built.
     */
    private List<View> views = new ArrayList<View>();
    /**
     * Last parsed detail reply. setBean, setImg and the phone click all read from it, so it is
     * null until request 100 succeeds.
     */
    HistoryCallMoreBean historyCallMoreBean;


    @Override
    @NonNull
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * initView must run before initData, because the reply handler and the adapter use the header
     * views and xListView that initView sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historycall_more_main_activity);
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        xListView=(XListView) $(R.id.xlv_show);
        back=(ImageView) $(R.id.fragment_left_btn,this) ;
        // The null check stops a repeated initView call from adding a second header. Passing false
        // for isSelectable keeps the header from acting as a clickable list item.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.historycall_more_hear_item, null);
            view.setVisibility(View.GONE);
            xListView.addHeaderView(view, null, false);
        }
        desc= (TextView) view.findViewById(R.id.call_desc);
        name= (TextView) view.findViewById(R.id.call_owner_name);
        phone= (TextView) view.findViewById(R.id.call_owner_phone);
        phone.setOnClickListener(this);
        address= (TextView) view.findViewById(R.id.call_address);
        img_linear= (LinearLayout) view.findViewById(R.id.call_img_linear);
    }

    @Override
    public void initData() {
        id=getIntent().getStringExtra("id");
        shequ_id = PreferenceUtils.getPrefString(getActivity(), "login_shequ_id", "");
        property_admin_id = PreferenceUtils.getPrefString(getActivity(), "login_property_admin_id", "");
        // mList and the adapter are created after this request is sent. The reply handler adds to
        // both, so it relies on the reply being delivered after initData returns.
        HttpJsonResult.httpPropertyHj_Baoan_Detail(this,property_admin_id,shequ_id,id,100,this);
        mList = new ArrayList<HistoryCallMoreBean.DataBean.PlBean>();
        xinwen();
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101")) {
                Intent intent = new Intent(getActivity(), TuichuLogin.class);
                CommonUtil.toActivity(getActivity(), intent, true);
            } else {
                if (requestCode == 100) {
                    SimpleHUD.dismiss();
                    // The header becomes visible only here, so the owner phone cannot be tapped
                    // before historyCallMoreBean is set.
                    view.setVisibility(View.VISIBLE);
                    Log.e("result+100", resultJson);
                    Gson gson = new Gson();
                    historyCallMoreBean = gson.fromJson(resultJson, HistoryCallMoreBean.class);
                    // The comments are appended to both mList and the adapter, and then the header
                    // is filled from the info block.
                    mList.addAll(historyCallMoreBean.getData().getPl());
                    mAdapter.addAll(historyCallMoreBean.getData().getPl());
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
        Dialog.toast(ConfigConstants.NETWORK_STATE, this);
    }

    private void setBean() {
        desc.setText(historyCallMoreBean.getData().getInfo().getDetail_desc());
        name.setText(historyCallMoreBean.getData().getInfo().getOwner_name());
        phone.setText(historyCallMoreBean.getData().getInfo().getOwner_phone());
        address.setText(historyCallMoreBean.getData().getInfo().getAddress());
        setImg();
    }

    private void xinwen() {
        // Binds each comment row with its time and text. Ratings appear only when quality_xing is
        // present.
        mAdapter = new QuickAdapter<HistoryCallMoreBean.DataBean.PlBean>(getActivity(), R.layout.historycall_more_pingjia_item,mList) {
            @Override
            protected void convert(BaseAdapterHelper helper, HistoryCallMoreBean.DataBean.PlBean item) {
                helper.setText(R.id.call_pl_time,item.getCtime());
                helper.setText(R.id.call_pl_desc,item.getCon());
                views.clear();
                // A comment without a quality rating hides the whole rating row. When one is
                // present, attitude_xing is parsed as well, so both fields are read as integer
                // strings.
                if(item.getQuality_xing()!=null){
                    helper.setVisible(R.id.wuye_lishi_wancheng_linear,true);
                    int num = Integer.parseInt(item.getQuality_xing());

                    // Builds five star views with the first num filled. For num 3, stars 0 to 2
                    // use xing_y and stars 3 and 4 use xing_n. A value above 5 gives five filled
                    // stars, and a value of 0 or less gives none.
                    for (int i = 0; i < 5; i++) {
                        View rb = View.inflate(HistoryCallMoreActivity.this, R.layout.xing_num_linear, null);
                        ImageView imageView = ((ImageView) rb.findViewById(R.id.tbchck_img));
                        imageView.setTag(i);

                        // 动态设置rb的layout
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rb.setLayoutParams(layoutParams);
                        if (i < num) {
                            imageView.setImageResource(R.mipmap.xing_y);
                        } else {
                            imageView.setImageResource(R.mipmap.xing_n);
                        }

                        views.add(rb);
                    }
                    if(views.size()!=0){
                        helper.setLinearAddView(R.id.wuye_lishi_zl_img, views);
                    }
                    // Cleared between the two groups so the attitude row is built from only its
                    // own five stars.
                    views.clear();

                    int numh = Integer.parseInt(item.getAttitude_xing());
                    for (int i = 0; i < 5; i++) {
                        View rb = View.inflate(HistoryCallMoreActivity.this, R.layout.xing_num_linear, null);
                        ImageView imageView = ((ImageView) rb.findViewById(R.id.tbchck_img));
                        imageView.setTag(i);

                        // 动态设置rb的layout
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rb.setLayoutParams(layoutParams);
                        if (i < numh) {
                            imageView.setImageResource(R.mipmap.xing_y);
                        } else {
                            imageView.setImageResource(R.mipmap.xing_n);
                        }

                        views.add(rb);
                    }
                    if(views.size()!=0){
                        helper.setLinearAddView(R.id.wuye_lishi_td_img, views);
                    }
                }else{
                    helper.setVisible(R.id.wuye_lishi_wancheng_linear,false);

                }

            }
        } ;
        xListView.setAdapter(mAdapter);
    }

    private void setImg() {
        // Old thumbnails are removed first so a refilled header never shows duplicates.
        img_linear.removeAllViews();
        // The images field holds comma-separated image addresses. An empty string shows no photos.
        if(!historyCallMoreBean.getData().getInfo().getImages().equals("")){
            final List<String> list = new ArrayList<String>();

            String imgs[] = historyCallMoreBean.getData().getInfo().getImages().split(",");
            for (int i = 0; i < imgs.length; i++) {
                View rb = View.inflate(getActivity(), R.layout.wuyekuailai_lishi_item_img, null);
                ImageView imageView = ((ImageView) rb.findViewById(R.id.tbchck_img));
                imageView.setTag(i);

                // 动态设置rb的layout
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rb.setLayoutParams(layoutParams);
                Log.e("img_load", imgs[i]);
                ImageLoaderUtil.loadImage(imageView, imgs[i]);

                // finalI and the shared list let each thumbnail open the pager at its own index
                // with all photos. For example, tapping the second of three photos opens index 1
                // of a three-item list.
                final int finalI = i;
                list.add(imgs[i]);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pager is sized to the current display width and height.
                        ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getHeight());
                        // 启动图片浏览器
                        ImagePagerActivity.startImagePagerActivity(context, list, finalI, imageSize);
                    }
                });
                img_linear.addView(rb);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the back button and the owner phone in the header. The number dialed comes from
        // the parsed reply, not from the text view.
        switch (v.getId()){
            case R.id.fragment_left_btn:
                finish();
                break;
            case R.id.call_owner_phone:
                CallPhone callPhone=new CallPhone();
                callPhone.CallPhoneS(historyCallMoreBean.getData().getInfo().getOwner_phone(),HistoryCallMoreActivity.this);
                break;
        }

    }
    @Override
    public void initListener() {
        // Pull-to-refresh and load-more are both off. The listener only stops the indicators and
        // requests nothing.
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                xListView.setPullLoadEnable(true);


                onLoadEnd();
            }

            @Override
            public void onLoadMore() {
                onLoadEnd();
            }
        });

    }
    /**
     * Stops both indicators and sets the displayed refresh time text.
     */
    private void  onLoadEnd() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }
}

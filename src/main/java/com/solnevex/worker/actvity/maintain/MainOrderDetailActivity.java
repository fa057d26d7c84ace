/*
 * Shows one repair or cleaning work order. initData reads the order id and the list's state and
 * status from the extras and requests the detail with request code 100. The response handler
 * either sends the user to TuichuLogin on status "1101" or passes the data object to setBean.
 * setBean prefers the detail's state and status over the extras, decides whether the order is
 * finished, fills the fields and reveals the page and the completion and rating sections.
 * statusText reads the state and order_status that setBean has just set.
 */
package com.solnevex.worker.actvity.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.selecting.ImagePagerActivity;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.HttpJsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.config.ConfigConstants;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.ImageLoaderUtil;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.SimpleHUD;

/**
 * 工单详情（维修 / 保洁）。
 * extras：gid 工单id（必有）；state 打开它的列表标签 "0" 待分配、"1" 待处理、"2" 历史纪录；status 工单状态（"2" 待接单、"4" 已接单）。
 * 详情接口 gorder_detail 的 data：work_number、type、state、status、ctime、address、detail_desc、images（逗号分隔），
 * 完成后还有 wc_con（完成反馈）、wc_images（完成图片，逗号分隔）、wc_time（完成时间）、pj_xing / pj_con（业主评价星级、评价内容）。
 */
public class MainOrderDetailActivity extends BaseActivity implements View.OnClickListener, HttpManager.OnHttpResponseListener {

    private ScrollView is_showing;
    private TextView number;
    private TextView type;
    private TextView status;
    private TextView time;
    private TextView address;
    private TextView desc;
    private LinearLayout img_linear;
    private LinearLayout finish_linear;
    private TextView finish_con;
    private TextView finish_time;
    private LinearLayout finish_img_linear;
    private LinearLayout pingjia_linear;
    private LinearLayout xing_linear;
    private TextView pingjia_con;

    String gid = "";
    /**
     * state and order_status stay "" when an extra is absent, because initData only overwrites
     * them with non-null values; statusText and setBean compare them without null checks.
     */
    String state = "";
    String order_status = "";

    @NonNull
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_order_detail);
        initView();
        // initView runs first so every view exists before the request in initData can answer.
        initListener();
        initData();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.fragment_title)).setText("工单详情");
        findViewById(R.id.fragment_left_btn).setVisibility(View.VISIBLE);
        is_showing = $(R.id.sv_order_detail);
        // Hidden until setBean runs, so a pending or failed request shows no half-filled order.
        is_showing.setVisibility(View.GONE);
        number = $(R.id.tv_order_detail_no);
        type = $(R.id.tv_order_detail_type);
        status = $(R.id.tv_order_detail_status);
        time = $(R.id.tv_order_detail_time);
        address = $(R.id.tv_order_detail_address);
        desc = $(R.id.tv_order_detail_desc);
        img_linear = $(R.id.ll_order_detail_img);
        finish_linear = $(R.id.ll_order_detail_finish);
        finish_con = $(R.id.tv_order_detail_con);
        finish_time = $(R.id.tv_order_detail_finish_time);
        finish_img_linear = $(R.id.ll_order_detail_con_img);
        pingjia_linear = $(R.id.ll_order_detail_pingjia);
        xing_linear = $(R.id.ll_order_detail_xing);
        pingjia_con = $(R.id.tv_order_detail_pj_con);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        gid = intent.getStringExtra("gid");
        if (intent.getStringExtra("state") != null) {
            state = intent.getStringExtra("state");
        }
        if (intent.getStringExtra("status") != null) {
            order_status = intent.getStringExtra("status");
        }
        // 100 is the only request code onHttpRequestSuccess acts on.
        HttpJsonResult.httpPropertyGorder_Detail(getActivity(), gid, 100, this);
    }

    @Override
    public void initListener() {
        findViewById(R.id.fragment_left_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // The "1101" status is checked before the request code, so it redirects for any
            // request; otherwise only code 100 is handled.
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101")) {
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);
            } else {
                if (requestCode == 100) {
                    SimpleHUD.dismiss();
                    Log.e("result+100", resultJson);
                    // When the response has no data object, getJSONObject throws, the stack trace
                    // is printed and the page stays hidden.
                    setBean(jsonObject.getJSONObject("data"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        // On a network error the progress indicator is dismissed, the shared network message is
        // shown, and the page stays hidden.
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, this);
    }

    private void setBean(JSONObject data) {
        is_showing.setVisibility(View.VISIBLE);
        number.setText(str(data, "work_number"));
        //type   1  表示  户内报修
        //  2 表示公区报修
        //  4 表示 呼叫保洁
        String s = str(data, "type");
        // Any other type leaves the type text as the layout has it.
        if (s.equals("1")) {
            type.setText("户内报修");
        } else if (s.equals("2")) {
            type.setText("公区报修");
        } else if (s.equals("4")) {
            type.setText("呼叫保洁");
        }
        // 以详情里的状态为准，没有时用列表传来的
        if (!str(data, "state").equals("")) {
            state = str(data, "state");
        }
        if (!str(data, "status").equals("")) {
            order_status = str(data, "status");
        }
        String con = str(data, "wc_con");
        // 历史纪录里的工单，或者已经有完成反馈，就是已完成的工单
        boolean finished = state.equals("2") || !con.equals("");
        // Example: opened from the pending list with state "1" and status "4", a detail with empty
        // wc_con gives finished false and the text "已接单"; the same order with wc_con filled counts
        // as finished and shows "历史纪录".
        status.setText(statusText(finished));
        time.setText(str(data, "ctime"));
        address.setText(str(data, "address"));
        desc.setText(str(data, "detail_desc"));
        setImg(img_linear, str(data, "images"));

        if (finished) {
            finish_linear.setVisibility(View.VISIBLE);
            finish_con.setText(con);
            finish_time.setText(str(data, "wc_time"));
            setImg(finish_img_linear, str(data, "wc_images"));
            String xing = str(data, "pj_xing");
            // 业主还没有评价时不显示评价
            if (!xing.equals("")) {
                pingjia_linear.setVisibility(View.VISIBLE);
                // pj_xing is parsed as a whole number, and setXing lights that many of the five
                // stars.
                setXing(xing_linear, Integer.parseInt(xing));
                pingjia_con.setText(str(data, "pj_con"));
            } else {
                pingjia_linear.setVisibility(View.GONE);
            }
        } else {
            finish_linear.setVisibility(View.GONE);
        }
    }

    // 没有这一项或为 null 时取 ""
    private String str(JSONObject data, String name) {
        // isNull is true both for a missing key and for JSON null, so neither reaches a view as
        // the text "null".
        if (data.isNull(name)) {
            return "";
        }
        return data.optString(name);
    }

    /**
     * 与工单列表相同的状态文字
     */
    private String statusText(boolean finished) {
        // Checks run in priority order: finished first, then state "0", then order status "4"
        // before "2", then state "1"; a combination matching none gives an empty string.
        if (finished) {
            return "历史纪录";
        } else if (state.equals("0")) {
            return "待分配";
        } else if (order_status.equals("4")) {
            return "已接单";
        } else if (order_status.equals("2")) {
            return "待接单";
        } else if (state.equals("1")) {
            return "待处理";
        }
        return "";
    }

    // 图片：逗号分隔的地址，点击看大图
    private void setImg(LinearLayout linear, String images) {
        // Clearing first keeps a repeated call from appending duplicates; an empty string leaves
        // the container empty.
        linear.removeAllViews();
        if (!images.equals("")) {
            final List<String> list = new ArrayList<String>();
            String imgs[] = images.split(",");
            for (int i = 0; i < imgs.length; i++) {
                View rb = View.inflate(getActivity(), R.layout.wuyekuailai_lishi_item_img, null);
                ImageView imageView = ((ImageView) rb.findViewById(R.id.tbchck_img));
                imageView.setTag(i);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rb.setLayoutParams(layoutParams);
                Log.e("img_load", imgs[i]);
                ImageLoaderUtil.loadImage(imageView, imgs[i]);
                // list is shared by every thumbnail's listener and holds all addresses once the
                // loop ends, so tapping image i opens the pager on the full set at index i; for
                // "a.jpg,b.jpg" the second image opens at 1.
                final int finalI = i;
                list.add(imgs[i]);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pager is given the screen's width and height as its image size.
                        ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getHeight());
                        // 启动图片浏览器
                        ImagePagerActivity.startImagePagerActivity(context, list, finalI, imageSize);
                    }
                });
                linear.addView(rb);
            }
        }
    }

    // 星级：5 颗星，前 num 颗点亮
    private void setXing(LinearLayout linear, int num) {
        // Example: num 3 gives three xing_y and then two xing_n; 0 or less lights none, and 5 or
        // more lights all five.
        linear.removeAllViews();
        for (int i = 0; i < 5; i++) {
            View rb = View.inflate(getActivity(), R.layout.xing_num_linear, null);
            ImageView imageView = ((ImageView) rb.findViewById(R.id.tbchck_img));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rb.setLayoutParams(layoutParams);
            if (i < num) {
                imageView.setImageResource(R.mipmap.xing_y);
            } else {
                imageView.setImageResource(R.mipmap.xing_n);
            }
            linear.addView(rb);
        }
    }
}

package com.solnevex.worker.actvity.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.bean.OutDoorBean;
import com.solnevex.worker.selecting.ImagePagerActivity;
import com.solnevex.worker.utils.CallPhone;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.HttpJsonResult;
import com.solnevex.worker.utils.NoticeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.config.ConfigConstants;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.ImageLoaderUtil;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

/**
 * Shows one exit-pass order with its approval progress and lets the user release or refuse it.
 */
public class OutOrderDetailActivity extends BaseActivity implements View.OnClickListener, HttpManager.OnHttpResponseListener {

    private TextView name;
    private TextView address;
    private TextView status;
    private TextView danhao;
    private TextView cheipai;
    private TextView tongxingcar;
    private TextView goods;
    private TextView chumentime;
    private TextView faqitime;
    private TextView fangxingtime;
    private TextView yezhu_name;
    private TextView yezhu_phone;
    private LinearLayout img_linear;
    private LinearLayout qianfei_linaer;
    OutDoorBean outDoorBean;
    private ImageView baoan_img;

    private TextView yezhu_time;
    private TextView kefu_time;
    private TextView kefu;
    private TextView baoan;
    private TextView baoan_time;
    private LinearLayout agree_linaer;
    String id = "";
    String user_id = "";
    private RelativeLayout feiyezhu;
    private TextView feiyezhu_time;
    private TextView feiyezhu_call;
    private TextView yezhu_call;
    private View feiyezhu_line;
    private ScrollView is_showing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_order_detail);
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
        ((TextView) findViewById(R.id.fragment_title)).setText("出门条");
        findViewById(R.id.fragment_left_btn).setVisibility(View.VISIBLE);
        is_showing = (ScrollView) $(R.id.is_showing);
        // The detail stays hidden until request 100 returns status 200, so fields never show
        // before the bean is filled.
        is_showing.setVisibility(View.GONE);
        name = (TextView) $(R.id.outdoor_name);
        address = (TextView) $(R.id.outdoor_address);
        status = (TextView) $(R.id.outdoor_status);
        danhao = (TextView) $(R.id.outdoor_danhao);
        cheipai = (TextView) $(R.id.outdoor_chepai);
        tongxingcar = (TextView) $(R.id.outdoor_tongxingcar);
        goods = (TextView) $(R.id.outdoor_goods);
        chumentime = (TextView) $(R.id.outdoor_chumentime);
        faqitime = (TextView) $(R.id.outdoor_faqitime);
        fangxingtime = (TextView) $(R.id.outdoor_fangxingtime);
        yezhu_name = (TextView) $(R.id.outdoor_yezhu_name);
        // These call views are not registered in initListener; their clicks reach onClick through
        // the listener passed here.
        yezhu_phone = (TextView) $(R.id.outdoor_yezhu_phone, this);
        img_linear = (LinearLayout) $(R.id.outdoor_img_linear);
        qianfei_linaer = (LinearLayout) $(R.id.chumen_xiangqing_qianfei_linear);
        baoan_img = (ImageView) $(R.id.outdoor_line);
        feiyezhu = (RelativeLayout) $(R.id.outdoor_feiyezhu_relat);
        feiyezhu_line = $(R.id.outdoor_line_view);
        feiyezhu_time = (TextView) $(R.id.outdoor_shenpi_feiyezhutime);
        feiyezhu_call = (TextView) $(R.id.outdoor_feiyezhu_call, this);
        yezhu_call = (TextView) $(R.id.outdoor_yezhu_call, this);


        yezhu_time = (TextView) $(R.id.outdoor_shenpi_yezhutime);
        kefu_time = (TextView) $(R.id.outdoor_shenpi_kefutime);
        kefu = (TextView) $(R.id.outdoor_kefu);
        baoan = (TextView) $(R.id.outdoor_baoan);
        baoan_time = (TextView) $(R.id.outdoor_shenpi_baoantime);
        agree_linaer = (LinearLayout) $(R.id.outdoor_agree_linear);

    }


    @Override
    public void initData() {
        // user_id is empty when no login id is stored.
        user_id = PreferenceUtils.getPrefString(this, "login_id", "");
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // Request code 100 marks the detail load and 200 the release, and onHttpRequestSuccess
        // dispatches on these values.
        HttpJsonResult.httpPropertyChumen_Detail(OutOrderDetailActivity.this, id, 100, OutOrderDetailActivity.this);
    }

    @Override
    public void initListener() {
        findViewById(R.id.outdoor_agree).setOnClickListener(this);
        findViewById(R.id.fragment_left_btn).setOnClickListener(this);
        findViewById(R.id.outdoor_refuse).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_left_btn:
                finish();
                break;
            case R.id.outdoor_yezhu_phone:
                // outDoorBean is only set after request 100 succeeds, and these phone taps depend
                // on it.
                new CallPhone().CallPhoneS(outDoorBean.getData().getOwners_phone(), OutOrderDetailActivity.this);
                break;
            case R.id.outdoor_feiyezhu_call:
                new CallPhone().CallPhoneS(outDoorBean.getData().getResident_phone(), OutOrderDetailActivity.this);
                break;
            case R.id.outdoor_yezhu_call:
                new CallPhone().CallPhoneS(outDoorBean.getData().getOwners_phone(), OutOrderDetailActivity.this);
                break;
            case R.id.outdoor_agree:
                // Approves with "1" and an empty reason under request code 200; the reply is
                // handled in onHttpRequestSuccess.
                HttpJsonResult.httpPropertyKefu_Fangxing(OutOrderDetailActivity.this, id, user_id, "1", "", 200, this);
                break;
            case R.id.outdoor_refuse:
                new NoticeDialog(OutOrderDetailActivity.this, 2, id).show();
                break;
        }
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {

        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // Status 1101 is checked before the request code, so either request sends the user to
            // TuichuLogin and skips all other handling.
            if (jsonObject.has("status") &&jsonObject.getString("status").equals("1101")){
                CommonUtil.toActivity(OutOrderDetailActivity.this.getActivity(), (new Intent(OutOrderDetailActivity.this.getActivity(), TuichuLogin.class)), true);
            }else {
                if (requestCode == 100) {
                    SimpleHUD.dismiss();
                    Log.e("result+100", resultJson);
                    if (jsonObject.getString("status").equals("200")) {
                        is_showing.setVisibility(View.VISIBLE);
                        Gson gson = new Gson();
                        outDoorBean = gson.fromJson(resultJson, OutDoorBean.class);
                        setBean();
                    }

                } else if (requestCode == 200) {
                    SimpleHUD.dismiss();
                    Log.e("result+200", resultJson);
                    if (jsonObject.getString("status").equals("200")) {
                        Intent intent = new Intent();
                        // The caller receives result code 100 only after a successful release.
                        setResult(100, intent);
                        finish();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON, or a reply without a status field, ends up here and shows the same
            // network toast as a failed request.
            onHttpRequestError(requestCode, e);
        }


    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, this);
    }

    /**
     * Fills every view from outDoorBean, which must already hold a successful detail reply.
     */
    private void setBean() {
        name.setText(outDoorBean.getData().getResident_name());
        address.setText(outDoorBean.getData().getAddress());
        danhao.setText(outDoorBean.getData().getWork_number());
        cheipai.setText(outDoorBean.getData().getVehicle_grade());
        tongxingcar.setText(outDoorBean.getData().getVehicles_number());
        goods.setText(outDoorBean.getData().getCarry_goods());
        chumentime.setText(outDoorBean.getData().getApplication_time());
        faqitime.setText(outDoorBean.getData().getInitating_time());
        // A release time of "0" means not yet released and is shown as blank.
        if (outDoorBean.getData().getRelease_time().equals("0")) {
            fangxingtime.setText("");
        } else {
            fangxingtime.setText(outDoorBean.getData().getRelease_time());
        }
        setImg();
        setQianfei();
        yezhu_name.setText(outDoorBean.getData().getOwner_name());
        yezhu_phone.setText(outDoorBean.getData().getOwners_phone());
        String who = outDoorBean.getData().getResident_type();
        // Resident types 1 and 2 have no non-owner step, so that row and its divider are hidden.
        // Types 3 to 5 keep it, and any other type leaves the layout default image.
        if (who.equals("1") || who.equals("2")) {
            baoan_img.setImageResource(R.mipmap.baoan_line4);
            feiyezhu_line.setVisibility(View.GONE);
            feiyezhu.setVisibility(View.GONE);
        } else if (who.equals("3") || who.equals("4") || who.equals("5")) {
            baoan_img.setImageResource(R.mipmap.baoan_line3);
        }
        // The pattern puts a non-breaking space between date and time, so the text does not wrap
        // between them.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd\u00a0HH:mm:ss");

        // Times arrive as seconds in numeric strings and are multiplied by 1000 for Date, e.g.
        // "60" becomes 60000 ms. Long.parseLong throws NumberFormatException on an empty or
        // non-numeric value.
        feiyezhu_time.setText(sdf.format(new Date(Long.parseLong(outDoorBean.getData().getF_time()) * 1000)));
        yezhu_time.setText(sdf.format(new Date(Long.parseLong(outDoorBean.getData().getYezhu_time()) * 1000)));
        kefu_time.setText(sdf.format(new Date(Long.parseLong(outDoorBean.getData().getKefu_time()) * 1000)));
        if (outDoorBean.getData().getRelease_time().equals("0")) {
            baoan_time.setText("");
        } else {
            baoan_time.setText(outDoorBean.getData().getRelease_time());
        }
        String orderStatus = outDoorBean.getData().getWork_order_status();
        if (orderStatus.equals("1")) {
            status.setText("待放行");
            agree_linaer.setVisibility(View.VISIBLE);
        } else if (orderStatus.equals("2")) {
            agree_linaer.setVisibility(View.GONE);
            status.setText("已拒绝");
        } else if (orderStatus.equals("3")) {
            agree_linaer.setVisibility(View.GONE);
            status.setText("已放行");
        }

        // This must run after the order-status block, because approval statuses 3, 4, 6 and 7 hide
        // the agree/refuse buttons even when order status 1 has just shown them.
        setStatus(outDoorBean.getData().getApproval_status(), outDoorBean.getData().getResident_type());

    }

    /**
     * Sets the approval-step labels and progress image from the approval status. Values other than
     * 3, 4, 6 and 7 leave the layout defaults untouched.
     */
    private void setStatus(String status, String who) {
        if (status.equals("3")) {
            agree_linaer.setVisibility(View.GONE);
            kefu.setText("客服已确认");
            kefu.setTextColor(getResources().getColor(R.color.appThemeColor));
        } else if (status.equals("4")) {
            agree_linaer.setVisibility(View.GONE);
            if (who.equals("1") || who.equals("2")) {
                baoan_img.setImageResource(R.mipmap.baoan_line2);
            } else {
                baoan_img.setImageResource(R.mipmap.baoan_line1);
            }
            kefu.setText("客服已确认");
            kefu.setTextColor(getResources().getColor(R.color.appThemeColor));
            baoan.setText("保安已放行");
            baoan.setTextColor(getResources().getColor(R.color.appThemeColor));
        } else if (status.equals("6")) {
            agree_linaer.setVisibility(View.GONE);
            kefu.setText("客服已拒绝");
            kefu.setTextColor(getResources().getColor(R.color.appThemeColor));
        } else if (status.equals("7")) {
            agree_linaer.setVisibility(View.GONE);
            if (who.equals("1") || who.equals("2")) {
                baoan_img.setImageResource(R.mipmap.baoan_line2);
            } else {
                baoan_img.setImageResource(R.mipmap.baoan_line1);
            }
            kefu.setText("客服已确认");
            kefu.setTextColor(getResources().getColor(R.color.appThemeColor));
            baoan.setText("保安已拒绝");
            baoan.setTextColor(getResources().getColor(R.color.appThemeColor));
        }
    }

    private void setImg() {
        // Clearing first keeps a repeated load from adding thumbnails twice.
        img_linear.removeAllViews();
        // An empty images string means no thumbnails. Otherwise it is comma-separated, e.g.
        // "a.jpg,b.jpg" gives two thumbnails.
        if (!outDoorBean.getData().getImages().equals("")) {
            final List<String> list = new ArrayList<>();
            String[] images = outDoorBean.getData().getImages().split(",");
            for (int i = 0; i < images.length; i++) {
                View view = View.inflate(OutOrderDetailActivity.this, R.layout.wuyekuailai_lishi_item_img, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.tbchck_img);
                imageView.setTag(i);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, // 宽度
                        ViewGroup.LayoutParams.WRAP_CONTENT); // 高度
                view.setLayoutParams(params);
                Log.e("img_load", images[i]);
                ImageLoaderUtil.loadImage(imageView, images[i]);
                // Each thumbnail captures its own index, so the pager opens at the tapped image.
                // The shared list is complete before any tap can happen.
                final int finalI = i;
                list.add(images[i]);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(OutOrderDetailActivity.this.getActivity().getWindowManager().getDefaultDisplay().getWidth(),
                                OutOrderDetailActivity.this.getActivity().getWindowManager().getDefaultDisplay().getHeight());
                        ImagePagerActivity.startImagePagerActivity(context, list, finalI, imageSize);
                    }
                });
                img_linear.addView(view);
            }
        }

    }

    /**
     * Adds one line per unpaid-fee entry in getB(), after clearing earlier lines. An empty list
     * adds nothing.
     */
    private void setQianfei() {
        qianfei_linaer.removeAllViews();
        for (int i = 0; i < outDoorBean.getData().getB().size(); i++) {
            View view = View.inflate(OutOrderDetailActivity.this, R.layout.chumen_xiangqing_qianfei_item, null);
            TextView textView = (TextView) view.findViewById(R.id.chumen_xiangqing_qianfei_text);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, // 宽度
                    ViewGroup.LayoutParams.WRAP_CONTENT); // 高度
            view.setLayoutParams(params);
            // Each line reads as service name, a colon and spaces, then a yen/yuan sign and the
            // payable amount.
            textView.setText(outDoorBean.getData().getB().get(i).getPay_service() + ":    \u00a5" + outDoorBean.getData().getB().get(i).getAmount_payable());
            qianfei_linaer.addView(view);
        }
    }
}

/*
 * Shows one record fetched by the "id" intent extra and lets the user approve or refuse it.
 * initData requests the detail with code 100, and the reply is parsed into OutDoorBean, which
 * setBean spreads over text fields, an image strip (setImg), amount rows (setQianfei), a
 * resident-type layout and formatted timestamps. The work-order status decides whether the
 * agree/refuse bar is shown. Agreeing sends a second request with code 200; a reply with status
 * "200" sets result 100 and closes the screen. Refusing opens a NoticeDialog, and the call views
 * dial phone numbers taken from the loaded bean.
 */
package com.solnevex.worker.actvity.safe.count;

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
 * One instance handles both click events and HTTP replies, so it is passed as the listener in both
 * roles.
 */
public class OutDoorActivity extends BaseActivity implements View.OnClickListener, HttpManager.OnHttpResponseListener {

    /**
     * Filled by the code-100 reply; setBean, setImg, setQianfei and the dial cases in onClick all
     * read it.
     */
    OutDoorBean outDoorBean;
    private TextView cheipai;
    private TextView danhao;
    private TextView tongxingcar;
    private TextView chumentime;
    private TextView faqitime;
    private TextView fangxingtime;
    private TextView yezhu_phone;
    private TextView address;
    private TextView yezhu_name;
    private TextView goods;
    private TextView status;
    private LinearLayout agree_linaer;
    private LinearLayout img_linear;
    private TextView name;
    private LinearLayout qianfei_linaer;
    private TextView baoan;
    private ScrollView is_showing;
    private ImageView baoan_img;
    private RelativeLayout feiyezhu;
    private TextView feiyezhu_time;
    private TextView yezhu_time;
    private TextView kefu_time;
    private TextView baoan_time;
    private TextView feiyezhu_call;
    private TextView yezhu_call;
    private TextView kefu_call;
    private View feiyezhu_line;

    /**
     * Read from the "login_id" preference and sent along with the agree request.
     */
    String user_id = "";
    /**
     * The record id from the intent; it is used for the detail request, the agree request and the
     * NoticeDialog.
     */
    String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_door);
        // initView must run before initData so that the reply handler finds its views bound.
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
        ((TextView) findViewById(R.id.fragment_title)).setText("出门条");
        findViewById(R.id.fragment_left_btn).setVisibility(View.VISIBLE);
        is_showing = $(R.id.is_showing);
        // Hidden until the code-100 reply makes it visible.
        is_showing.setVisibility(View.GONE);
        name = $(R.id.outdoor_name);
        address = $(R.id.outdoor_address);
        status = $(R.id.outdoor_status);
        danhao = $(R.id.outdoor_danhao);
        cheipai = $(R.id.outdoor_chepai);
        tongxingcar = $(R.id.outdoor_tongxingcar);
        goods = $(R.id.outdoor_goods);
        chumentime = $(R.id.outdoor_chumentime);
        faqitime = $(R.id.outdoor_faqitime);
        fangxingtime = $(R.id.outdoor_fangxingtime);
        yezhu_name = $(R.id.outdoor_yezhu_name);
        // The two-argument $ also registers this activity as the click listener, which is how this
        // view and the three call views reach onClick.
        yezhu_phone = $(R.id.outdoor_yezhu_phone, this);
        img_linear = $(R.id.outdoor_img_linear);
        qianfei_linaer = $(R.id.chumen_xiangqing_qianfei_linear);
        // Although the id is outdoor_line, this ImageView is the one whose picture is chosen by
        // resident type in setBean.
        baoan_img = $(R.id.outdoor_line);
        feiyezhu = $(R.id.outdoor_feiyezhu_relat);
        feiyezhu_line = $(R.id.outdoor_line_view);
        feiyezhu_time = $(R.id.outdoor_shenpi_feiyezhutime);
        feiyezhu_call = $(R.id.outdoor_feiyezhu_call, this);
        yezhu_call = $(R.id.outdoor_yezhu_call, this);
        kefu_call = $(R.id.outdoor_kefu_call, this);
        yezhu_time = $(R.id.outdoor_shenpi_yezhutime);
        kefu_time = $(R.id.outdoor_shenpi_kefutime);
        baoan = $(R.id.outdoor_baoan);
        baoan_time = $(R.id.outdoor_shenpi_baoantime);
        agree_linaer = $(R.id.outdoor_agree_linear);

    }

    @Override
    public void initData() {
        user_id = PreferenceUtils.getPrefString(this, "login_id", "");
        id = getIntent().getStringExtra("id");
        HttpJsonResult.httpPropertyChumen_Detail(this, id, 100, this);
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // Status "1101" is checked before the request code, so it sends either request's
            // caller to TuichuLogin.
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101")) {
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);
            } else if (requestCode == 100) {
                // The content is shown and filled without reading the reply's status field.
                is_showing.setVisibility(View.VISIBLE);
                SimpleHUD.dismiss();
                Log.e("result+100", resultJson);
                Gson gson = new Gson();
                outDoorBean = gson.fromJson(resultJson, OutDoorBean.class);

                setBean();
            } else if (requestCode == 200) {
                SimpleHUD.dismiss();
                Log.e("result+200", resultJson);
                // Only status "200" sets result code 100 with an empty Intent and finishes; any
                // other status just dismisses the HUD and stays on screen.
                if (jsonObject.getString("status").equals("200")) {
                    Intent intent = new Intent();
                    setResult(100, intent);
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // JSON errors reuse the error handler, giving the same network-state toast.
            onHttpRequestError(requestCode, e);
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, this);
    }

    private void setBean() {
        name.setText(outDoorBean.getData().getResident_name());
        address.setText(outDoorBean.getData().getAddress());
        danhao.setText(outDoorBean.getData().getWork_number());
        cheipai.setText(outDoorBean.getData().getVehicle_grade());
        tongxingcar.setText(outDoorBean.getData().getVehicles_number());
        goods.setText(outDoorBean.getData().getCarry_goods());
        chumentime.setText(outDoorBean.getData().getApplication_time());
        faqitime.setText(outDoorBean.getData().getInitating_time());
        // A release time of "0" shows as blank; any other value is shown as the raw string, not
        // formatted like the timestamps below.
        if (outDoorBean.getData().getRelease_time().equals("0")) {
            fangxingtime.setText("");
        } else {
            fangxingtime.setText(outDoorBean.getData().getRelease_time());
        }
        setImg();
        setQianfei();
        yezhu_name.setText(outDoorBean.getData().getOwner_name());
        yezhu_phone.setText(outDoorBean.getData().getOwners_phone());
        String residentType = outDoorBean.getData().getResident_type();
        // Types "1" and "2" hide the feiyezhu row and its divider and use baoan_line2; types "3"
        // to "5" use baoan_line1; any other type leaves both as laid out.
        if (residentType.equals("1") || residentType.equals("2")) {
            baoan_img.setImageResource(R.mipmap.baoan_line2);
            feiyezhu_line.setVisibility(View.GONE);
            feiyezhu.setVisibility(View.GONE);
        } else if (residentType.equals("3") || residentType.equals("4") || residentType.equals("5")) {
            baoan_img.setImageResource(R.mipmap.baoan_line1);
        }
        // The pattern puts a non-breaking space between date and time, and it formats in the
        // device's default time zone.
        SimpleDateFormat sdrs = new SimpleDateFormat("yyyy-MM-dd\u00a0HH:mm:ss");
        // The fields hold seconds, so each value is multiplied by 1000 to get the milliseconds
        // SimpleDateFormat expects; for example "60" becomes 60000 ms, one minute after the epoch.
        feiyezhu_time.setText(sdrs.format(Long.parseLong(outDoorBean.getData().getF_time()) * 1000L));
        yezhu_time.setText(sdrs.format(Long.parseLong(outDoorBean.getData().getYezhu_time()) * 1000L));
        kefu_time.setText(sdrs.format(Long.parseLong(outDoorBean.getData().getKefu_time()) * 1000L));
        // Uses the same release time and the same "0" rule as fangxingtime above.
        if (outDoorBean.getData().getRelease_time().equals("0")) {
            baoan_time.setText("");
        } else {
            baoan_time.setText(outDoorBean.getData().getRelease_time());
        }
        String orderStatus = outDoorBean.getData().getWork_order_status();
        // Only "1" shows the agree bar; "2" and "3" hide it, and any other value leaves both the
        // status text and the bar unchanged.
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
        // The approval status is a separate field from the work-order status and drives only the
        // baoan label.
        setStatus(outDoorBean.getData().getApproval_status());


    }

    private void setStatus(String status) {
        // Only "4" and "7" change the label and colour; any other value leaves baoan as the layout
        // sets it.
        if (status.equals("4")) {
            baoan.setText("保安已放行");
            baoan.setTextColor(getResources().getColor(R.color.appThemeColor));
        } else if (status.equals("7")) {
            baoan.setText("保安已拒绝");
            baoan.setTextColor(getResources().getColor(R.color.appThemeColor));
        }
    }

    @Override
    public void initListener() {
        $(R.id.outdoor_agree).setOnClickListener(this);
        $(R.id.outdoor_refuse).setOnClickListener(this);
        findViewById(R.id.fragment_left_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_left_btn:
                // No result is set here, so the caller receives the default cancelled result
                // rather than 100.
                finish();
                break;
            case R.id.outdoor_yezhu_phone:
                // The owner phone text and the yezhu call button both dial the owner's number.
                new CallPhone().CallPhoneS(outDoorBean.getData().getOwners_phone(), this);
                break;
            case R.id.outdoor_feiyezhu_call:
                new CallPhone().CallPhoneS(outDoorBean.getData().getResident_phone(), this);
                break;
            case R.id.outdoor_yezhu_call:
                new CallPhone().CallPhoneS(outDoorBean.getData().getOwners_phone(), this);
                break;
            case R.id.outdoor_kefu_call:
                new CallPhone().CallPhoneS(outDoorBean.getData().getKefu_phone(), this);
                break;
            case R.id.outdoor_agree:
                // Sends the record id and user_id with code 200, which onHttpRequestSuccess
                // handles.
                HttpJsonResult.httpPropertyBaoan_Fangxing(this, id, user_id, 200, this);
                break;
            case R.id.outdoor_refuse:
                // Refusal goes through a NoticeDialog built with 0 and the record id.
                new NoticeDialog(this, 0, id).show();
                break;
        }
    }

    private void setImg() {
        // Cleared first so that filling the strip again replaces the thumbnails instead of adding
        // more.
        img_linear.removeAllViews();
        // An empty images string adds nothing. Otherwise the string is split on commas, so
        // "a.jpg,b.jpg" gives two thumbnails, and tapping the second opens the pager at index 1
        // over both URLs.
        if (!outDoorBean.getData().getImages().equals("")) {
            // The list is filled during the loop, and taps can only happen after the loop ends, so
            // each click sees every URL.
            final List<String> list = new ArrayList<>();
            String[] imgs = outDoorBean.getData().getImages().split(",");
            for (int i = 0; i < imgs.length; i++) {
                View rb = View.inflate(this, R.layout.wuyekuailai_lishi_item_img, null);
                ImageView imageView = rb.findViewById(R.id.tbchck_img);
                imageView.setTag(i);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rb.setLayoutParams(layoutParams);
                Log.e("img_load", imgs[i]);
                ImageLoaderUtil.loadImage(imageView, imgs[i]);
                final int finalI = i;
                list.add(imgs[i]);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pager is given the default display's width and height in pixels.
                        ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getHeight());
                        ImagePagerActivity.startImagePagerActivity(context, list, finalI, imageSize);
                    }
                });
                img_linear.addView(rb);
            }
        }
    }

    private void setQianfei() {
        // Cleared for the same reason as the image strip.
        qianfei_linaer.removeAllViews();
        // Adds one row per entry in B, so an empty list adds none.
        for (int i = 0; i < outDoorBean.getData().getB().size(); i++) {
            View rb = View.inflate(this, R.layout.chumen_xiangqing_qianfei_item, null);
            TextView textView = rb.findViewById(R.id.chumen_xiangqing_qianfei_text);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rb.setLayoutParams(layoutParams);
            // A pay_service of "Water" with amount_payable "12" shows as "Water:    ¥12".
            textView.setText(outDoorBean.getData().getB().get(i).getPay_service() + ":    ¥" + outDoorBean.getData().getB().get(i).getAmount_payable());
            qianfei_linaer.addView(rb);
        }
    }
}

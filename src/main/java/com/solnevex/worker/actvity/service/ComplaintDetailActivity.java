/*
 * Shows one complaint or praise record and lets staff reply to it once. initData requests the
 * record by its id and table extras with request code 100. A reply with status 200 is parsed into
 * ComplaintDetailBean, the hidden content layout is shown, and setBean fills the header, the reply
 * block and, through setLinaer, a row of image thumbnails. Tapping the complaint_pl view opens
 * MsgBackActivity only when no admin reply exists yet. When that screen returns result code 100,
 * the record is fetched again so the new reply appears.
 */
package com.solnevex.worker.actvity.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.bean.ComplaintDetailBean;
import com.solnevex.worker.selecting.ImagePagerActivity;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.HttpJsonResult;
import com.solnevex.worker.view.CircleImageView;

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

public class ComplaintDetailActivity extends BaseActivity implements View.OnClickListener, HttpManager.OnHttpResponseListener {
    /**
     * These two values identify the record; they are read from the intent and reused unchanged for
     * the reload in onActivityResult.
     */
    String id="";
    String table="";
    /**
     * Holds the last status-200 reply, which setBean, setLinaer and the complaint_pl click all
     * read.
     */
    ComplaintDetailBean complaintDetailBean;
    TextView state,name,phone,address,ctime,pl_name,pl_desc,pl_time;
    private TextView desc;
    CircleImageView circleImageView;
    private RelativeLayout complaint_pl;
    private LinearLayout linaer,img_linear,pl_linear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_detail);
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

        ((TextView) findViewById(R.id.fragment_title)).setText("详情");
        findViewById(R.id.fragment_left_btn).setVisibility(View.VISIBLE);
        linaer=(LinearLayout)$(R.id.linear);
        // The content layout stays hidden until a status-200 reply arrives, so a failed or
        // rejected load shows no empty fields.
        linaer.setVisibility(View.GONE);
        complaint_pl=(RelativeLayout)$(R.id.complaint_pl,this);
        circleImageView=(CircleImageView)$(R.id.iv_complaint_user_icon);
        name=(TextView)$(R.id.complaints_name);
        phone=(TextView)$(R.id.complaints_phone);
        state=(TextView)$(R.id.complaints_type);
        address=(TextView)$(R.id.complaints_address);
        desc=(TextView)$(R.id.complaints_desc);
        ctime=(TextView)$(R.id.complaints_ctime);
        pl_name=(TextView)$(R.id.pl_name);
        pl_time=(TextView)$(R.id.pl_time);
        pl_desc=(TextView)$(R.id.pl_desc);
        img_linear=(LinearLayout)$(R.id.complaints_img_linear);
        pl_linear=(LinearLayout)$(R.id.pl_linaer);
    }

    @Override
    public void initData() {
        id=getIntent().getStringExtra("id");
        table=getIntent().getStringExtra("table");
        HttpJsonResult.httpPropertyKf_Complaint_Detail(this,id,table,100,this);

    }

    private void setBean(){
        // An empty avatar string skips image loading and leaves the icon view as the layout
        // defines it.
        if (!complaintDetailBean.getData().getAvatar().equals("")){
            ImageLoaderUtil.loadImage(circleImageView,complaintDetailBean.getData().getAvatar());
        }
        name.setText(complaintDetailBean.getData().getName());
        phone.setText(complaintDetailBean.getData().getMobile());
        address.setText("");
        desc.setText(complaintDetailBean.getData().getCon());
        ctime.setText("提交日期:"+complaintDetailBean.getData().getCtime());
        String type=complaintDetailBean.getData().getType();
        // Type "1" is labelled as a complaint and "2" as praise, each with its own background
        // shape. Any other value leaves the label as the layout set it.
        if (type.equals("1")){
            state.setText("投诉");
            state.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_back_no_padding));
        }else if (type.equals("2")){
            state.setText("表扬");
            state.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_back_orgage_no_padding));
        }
        // A pl_time of "0" marks a record without a staff reply, so the reply block is hidden. Any
        // other value shows the staff name, the reply time and admin_content.
        if (complaintDetailBean.getData().getPl_time().equals("0")) {
            pl_linear.setVisibility(View.GONE);
        }else {
            pl_linear.setVisibility(View.VISIBLE);
            pl_name.setText(complaintDetailBean.getData().getStaff_name());
            pl_time.setText(complaintDetailBean.getData().getPl_time());
            pl_desc.setText(complaintDetailBean.getData().getAdmin_content());
        }
        setLinaer();
    }

    @Override
    public void initListener() {
        findViewById(R.id.fragment_left_btn).setOnClickListener(this);
        findViewById(R.id.tv_msg_back1).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fragment_left_btn:
                finish();
                break;
            case R.id.complaint_pl:
                // An empty admin_content allows one reply: MsgBackActivity opens with this
                // record's id and table under request code 100, the code that onActivityResult
                // matches. Otherwise the user is told a reply was already given.
                if (complaintDetailBean.getData().getAdmin_content().equals("")){
                    CommonUtil.toActivity(this, new Intent(this, MsgBackActivity.class)
                            .putExtra("id",complaintDetailBean.getData().getId())
                            .putExtra("table",complaintDetailBean.getData().getTable()),100,true);
                }else {
                    Dialog.toast("您已经评论过，不能再评论",this);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100. MsgBackActivity sets result 100 only after the server accepts
        // the reply, so backing out without replying skips the reload.
        if (requestCode==100&&resultCode==100){
            HttpJsonResult.httpPropertyKf_Complaint_Detail(this,id,table,100,this);

        }
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // Status 1101 redirects to TuichuLogin before the request code is even looked at.
            if (jsonObject.has("status") && (jsonObject.getString("status").equals("1101"))) {
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);
            } else {
                if (requestCode == 100) {
                    SimpleHUD.dismiss();
                    Log.e("result+100", resultJson);
                    // Replies with any other status only dismiss the HUD and leave the content
                    // hidden.
                    if (jsonObject.getString("status").equals("200")) {
                        linaer.setVisibility(View.VISIBLE);
                        Gson gson=new Gson();
                        complaintDetailBean=gson.fromJson(resultJson,ComplaintDetailBean.class);
                        setBean();
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure is reported like a network failure: the HUD is dismissed and the
            // network message is shown.
            onHttpRequestError(requestCode, e);
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, this);
    }

    private void setLinaer() {
        // Clearing first keeps a reload from adding a second copy of each thumbnail.
        img_linear.removeAllViews();
        if (!complaintDetailBean.getData().getImages().equals("")){
            final List<String> list=new ArrayList<>();
            // images holds comma-separated image paths; for example, "a.jpg,b.jpg" gives two
            // thumbnails tagged 0 and 1.
            final String[] imgs=complaintDetailBean.getData().getImages().split(",");
            for (int i =0;i<imgs.length;i++){
                View rb=View.inflate(getActivity(), R.layout.wuyekuailai_lishi_item_img,null);
                ImageView imageView=(ImageView) rb.findViewById(R.id.tbchck_img);
                imageView.setTag(i);
                ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rb.setLayoutParams(layoutParams);
                Log.e("img_load",imgs[i]);
                // The tag was set to i just above, so this branch runs for every image.
                if ((Integer)imageView.getTag()==i){
                    ImageLoaderUtil.loadImage(imageView,imgs[i]);
                    final int finalI=i;
                    // list grows as the loop runs, and every click listener holds this same list,
                    // so by the time of a tap it contains every image. Tapping the second
                    // thumbnail of "a.jpg,b.jpg" opens the pager at index 1 over both images.
                    list.add(imgs[i]);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The display's width and height are passed to the pager as the image
                            // size.
                            ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(getActivity().getWindowManager().getDefaultDisplay().getWidth(),getActivity().getWindowManager().getDefaultDisplay().getHeight());
                            ImagePagerActivity.startImagePagerActivity(context, list, finalI, imageSize);
                        }
                    });
                    img_linear.addView(rb);
                }

            }
        }
    }
}

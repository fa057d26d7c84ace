/*
 * Lets staff write a reply to one complaint or praise record. The record's id and table come from
 * the intent, and the staff login_id comes from preferences. Tapping msg_commit sends the trimmed
 * text with request code 100. A status 200 reply posts an EventBus event, sets result 100 and
 * closes the screen, which makes ComplaintDetailActivity reload the record.
 */
package com.solnevex.worker.actvity.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.Event;
import com.solnevex.worker.utils.HttpJsonResult;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.config.ConfigConstants;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

public class MsgBackActivity extends BaseActivity implements View.OnClickListener, HttpManager.OnHttpResponseListener {
    private EditText editText;
    private TextView commit;
    /**
     * id and table name the record being answered, as ComplaintDetailActivity passes them;
     * login_id is empty when no login is stored.
     */
    String id="";
    String table="";
    String login_id="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_back);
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
        findViewById(R.id.fragment_left_btn).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.fragment_title)).setText("回复");
        editText=(EditText)$(R.id.msg_edittext);
        commit=(TextView)$(R.id.msg_commit,this);
    }

    @Override
    public void initData() {
        login_id= PreferenceUtils.getPrefString(this,"login_id","");
        id=getIntent().getStringExtra("id");
        table=getIntent().getStringExtra("table");
    }

    @Override
    public void initListener() {
        findViewById(R.id.fragment_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // msg_commit is the only case handled; initView passes this view to $ together with
            // this activity.
            case R.id.msg_commit:
                // Input made only of whitespace counts as empty and sends nothing; the same
                // trimmed text is what gets sent.
                if (editText.getText().toString().trim().equals("")){
                    Dialog.toast("请输入回复内容",this);
                }else {
                    HttpJsonResult.httpPropertyHf_Complain(this, login_id, id, table, editText.getText().toString().trim(), 100, this);

                }
                break;
        }

    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // Status 1101 sends the user to TuichuLogin instead of handling the reply.
            if (jsonObject.has("status") && (jsonObject.getString("status").equals("1101"))) {
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);
            } else {
               if (requestCode==100){
                   SimpleHUD.dismiss();
                   Log.e("result+100",resultJson);
                   // Only status 200 confirms the reply. Any other status dismisses the HUD and
                   // keeps the screen open with the typed text intact.
                   if (jsonObject.getString("status").equals("200")){
                       Dialog.toast("回复成功",this);
                       // The event tells any subscriber that the reply was posted. setResult(100)
                       // is the code ComplaintDetailActivity checks before reloading, and it is
                       // set before finish so the caller receives it.
                       EventBus.getDefault().post(new Event("msgback","客服回复投诉表扬内容"));
                       setResult(100);
                       finish();
                   }
               }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure takes the same path as a network failure: the HUD is dismissed and
            // the network message is shown.
            onHttpRequestError(requestCode, e);
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        // The typed text stays in place, so the user can tap commit again.
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, this);
    }
}

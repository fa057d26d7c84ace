/*
 * Shows the owner details that match a recognition result passed in by the caller, and lists the
 * owner's vehicle plates. initData reads the "json" extra into KnowMessageBean and sends an owner
 * lookup with request code 100, passing this activity as the listener. onHttpRequestSuccess sorts
 * each reply by status and request code. A successful lookup fills KnowOwnerMessageBean, which
 * setBean and setChepai then read to fill the views. Both the title back button and the hardware
 * back key finish the screen and post Event("isCamera", "true") on the default EventBus.
 */
package com.solnevex.worker.actvity.safe.count;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.bean.KnowMessageBean;
import com.solnevex.worker.bean.KnowOwnerMessageBean;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.Event;
import com.solnevex.worker.utils.HttpJsonResult;
import com.solnevex.worker.utils.Showpopuwindow;
import com.solnevex.worker.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.config.ConfigConstants;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.ImageLoaderUtil;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

/**
 * Implements OnHttpResponseListener so that it can pass itself as the callback for its own
 * HttpJsonResult requests.
 */
public class KonwMessageActivity extends BaseActivity implements HttpManager.OnHttpResponseListener {

    private TextView chepai1_name;
    private TextView chepai1_number;
    private TextView chepai2_name;
    private TextView chepai2_number;
    private TextView chepai3_name;
    private TextView chepai3_number;
    /**
     * setChepai only ever makes these rows VISIBLE and never hides them, so their starting
     * visibility comes from the layout.
     */
    private LinearLayout chepai1;
    private LinearLayout chepai2;
    private LinearLayout chepai3;

    private TextView name;
    private TextView dingwei;
    private TextView phone;
    private TextView room;
    private TextView address;
    /**
     * Parsed from the intent extra in initData; it supplies the owner id and house property id for
     * the lookup.
     */
    KnowMessageBean knowMessageBean;
    /**
     * Set only by a request-code-100 reply; setBean and setChepai read it, so they must run after
     * that assignment.
     */
    KnowOwnerMessageBean knowOwnerMessageBean;
    private CircleImageView head;
    private RelativeLayout is_showing;
    private View chepai_line;

    @NonNull
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowmessage_main_activity);
        // Views are bound before initData starts the request, because the reply handler writes
        // into them.
        initView();
        initListener();
        initData();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.fragment_title)).setText("识别结果");
        findViewById(R.id.fragment_left_btn).setVisibility(View.VISIBLE);
        is_showing = $(R.id.is_showing);
        // Stays hidden until a reply whose parsed status is 200.
        is_showing.setVisibility(View.GONE);
        chepai1 = $(R.id.saomiao_chepai1);
        chepai2 = $(R.id.saomiao_chepai2);
        chepai3 = $(R.id.saomiao_chepai3);
        chepai1_name = $(R.id.saomiao_chepai1_name);
        chepai1_number = $(R.id.saomiao_chepai1_number);
        chepai2_name = $(R.id.saomiao_chepai2_name);
        chepai2_number = $(R.id.saomiao_chepai2_number);
        chepai3_name = $(R.id.saomiao_chepai3_name);
        chepai3_number = $(R.id.saomiao_chepai3_number);
        // The one divider that setChepai shows whenever there are two or more plates.
        chepai_line = $(R.id.saomiao_chepai1_line);

        name = $(R.id.saomiao_name);
        dingwei = $(R.id.saomiao_dingwei);
        phone = $(R.id.saomiao_phone);
        room = $(R.id.saomiao_room);
        address = $(R.id.saomiao_address);
        head = $(R.id.saomiao_head);

    }

    @Override
    public void initData() {
        String json = getIntent().getStringExtra("json");
        Gson gson = new Gson();
        knowMessageBean = gson.fromJson(json, KnowMessageBean.class);
        // Falls back to an empty string when no admin id is stored.
        String property_admin_id = PreferenceUtils.getPrefString(KonwMessageActivity.this, "login_property_admin_id", "");
        // Request code 100 is what onHttpRequestSuccess matches to parse the owner reply.
        HttpJsonResult.httpPropertyOwner_Rec(this, knowMessageBean.getOwner_id(), knowMessageBean.getHouse_property_id(), property_admin_id, 100, this);
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // The first test checks has("status") but the later ones call getString("status")
            // directly, so a reply with no status throws JSONException and is handled as a failed
            // request.
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101")) {
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);
            } else if (jsonObject.getString("status").equals("1264")) {
                SimpleHUD.dismiss();
                Showpopuwindow showpopuwindow = new Showpopuwindow();
                showpopuwindow.ShowingA(KonwMessageActivity.this, Showpopuwindow.NOT_THIS_PROPERTY);
            } else if (requestCode == 100) {
                SimpleHUD.dismiss();
                Log.e("result+100", resultJson);
                Gson gson = new Gson();
                knowOwnerMessageBean = gson.fromJson(resultJson, KnowOwnerMessageBean.class);
                if (knowOwnerMessageBean.getStatus() == 200) {
                    is_showing.setVisibility(View.VISIBLE);
                    setBean();
                } else {
                    // A non-200 status shows a toast and leaves the content hidden.
                    Dialog.toast("信息不正确", KonwMessageActivity.this);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable JSON reuses the error path, so the user gets the same network-state toast
            // as for a transport failure.
            onHttpRequestError(requestCode, e);
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, this);
    }

    private void setBean() {
        // The avatar is loaded only when the URL is non-empty; otherwise head keeps whatever image
        // the layout gives it.
        if (!knowOwnerMessageBean.getData().getOwner().getAvatar().equals("")) {
            ImageLoaderUtil.loadImage(head, knowOwnerMessageBean.getData().getOwner().getAvatar());
        }
        name.setText(knowOwnerMessageBean.getData().getOwner().getNickname());
        phone.setText(knowOwnerMessageBean.getData().getOwner().getMobile());
        room.setText("房间号" + knowOwnerMessageBean.getData().getRoom_number());
        address.setText(knowOwnerMessageBean.getData().getAddress());
        setChepai(knowOwnerMessageBean.getData().getPlate().size());
        // The dingwei text comes from the "dingwei" preference rather than from the reply, and is
        // empty if that preference is unset.
        dingwei.setText(PreferenceUtils.getPrefString(this, "dingwei", ""));
    }

    /**
     * Fills up to three plate rows. Each plate is split into its first character and the rest, so
     * "ABC123" shows "A" and "BC123". A count of 0 sets nothing, more than 3 shows the first three,
     * and an empty plate string makes substring(0, 1) throw.
     */
    private void setChepai(int count) {
        // count is the size of this same list, as passed by setBean, so index 0 exists whenever
        // count is at least 1.
        List<String> list = knowOwnerMessageBean.getData().getPlate();
        if (count == 1) {
            chepai1_name.setText(list.get(0).substring(0, 1));
            chepai1_number.setText(list.get(0).substring(1, list.get(0).length()));
        } else if (count == 2) {
            chepai2.setVisibility(View.VISIBLE);
            chepai_line.setVisibility(View.VISIBLE);
            chepai1_name.setText(list.get(0).substring(0, 1));
            chepai1_number.setText(list.get(0).substring(1, list.get(0).length()));
            chepai2_name.setText(list.get(1).substring(0, 1));
            chepai2_number.setText(list.get(1).substring(1, list.get(1).length()));
        } else if (count >= 3) {
            chepai3.setVisibility(View.VISIBLE);
            chepai2.setVisibility(View.VISIBLE);
            chepai_line.setVisibility(View.VISIBLE);
            chepai1_name.setText(list.get(0).substring(0, 1));
            chepai1_number.setText(list.get(0).substring(1, list.get(0).length()));
            chepai2_name.setText(list.get(1).substring(0, 1));
            chepai2_number.setText(list.get(1).substring(1, list.get(1).length()));
            chepai3_name.setText(list.get(2).substring(0, 1));
            chepai3_number.setText(list.get(2).substring(1, list.get(2).length()));
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.fragment_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The event is posted after finish(), the same as in the back-key path, so both
                // exits notify subscribers alike.
                EventBus.getDefault().post(new Event("isCamera", "true"));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // true marks the back key as handled here; every other key goes to the superclass, whose
        // return value is passed on.
        boolean result=true;
        android.util.Log.d("ActionBar", "OnKey事件");
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                finish();
                EventBus.getDefault().post(new Event("isCamera", "true"));
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}

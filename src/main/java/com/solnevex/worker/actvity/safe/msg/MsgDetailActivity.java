/*
 * Shows one message in detail. initData picks one of four detail requests from the intent's m_type
 * and type extras, each sent with request code 100 and this activity as listener.
 * onHttpRequestSuccess maps the reply onto MsgDetailBean and hands it to setBean, which fills the
 * title, the time and a WebView. A reply whose status is 1101 sends the user to TuichuLogin
 * instead.
 */
package com.solnevex.worker.actvity.safe.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.bean.MsgDetailBean;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.HttpJsonResult;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.config.ConfigConstants;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.Base64Utils;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.LogCatUtils;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

public class MsgDetailActivity extends BaseActivity implements HttpManager.OnHttpResponseListener {
    /**
     * Request parameters copied from the launching intent in initData; property_id comes from the
     * login_id preference and is empty when none is stored.
     */
    String id="";
    String type="";
    String m_type="";
    String property_id="";
    private TextView time;
    private TextView title;
    private WebView webView;
    /**
     * Assigned from the latest code-100 reply; setBean reads it, so it must be set before setBean
     * runs.
     */
    MsgDetailBean msgDetailBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        // Views are bound before initData starts the request, because setBean writes into them
        // when the reply arrives.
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

        ((TextView) findViewById(R.id.fragment_title)).setText("消息详情");
        findViewById(R.id.fragment_left_btn).setVisibility(View.VISIBLE);
        time=(TextView)findViewById(R.id.msgdetail_time);
        title=(TextView)findViewById(R.id.msgdetail_title);
        webView=(WebView)findViewById(R.id.msgdetail_webview);
    }

    @Override
    public void initData() {
        id=getIntent().getStringExtra("id");
        type=getIntent().getStringExtra("type");
        m_type=getIntent().getStringExtra("m_type");
        LogCatUtils.e("id-->",id);
        property_id= PreferenceUtils.getPrefString(getActivity(),"login_id","");
        // m_type "1" routes by type to the baoan, weixiu or kefu notice detail, and "2" loads a
        // general notice. Any other value, or an unknown type under "1", sends no request and
        // leaves the screen unfilled.
        if (m_type.equals("1")) {
            if (type.equals("baoan")) {
                HttpJsonResult.httpPropertyBaoantz_Detail(this, id, property_id, 100, this);
            } else if (type.equals("weixiu")) {
                HttpJsonResult.httpPropertyWx_Tz_Detail(this, id, property_id, 100, this);
            } else if (type.equals("kefu")) {
                HttpJsonResult.httpPropertyKf_Tz_Detail(this, id, property_id, 100, this);
            }
        }else if (m_type.equals("2")){
            HttpJsonResult.httpPropertyNotice_Detail(this,id,property_id,100,this);
        }

    }

    private void setBean(){
        title.setText(msgDetailBean.getData().getTitle());
        time.setText(msgDetailBean.getData().getCtime());
        // JavaScript and zoom are turned off, and SINGLE_COLUMN lays the HTML out in one column so
        // it fits the view's width.
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(false);

        ws.setAllowFileAccess(true);
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(false);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        ws.setDefaultTextEncodingName("utf-8");
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        // content arrives Base64-encoded HTML
        String str=msgDetailBean.getData().getCon();
        // The decoded HTML is loaded with no base URL and declared utf-8, matching the default
        // text encoding set above.
        webView.loadDataWithBaseURL(null, Base64Utils.base64Decode(str), "text/html", "utf-8", null);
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
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // Status 1101 is checked before the request code, so it redirects to TuichuLogin
            // whichever request produced the reply.
            if (jsonObject.has("status") && (jsonObject.getString("status").equals("1101"))) {
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);
            } else {


                // Only request code 100 is handled. Gson maps the whole reply onto MsgDetailBean,
                // so the bean's field names must match the JSON keys.
                if (requestCode == 100) {
                    SimpleHUD.dismiss();
                    LogCatUtils.e("result+100",resultJson);
                    Gson gson=new Gson();
                    msgDetailBean=gson.fromJson(resultJson,MsgDetailBean.class);
                    setBean();
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, so the screen stays unfilled.
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        // A failed request clears the progress HUD and shows the library's network message.
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, this);
    }
}

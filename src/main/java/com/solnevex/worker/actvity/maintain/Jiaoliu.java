/*
 * Runs a chat screen for one conversation, identified by owner_id, call_security_id and the stored
 * login_id. Message pages are fetched with request code 100, eight per page, and shown in an
 * XListView. Typed replies are Base64-encoded and posted with request code 200. Each fetched page
 * is merged in front of the messages already held in mF2List, and then mList and the adapter are
 * rebuilt from that merged list. A successful send appends a local copy instead of refetching, and
 * marks hasChange so that leaving the screen reports a result code. An EventBus message
 * "liaotian_shangjia" clears every list and reloads from page 1.
 */
package com.solnevex.worker.actvity.maintain;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.adapter.baseadapter.BaseAdapterHelper;
import com.solnevex.worker.adapter.baseadapter.QuickAdapter;
import com.solnevex.worker.bean.LiaotianBean;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.Event;
import com.solnevex.worker.utils.Gone_input;
import com.solnevex.worker.utils.HttpJsonResult;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.config.ConfigConstants;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.manager.SystemBarTintManager;
import com.solnevex.worker.view.CircleImageView;
import zuo.biao.library.ui.XListView;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.ImageLoaderUtil;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

/**
 * 沟通
 */
public class Jiaoliu extends BaseActivity implements View.OnClickListener, HttpManager.OnHttpResponseListener {
    private LinearLayout tv_back;
    private XListView xlvShow;
    private LinearLayout ll_topbar;
    private QuickAdapter<LiaotianBean.DataBean> mAdapter;
    /**
     * Rows behind the adapter: refilled from mF2List on each page load, and added to on each
     * successful send.
     */
    private List<LiaotianBean.DataBean> mList;
    /**
     * Scratch list used only while a fetched page is merged in front of mF2List.
     */
    private List<LiaotianBean.DataBean> mF1List;
    /**
     * Every message loaded or sent so far, in display order; the pull-up reload and the EventBus
     * reload empty it.
     */
    private List<LiaotianBean.DataBean> mF2List;
    String call_security_id = "";
    String property_id = "";
    String owner_id = "";
    /**
     * Page last asked for. Pull-down raises it, pull-up and the EventBus reload set it back to 1,
     * and a failed list request lowers it again.
     */
    int page = 1;
    /**
     * Becomes "true" after a reply is sent; the back button then returns result 100 and the
     * hardware back key returns 300.
     */
    String hasChange = "";
    String sent = "";// 正在发送的内容（Base64），发送成功后原样显示
    private TextView tv_city;
    private EditText pinglun;
    private TextView fasong;
    private LinearLayout ll_2;
    SimpleDateFormat format;
    LiaotianBean liaotianBean;
    int position;
    @NonNull
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is resized when the soft keyboard opens, so the list area shrinks instead of
        // being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.liaotian_main_activity);
        setTint();
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so onEvent receives reload messages only
        // while this screen exists.
        EventBus.getDefault().register(this);
        ll_topbar = (LinearLayout) $(R.id.ll_topbar);
        ll_topbar.setBackgroundColor(getResources().getColor(R.color.appThemeColor));
        tv_back = (LinearLayout) $(R.id.tv_back, this);
        tv_city = (TextView) $(R.id.tv_city);
        pinglun = (EditText) $(R.id.pinglun_edittext);
        fasong = (TextView) $(R.id.faqitoupiao_queren, this);
        xlvShow = (XListView) $(R.id.xlv_show);
    }

    @Override
    public void initData() {
        // The conversation keys come from the launching Intent and from the stored login_id; all
        // three go into every list and send request.
        owner_id = getIntent().getStringExtra("owner_id");
        call_security_id = getIntent().getStringExtra("call_security_id");
        property_id = PreferenceUtils.getPrefString(getActivity(), "login_id", "");
        if (getIntent().getStringExtra("name") != null) {
            tv_city.setText(getIntent().getStringExtra("name"));
        }
        // Asks for page 1 with eight messages. The code-100 success handler uses mF1List, mF2List,
        // mList and mAdapter, which are created just below in this method.
        HttpJsonResult.httpOwnerCall_Security_Interaction_Lst(Jiaoliu.this, owner_id, call_security_id, property_id, "" + page, "8", 100, Jiaoliu.this);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mList = new ArrayList<>();
        mF1List = new ArrayList<>();
        mF2List = new ArrayList<>();
        xinwen();
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // Status "1101" hands control to TuichuLogin for any request code, and the body is not
            // handled further.
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101")) {
                CommonUtil.toActivity(Jiaoliu.this.getActivity(), new Intent(Jiaoliu.this.getActivity(), TuichuLogin.class), true);
            } else {
                switch (requestCode) {
                    case 100:
                        SimpleHUD.dismiss();
                        Log.e("result+100", resultJson);
                        Gson gson = new Gson();
                        liaotianBean = gson.fromJson(resultJson, LiaotianBean.class);
                        //刷新xlv
                        mF1List.clear();
                        // Worked order: if mF2List holds pages 1 and 2 and page 3 arrives, mF1List
                        // becomes page 3 followed by pages 1 and 2. That copy then replaces
                        // mF2List, so each newly fetched page sits above the rows already held.
                        mF1List.addAll(liaotianBean.getData());
                        mF1List.addAll(mF2List);
                        mF2List.clear();
                        mF2List.addAll(mF1List);
                        //刷新adapter
                        mAdapter.clear();
                        mList.clear();
                        mAdapter.addAll(mF2List);
                        mList.addAll(mF2List);
                        //listview跳转位置
                        if (page == 1) {
                            xlvShow.setSelection(mList.size());
                        } else {
                            xlvShow.setSelection(0);
                        }
                        break;
                    case 200:
                        SimpleHUD.dismiss();
                        Log.e("result+200", resultJson);
                        // Only status "200" counts as sent; any other status leaves the input text
                        // and the list unchanged.
                        if (jsonObject.getString("status").equals("200")) {
                            LiaotianBean.DataBean sentBean = new LiaotianBean.DataBean();
                            // The local echo shows the text that was sent, even if the input was
                            // edited while the request was on its way.
                            sentBean.setContent(sent);
                            // Type "2" is not "1", so convert draws this echo on the own-message
                            // side. The ctime is in seconds, like the server rows that convert
                            // multiplies by 1000.
                            sentBean.setType("2");
                            sentBean.setCtime("" + System.currentTimeMillis() / 1000);
                            sentBean.setProperty_img(PreferenceUtils.getPrefString(this, "login_img", ""));
                            // Added to mF2List as well, so the message is kept when the next page
                            // is merged in; adding it to mList and the adapter shows it at once.
                            mF2List.add(sentBean);
                            mList.add(sentBean);
                            mAdapter.add(sentBean);
                            //回复了就返回上级界面刷新
                            hasChange = "true";
                            // The input is cleared only after the server accepts the message, so a
                            // failed send keeps the typed text.
                            pinglun.setText("");
                            //listview跳转位置
                            xlvShow.setSelection(mList.size());
                        }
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
        // Example: pulling down from page 2 sets page 3; if that request fails, page returns to 2,
        // so the next pull-down asks for page 3 again.
        if (requestCode == 100 && page > 1) {// 这一页没有取到，下次下拉再取
            page--;
        }
    }

    @Override
    public void initListener() {
        pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted 200 ms later so the jump to the last row runs after the tap has been
                // handled and the keyboard resize has had time to happen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xlvShow.setSelection(mList.size());
                    }
                }, 200);
            }
        });
        // Focus gained and focus lost both schedule the same delayed jump to the last row.
        pinglun.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xlvShow.setSelection(mList.size());
                    }
                }, 200);
            }
        });
        xlvShow.setPullRefreshEnable(true);
        xlvShow.setPullLoadEnable(true);
        xlvShow.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                xlvShow.setPullLoadEnable(true);
                // Pull-down asks for the next page number; the success handler places that page
                // above the messages already shown.
                page++;
                HttpJsonResult.httpOwnerCall_Security_Interaction_Lst(Jiaoliu.this, owner_id, call_security_id, property_id, "" + page, "8", 100, Jiaoliu.this);
                // Called right after the request is issued, so the header and footer stop without
                // waiting for the response.
                onLoadEnd();
            }

            @Override
            public void onLoadMore() {
                //上拉加载：从第一页（最新的消息）重新加载
                page = 1;
                // mF2List is emptied now so that the next merge starts from page 1 alone, instead
                // of adding it to the pages already held.
                mF2List.clear();
                HttpJsonResult.httpOwnerCall_Security_Interaction_Lst(Jiaoliu.this, owner_id, call_security_id, property_id, "" + page, "8", 100, Jiaoliu.this);
                onLoadEnd();
            }
        });
        xlvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        xlvShow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //滚动listview收起键盘
                Gone_input.jianpan(Jiaoliu.this);
                // Returning false leaves the touch to the list, so it still scrolls after the
                // keyboard is hidden.
                return false;
            }
        });
    }



    private void xinwen() {
        // The adapter is built over mList, so it must exist before any code-100 response is
        // handled.
        mAdapter = new QuickAdapter<LiaotianBean.DataBean>(getActivity(), R.layout.liaotian_listview_item, mList) {
            @Override
            protected void convert(BaseAdapterHelper helper, LiaotianBean.DataBean item) {
                // Type "1" is drawn in shangjia_relat with the item's avatar; every other type,
                // including the local echo's "2", is drawn in mine_relat with property_img.
                if (item.getType().equals("1")) {
                    //商家发消息
                    helper.setVisible(R.id.shangjia_relat, true);
                    helper.setVisible(R.id.mine_relat, false);
                    // ctime is in seconds. For example, 1500000000 becomes 1500000000000 ms, which
                    // is then formatted in the device's time zone. A ctime that is not a number
                    // throws NumberFormatException.
                    long time = Long.parseLong(item.getCtime()) * 1000;
                    String d = format.format(time);
                    helper.setText(R.id.shangjia_time, d);
                    CircleImageView circleImageView = (CircleImageView) helper.getView().findViewById(R.id.shangjia_img);
                    ImageLoaderUtil.loadImage(circleImageView, item.getAvatar());
                    // Empty content is shown as four spaces. Other content is Base64-decoded with
                    // NO_WRAP, the same flag onClick uses to encode, and turned into text with the
                    // platform default charset.
                    if (item.getContent().equals("")) {
                        helper.setText(R.id.shangjia_speak, "    ");
                    } else {
                        helper.setText(R.id.shangjia_speak, new String(Base64.decode(item.getContent(), Base64.NO_WRAP)));
                    }
                } else {
                    //自己发消息
                    helper.setVisible(R.id.mine_relat, true);
                    helper.setVisible(R.id.shangjia_relat, false);
                    long time = Long.parseLong(item.getCtime()) * 1000;
                    String d = format.format(time);
                    helper.setText(R.id.mine_time, d);
                    CircleImageView circleImageView = (CircleImageView) helper.getView().findViewById(R.id.mine_img);
                    ImageLoaderUtil.loadImage(circleImageView, item.getProperty_img());
                    if (item.getContent().equals("")) {
                        helper.setText(R.id.mine_speak, "    ");
                    } else {
                        helper.setText(R.id.mine_speak, new String(Base64.decode(item.getContent(), Base64.NO_WRAP)));
                    }
                }
            }
        };
        xlvShow.setAdapter(mAdapter);
        xlvShow.setSelection(mList.size());
    }


    /**
     * 停止刷新
     */
    private void onLoadEnd() {
        xlvShow.stopRefresh();
        xlvShow.stopLoadMore();
        xlvShow.setRefreshTime("刚刚");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // The top-bar back button reports result 100 only after a reply was sent;
                // otherwise it just closes.
                if (hasChange.equals("true")) {
                    setResult(100);
                }
                this.finish();
                break;
            case R.id.faqitoupiao_queren:
                // An empty input shows a toast and sends nothing.
                if (pinglun.getText().toString().equals("")) {
                    Dialog.toast("请输入回复内容", this);
                } else {
                    // getBytes uses the platform default charset, which matches the decoding in
                    // convert. The message is posted with type "2", the same type the local echo
                    // uses.
                    sent = Base64.encodeToString(pinglun.getText().toString().getBytes(), Base64.NO_WRAP);
                    HttpJsonResult.httpOwnerCall_Security_Interaction_Add(this, owner_id, call_security_id, property_id, "2", sent, 200, this);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        android.util.Log.d("ActionBar", "OnKey事件");
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The hardware back key reports 300 rather than 100 after a reply. Returning true
                // consumes the key, so the default back handling does not also run.
                if (hasChange.equals("true")) {
                    setResult(300);
                }
                this.finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for each posted Event. Only "liaotian_shangjia" acts: it empties every
     * list and the adapter before refetching page 1, so the reload shows no old rows.
     */
    public void onEvent(Event event) {
        String msg = "onEventMainThread收到了消息：" + event.getMsg();
        android.util.Log.d("harvic", msg);
        if (event.getMsg().equals("liaotian_shangjia")) {
            page = 1;
            //刷新xlv
            mF1List.clear();
            mF2List.clear();
            mList.clear();
            mAdapter.clear();
            HttpJsonResult.httpOwnerCall_Security_Interaction_Lst(this, owner_id, call_security_id, property_id, "" + page, "8", 100, this);
        }
    }

    /**
     * 设置系统状态栏颜色和透明度
     */
    private void setTint() {
        // Below KitKat nothing changes. From Lollipop the status bar is coloured directly; on
        // KitKat the bars are made translucent and tinted through SystemBarTintManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.appThemeColor));
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setTintResource(R.color.appThemeColor);
                tintManager.setNavigationBarTintEnabled(true);
                tintManager.setNavigationBarTintResource(R.color.transparent);
            }
        }
    }
}

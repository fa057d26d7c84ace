/*
 * Shows a paged, pull-to-refresh list of work orders in three tabs chosen by the state field ("0",
 * "1", "2"), and each tab gives the rows their own buttons. onCreateView runs initView,
 * initListener and then initData. initView looks up views and registers with EventBus,
 * initListener sets the tab and list listeners, and initData reads the login ids, sends the first
 * page-1 request and creates the adapter. Every list request uses request code 100 and goes
 * through replies.of(this); onHttpRequestSuccess appends each parsed reply to mAdapter and mList.
 * Tab switches, pull-to-refresh, a successful self-assignment (code 200) and a "chuli_order" event
 * all reset page to 1, clear both lists and replies, and request again for the current state.
 */
package com.solnevex.worker.fragment.service.servicecount;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.actvity.maintain.FinishOrderActivity;
import com.solnevex.worker.actvity.maintain.MainOrderDetailActivity;
import com.solnevex.worker.actvity.safe.count.AllotOrderAcitvity;
import com.solnevex.worker.adapter.baseadapter.BaseAdapterHelper;
import com.solnevex.worker.adapter.baseadapter.QuickAdapter;
import com.solnevex.worker.bean.MaintainCount_DaifenpeiBean;
import com.solnevex.worker.selecting.ImagePagerActivity;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.Event;
import com.solnevex.worker.utils.HttpJsonResult;
import com.solnevex.worker.utils.ListReplies;
import com.solnevex.worker.view.ExpandTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.config.ConfigConstants;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.ui.XListView;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.ImageLoaderUtil;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

/**
 * 待分配0待处理1已处理2
 */

public class MaintainChildFragment extends BaseFragment implements View.OnClickListener, HttpManager.OnHttpResponseListener {
    /**
     * Root view inflated in onCreateView; initView and initListener look up their children through
     * it, so it must be set before either runs.
     */
    private View view;
    private XListView lv;
    private QuickAdapter<MaintainCount_DaifenpeiBean.DataBean> mAdapter;
    /**
     * Rows fetched so far for the current state; it is handed to the QuickAdapter, and every reset
     * path clears it together with mAdapter.
     */
    private List<MaintainCount_DaifenpeiBean.DataBean> mList = new ArrayList<>();
    MaintainCount_DaifenpeiBean maintainCount_daifenpeiBean;
    /**
     * Login ids read from preferences in initData, defaulting to "" when absent; property_admin_id
     * and shequ_id go into every list request, while property_id goes into the self-assignment and
     * the code 300 request.
     */
    String property_admin_id = "";
    String property_id = "";
    String shequ_id = "";
    //是否第一次加载
    String st = "";
    /**
     * Current tab filter, "0", "1" or "2"; it is sent with each list request and read again at
     * bind time and click time, so row labels and buttons follow whichever tab is current.
     */
    String state = "0";
    /**
     * 1-based page number, sent as a string with a page size of "10"; load-more increments it and
     * a failed code 100 request past page 1 steps it back.
     */
    int page = 1;
    private final ListReplies replies = new ListReplies();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.maintain_child_fragment_view, null);
        // Order matters: initListener uses the views found by initView, and mAdapter is only built
        // in initData, after initListener's programmatic tab click has already run.
        initView();
        initListener();
        initData();
        return view;

    }

    //三个标签页
    private TextView tvHandler;
    private TextView tvHistroy;
    private TextView tvAllot;
    private View line1;
    private View line2;
    private View line3;
    private LinearLayout llOption;
    private TextView tvBtnAllot;

    @Override
    public void initView() {

        //注册Event
        EventBus.getDefault().register(this);
        lv = (XListView) view.findViewById(R.id.xlv_show);
        tvHandler = (TextView) view.findViewById(R.id.tv_main_need_handler);
        tvHistroy = (TextView) view.findViewById(R.id.tv_main_histroy);
        tvAllot = (TextView) view.findViewById(R.id.tv_main_need_allot);
        line1 = view.findViewById(R.id.line15);
        line2 = view.findViewById(R.id.line16);
        line3 = view.findViewById(R.id.line17);
        llOption = (LinearLayout) view.findViewById(R.id.ll_main_option);
        tvBtnAllot = (TextView) view.findViewById(R.id.tv_mian_btn_allot);

    }

    @Override
    public void initData() {

        property_id = PreferenceUtils.getPrefString(getActivity(), "login_id", "");
        property_admin_id = PreferenceUtils.getPrefString(getActivity(), "login_property_admin_id", "");
        shequ_id = PreferenceUtils.getPrefString(getActivity(), "login_shequ_id", "");
        // First list request, for state "0" and page 1; its reply arrives in onHttpRequestSuccess
        // under code 100.
        HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id, shequ_id, "3", state, page + "", "10", 100, replies.of(this));
        // Set after initListener's tab click, so that click never reloads, while every later
        // handView call does.
        st = "1";

        xinwen();

    }

    private List<View> views = new ArrayList<View>();

    /**
     * Builds the QuickAdapter that binds one order per row and attaches it to lv. convert reads
     * the fragment's state field rather than anything on the item, so the same order gets
     * different buttons under different tabs.
     */
    private void xinwen() {
        mAdapter = new QuickAdapter<MaintainCount_DaifenpeiBean.DataBean>(getActivity(), R.layout.maintain_count_fragment_list_item, mList) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final MaintainCount_DaifenpeiBean.DataBean item) {
                //工单编号
                helper.setText(R.id.tv_maintain_order_no, item.getWork_number());

                //工单类型  报修类型:1户内报修，2公区报修，4呼叫保洁
                String type = item.getType();
                // Only types "1", "2" and "4" set the type label; any other value leaves the label
                // as the row view already had it.
                if (type.equals("1")) {
                    helper.setText(R.id.tv_maintain_order_type, "户内报修");
                } else if (type.equals("2")) {
                    helper.setText(R.id.tv_maintain_order_type, "公区报修");
                } else if (type.equals("4")) {
                    helper.setText(R.id.tv_maintain_order_type, "呼叫保洁");
                }

                // Per-tab row actions: state "0" shows the allot and self-handle buttons, "1"
                // shows the same two views with other texts, and "2" hides all three action views.
                if (state.equals("0")) {
                    //工单状态
                    helper.setText(R.id.tv_maintain_order_status, "待分配");
                    helper.setText(R.id.tv_count_btn_allot, "分配");
                    helper.setText(R.id.tv_count_handler_self, "本人处理");
                    helper.setVisible(R.id.tv_count_handler_self, true);
                    helper.setVisible(R.id.tv_count_btn_allot, true);
                    helper.setVisible(R.id.tv_count_check_assess, false);

                } else if (state.equals("1")) {
                    helper.setText(R.id.tv_count_btn_allot, "重新分配");
                    helper.setVisible(R.id.tv_count_btn_allot, true);
                    helper.setVisible(R.id.tv_count_handler_self, true);
                    helper.setText(R.id.tv_count_handler_self, "完成");
                    helper.setText(R.id.tv_maintain_order_status, "待处理");
                    helper.setVisible(R.id.tv_count_check_assess, false);
                } else if (state.equals("2")) {
                    helper.setVisible(R.id.tv_count_btn_allot, false);
                    helper.setVisible(R.id.tv_count_handler_self, false);
                    helper.setVisible(R.id.tv_count_check_assess, false);
                    helper.setText(R.id.tv_maintain_order_status, "历史纪录");
                }
                //时间
                helper.setText(R.id.tv_maintain_order_time, item.getCtime());
                //描述
                ExpandTextView expandTextView = (ExpandTextView) helper.getView().findViewById(R.id.tv_maintain_order_desc);
                expandTextView.setText(item.getDetail_desc());
                //图片
                views.clear();
                helper.setTag(R.id.tv_maintain_order_img_linear, helper.getPosition());
                // The image container is emptied first, so a reused row view does not keep the
                // previous row's images; an empty images string leaves it empty.
                helper.clearLinearAddView(R.id.tv_maintain_order_img_linear);
                if (!item.getImages().equals("")) {

                    final List<String> list = new ArrayList<String>();
                    // images is a comma-separated URL list; for example "a.jpg,b.jpg" gives two
                    // thumbnails, and tapping the second opens the pager at index 1 with both
                    // URLs.
                    String imgs[] = item.getImages().split(",");
                    for (int i = 0; i < imgs.length; i++) {
                        View rb = View.inflate(getActivity(), R.layout.wuyekuailai_lishi_item_img, null);
                        ImageView imageView = (ImageView) rb.findViewById(R.id.tbchck_img);
                        imageView.setTag(i);

                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        rb.setLayoutParams(layoutParams);
                        Log.e("img_load", imgs[i]);
                        if ((Integer) imageView.getTag() == i) {
                            ImageLoaderUtil.loadImage(imageView, imgs[i]);
                            final int finalI = i;
                            // list collects this row's URLs in order, so each thumbnail's index
                            // finalI matches its position in list.
                            list.add(imgs[i]);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(getActivity().getWindowManager().getDefaultDisplay().getWidth(),
                                            getActivity().getWindowManager().getDefaultDisplay().getHeight());
                                    // Opens the pager with this row's URL list, the tapped index
                                    // and the screen width and height.
                                    ImagePagerActivity.startImagePagerActivity(context, list, finalI, imageSize);

                                }
                            });
                            views.add(rb);
                        }
                    }
                    if (helper.getPosition() == (int) helper.getTag(R.id.tv_maintain_order_img_linear)) {
                        helper.setLinearAddView(R.id.tv_maintain_order_img_linear, views);
                    }
                }


                //地址
                helper.setText(R.id.tv_maintain_order_address, item.getAddress());
                //工单详情
                helper.setOnClickListener(R.id.ll_maintain_first_linear, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the row body opens the detail screen with request code 100,
                        // passing the order id, the current state and the item's status.
                        startActivityForResult(new Intent(getContext(), MainOrderDetailActivity.class).putExtra("gid", item.getId()).putExtra("state", state).putExtra("status", item.getStatus()), 100);
                    }
                });
                if (state.equals("0")) {
                    // Listeners are set only for the buttons that the current state shows; each
                    // listener checks state again on click, so one bound under an earlier tab does
                    // nothing once the tab has changed.
                    helper.setOnClickListener(R.id.tv_count_btn_allot, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.e("state-->", state);
                            if (state.equals("0")) {
                                // Opens the allot screen with type "fpl" and pos "3"; the reassign
                                // button in state "1" sends the same intent.
                                startActivityForResult(new Intent(getContext(), AllotOrderAcitvity.class).putExtra("gid", item.getId()).putExtra("type", "fpl").putExtra("pos", "3"), 100);
                            }
                        }
                    });
                    helper.setOnClickListener(R.id.tv_count_handler_self, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (state.equals("0")) {
                                // Assigns the order to the logged-in property_id; the reply
                                // returns as code 200 and reloads page 1 when its status is "200".
                                HttpJsonResult.httpPropertyAllot(getActivity(), item.getId(), property_id, 200, MaintainChildFragment.this);
                            }

                        }
                    });
                } else if (state.equals("1")) {
                    helper.setOnClickListener(R.id.tv_count_btn_allot, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.e("state-->", state);
                            if (state.equals("1")) {
                                startActivityForResult(new Intent(getContext(), AllotOrderAcitvity.class).putExtra("gid", item.getId()).putExtra("type", "fpl").putExtra("pos", "3"), 100);

                            }
                        }
                    });
                    helper.setOnClickListener(R.id.tv_count_handler_self, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (state.equals("1")) {
                                // Opens the finish screen for this order with sign "0", using
                                // request code 100.
                                startActivityForResult(new Intent(getContext(), FinishOrderActivity.class).putExtra("gid", item.getId()).putExtra("sign", "0"), 100);

                            }
                        }
                    });

                } else if (state.equals("2")) {
                    helper.setOnClickListener(R.id.tv_count_check_assess, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.e("state-->", state);
                            if (state.equals("2")) {
                                startActivity(new Intent(getContext(), MainOrderDetailActivity.class).putExtra("gid", item.getId()).putExtra("state", state));
                            }
                        }
                    });
                }

            }
        };
        lv.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        view.findViewById(R.id.ll_main_need_allot).setOnClickListener(this);
        view.findViewById(R.id.ll_main_need_handler).setOnClickListener(this);
        view.findViewById(R.id.ll_main_histroy).setOnClickListener(this);
        // state starts at "0", so this click does not reach handView; the two lines after it apply
        // the first tab's highlight directly.
        view.findViewById(R.id.ll_main_need_allot).performClick();
        tvAllot.setTextColor(getResources().getColor(R.color.appThemeColor));
        line1.setVisibility(View.VISIBLE);
        tvBtnAllot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AllotOrderAcitvity.class));
            }
        });
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh turns load-more back on, restarts at page 1 and clears the rows and
                // replies before asking again for the current state.
                lv.setPullLoadEnable(true);
                page = 1;
                mAdapter.clear();
                mList.clear();
                replies.clear();
                HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id, shequ_id, "3", state, page + "", "10", 100, replies.of(MaintainChildFragment.this));
                // onLoadEnd stops both indicators right after the request is sent, not when its
                // reply arrives.
                onLoadEnd();
            }

            @Override
            public void onLoadMore() {
                // Page advances before the request is sent; if it fails, onHttpRequestError steps
                // it back. For example, a failed page 2 returns page to 1, so the next pull asks
                // for page 2 again.
                page++;
                HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id, shequ_id, "3", state, page + "", "10", 100, replies.of(MaintainChildFragment.this));
                onLoadEnd();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });
    }

    /**
     * Restyles the tabs for where: all three tabs are first reset to the plain colour with their
     * underlines hidden and the option bar shown, then tab 0, tab 1 or any other value gets the
     * theme colour and its underline. The reload reads state, so callers must set state before
     * calling.
     */
    public void handView(int where) {
        tvAllot.setTextColor(getResources().getColor(R.color.sbc_header_text));
        tvHistroy.setTextColor(getResources().getColor(R.color.sbc_header_text));
        tvHandler.setTextColor(getResources().getColor(R.color.sbc_header_text));
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        llOption.setVisibility(View.VISIBLE);
        tvBtnAllot.setText("分配");
        // st stays empty until initData sends the first list request. Until then a tab switch only
        // changes the highlight and state and does not start a page-1 fetch. After that, every tab
        // switch clears both lists and reloads page 1 for the new state; a reply still on its way
        // for the old tab is dropped.
        if (!st.equals("")) {
            mList.clear();
            mAdapter.clear();
            replies.clear();
            page = 1;
            HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id, shequ_id, "3", state, page + "", "10", 100, replies.of(this));
        }
        if (where == 0) {
            tvAllot.setTextColor(getResources().getColor(R.color.appThemeColor));
            line1.setVisibility(View.VISIBLE);
        } else if (where == 1) {
            tvHandler.setTextColor(getResources().getColor(R.color.appThemeColor));
            line2.setVisibility(View.VISIBLE);
            // Only the second tab changes the option button's text; the third tab hides the whole
            // option bar.
            tvBtnAllot.setText("重新分配");
        } else {
            tvHistroy.setTextColor(getResources().getColor(R.color.appThemeColor));
            line3.setVisibility(View.VISIBLE);
            llOption.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View view) {
        // Each tab sets state and calls handView only when it is not already the current tab, so
        // tapping the active tab does not reload.
        switch (view.getId()) {
            case R.id.ll_main_need_allot:
                if (!state.equals("0")) {
                    state = "0";
                    handView(0);
                }
                break;
            case R.id.ll_main_need_handler:
                if (!state.equals("1")) {
                    state = "1";
                    handView(1);
                }
                break;
            case R.id.ll_main_histroy:
                if (!state.equals("2")) {
                    state = "2";
                    handView(2);
                }
                break;
        }
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101")) {
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);
            } else if (requestCode == 100) {
                //获取是否有未读消息。
                if (state.equals("0") && page == 1) {
                    // Only page 1 of the state "0" list triggers the code 300 request, whose
                    // success posts an "is_read" event.
                    HttpJsonResult.httpPropertyWeiLin(getActivity(), property_id, "1", 300, this);
                }
                SimpleHUD.dismiss();
                Log.e("result+100", resultJson);
                Gson gson = new Gson();
                maintainCount_daifenpeiBean = gson.fromJson(resultJson, MaintainCount_DaifenpeiBean.class);
                // The reply's data list is appended to both mAdapter and mList, so each later page
                // adds its rows after the earlier ones.
                mAdapter.addAll(maintainCount_daifenpeiBean.getData());
                mList.addAll(maintainCount_daifenpeiBean.getData());
            } else if (requestCode == 200) {
                SimpleHUD.dismiss();
                Log.e("reuslt+200", resultJson);
                //分配给自己成功
                if (jsonObject.getString("status").equals("200")) {
                    // A successful self-assignment reloads page 1 of the current tab, the same way
                    // pull-to-refresh does.
                    page = 1;
                    mAdapter.clear();
                    mList.clear();
                    replies.clear();
                    HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id, shequ_id, "3", state, page + "", "10", 100, replies.of(this));
                }
            } else if (requestCode == 300) {
                //重新请求未读消息数量
                EventBus.getDefault().post(new Event("is_read", "重新请求未读消息数量"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that cannot be parsed is handled like a failed request, so for code 100 past
            // page 1 the page number is also rolled back.
            onHttpRequestError(requestCode, e);

        }


    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, getActivity());
        // Only list requests past page 1 roll back; page 1 stays at 1.
        if (requestCode == 100 && page > 1) {
            page--;
        }
    }

    private void onLoadEnd() {
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //注销Event
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus subscriber registered in initView; only the message "chuli_order" has an effect
     * here, and it reloads page 1 of the current tab.
     */
    public void onEvent(Event event) {
        String msg = "onEventMainThread收到了消息：" + event.getMsg();
        android.util.Log.d("harvic", msg);
        if (event.getMsg().equals("chuli_order")) {
            page = 1;
            mAdapter.clear();
            mList.clear();
            replies.clear();
            HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id, shequ_id, "3", state, page + "", "10", 100, replies.of(this));
        }
    }
}

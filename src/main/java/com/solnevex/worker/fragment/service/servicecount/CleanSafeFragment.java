/*
 * Shows cleaning work orders in a paged pull-to-refresh list split across three tabs, state "0",
 * "1" and "2", each tab sending its state with request type "4" and page size 10. onCreateView
 * finds the views, then wires listeners, then loads: initData sends page 1 and builds the adapter,
 * whose row binder picks labels, buttons and click targets from the current state field. Tab
 * clicks, pull-to-refresh, a successful self-handle reply and an EventBus "chuli_order" event all
 * reset to page 1 and reload, while load-more raises the page. All replies return to
 * onHttpRequestSuccess, which dispatches on request code 100 for list pages, 200 for self-handling
 * and 300 for the follow-up that posts "is_read".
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

public class CleanSafeFragment extends BaseFragment implements View.OnClickListener, HttpManager.OnHttpResponseListener {

    private XListView lv;

    private TextView tvHandler, tvHistroy, tvAllot;
    private View line1, line2, line3;
    private LinearLayout llOption;

    private TextView tvBtnAllot;

    private QuickAdapter<MaintainCount_DaifenpeiBean.DataBean> mAdapter;
    /**
     * Backing list handed to the adapter; every reset clears it together with mAdapter, and every
     * page reply appends to both, so the two are kept in step by hand.
     */
    private List<MaintainCount_DaifenpeiBean.DataBean> mList = new ArrayList<>();
    /**
     * Holds only the most recently parsed page reply; each code-100 success overwrites it.
     */
    MaintainCount_DaifenpeiBean maintainCount_daifenpeiBean;

    private View view;
    /**
     * state is both the selected tab and the state parameter of every list request. st stays empty
     * until initData has sent the first request, and handView reads it only as that flag.
     */
    String property_admin_id = "", property_id = "", shequ_id = "", st = "", state = "0";
    /**
     * 1-based page number; onLoadMore increments it before asking, onHttpRequestError steps it
     * back after a failed load-more, and every reset puts it back to 1.
     */
    int page = 1;
    /**
     * List requests go through replies.of(this) and every page-1 reload calls replies.clear()
     * first; the self-handle and follow-up requests pass this directly instead.
     */
    private final ListReplies replies = new ListReplies();

    private LinearLayout dfp_lienar;
    private ImageView dfp_img;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call onEvent receives nothing more, so a reload event can no longer reach a
        // torn-down view.
        EventBus.getDefault().unregister(this);
    }

    // EventBus delivers events to this method by its name
    public void onEvent(Event event) {
        String msg = "onEventMainThread收到了消息：" + event.getMsg();
        android.util.Log.d("event_tag", msg);

        // Only the "chuli_order" message causes a reload; any other message is logged and ignored.
        // The reload matches a pull-to-refresh, page 1 of whichever tab is selected.
        if (event.getMsg().equals("chuli_order")) {
            page = 1;
            mAdapter.clear();
            mList.clear();
            replies.clear();
            HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id, shequ_id, "4", state, "" + page, "10", 100, replies.of(this));
        }

    }

    /**
     * Scratch list of thumbnail views for the row being bound; convert clears and refills it for
     * each row, so after binding it holds only the last row's images.
     */
    private List<View> views = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.clean_child_fragment_view, null);
        // initListener needs the views found by initView, and it runs before initData, so its
        // performClick happens while st is still empty.
        initView();
        initListener();
        initData();

        return view;
    }

    @Override
    public void initView() {
        // The fragment registers here and unregisters in onDestroyView, so each view it creates
        // registers once.
        EventBus.getDefault().register(this);
        lv = (XListView) view.findViewById(R.id.xlv_show);


        tvHandler = (TextView) view.findViewById(R.id.tv_clean_need_handler);
        tvHistroy = (TextView) view.findViewById(R.id.tv_clean_histroy);
        tvAllot = (TextView) view.findViewById(R.id.tv_clean_need_allot);

        line1 = view.findViewById(R.id.line18);
        line2 = view.findViewById(R.id.line19);
        line3 = view.findViewById(R.id.line20);

        llOption = (LinearLayout) view.findViewById(R.id.ll_clean_option);

        tvBtnAllot = (TextView) view.findViewById(R.id.tv_clean_btn_allot);
    }

    @Override
    public void initData() {
        // All three ids fall back to an empty string if never saved, and they must be loaded
        // before the first request below, which sends them.
        property_id = PreferenceUtils.getPrefString(getActivity(), "login_id", "");
        property_admin_id = PreferenceUtils.getPrefString(getActivity(), "login_property_admin_id", "");
        shequ_id = PreferenceUtils.getPrefString(getActivity(), "login_shequ_id", "");
        // Page-1 request for the initial tab "0"; st is set to "1" only after it, so later tab
        // switches in handView know the first load has already gone out.
        HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id, shequ_id, "4", state, "" + page, "10", 100, replies.of(this));
        st = "1";
        //设置适配器
        xinwen();
    }

    private void xinwen() {
        // Each row is bound from the fragment's state field at bind time, not from the item, so
        // the same order row shows different buttons depending on which tab is selected.
        mAdapter = new QuickAdapter<MaintainCount_DaifenpeiBean.DataBean>(getActivity(), R.layout.maintain_count_fragment_list_item, mList) {
            @Override
            protected void convert(BaseAdapterHelper helper, final MaintainCount_DaifenpeiBean.DataBean item) {
                helper.setText(R.id.tv_maintain_order_no, item.getWork_number());
                String type = item.getType();
                // Only types "1", "2" and "4" get a label; any other type sets no text on the type
                // view.
                if (type.equals("1")) {
                    helper.setText(R.id.tv_maintain_order_type, "户内报修");
                } else if (type.equals("2")) {
                    helper.setText(R.id.tv_maintain_order_type, "公区报修");
                } else if (type.equals("4")) {
                    helper.setText(R.id.tv_maintain_order_type, "呼叫保洁");
                }
                // Tab 0 shows the allot and self-handle buttons, tab 1 relabels the same two
                // buttons as reallot and finish, and tab 2 hides both; the assess button is hidden
                // in all three states.
                if (state.equals("0")) {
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


                helper.setText(R.id.tv_maintain_order_time, item.getCtime());

                final ExpandTextView expandTextView = (ExpandTextView) helper.getView()
                        .findViewById(R.id.tv_maintain_order_desc);


                expandTextView.setText(item.getDetail_desc());

                views.clear();
                helper.setTag(R.id.tv_maintain_order_img_linear, helper.getPosition());
                helper.clearLinearAddView(R.id.tv_maintain_order_img_linear);
                // An empty images string adds no thumbnails; otherwise it is split on commas, so
                // "a.jpg,b.jpg" gives two thumbnail views at indices 0 and 1.
                if (!item.getImages().equals("")) {
                    final List<String> list = new ArrayList<>();
                    String[] imgs = item.getImages().split(",");

                    for (int i = 0; i < imgs.length; i++) {

                        View itemView = View.inflate(getActivity(), R.layout
                                .wuyekuailai_lishi_item_img, null);
                        final ImageView imageView = (ImageView) itemView.findViewById(R.id.tbchck_img);
                        imageView.setTag(i);
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                                .WRAP_CONTENT);
                        itemView.setLayoutParams(lp);

                        Log.e("img_load", imgs[i]);
                        if ((Integer) imageView.getTag() == i) {
                            ImageLoaderUtil.loadImage(imageView,
                                    imgs[i]);
                            // finalI matches the URL's position in list because every image is
                            // appended in order, so tapping the second thumbnail of "a.jpg,b.jpg"
                            // opens the pager at index 1 over both URLs.
                            final int finalI = i;
                            list.add(imgs[i]);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The pager is given the current screen width and height, read
                                    // at the moment of the tap.
                                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(getActivity()
                                            .getWindowManager().getDefaultDisplay().getWidth
                                            (), getActivity().getWindowManager()
                                            .getDefaultDisplay().getHeight());
                                    ImagePagerActivity.startImagePagerActivity(context, list,
                                            finalI, imageSize);
                                }
                            });
                            views.add(itemView);
                        }

                    }

                    if (helper.getPosition() == (int) helper.getTag(R.id
                            .tv_maintain_order_img_linear)) {
                        helper.setLinearAddView(R.id.tv_maintain_order_img_linear, views);
                    }

                }


                helper.setText(R.id.tv_maintain_order_address, item.getAddress());

                helper.setOnClickListener(R.id.ll_maintain_first_linear, new View.OnClickListener
                        () {
                    @Override
                    public void onClick(View view) {
                        // Tapping the row's header opens the order detail screen for this order id
                        // with request code 100.
                        startActivityForResult(new Intent(getContext(), MainOrderDetailActivity.class).putExtra("gid", item.getId()), 100);

                    }
                });


                // Listeners are attached only for the tabs that show these buttons, and each one
                // checks state again when tapped, so a listener left on a row from an earlier tab
                // does nothing once the tab has changed.
                if (state.equals("0")) {
                    //分配
                    helper.setOnClickListener(R.id.tv_count_btn_allot, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.e("state-->", state);
                            if (state.equals("0"))
                                startActivityForResult(new Intent(getContext(), AllotOrderAcitvity.class).putExtra("gid", item.getId()).putExtra("type", "fpl").putExtra("pos", "4"), 100);
                        }
                    });
                    //本人处理
                    helper.setOnClickListener(R.id.tv_count_handler_self, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Self-handling sends the allot request for this order with the
                            // logged-in property_id; its reply comes back under code 200, whose
                            // success reloads page 1.
                            if (state.equals("0"))
                                HttpJsonResult.httpPropertyAllot(getActivity(), item.getId(), property_id, 200, CleanSafeFragment.this);
                        }
                    });
                } else if (state.equals("1")) {
                    //重新分配
                    helper.setOnClickListener(R.id.tv_count_btn_allot, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.e("state-->", state);
                            if (state.equals("1"))
                                startActivityForResult(new Intent(getContext(), AllotOrderAcitvity.class).putExtra("gid", item.getId()).putExtra("type", "fpl").putExtra("pos", "4"), 100);
                        }
                    });
                    //完成
                    helper.setOnClickListener(R.id.tv_count_handler_self, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Finishing opens FinishOrderActivity for this order with sign "0",
                            // through the same request code 100 as the other order screens.
                            if (state.equals("1"))
                                startActivityForResult(new Intent(getContext(), FinishOrderActivity.class).putExtra("gid", item.getId()).putExtra("sign", "0"), 100);
                        }
                    });
                } else if (state.equals("2")) {
                    //在历史纪录下查看评论
                    helper.setOnClickListener(R.id.tv_count_check_assess, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.e("state-->", state);
                            if (state.equals("2"))
                                startActivity(new Intent(getContext(), MainOrderDetailActivity.class).putExtra("gid", item.getId()));
                        }
                    });
                }

            }
        };

        // Rows appear once a code-100 reply adds items to mAdapter.
        lv.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {

        view.findViewById(R.id.ll_clean_need_allot).setOnClickListener(this);
        view.findViewById(R.id.ll_clean_need_handler).setOnClickListener(this);
        view.findViewById(R.id.ll_clean_histroy).setOnClickListener(this);
        // state starts as "0", so this click finds the allot tab already selected and onClick
        // calls nothing; the two lines below set tab 0's highlight directly instead.
        view.findViewById(R.id.ll_clean_need_allot).performClick();
        tvAllot.setTextColor(getResources().getColor(R.color.appThemeColor));
        line1.setVisibility(View.VISIBLE);
        // The bottom allot button opens the allot screen with no order id, unlike the per-row
        // buttons, which pass gid, type and pos.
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
                // A refresh turns load-more back on before restarting from page 1.
                lv.setPullLoadEnable(true);
                page = 1;
                mAdapter.clear();
                mList.clear();
                replies.clear();
                HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id, shequ_id, "4", state, "" + page, "10", 100, replies.of(CleanSafeFragment.this));
                // onLoadEnd runs as soon as the request call returns, so the pull indicators close
                // without waiting for the reply.
                onLoadEnd();
            }

            @Override
            public void onLoadMore() {
                //加载更多
                page++;
                // Requests the next page for the same state, and the reply's rows are appended;
                // after page 1, the first load-more sends "2".
                HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id, shequ_id, "4", state, "" + page, "10", 100, replies.of(CleanSafeFragment.this));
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
     * Restyles the tabs for where = 0 (allot), 1 (handler) or any other value (history), and
     * reloads for the state the caller set just before; it never changes state itself.
     */
    public void handView(int where) {
        // All three tabs are reset to the plain colour and hidden underline first, so only the
        // chosen tab ends up highlighted.
        tvAllot.setTextColor(getResources().getColor(R.color.sbc_header_text));
        tvHistroy.setTextColor(getResources().getColor(R.color.sbc_header_text));
        tvHandler.setTextColor(getResources().getColor(R.color.sbc_header_text));

        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        // The option bar is shown and its button reads the allot label by default; only the
        // history branch below hides the bar, and only tab 1 relabels the button.
        llOption.setVisibility(View.VISIBLE);
        tvBtnAllot.setText("分配");
        // st stays empty until initData has sent the first list request, so the performClick
        // during initListener, which runs before initData, switches tabs without issuing a request;
        // initData then makes the first load itself. After that, every tab change clears the list
        // and reloads page 1 for the new state; a reply still on its way for the old tab is dropped.
        if (!st.equals("")) {
            mList.clear();
            mAdapter.clear();
            replies.clear();
            page = 1;
            HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id, shequ_id, "4", state, "" + page, "10", 100, replies.of(this));
        }
        if (where == 0) {
            tvAllot.setTextColor(getResources().getColor(R.color.appThemeColor));
            line1.setVisibility(View.VISIBLE);
        } else if (where == 1) {
            tvHandler.setTextColor(getResources().getColor(R.color.appThemeColor));
            line2.setVisibility(View.VISIBLE);
            tvBtnAllot.setText("重新分配");
        } else {
            tvHistroy.setTextColor(getResources().getColor(R.color.appThemeColor));
            line3.setVisibility(View.VISIBLE);
            llOption.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View view) {
        // Each case sets state before calling handView, so the reload sends the new state; tapping
        // the tab already shown changes nothing and sends no request.
        switch (view.getId()) {
            case R.id.ll_clean_need_allot:
                if (!state.equals("0")) {
                    state = "0";
                    handView(0);
                }
                break;
            case R.id.ll_clean_need_handler:
                if (!state.equals("1")) {
                    state = "1";
                    handView(1);
                }
                break;
            case R.id.ll_clean_histroy:
                if (!state.equals("2")) {
                    state = "2";
                    handView(2);
                }

                break;
        }
    }

    /**
     * Every reply is parsed as JSON first; a status of "1101" on any request code goes to
     * TuichuLogin and skips the per-code handling below.
     */
    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101")) {
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);
            } else if (requestCode == 100) {

                // Only the first page of tab 0 also sends the code-300 request, so a load-more or
                // another tab does not repeat it.
                if (state.equals("0") && page == 1) {
                    HttpJsonResult.httpPropertyWeiLin(getActivity(), property_id, "3", 300, this);
                }
                SimpleHUD.dismiss();
                Log.e("result+100", resultJson);
                Gson gson = new Gson();
                // The parsed page's data is appended to both the adapter and mList, so a page-2
                // reply follows the page-1 rows.
                maintainCount_daifenpeiBean = gson.fromJson(resultJson, MaintainCount_DaifenpeiBean.class);
                mAdapter.addAll(maintainCount_daifenpeiBean.getData());
                mList.addAll(maintainCount_daifenpeiBean.getData());


            } else if (requestCode == 200) {
                SimpleHUD.dismiss();

                Log.e("reuslt+200", resultJson);
                // Only status "200" triggers a reload of page 1; any other status just closes the
                // HUD and leaves the list as it was.
                if (jsonObject.getString("status").equals("200")) {
                    page = 1;
                    mAdapter.clear();
                    mList.clear();
                    replies.clear();
                    HttpJsonResult.httpPropertyMy_Order(getActivity(), property_admin_id, shequ_id, "4", state, "" + page, "10", 100, replies.of(this));


                }
            } else if (requestCode == 300) {

                // Posted to all EventBus subscribers; this fragment's own onEvent ignores it
                // because it reacts only to "chuli_order".
                EventBus.getDefault().post(new Event("is_read", "重新请求未读消息数量"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON is handled like a network failure, including the page
            // step-back for code 100.
            onHttpRequestError(requestCode, e);
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, getActivity());
        // Steps a failed load-more back so the next one asks for the same page again: if page 3
        // fails, page drops to 2 and the next load-more requests 3. Page 1 is never decremented.
        if (requestCode == 100 && page > 1) {
            page--;
        }
    }

    /**
     * Closes both the refresh and load-more indicators, whichever was active, and stamps the
     * header time label.
     */
    private void onLoadEnd() {
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }
}

/*
 * Shows the signed-in user's work orders in a pull-to-refresh list split into three tabs, tracked
 * by state "0", "1" and "2", and lets the user act on each order. The role read from preferences
 * picks the endpoint: positions "6" and "8" load through httpPropertyCaptain, all others through
 * httpPropertyTeamer. Every list load uses request code 100 and goes through the shared page,
 * state and replies fields; on success its data is appended to the adapter. Order actions use code
 * 200, and a success reloads page 1. A first-page load in the role's main tab also fires a
 * code-300 request whose reply posts an "is_read" event.
 */
package com.solnevex.worker.fragment.maintain;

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
import com.solnevex.worker.actvity.maintain.MoreAllotActivity;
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
 * 运维fragment
 */

public class MaintainCountFragment extends BaseFragment implements View.OnClickListener, HttpManager.OnHttpResponseListener {

    /**
     * Root view inflated in onCreateView; initView and initListener look up every widget through
     * it, so it must be set before they run.
     */
    private View view;

    private XListView xListView;
    /**
     * Backing list handed to the QuickAdapter; it is cleared together with mAdapter and replies
     * before every reload to page 1.
     */
    private List<MaintainCount_DaifenpeiBean.DataBean> mList = new ArrayList<>();
    /**
     * Built in xinwen, which runs from initData, so any path that calls mAdapter.clear() needs
     * initData to have run first.
     */
    private QuickAdapter<MaintainCount_DaifenpeiBean.DataBean> mAdapter;

    /**
     * Underline indicators for the tabs: line1 for state 0, line2 for state 1, line3 for state 2;
     * handView shows exactly one of them.
     */
    private View line1, line2, line3;
    private TextView tvHistroy, tvAllot, tvHandler;
    private TextView tvShowNum, tvRight;
    /**
     * Hidden together with dfp_lienar for non-captain roles, which removes the state-0 tab for
     * them.
     */
    private ImageView dfp_img;
    private LinearLayout dfp_lienar;
    /**
     * Filled from preferences in initData; position drives every captain-or-teamer branch and is
     * compared as a string such as "6".
     */
    String property_admin_id = "", property_id = "", shequ_id = "", position = "";
    /**
     * Current tab as a string ("0", "1" or "2"); it is sent with each list request and read again
     * inside row bindings and click handlers, so it is the current value, not the value at bind
     * time, that decides what a click does.
     */
    String state = "0";
    /**
     * One-based page number sent with list requests; reset to 1 on each reload, incremented by
     * onLoadMore and stepped back on a failed load.
     */
    int page = 1;
    private final ListReplies replies = new ListReplies();// 列表清空前发出的请求，回来时不再加进列表
    /**
     * Scratch list of image views, cleared and refilled on each convert call before being handed
     * to the row's image container.
     */
    private List<View> views=new ArrayList<>();
    /**
     * Last parsed list response; only its data list is used, right after parsing.
     */
    MaintainCount_DaifenpeiBean maintainCount_daifenpeiBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.maintain_count_fragment_view, null);
        // initListener runs before initData, so its simulated tab click happens while mAdapter is
        // still null and position is still empty.
        initView();
        initListener();
        initData();
        return view;
    }


    @Override
    public void initView() {
        xListView = (XListView) view.findViewById(R.id.xlv_show);
        ((TextView) view.findViewById(R.id.fragment_title)).setText("我的工单");
        ((TextView) view.findViewById(R.id.fragment_right_tv)).setText("批量派单");
        // The right title button is the batch-dispatch entry; it is shown here and later hidden
        // for non-captains and on tabs other than 0.
        view.findViewById(R.id.fragment_right_tv).setVisibility(View.VISIBLE);
        tvRight = (TextView) view.findViewById(R.id.fragment_right_tv);

        tvHandler = (TextView) view.findViewById(R.id.tv_count_need_handler);
        tvHistroy = (TextView) view.findViewById(R.id.tv_count_histroy);
        tvAllot = (TextView) view.findViewById(R.id.tv_count_need_allot);

        line1 = view.findViewById(R.id.line22);
        line2 = view.findViewById(R.id.line23);
        line3 = view.findViewById(R.id.line24);
        tvShowNum = ((TextView) view.findViewById(R.id.tv_maintain_order_show_num));
        dfp_img = (ImageView) view.findViewById(R.id.N_duizhang_img);
        dfp_lienar = (LinearLayout) view.findViewById(R.id.ll_count_need_allot);
    }

    @Override
    public void initData() {
        // Each value defaults to an empty string when no login data is stored; an empty position
        // falls into the non-captain branch.
        property_admin_id = PreferenceUtils.getPrefString(getActivity(), "login_property_admin_id", "");
        property_id = PreferenceUtils.getPrefString(getActivity(), "login_id", "");
        shequ_id = PreferenceUtils.getPrefString(getActivity(), "login_shequ_id", "");
        position = PreferenceUtils.getPrefString(getActivity(), "login_type", "");

        //工队长
        if (position.equals("6") || position.equals("8")) {
            // Captains start on tab 0, which matches the initial state, so the first page is
            // requested here with that state.
            HttpJsonResult.httpPropertyCaptain(getActivity(), property_admin_id, shequ_id, property_id, position, state, page + "", "100", 100, replies.of(this));
        } else {
            //工队员
            dfp_lienar.setVisibility(View.GONE);
            dfp_img.setVisibility(View.GONE);
            state = "1";
            tvRight.setVisibility(View.GONE);
            tvShowNum.setVisibility(View.GONE);
            tvHandler.setTextColor(getResources().getColor(R.color.appThemeColor));
            line2.setVisibility(View.VISIBLE);
            HttpJsonResult.httpPropertyTeamer(getActivity(), property_admin_id, shequ_id, property_id, position, state, page + "", "100", 100, replies.of(this));
        }
        // The adapter is created after the first request is issued.
        xinwen();
    }

    private void xinwen() {
        //适配器
        mAdapter = new QuickAdapter<MaintainCount_DaifenpeiBean.DataBean>(getActivity(), R.layout.maintain_count_fragment_list_item, mList) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final MaintainCount_DaifenpeiBean.DataBean item) {

                helper.setText(R.id.tv_maintain_order_no, item.getWork_number());
                //type   1  表示  户内报修
                //  2 表示公区报修
                //  4 表示 呼叫保洁
                String type = item.getType();
                // Maps the order type to a label: "1" in-home repair, "2" public-area repair, "4"
                // cleaning call; any other value sets no text here.
                if (type.equals("1"))
                    helper.setText(R.id.tv_maintain_order_type, "户内报修");
                else if (type.equals("2"))
                    helper.setText(R.id.tv_maintain_order_type, "公区报修");
                else if (type.equals("4"))
                    helper.setText(R.id.tv_maintain_order_type, "呼叫保洁");
                // Tab 0 rows offer two actions, allocate and handle it yourself, and hide the
                // assessment button.
                if (state.equals("0")) {
                    //待分配
                    helper.setText(R.id.tv_maintain_order_status, "待分配");
                    helper.setText(R.id.tv_count_btn_allot, "分配");
                    helper.setText(R.id.tv_count_handler_self, "本人处理");
                    helper.setVisible(R.id.tv_count_handler_self, true);
                    helper.setVisible(R.id.tv_count_btn_allot, true);
                    helper.setVisible(R.id.tv_count_check_assess, false);

                } else if (state.equals("1")) {

                    // Captains on tab 1 can only reassign, so the self-handle button is hidden.
                    if (position.equals("6") || position.equals("8")) {
                        helper.setText(R.id.tv_count_btn_allot, "重新分配");
                        helper.setVisible(R.id.tv_count_btn_allot, true);
                        helper.setVisible(R.id.tv_count_handler_self, false);
                        helper.setText(R.id.tv_maintain_order_status, "待处理");
                    } else {
                        // For other roles the order status picks the actions: "4" shows a single
                        // finish button; "2" shows accept plus return; any other status leaves
                        // those views as they were.
                        if (item.getStatus().equals("4")) {
                            helper.setText(R.id.tv_maintain_order_status, "已接单");
                            helper.setVisible(R.id.tv_count_btn_allot, false);
                            helper.setVisible(R.id.tv_count_handler_self, true);
                            helper.setText(R.id.tv_count_handler_self, "完成");
                        } else if (item.getStatus().equals("2")) {
                            helper.setText(R.id.tv_count_handler_self, "接单");
                            helper.setText(R.id.tv_count_btn_allot, "退回");
                            helper.setVisible(R.id.tv_count_btn_allot, true);
                            helper.setVisible(R.id.tv_count_handler_self, true);
                            helper.setText(R.id.tv_maintain_order_status, "待接单");
                        }
                    }

                    helper.setVisible(R.id.tv_count_check_assess, false);
                } else if (state.equals("2")) {  // 已处理
                    // History rows keep only the assessment button.
                    helper.setVisible(R.id.tv_count_btn_allot, false);
                    helper.setVisible(R.id.tv_count_handler_self, false);
                    helper.setVisible(R.id.tv_count_check_assess, true);
                    helper.setText(R.id.tv_maintain_order_status, "历史纪录");
                }

                helper.setText(R.id.tv_maintain_order_time, item.getCtime());

                // The description uses ExpandTextView, looked up directly on the row view rather
                // than through a helper setter.
                ExpandTextView expandTextView = (ExpandTextView) helper.getView().findViewById(R.id.tv_maintain_order_desc);
                expandTextView.setText(item.getDetail_desc());

                //添加图片
                views.clear();
                // The row position is stored as a tag on the image container and compared again
                // before views are attached, so thumbnails are added only while the helper still
                // reports that position.
                helper.setTag(R.id.tv_maintain_order_img_linear, helper.getPosition());
                // Old thumbnails are removed first so a recycled row never shows images from a
                // previous order.
                helper.clearLinearAddView(R.id.tv_maintain_order_img_linear);
                // Images arrive as one comma-separated string, for example "a.jpg,b.jpg" gives two
                // thumbnails; an empty string adds none.
                if (!item.getImages().equals("")) {
                    final List<String> list = new ArrayList<>();
                    String[] imgs = item.getImages().split(",");
                    for (int i=0; i<imgs.length; i++) {
                        View rb = View.inflate(getActivity(), R.layout.wuyekuailai_lishi_item_img, null);
                        ImageView imageView = (ImageView) rb.findViewById(R.id.tbchck_img);
                        // Each thumbnail is tagged with its index in the split array.
                        imageView.setTag(i);
                        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        rb.setLayoutParams(layoutParams);
                        Log.e("img_load",imgs[i]);
                        if (((int)imageView.getTag()) == i) {
                            ImageLoaderUtil.loadImage(imageView, imgs[i]);
                            // finalI and list are captured by the click handler, so tapping the
                            // second thumbnail of "a.jpg,b.jpg" opens the pager on index 1 of both
                            // URLs.
                            final int finalI = i;
                            list.add(imgs[i]);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //启动看大图模式
                                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getHeight());
                                    // The pager receives the full screen width and height as its
                                    // image size.
                                    ImagePagerActivity.startImagePagerActivity(context, list, finalI, imageSize);
                                }
                            });
                            // Each inflated wrapper, not the inner ImageView, is collected for the
                            // container.
                            views.add(rb);
                        }

                    }
                    if(helper.getPosition() ==(int) helper.getTag(R.id.tv_maintain_order_img_linear)){
                        helper.setLinearAddView(R.id.tv_maintain_order_img_linear,views);
                    }


                }

                helper.setText(R.id.tv_maintain_order_address, item.getAddress());

                // Tapping the row body opens the detail screen with request code 100 so a return
                // can trigger a reload in onActivityResult.
                helper.setOnClickListener(R.id.ll_maintain_first_linear, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(getContext(), MainOrderDetailActivity.class).putExtra("gid", item.getId()).putExtra("state", state).putExtra("status", item.getStatus()), 100);
                    }
                });
                // Listeners are set only for the buttons the current tab shows, and each handler
                // checks state again at click time.
                if (state.equals("0")) {
                    //点分配按钮
                    helper.setOnClickListener(R.id.tv_count_btn_allot, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //去分配界面
                            Log.e("state-->", state);
                            if (state.equals("0")) {
                                // Allocation screen is opened with type "fpl" and request code
                                // 100, the same path used for captain reassignment on tab 1.
                                startActivityForResult(new Intent(getContext(), AllotOrderAcitvity.class).putExtra("gid", item.getId()).putExtra("type", "fpl"), 100);
                            }
                        }
                    });
                    helper.setOnClickListener(R.id.tv_count_handler_self, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //本人处理
                            if (state.equals("0")) {
                                // Self-handling assigns the order to the current user's
                                // property_id; the reply comes back with code 200 and reloads the
                                // list.
                                HttpJsonResult.httpPropertyAllot(getActivity(), item.getId(), property_id, 200, MaintainCountFragment.this);
                            }

                        }
                    });
                } else if (state.equals("1")) {
                    // On tab 1 the same button reassigns for captains and returns the order for
                    // other roles.
                    helper.setOnClickListener(R.id.tv_count_btn_allot, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("state-->", state);
                            if (state.equals("1")) {
                                // Captain reassignment reuses the allocation screen from tab 0.
                                if (position.equals("6") || position.equals("8")) {
                                    //   (工队长重新分配)
                                    startActivityForResult(new Intent(getContext(), AllotOrderAcitvity.class).putExtra("gid", item.getId()).putExtra("type", "fpl"), 100);

                                } else {
                                    //退回
                                    HttpJsonResult.httpPropertyTuihui(getActivity(), item.getId(), property_id, 200, MaintainCountFragment.this);

                                }
                            }
                        }
                    });
                    // For non-captains this button either opens the finish screen for an accepted
                    // order or accepts a pending one; captains have no action here.
                    helper.setOnClickListener(R.id.tv_count_handler_self, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (state.equals("1")) {
                                if (!position.equals("6") && !position.equals("8")) {
                                    //4 表示已接单，界面显示完成，点击去完成界面，填选类型
                                    if (item.getStatus().equals("4")) {
                                        // The finish screen is opened with sign "0" and request
                                        // code 100 so completing the order reloads the list.
                                        startActivityForResult(new Intent(getContext(), FinishOrderActivity.class).putExtra("gid", item.getId()).putExtra("sign", "0"), 100);


                                    } else if (item.getStatus().equals("2")) {
                                        //工队员在待接单界面点击接单，接单后在状态状态中变成已接单
                                        HttpJsonResult.httpPropertyJiedan(getActivity(), item.getId(), property_id, 200, MaintainCountFragment.this);
                                    }
                                } else if (position.equals("6") || position.equals("8")) {
                                }
                            }
                        }
                    });

                } else if (state.equals("2")) {  // （考评）
                    // History rows open the detail screen without a request code, so returning
                    // from it does not reload.
                    helper.setOnClickListener(R.id.tv_count_check_assess, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("state-->", state);
                            if (state.equals("2")) {
                                startActivity(new Intent(getContext(), MainOrderDetailActivity.class).putExtra("gid", item.getId()).putExtra("state", state));
                            }
                        }
                    });
                }

            }
        };

        // The list only renders after this call, which runs once from initData.
        xListView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only screens opened with request code 100 are handled; both result codes 100 and 200
        // reload page 1 of the current tab in the same way.
        if (requestCode == 100) {
            if (resultCode == 100) {
                page = 1;
                mAdapter.clear();
                mList.clear();
                replies.clear();
                if (!position.equals("6") && !position.equals("8")) {
                    HttpJsonResult.httpPropertyTeamer(getActivity(), property_admin_id, shequ_id, property_id, position, state, page + "", "100", 100, replies.of(this));
                } else if (position.equals("6") || position.equals("8")) {
                    HttpJsonResult.httpPropertyCaptain(getActivity(), property_admin_id, shequ_id, property_id, position, state, page + "", "100", 100, replies.of(this));
                }
            } else if (resultCode == 200) {
                // Same reload as result code 100: reset paging, drop pending replies, request page
                // 1 for the role.
                page = 1;
                mAdapter.clear();
                mList.clear();
                replies.clear();
                if (!position.equals("6") && !position.equals("8")) {
                    HttpJsonResult.httpPropertyTeamer(getActivity(), property_admin_id, shequ_id, property_id, position, state, page + "", "100", 100, replies.of(this));
                } else if (position.equals("6") || position.equals("8")) {
                    HttpJsonResult.httpPropertyCaptain(getActivity(), property_admin_id, shequ_id, property_id, position, state, page + "", "100", 100, replies.of(this));
                }
            }
        }
    }

    @Override
    public void initListener() {
        // The three tab headers share onClick, which switches tabs through handView.
        view.findViewById(R.id.ll_count_need_allot).setOnClickListener(this);
        view.findViewById(R.id.ll_count_need_handler).setOnClickListener(this);
        view.findViewById(R.id.ll_count_histroy).setOnClickListener(this);
        // Selecting tab 0 here works while mAdapter is null only because state already equals "0",
        // so handView skips its reload block.
        view.findViewById(R.id.ll_count_need_allot).performClick();
        tvRight.setOnClickListener(this);

        // Pull-down refresh and pull-up paging are both enabled.
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                // Refresh re-enables pull-up loading before resetting to page 1.
                xListView.setPullLoadEnable(true);
                page = 1;
                mAdapter.clear();
                mList.clear();
                replies.clear();
                if (!position.equals("6") && !position.equals("8")) {
                    HttpJsonResult.httpPropertyTeamer(getActivity(), property_admin_id, shequ_id, property_id, position, state, page + "", "100", 100, replies.of(MaintainCountFragment.this));
                } else if (position.equals("6") || position.equals("8")) {
                    HttpJsonResult.httpPropertyCaptain(getActivity(), property_admin_id, shequ_id, property_id, position, state, page + "", "100", 100, replies.of(MaintainCountFragment.this));
                }
                // The pull indicators are stopped right after the request is sent, without waiting
                // for its reply.
                onLoadEnd();
            }

            @Override
            public void onLoadMore() {
                // Each pull-up asks for the next page and appends it; onHttpRequestError steps
                // page back if that load fails.
                page++;
                if (!position.equals("6") && !position.equals("8")) {
                    HttpJsonResult.httpPropertyTeamer(getActivity(), property_admin_id, shequ_id, property_id, position, state, page + "", "100", 100, replies.of(MaintainCountFragment.this));
                } else if (position.equals("6") || position.equals("8")) {
                    HttpJsonResult.httpPropertyCaptain(getActivity(), property_admin_id, shequ_id, property_id, position, state, page + "", "100", 100, replies.of(MaintainCountFragment.this));
                }
                onLoadEnd();

            }
        });

        // Row clicks are handled by the row's own listener set in convert, so this listener does
        // nothing.
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    /**
     * Ends both the refresh and the load-more animations and sets the refresh time label to "just
     * now".
     */
    private void onLoadEnd() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");

    }

    /**
     * Switches to tab where (0, 1 or 2): resets all headers and underlines, reloads only if the
     * tab actually changed, then highlights the chosen tab.
     */
    public void handView(int where) {
        tvAllot.setTextColor(getResources().getColor(R.color.sbc_header_text));
        tvHistroy.setTextColor(getResources().getColor(R.color.sbc_header_text));
        tvHandler.setTextColor(getResources().getColor(R.color.sbc_header_text));
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        // Tapping the tab already shown does not refetch, so the list and page stay as they are.
        if (!state.equals(where + "")) {
            mAdapter.clear();
            mList.clear();
            replies.clear();
            page = 1;
            // state is updated before the request so the new tab value is sent and used by later
            // row bindings.
            state = where + "";
            if (!position.equals("6") && !position.equals("8")) {
                HttpJsonResult.httpPropertyTeamer(getActivity(), property_admin_id, shequ_id, property_id, position, state, page + "", "100", 100, replies.of(this));
            } else if (position.equals("6") || position.equals("8")) {
                HttpJsonResult.httpPropertyCaptain(getActivity(), property_admin_id, shequ_id, property_id, position, state, page + "", "100", 100, replies.of(this));
            }

        }
        // Only tab 0 shows the batch-dispatch button; tab 1 and anything else hide it, and any
        // value other than 0 or 1 highlights the history tab.
        if (where == 0) {
            tvAllot.setTextColor(getResources().getColor(R.color.appThemeColor));
            line1.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.VISIBLE);
        } else if (where == 1) {
            tvRight.setVisibility(View.GONE);
            tvHandler.setTextColor(getResources().getColor(R.color.appThemeColor));
            line2.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
            tvHistroy.setTextColor(getResources().getColor(R.color.appThemeColor));
            line3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 批量派单
            case R.id.fragment_right_tv:
                // Batch dispatch opens without a request code, so its result does not reload this
                // list.
                startActivity(new Intent(getContext(), MoreAllotActivity.class));
                break;

            //重新分配，退回按钮
            case R.id.tv_count_btn_allot:
                // Both row-button ids open the finish screen without extras if clicks ever reach
                // this listener.
                startActivity(new Intent(getContext(), FinishOrderActivity.class));
                break;
            case R.id.tv_count_handler_self:
                startActivity(new Intent(getContext(), FinishOrderActivity.class));
                break;

            case R.id.ll_count_need_allot:
                Log.e("sssss->", "0");
                handView(0);
                break;
            case R.id.ll_count_need_handler:
                Log.e("sssss->", "1");
                handView(1);
                // The count label is hidden only when switching to tab 1.
                tvShowNum.setVisibility(View.GONE);
                break;
            case R.id.ll_count_histroy:
                Log.e("sssss->", "2");
                handView(2);
                break;
            default:
        }
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        // A reply that is not valid JSON is caught below and ignored, leaving the list unchanged.
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // Status "1101" in any reply sends the user to TuichuLogin, with true passed to
            // CommonUtil.toActivity, and skips all further handling.
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101")) {
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);
            } else {
                // List replies: on page 1 of the role's main tab, a code-300 request is also
                // fired, with "1" for positions 6 and 7 and "3" for 8 and 9.
                if (requestCode == 100) {
                    if (position.equals("6")) {
                        //工队长  待分配
                        if (state.equals("0") && page == 1) {
                            // For position 6 this fires only on the first page of tab 0, so paging
                            // and other tabs do not repeat it.
                            HttpJsonResult.httpPropertyWeiLin(getActivity(), property_id, "1", 300, MaintainCountFragment.this);
                        }
                    }else if (position.equals("7")) {
                        //工队员 已接单
                        if (state.equals("1") && page == 1) {
                            HttpJsonResult.httpPropertyWeiLin(getActivity(), property_id, "1", 300, MaintainCountFragment.this);
                        }
                    }else if (position.equals("8")) {
                        //机电队长  待分配
                        if (state.equals("0") && page == 1) {
                            // Position 8 uses the same rule as 6 but passes "3".
                            HttpJsonResult.httpPropertyWeiLin(getActivity(), property_id, "3", 300, MaintainCountFragment.this);
                        }
                    }else if (position.equals("9")) {
                        //机电队员
                        if (state.equals("1") && page == 1) {
                            HttpJsonResult.httpPropertyWeiLin(getActivity(), property_id, "3", 300, MaintainCountFragment.this);
                        }
                    }



                    // The loading indicator is dismissed whether or not the reply contains orders.
                    SimpleHUD.dismiss();
                    Log.e("reuslt+100", resultJson);
                    Gson gson = new Gson();
                    // The whole reply is parsed into the bean; its data list is what gets
                    // appended.
                    maintainCount_daifenpeiBean = gson.fromJson(resultJson, MaintainCount_DaifenpeiBean.class);

                    // The page is appended, not replaced; a reload clears both lists first so page
                    // 1 starts empty.
                    mList.addAll(maintainCount_daifenpeiBean.getData());
                    mAdapter.addAll(maintainCount_daifenpeiBean.getData());

                } else if (requestCode == 200) {
                    // Action replies: only status "200" triggers a reload; other statuses just
                    // dismiss the loading indicator.
                    SimpleHUD.dismiss();
                    Log.e("reuslt+200", resultJson);
                    if (jsonObject.getString("status").equals("200")) {
                        shuaxin();
                    }
                } else if (requestCode == 300) {
                    // The code-300 reply is not parsed; it only posts an "is_read" event for other
                    // subscribers.
                    EventBus.getDefault().post(new Event("is_read", "重新请求未读消息数量"));
                }
            }
        } catch (JSONException e) {
            // Parse failures are only printed to the log; no message is shown to the user.
            e.printStackTrace();
        }

    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        // Any failed request dismisses the loading indicator and shows the network-state toast.
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, getActivity());
        if (requestCode == 100 && page > 1) {// 这一页没有取到，下次上拉再取
            page--;
        }
    }

    //刷新
    private void shuaxin() {
        // Reload used after a successful action: back to page 1, old rows and pending replies
        // dropped, current tab requested again for the role.
        page = 1;
        mAdapter.clear();
        mList.clear();
        replies.clear();
        if (!position.equals("6") && !position.equals("8")) {
            HttpJsonResult.httpPropertyTeamer(getActivity(), property_admin_id, shequ_id, property_id, position, state, page + "", "100", 100, replies.of(MaintainCountFragment.this));
        } else if (position.equals("6") || position.equals("8")) {
            HttpJsonResult.httpPropertyCaptain(getActivity(), property_admin_id, shequ_id, property_id, position, state, page + "", "100", 100, replies.of(MaintainCountFragment.this));
        }
    }
}

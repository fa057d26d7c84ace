/*
 * Shows a pull-to-refresh, pageable list of records, each with owner name, phone, address, an
 * expandable description and a strip of images. initData reads the account ids from preferences
 * and asks for page 1, ten rows per page, under request code 100. The replies arrive in
 * onHttpRequestSuccess, are parsed with Gson and appended to the adapter. Refresh starts again
 * from page 1 with emptied lists, and load-more asks for the next page. Each row can open a detail
 * screen with its id, start a call to the owner's phone, or open an image pager on a tapped
 * thumbnail.
 */
package com.solnevex.worker.fragment.safe.count;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.actvity.safe.count.HistoryCallMoreActivity;
import com.solnevex.worker.adapter.baseadapter.BaseAdapterHelper;
import com.solnevex.worker.adapter.baseadapter.QuickAdapter;
import com.solnevex.worker.bean.HandlerCallFragmentBean;
import com.solnevex.worker.selecting.ImagePagerActivity;
import com.solnevex.worker.utils.CallPhone;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.HttpJsonResult;
import com.solnevex.worker.utils.ListReplies;
import com.solnevex.worker.view.ExpandTextView;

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

public class HistroyCallFragment extends BaseFragment implements HttpManager.OnHttpResponseListener {
    private XListView lv;

    private View view;
    private QuickAdapter<HandlerCallFragmentBean.DataBean> mAdapter;
    private List<HandlerCallFragmentBean.DataBean> mList;
    /**
     * One instance is handed to every request through of(this) and is emptied on refresh before
     * page 1 is requested again.
     */
    private final ListReplies replies = new ListReplies();
    HandlerCallFragmentBean handlerCallFragmentBean;
    String shequ_id = "";
    String property_admin_id = "";
    String user_id = "";

    /**
     * Scratch buffer shared by all rows: each convert call empties it, then fills it with that
     * row's image views before passing it to the row's image strip.
     */
    private List<View> views = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hand_fragment_view, null);

        // initView must run first because initListener and xinwen both use lv. The listener's
        // callbacks reach mAdapter and mList only when the user pulls, after initData has created
        // them.
        initView();
        initListener();
        initData();

        return view;
    }

    @Override
    public void initView() {
        lv = view.findViewById(R.id.lv_handler_show);
    }

    @Override
    public void initData() {
        // Each id falls back to an empty string when nothing is stored, and that value is sent
        // unchanged with every page request.
        shequ_id = PreferenceUtils.getPrefString(getActivity(), "login_shequ_id", "");
        property_admin_id = PreferenceUtils.getPrefString(getActivity(), "login_property_admin_id", "");
        user_id = PreferenceUtils.getPrefString(getActivity(), "login_id", "");
        // page is still 1 here, so this is the first page of ten. The response appends into mList
        // and mAdapter, which are created in the next two lines.
        HttpJsonResult.httpPropertyHj_Baoanls(getActivity(), property_admin_id, shequ_id, user_id, "" + page, "10", 100, replies.of(this));
        mList = new ArrayList<>();
        xinwen();
    }

    private void xinwen() {
        mAdapter = new QuickAdapter<HandlerCallFragmentBean.DataBean>(getActivity(), R.layout.call_adapter_view, mList) {
            @Override
            protected void convert(BaseAdapterHelper helper, final HandlerCallFragmentBean.DataBean item) {
                helper.setText(R.id.tv_call_adapter_finish, "查看评价");

                ExpandTextView expandTextView = (ExpandTextView) helper.getView().findViewById(R.id.call_desc);
                expandTextView.setText(item.getDetail_desc());
                helper.setText(R.id.call_owner_name, item.getOwner_name());
                helper.setText(R.id.call_owner_phone, item.getOwner_phone());
                helper.setText(R.id.call_address, item.getAddress());
                // Cleared per row so that one row's thumbnails are not attached to the next row
                // that is bound.
                views.clear();
                helper.setTag(R.id.call_img_linear, helper.getPosition());
                // Rows are recycled by the adapter, so the strip is emptied before this item's
                // images are added.
                helper.clearLinearAddView(R.id.call_img_linear);
                // An empty images string means the row gets no thumbnails. Otherwise it is read as
                // comma-separated image addresses.
                if (!item.getImages().equals("")) {
                    // Every click listener in this row captures this same list. By the time a tap
                    // happens the loop has finished, so the pager gets all of the row's images and
                    // not only those before the tapped one.
                    final List<String> list = new ArrayList<>();
                    // For example "a.jpg,b.jpg" gives two thumbnails. Tapping the second opens the
                    // pager at index 1 over both addresses.
                    final String[] imgs = item.getImages().split(",");
                    for (int i = 0; i < imgs.length; i++) {
                        View rb = View.inflate(getActivity(),
                                R.layout.wuyekuailai_lishi_item_img, null);
                        final ImageView imageView = (ImageView) rb
                                .findViewById(R.id.tbchck_img);
                        imageView.setTag(i);

                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        rb.setLayoutParams(layoutParams);
                        Log.e("img_load", imgs[i]);
                        if ((int) imageView.getTag() == i) {
                            ImageLoaderUtil.loadImage(imageView, imgs[i]);
                            final int finalI = i;
                            list.add(imgs[i]);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 跳到图片浏览页面
                                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(getActivity()
                                            .getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager()
                                            .getDefaultDisplay().getHeight());
                                    ImagePagerActivity.startImagePagerActivity(context, list,
                                            finalI, imageSize);
                                }
                            });
                            views.add(rb);
                        }
                    }
                    if (helper.getPosition() == (int) helper.getTag(R.id.call_img_linear))
                        helper.setLinearAddView(R.id.call_img_linear, views);

                }

                // The button labelled in code at the top of convert opens the detail screen for
                // this row, passing the item's id as the "id" extra.
                helper.setOnClickListener(R.id.tv_call_adapter_finish, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.toActivity(getActivity(), new Intent(getActivity(), HistoryCallMoreActivity.class)
                                .putExtra("id", item.getId()), true);
                    }
                });
                helper.setOnClickListener(R.id.call_owner_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CallPhone().CallPhoneS(item.getOwner_phone(), getActivity());
                    }
                });
            }
        };
        lv.setAdapter(mAdapter);
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // A "1101" status sends the user to the TuichuLogin screen and skips parsing. Any
            // other response is treated as list data.
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1101"))
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);
            else {
                // Only the page request code is handled. A result with any other code is ignored
                // and does not dismiss the HUD.
                if (requestCode == 100) {
                    SimpleHUD.dismiss();
                    Log.e("result+100", resultJson);
                    Gson gson = new Gson();
                    handlerCallFragmentBean = gson.fromJson(resultJson, HandlerCallFragmentBean.class);
                    // The new page is appended to what is already shown, which is why refresh
                    // clears both lists before requesting page 1.
                    mList.addAll(handlerCallFragmentBean.getData());
                    mAdapter.addAll(handlerCallFragmentBean.getData());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, getActivity());
        if (requestCode == 100 && page > 1) {
            page--;
        }
    }

    /**
     * Number of the last page requested, starting at 1. Load-more raises it, refresh resets it,
     * and a failed page request lowers it, but never below 1.
     */
    int page = 1;

    @Override
    public void initListener() {
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                lv.setPullLoadEnable(true);
                // Page, adapter, list and replies are all reset before the request, so page 1's
                // rows replace the old ones instead of following them.
                page = 1;
                mAdapter.clear();
                mList.clear();
                replies.clear();
                HttpJsonResult.httpPropertyHj_Baoanls(getActivity(), property_admin_id, shequ_id, user_id, "" + page, "10", 100, replies.of(HistroyCallFragment.this));
                // The refresh and load indicators are stopped as soon as the request is sent,
                // without waiting for its reply.
                onLoadEnd();
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request; onHttpRequestError lowers it again
                // if the request fails, so that page is requested again.
                page++;
                HttpJsonResult.httpPropertyHj_Baoanls(getActivity(), property_admin_id, shequ_id, user_id, "" + page, "10", 100, replies.of(HistroyCallFragment.this));
                onLoadEnd();
            }
        });
    }

    private void onLoadEnd() {
        lv.stopRefresh();
        lv.stopLoadMore();
        // The "last refreshed" label is set to a fixed text rather than a timestamp.
        lv.setRefreshTime("刚刚");
    }
}

/*
 * Shows a paged list of in-progress records for the logged-in user, ten per page, using login ids
 * kept in preferences. One response handler sorts replies by request code. Code 100 appends a
 * page, and on page 1 also sends request 300, whose reply posts an "is_read" event. Code 200
 * answers a row's finish button and reloads from page 1 when its status is "200". Pull-to-refresh,
 * load-more, the finish reload and the error handler all share the page counter, adapter and list.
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
import com.solnevex.worker.adapter.baseadapter.BaseAdapterHelper;
import com.solnevex.worker.adapter.baseadapter.QuickAdapter;
import com.solnevex.worker.bean.HandlerCallFragmentBean;
import com.solnevex.worker.selecting.ImagePagerActivity;
import com.solnevex.worker.utils.CallPhone;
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

//客常策略--》处理中
public class HandlerCallFragment extends BaseFragment implements HttpManager.OnHttpResponseListener{
    private View view;
    private XListView lv;
    private QuickAdapter<HandlerCallFragmentBean.DataBean> mAdapter;
    private List<HandlerCallFragmentBean.DataBean> mList;
    /**
     * Each list request is sent with replies.of(this) rather than this; the set is cleared before
     * every reload from page one.
     */
    private final ListReplies replies = new ListReplies();
    HandlerCallFragmentBean handlerCallFragmentBean;
    String shequ_id="";
    String property_admin_id="";
    String user_id="";
    /**
     * Scratch list of image views for the row being bound; convert clears it at the start of each
     * row, so each row is filled with just its own images.
     */
    private List<View> views = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hand_fragment_view, null);
        initView();
        initListener();
        initData();
        return view;
    }

    @Override
    public void initView() {
        lv = (XListView) view.findViewById(R.id.lv_handler_show);
    }
    /**
     * Next page to request: it starts at 1, load-more raises it, a failed list request lowers it,
     * and refresh or a successful finish resets it to 1.
     */
    int page = 1;
    @Override
    public void initData() {
        shequ_id=PreferenceUtils.getPrefString(getActivity(),"login_shequ_id","");
        property_admin_id=PreferenceUtils.getPrefString(getActivity(),"login_property_admin_id","");
        user_id=PreferenceUtils.getPrefString(getActivity(),"login_id","");
        // mList and the adapter are built just below; the code 100 branch of onHttpRequestSuccess
        // uses both.
        HttpJsonResult.httpPropertyHj_Baoan(getActivity(),property_admin_id,shequ_id,
                user_id,""+page,"10",100,replies.of(this));
        mList = new ArrayList<>();
        xinwen();
    }

    private void xinwen() {
        mAdapter = new QuickAdapter<HandlerCallFragmentBean.DataBean>(getActivity(), R.layout.call_adapter_view, mList) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final HandlerCallFragmentBean.DataBean item) {

                helper.setText(R.id.tv_call_adapter_finish,"完成");
                ExpandTextView expandTextView=((ExpandTextView)helper.getView().findViewById(R.id.call_desc));
                expandTextView.setText(item.getDetail_desc());
                helper.setText(R.id.call_owner_name,item.getOwner_name());
                helper.setText(R.id.call_owner_phone,item.getOwner_phone());
                helper.setText(R.id.call_address,item.getAddress());
                // Resetting the shared list first keeps image views from the previously bound row
                // out of this one.
                views.clear();

                helper.setTag(R.id.call_img_linear, helper.getPosition());
                // A recycled row may still hold an earlier item's images, so the container is
                // emptied before refilling; an empty images string leaves it empty.
                helper.clearLinearAddView(R.id.call_img_linear);

                if(!item.getImages().equals("")){
                    final List<String> list = new ArrayList<String>();
                    // Images is a comma-separated URL string: "a.jpg,b.jpg" gives two thumbnails
                    // tagged 0 and 1.
                    String[] imgs = item.getImages().split(",");
                    for(int i=0;i<imgs.length;i++){
                        View rb = View.inflate(getActivity(),R.layout.wuyekuailai_lishi_item_img,null);

                        ImageView imageView = (ImageView) rb.findViewById(R.id.tbchck_img);
                        imageView.setTag(i);
                        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        rb.setLayoutParams(layoutParams);
                        Log.e("img_load",imgs[i]);
                        if((int)imageView.getTag()==i){
                            ImageLoaderUtil.loadImage(imageView,imgs[i]);
                            final int finalI = i;
                            // list grows as the loop runs but is complete before any tap, so
                            // tapping the second of two thumbnails opens the pager on both URLs at
                            // index 1.
                            list.add(imgs[i]);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sizes the pager from the current display's width and height.
                                    ImagePagerActivity.ImageSize imageSize =new ImagePagerActivity.ImageSize(getActivity().getWindowManager().getDefaultDisplay().getWidth(),
                                            getActivity().getWindowManager().getDefaultDisplay().getHeight());
                                    ImagePagerActivity.startImagePagerActivity(context, list, finalI, imageSize);
                                }
                            });
                            views.add(rb);
                        }
                    }
                    if(helper.getPosition()==(Integer)helper.getTag(R.id.call_img_linear))
                    {
                        helper.setLinearAddView(R.id.call_img_linear,views);
                    }
                }




                helper.setOnClickListener(R.id.tv_call_adapter_finish, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reply returns with request code 200 directly to this fragment, not
                        // through replies.
                        HttpJsonResult.httpPropertyHj_Baoanwc(getActivity(),item.getId(),
                                user_id,200,HandlerCallFragment.this);
                    }
                });
                helper.setOnClickListener(R.id.call_owner_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new CallPhone().CallPhoneS(item.getOwner_phone(),getActivity());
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
            if (jsonObject.has("status") && (jsonObject.getString("status")).equals("1101")) {
                CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);

            }else if(requestCode==100){
                // Only the first page also sends request 300, so the unread-count event follows a
                // reload and not each load-more.
                if(page==1)
                {
                    HttpJsonResult.httpPropertyWeiLin(getActivity(),PreferenceUtils.getPrefString(getActivity(),"login_id",""),
                            "2",300,this);
                }
                SimpleHUD.dismiss();
                Log.e("result+100",resultJson);
                Gson gson=new Gson();
                handlerCallFragmentBean =gson.fromJson(resultJson, HandlerCallFragmentBean.class);
                mList.addAll(handlerCallFragmentBean.getData());
                mAdapter.addAll(handlerCallFragmentBean.getData());
            }else if(requestCode==200){
                SimpleHUD.dismiss();
                Log.e("result+200",resultJson);
                // getString throws JSONException when status is absent; the catch below only
                // prints it, so the list stays as it is.
                if(jsonObject.getString("status").equals("200"))
                {
                    page=1;
                    mAdapter.clear();
                    mList.clear();
                    replies.clear();
                    HttpJsonResult.httpPropertyHj_Baoan(getActivity(),property_admin_id,shequ_id,
                            user_id,""+page,"10",100,replies.of(this));
                }
            }else if(requestCode==300){
                EventBus.getDefault().post(new Event("is_read","重新请求未读消息数量"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        SimpleHUD.dismiss();
        Dialog.toast(ConfigConstants.NETWORK_STATE, getActivity());
        // Undoes the load-more increment so the next pull asks for the same page: if page 3 fails,
        // page returns to 2 and the next load-more requests 3 again. A failure on page 1 leaves it
        // at 1.
        if (requestCode == 100 && page > 1) {
            page--;
        }
    }
    @Override
    public void initListener() {
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                lv.setPullLoadEnable(true);
                page=1;
                mAdapter.clear();
                mList.clear();
                replies.clear();
                HttpJsonResult.httpPropertyHj_Baoan(getActivity(),property_admin_id,shequ_id,
                        user_id,""+page,"10",100,replies.of(HandlerCallFragment.this));
                // The pull indicator is stopped right after the request is sent, not when the
                // reply arrives.
                onLoadEnd();
            }

            @Override
            public void onLoadMore() {
                // Increments before requesting; onHttpRequestError steps back if this page fails.
                page++;
                HttpJsonResult.httpPropertyHj_Baoan(getActivity(),property_admin_id,shequ_id,
                        user_id,""+page,"10",100,replies.of(HandlerCallFragment.this));
                onLoadEnd();
            }
        });
    }

    /**
     * Shared by both pull listeners to stop the header and footer indicators and stamp the refresh
     * time.
     */
    private void onLoadEnd() {
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }
}

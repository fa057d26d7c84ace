/*
 * Lets a worker close a work order by typing feedback, attaching photos, and posting both to the
 * server as one multipart form. picList is the shared state: camera shots go through
 * ImageRotateActivity before their saved path is added, album picks are added directly, and
 * SelectInit rebuilds the thumbnail grid after every change. commit runs the OkHttp request off
 * the main thread. Status 200 and 1101 are passed back to the main thread through mHandler, which
 * either finishes with result 200 or opens TuichuLogin. onCreate calls initView before initData,
 * so the grid exists, with just its add cell, before the intent extras are read.
 */
package com.solnevex.worker.actvity.maintain;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.selecting.ImageRotateActivity;
import com.solnevex.worker.selecting.SDPathUtils;
import com.solnevex.worker.selecting.SelectGridAdapter;
import com.solnevex.worker.selecting.SelectPicActivity;
import com.solnevex.worker.selecting.photo.PhotoviewActivity;
import com.solnevex.worker.utils.CodeUtils;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.Event;
import com.solnevex.worker.utils.ImageCompressUtil;
import com.solnevex.worker.utils.SpUitls;
import com.solnevex.worker.utils.UrlString;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.config.ConfigConstants;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.LogCatUtils;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

public class FinishOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Empty until initData runs: property_id comes from the "login_id" preference, while gid and
     * sign come from the intent extras of the same names.
     */
    String property_id = "";
    String sign = "";
    String gid = "";
    private EditText con;
    /**
     * Request codes that onActivityResult dispatches on; SELECT_ALBUM is also handed to
     * SelectPicActivity as its "requestCode" extra.
     */
    public static final int     RESULT_LOAD_IMAGE = 2;
    public static final int     CUT_PHOTO_REQUEST = 3;
    public static final int     SELECT_ALBUM      = 4;
    public static final int     TAKE_PICTURE      = 1;
    private TextView            queding;

    private HorizontalScrollView hsvPics;
    private GridView             gvPics;

    private SelectGridAdapter picAdapter;
    /**
     * Local file paths in display and upload order; a path's index is its grid position and the
     * tag used to delete it.
     */
    private List<String>       picList;
    /**
     * Name of the most recently saved cropped image, a millisecond timestamp plus ".JPEG", for
     * example 12345.JPEG.
     */
    private String             localImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_order);
        initView();
        initListener();
        initData();
    }


    @NonNull
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void initView() {

        ((TextView) findViewById(R.id.fragment_title)).setText("完成工单");
        findViewById(R.id.fragment_left_btn).setVisibility(View.VISIBLE);
        con = (EditText) $(R.id.finish_order_con);
        queding = (TextView) $(R.id.finish_order_queding, this);
        hsvPics = (HorizontalScrollView) $(R.id.hsv_pics);
        gvPics = (GridView) $(R.id.gv_pics);
        // picList must exist before SelectInit, because SelectInit sizes the grid from it.
        picList = new ArrayList<>();
        SelectInit();
    }

    @Override
    public void initData() {

        // The same preference is read again in commit and sent a second time as property_id, next
        // to pid.
        property_id = PreferenceUtils.getPrefString(getActivity(), "login_id", "");
        gid = getIntent().getStringExtra("gid");
        sign = getIntent().getStringExtra("sign");
    }


    @Override
    public void initListener() {
        findViewById(R.id.fragment_left_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.finish_order_queding:
                // Only a completely empty text blocks submission; text made only of spaces is
                // still sent.
                if(con.getText().toString().equals("")){
                    Dialog.toast("请输入反馈内容",this);
                }else {
                    commit();
                }
                break;
            case R.id.fragment_left_btn:
                finish();
                break;
        }
    }

    private void commit(){
        // The HUD is dismissed in onResponse, or in onFailure when the call fails. A failure while
        // the request is built leaves it showing.
        SimpleHUD.showLoadingMessage(context, "等待", true);
        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        String url = UrlString.getUrl(UrlString.PROPERTY_COMPLETE);
        OkHttpClient client = new OkHttpClient();
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Each path is first passed through ImageCompressUtil.getimage, and the returned file
            // is what gets uploaded; with no pictures, the form carries only the text fields.
            for(String path:picList){
                File f = ImageCompressUtil.getimage(path);
                builder.addFormDataPart("file[]", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
            }
            builder.addFormDataPart("gid", CodeUtils.StringToHexString(gid));
            builder.addFormDataPart("pid",CodeUtils.StringToHexString(property_id));
            builder.addFormDataPart("sign",CodeUtils.StringToHexString(sign));
            builder.addFormDataPart("con",CodeUtils.StringToHexString(con.getText().toString()));
            builder.addFormDataPart("property_id",CodeUtils.StringToHexString(PreferenceUtils.getPrefString(context, "login_id", "")));
            builder.addFormDataPart("login_key", CodeUtils.StringToHexString(PreferenceUtils.getPrefString(context, "login_key", "")));
            // Unlike the fields above, secret_key goes out exactly as stored, without the hex
            // conversion.
            builder.addFormDataPart("secret_key", SpUitls.getStringStatic(context, "PROPERTY_SAFE_KEY"));
            Log.e("qingqiu-->",CodeUtils.StringToHexString(gid)+"--"+CodeUtils.StringToHexString(property_id)+"--"+
                    CodeUtils.StringToHexString(sign)+"--"+CodeUtils.StringToHexString(con.getText().toString()));
            RequestBody requestBody = builder.build();
            final Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            // enqueue runs these callbacks on an OkHttp worker thread, which is why the UI work
            // below goes through runOnUiThread or mHandler.
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    SimpleHUD.dismiss();
                    showShortToast(ConfigConstants.NETWORK_STATE);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        SimpleHUD.dismiss();

                        // The body can be read only once. A body that is not JSON, or has no
                        // "status", throws into the catch below and ends silently after the HUD is
                        // gone.
                        String body = response.body().string();
                        JSONObject jsonObject = new JSONObject(body);
                        // Status is compared as a string: "200" means success, "503" means the
                        // order was already completed, "1101" forces a new login, and anything
                        // else shows the upload-failed toast.
                        if(jsonObject.getString("status").equals("200")){
                            // Waits 100 ms on a plain thread, then sends message 100 to mHandler,
                            // whose handler code runs on the main thread.
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(100);
                                        mHandler.sendEmptyMessageDelayed(100, 0);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            thread.start();
                        }else if(jsonObject.getString("status").equals("503")){
                            runOnUiThread(new Runnable() { public void run() { Toast.makeText(getActivity(), "该工单已经完成", Toast.LENGTH_SHORT).show(); } });
                        }else if(jsonObject.getString("status").equals("1101")){
                            // Same pattern as the success branch, but sends message 200, which
                            // sends the user to the login-exit screen.
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(100);
                                        mHandler.sendEmptyMessageDelayed(200, 0);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            thread.start();
                        }else {
                            runOnUiThread(new Runnable() { public void run() { Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_SHORT).show(); } });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){

        }
    }
    /**
     * Built with the no-argument constructor while the activity is being created, so it is bound
     * to the main looper and handleMessage may touch views and finish the activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Subscribers elsewhere receive the "chuli_order" event. The result code is
                    // 200, not RESULT_OK, so the caller must check for 200.
                    EventBus.getDefault().post(new Event("chuli_order","处理该订单"));
                    Intent intent = new Intent();
                    setResult(200,intent);
                    finish();
                    break;
                case 200:
                    CommonUtil.toActivity(getActivity(), new Intent(getActivity(), TuichuLogin.class), true);
                    break;


            }
        }
    };
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same cache file that photoCamera passed as EXTRA_OUTPUT, so after a capture it holds
        // the new photo.
        File temp = new File(SDPathUtils.getCachePath(), "temp.jpg");//获得缓存路径
        // Only the camera branch checks RESULT_OK; the other branches rely on data being non-null.
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {// 取消拍照则不裁剪
            try {
                // A FileNotFoundException here is only printed, and the crop screen still opens on
                // the temp file.
                MediaStore.Images.Media.insertImage(getContentResolver(), temp.getAbsolutePath(), temp.getName(), null);
                // 最后通知图库更新
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + temp.getAbsolutePath())));

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            //跳转到裁剪页面
            startPhotoZoomCut(Uri.fromFile(temp));
        } else if (requestCode == RESULT_LOAD_IMAGE) {
            if (data != null) {
                startPhotoZoomCut(data.getData());
            }
        }else if(requestCode == SELECT_ALBUM){
            if (data != null) {
                addAlbumPics(data);
            }
        } else if (requestCode == CUT_PHOTO_REQUEST) {//裁剪回调
            if (data != null) {
                // setPicToView already adds the path and rebuilds the grid when the image decodes;
                // this call rebuilds it once more.
                setPicToView(data);
                SelectInit();
            }
        }
    }

    private void addAlbumPics(Intent data){

        // Entries that are empty or the literal text "null" are dropped. For example, ["a.jpg",
        // "", "null"] adds only a.jpg, appended after the existing pictures.
        List<String> pathList = (List<String>)data.getSerializableExtra("imagelist");
        for (String string:pathList){
            if (!TextUtils.isEmpty(string) && !"null".equals(string)) {
                picList.add(string);
            }
        }
        SelectInit();
    }

    /**
     * Deletes by position: Integer.parseInt returns a primitive int, so List.remove(int) removes
     * the element at the tag's index rather than a matching string.
     */
    private class picDelOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            picList.remove(Integer.parseInt(v.getTag().toString()));
            SelectInit();
        }
    }

    /**
     * Rebuilds the adapter and the grid geometry from picList on every call. An extra column for
     * the add cell is kept while the count is below ConfigConstants.SELECT_IMG_NUM.
     */
    private void SelectInit() {
        //设置每列的列宽（可根据屏幕大小改动）
        int xzPic = ConfigConstants.SELECT_IMG_NUM;
        float floatDp = getResources().getDimension(R.dimen.float_dp);
        picAdapter = new SelectGridAdapter(this, picList, 2);
        picAdapter.setDelOnClickListener(new picDelOnClickListener());
        picAdapter.setSelectedPosition(0);
        int size = 0;
        if (picList.size() < xzPic) {
            size = picList.size() + 1;
        } else {
            size = picList.size();
        }
        // Each column is floatDp times 9.4, truncated to an int. With float_dp at 10 px a column
        // is 94 px, so three pictures under a limit of nine give four columns and a width of 376
        // px.
        final int width = size * ((int) (floatDp * 9.4f ));

        ViewGroup.LayoutParams layoutParams = gvPics.getLayoutParams();
        // The grid width is fixed to exactly the sum of the columns so it scrolls inside hsvPics
        // instead of wrapping into rows.
        layoutParams.width = width;
        gvPics.setLayoutParams(layoutParams);
        gvPics.setColumnWidth((int) (floatDp * 9.4f ));
        //设置列宽不拉伸
        gvPics.setStretchMode(GridView.NO_STRETCH);
        //设置列数量=列表集合数
        gvPics.setNumColumns(size);
        gvPics.setAdapter(picAdapter);
        gvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The add cell sits at index picList.size(). Once the limit is reached there
                    // is no add cell, positions only run to size minus one, and this branch never
                    // matches.
                    if (position == picList.size()){
                        String sdcardState = Environment.getExternalStorageState();
                        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                            showSheetDialog();
                        } else {
                            Toast.makeText(getApplicationContext(), "SD卡已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // Any other cell opens the viewer at that index, passing the whole path
                        // list.
                        Intent intent = new Intent(getActivity(), PhotoviewActivity.class);
                        intent.putExtra("index", position);
                        intent.putExtra("datalist", (Serializable)picList);
                        startActivity(intent);
                    }
                }catch (Exception e){


                }

            }
        });

        // One-shot listener: it scrolls to the right end so the add cell is visible, removes
        // itself, and returns false to skip that one frame so the next frame draws already
        // scrolled.
        hsvPics.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                hsvPics.scrollTo(width, 0);     // 滚动到底
                hsvPics.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Bottom sheet offering camera, album, or cancel; the first two check runtime permissions
     * before starting.
     */
    private void showSheetDialog() {
        View view = getLayoutInflater().inflate(R.layout.activity_app_photo_choose_dialog, null);
        final android.app.Dialog dialog = new android.app.Dialog(FinishOrderActivity.this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Sets y to the display height and width to MATCH_PARENT so the sheet sits at the bottom
        // edge across the full width.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button btnCamera = (Button) view.findViewById(R.id.btn_to_camera);
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE. Request code
                    // 222 sends the answer to onRequestPermissionsResult, and the early return
                    // keeps the sheet open while the prompt shows.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                        return;
                    } else {
                        photoCamera();
                    }
                }catch (Exception e){
                    showShortToast("打开摄像头失败");
                }
                dialog.dismiss();
            }
        });
        Button btnPhoto = (Button) view.findViewById(R.id.btn_to_photo);
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The album path needs only storage access; request code 223 resumes it in
                    // onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE ,}, 223);
                        return;
                    } else {
                        photoAlbum();
                    }
                }catch (Exception e){
                    showShortToast("打开相册失败");
                }
                dialog.dismiss();
            }
        });
        Button btnCancel = (Button) view.findViewById(R.id.btn_to_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 222:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoCamera();
                } else {
                    Toast.makeText(getActivity(), "获取相机权限失败，请手动开启", Toast.LENGTH_SHORT).show();
                }
                break;
            case 223:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoAlbum();
                } else {
                    Toast.makeText(getActivity(), "获取相册权限失败，请手动开启", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }



    private void photoCamera(){
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SDPathUtils.getCachePath(), "temp.jpg")));
            startActivityForResult(openCameraIntent, TAKE_PICTURE);
        }else{
            Uri imageUri = FileProvider.getUriForFile(getActivity(),"com.ddr_camera_photos.fileprovider", new File(SDPathUtils.getCachePath(), "temp.jpg"));
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(openCameraIntent, TAKE_PICTURE);
        }
    }

    private void photoAlbum(){
        // SelectPicActivity returns its paths under SELECT_ALBUM as the "imagelist" extra, which
        // addAlbumPics reads.
        Intent intent = new Intent(getActivity(), SelectPicActivity.class);
        intent.putExtra("requestCode", SELECT_ALBUM);
        intent.putExtra("listSize", picList.size());
        startActivityForResult(intent, SELECT_ALBUM);
    }

    public void startPhotoZoomCut(Uri uri) {
        // The rotate screen answers under CUT_PHOTO_REQUEST, and setPicToView reads its "bitmap"
        // byte-array extra.
        Intent intent = new Intent(getActivity(), ImageRotateActivity.class);
        intent.setDataAndType(uri, "image/*");
        startActivityForResult(intent, CUT_PHOTO_REQUEST);
    }

    //保存裁剪后的图片并加入列表
    private void setPicToView(Intent picdata) {
        byte[] bis = picdata.getByteArrayExtra("bitmap");

        // If the bytes do not decode, bitmap is null: nothing is saved, nothing is added, and the
        // grid is left unchanged.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
        localImg = System.currentTimeMillis() + ".JPEG";
        if (bitmap != null) {
            // This copy goes to the cache directory, and its path is the one added to picList,
            // shown in the grid, and uploaded.
            SDPathUtils.saveBitmap(bitmap, localImg);
            LogCatUtils.i("本地图片绑定", SDPathUtils.getCachePath() + localImg);
            try {
                // Failure of the second save is ignored; the picture is still added from the cache
                // copy.
                SDPathUtils.saveBitmap2(bitmap, localImg);
            }catch (Exception e){

            }
            // The gallery registration below points at DCIM/Camera under external storage. If that
            // file is missing, the resulting FileNotFoundException is only printed.
            File imagePath = new File(Environment.getExternalStorageDirectory()+"/DCIM/Camera/"+localImg);
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(), imagePath.getAbsolutePath(), imagePath.getName(), null);
                // 最后通知图库更新
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath.getAbsolutePath())));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Appending rather than inserting puts the newest picture at the right end, where
            // SelectInit's pre-draw scroll brings it into view.
            picList.add(SDPathUtils.getCachePath() + localImg);


            SelectInit();
        }
    }
}

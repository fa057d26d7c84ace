/*
 * Lets the user pick several images from the device's media store. onCreate works out how many
 * more may be chosen from the listSize extra and fills allPaths once through loadImages. It then
 * binds a grid whose taps toggle paths in the selected list, and each change redraws the check
 * boxes from that list. OK returns the list, and cancel returns nothing.
 */
package com.solnevex.worker.selecting;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnevex.worker.R;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.config.ConfigConstants;

/**
 * 相册多选：列出手机图库里的图片（新的在前），可勾选 9 - listSize 张。
 * 确定：返回 "imagelist"（本地路径的 ArrayList<String>）；取消/返回：不带数据结束。
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {

    /** 本次还能选几张 */
    private int maxNum;
    private final List<String> allPaths = new ArrayList<>();
    /**
     * The list keeps the order of taps, and a path appears at most once because a second tap
     * removes it.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private PicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic);

        // With a limit of 9 and listSize 3, six more may be chosen. If listSize is at or above the
        // limit, maxNum is 0 or less and every new pick is refused.
        maxNum = ConfigConstants.SELECT_IMG_NUM - getIntent().getIntExtra("listSize", 0);

        findViewById(R.id.select_pic_cancel).setOnClickListener(this);
        findViewById(R.id.select_pic_ok).setOnClickListener(this);

        // Images are loaded before the adapter is created, so its first count already includes
        // them.
        loadImages();
        GridView gridView = (GridView) findViewById(R.id.select_pic_grid);
        adapter = new PicAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = allPaths.get(position);
                // Deselecting is checked first, so a full selection can still be reduced.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxNum) {
                    Toast.makeText(SelectPicActivity.this, "最多选择" + maxNum + "张", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    selected.add(path);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** 从图库查询所有图片的路径，按加入时间倒序 */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query can return null, and in that case the grid stays empty.
        if (cursor == null) {
            return;
        }
        try {
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                // Rows with a null or empty DATA value are skipped, so allPaths holds only
                // non-empty paths.
                if (!TextUtils.isEmpty(path)) {
                    allPaths.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_pic_ok:
                Intent data = new Intent();
                // selected is an ArrayList<String>, so putExtra stores it as a Serializable, and
                // the caller reads it back under imagelist.
                data.putExtra("imagelist", selected);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.select_pic_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    private class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return allPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Views are recycled, so the image and the check state are set on every call, not
                // only when a view is inflated.
                convertView = LayoutInflater.from(SelectPicActivity.this).inflate(R.layout.item_select_pic, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.select_pic_item_image);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.select_pic_item_check);
            String path = allPaths.get(position);
            ImageLoader.getInstance().displayImage("file://" + path, image);
            // contains scans selected linearly, and maxNum keeps that list short.
            check.setChecked(selected.contains(path));
            return convertView;
        }
    }
}

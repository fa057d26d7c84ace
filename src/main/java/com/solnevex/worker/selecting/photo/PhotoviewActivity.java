/*
 * Supplies the pager base class with the image list and the start page, both read from the
 * launching intent, and turns each local path into a file URI.
 */
package com.solnevex.worker.selecting.photo;

import com.solnevex.worker.selecting.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片浏览（完成工单里已选的图片）：extras "index" 起始位置，"datalist" 本地路径列表。
 * 与网络大图浏览相同，只是图片来自本地文件。
 */
public class PhotoviewActivity extends ImagePagerActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected List<String> imageUris() {
        List<String> uris = new ArrayList<>();
        for (String path : (List<String>) getIntent().getSerializableExtra("datalist")) {
            uris.add("file://" + path);
        }
        return uris;
    }

    @Override
    protected int startPosition() {
        // Falls back to the first page when the intent carries no index.
        return getIntent().getIntExtra("index", 0);
    }
}

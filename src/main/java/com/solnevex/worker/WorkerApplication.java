/*
 * Sets up the Universal Image Loader singleton once per process, before any screen starts, so
 * later ImageLoader.getInstance() calls find it ready.
 */
package com.solnevex.worker;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：在任何页面使用前初始化 Universal Image Loader（MsgFragment 等直接调用 ImageLoader.getInstance()）。
 */
public class WorkerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Memory and disk caching become the default for every load that passes no display options
        // of its own.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }
}

/*
 * Shows a list of image addresses in a full-screen pager. startImagePagerActivity packs the
 * addresses, the start index and a target size into the Intent, and onCreate reads them back.
 * ImageAdapter builds one ImageView per page and loads it with the image loader at that target
 * size. A page-change listener and one direct call keep the counter text in step with the page,
 * and a tap on any image closes the screen.
 */
package com.solnevex.worker.selecting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnevex.worker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络图片的大图浏览：左右滑动切换，底部显示 "当前/总数"，点一下关闭。
 */
public class ImagePagerActivity extends Activity {

    /**
     * These extra keys are shared by the starter and by the readers in onCreate, imageUris and
     * startPosition, so renaming a key on one side only breaks the hand-off.
     */
    private static final String INTENT_IMGURLS = "imgurls";
    private static final String INTENT_POSITION = "position";
    private static final String INTENT_IMAGE_WIDTH = "image_width";
    private static final String INTENT_IMAGE_HEIGHT = "image_height";

    private List<String> imgUrls;
    private TextView indicator;

    /**
     * 打开大图浏览。context 不是 Activity 时（例如 Application）加 FLAG_ACTIVITY_NEW_TASK。
     */
    public static void startImagePagerActivity(Context context, List<String> urls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // urls is copied into an ArrayList because putStringArrayListExtra accepts only that type.
        // A null urls throws here, and imageSize must also be non-null.
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<>(urls));
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra(INTENT_IMAGE_WIDTH, imageSize.getWidth());
        intent.putExtra(INTENT_IMAGE_HEIGHT, imageSize.getHeight());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);

        imgUrls = imageUris();
        int position = startPosition();
        // 调用方传的是屏幕宽高，用作图片解码的目标尺寸；没有传时用本机屏幕
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The fully qualified name is needed because this class's own nested ImageSize shadows the
        // loader's type of the same simple name.
        com.nostra13.universalimageloader.core.assist.ImageSize targetSize =
                new com.nostra13.universalimageloader.core.assist.ImageSize(
                        getIntent().getIntExtra(INTENT_IMAGE_WIDTH, dm.widthPixels),
                        getIntent().getIntExtra(INTENT_IMAGE_HEIGHT, dm.heightPixels));

        indicator = (TextView) findViewById(R.id.image_pager_indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.image_pager_viewpager);
        viewPager.setAdapter(new ImageAdapter(targetSize));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // showIndicator is also called directly because setCurrentItem may fire no page-selected
        // callback, for example when the pager stays on page 0.
        viewPager.setCurrentItem(position);
        showIndicator(position);
    }

    /**
     * 要浏览的图片地址
     */
    protected List<String> imageUris() {
        // Protected, so a subclass can supply the addresses. The result must be non-null, because
        // getCount and showIndicator call size() on it.
        return getIntent().getStringArrayListExtra(INTENT_IMGURLS);
    }

    /**
     * 先显示第几张
     */
    protected int startPosition() {
        return getIntent().getIntExtra(INTENT_POSITION, 0);
    }

    private void showIndicator(int position) {
        // The counter is one-based: position 2 with 5 addresses shows 3/5.
        indicator.setText((position + 1) + "/" + imgUrls.size());
    }

    /**
     * Pages are built on demand. isViewFromObject compares identity because instantiateItem
     * returns the ImageView itself as the page key, and destroyItem removes that same view.
     */
    private class ImageAdapter extends PagerAdapter {

        private final com.nostra13.universalimageloader.core.assist.ImageSize targetSize;

        ImageAdapter(com.nostra13.universalimageloader.core.assist.ImageSize targetSize) {
            this.targetSize = targetSize;
        }

        @Override
        public int getCount() {
            return imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view is already attached when the loader fills it asynchronously, and targetSize
            // bounds the decoded size instead of full resolution.
            ImageLoader.getInstance().displayImage(imgUrls.get(position), imageView, targetSize);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 目标显示尺寸（调用方传屏幕宽高）。
     */
    public static class ImageSize {
        /**
         * A plain width and height pair with no validation; startImagePagerActivity copies both
         * values straight into the Intent extras.
         */
        private int width;
        private int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}

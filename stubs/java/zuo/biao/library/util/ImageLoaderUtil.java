// Stand-in for the part of the ZBLibrary Android library that this app calls, written from its
// callers: showing a network image through Universal Image Loader (initialised by the app's
// Application).
package zuo.biao.library.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**图片加载工具类*/
public class ImageLoaderUtil {

    /**加载图片到 iv*/
    public static void loadImage(ImageView iv, String url) {
        ImageLoader.getInstance().displayImage(url, iv);
    }
}

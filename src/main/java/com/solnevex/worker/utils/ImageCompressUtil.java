/*
 * Prepares a picture for upload in two stages. getimage reads only the bounds, picks a subsampling
 * factor and decodes at that reduced size. compressImage then re-encodes it as JPEG at falling
 * quality until it fits. The bytes go to a file in the JVM temp directory named from the hash of
 * the source path.
 */
package com.solnevex.worker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：先按尺寸采样（约 800x480 以内），再降低 JPEG 质量直到约 200KB 以内。
 */
public class ImageCompressUtil {

    /** 采样目标：长边约 800，短边约 480 */
    private static final float MAX_LONG = 800f;
    private static final float MAX_SHORT = 480f;
    /** 压缩目标大小（KB） */
    private static final int MAX_KB = 200;

    /**
     * 压缩 path 指向的图片，写到临时目录（安卓上即应用的缓存目录）并返回该文件。
     * 同一路径每次写到同一个文件，不同路径的文件互不覆盖。
     */
    public static File getimage(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只读尺寸
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        int longSide = Math.max(w, h);
        int shortSide = Math.min(w, h);
        int be = 1;
        // Example: a 4000x3000 photo gives 4000/800 = 5 and 3000/480 = 6.25, rounded up to 7, so
        // be = 7; an image already within 800x480 keeps be = 1.
        if (longSide > MAX_LONG || shortSide > MAX_SHORT) {
            be = (int) Math.max(Math.ceil(longSide / MAX_LONG), Math.ceil(shortSide / MAX_SHORT));
        }
        // The same Options object is reused, so the bounds-only flag must be turned off or the
        // second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded yields null here, which is reported to the caller as
        // FileNotFoundException.
        if (bitmap == null) {
            throw new FileNotFoundException("无法读取图片: " + path);
        }
        byte[] data = compressImage(bitmap);
        // The pixels are no longer needed once encoded, so their memory is released before the
        // file write.
        bitmap.recycle();

        File dir = new File(System.getProperty("java.io.tmpdir"));
        File out = new File(dir, "upload_" + Integer.toHexString(path.hashCode()) + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            fos.write(data);
            fos.flush();
        } finally {
            fos.close();
        }
        return out;
    }

    /** 质量从 100 起每次降 10，直到不超过 MAX_KB（最低 10） */
    private static byte[] compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division means the loop stops below 201 KB: 205,000 bytes / 1024 = 200 is
        // accepted. At quality 10 it stops even if still larger, so there are at most ten encodes.
        while (baos.size() / 1024 > MAX_KB && quality > 10) {
            // Reset so that each attempt measures only its own output.
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }
}

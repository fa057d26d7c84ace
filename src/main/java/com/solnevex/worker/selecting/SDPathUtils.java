/*
 * Builds a cache directory path under external storage and writes bitmaps as full-quality JPEGs,
 * either there or in the camera folder. Both save methods go through writeJpeg, which closes the
 * stream it opened even when compress throws.
 */
package com.solnevex.worker.selecting;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存目录与图片保存。
 * 缓存目录在外部存储根目录下，由 FileProvider 的 external-path "." 覆盖（相机的 EXTRA_OUTPUT 写到这里）。
 */
public class SDPathUtils {

    /**
     * 缓存目录，以分隔符结尾；目录不存在时先建好（相机要往里面写 temp.jpg）。
     */
    public static String getCachePath() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/worker/cache/";
        File dir = new File(path);
        if (!dir.exists()) {
            // If mkdirs fails, the path is still returned, and a later write there raises an
            // IOException.
            dir.mkdirs();
        }
        return path;
    }

    /**
     * 以 JPEG 写到 getCachePath() + fileName。调用方不捕获异常，所以这里吞掉 IO 错误。
     */
    public static void saveBitmap(Bitmap bitmap, String fileName) {
        try {
            writeJpeg(bitmap, new File(getCachePath(), fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以 JPEG 写到 相册目录 DCIM/Camera/fileName，调用方随后把它登记进图库。
     */
    public static void saveBitmap2(Bitmap bitmap, String fileName) throws IOException {
        // Unlike saveBitmap, IO errors here propagate to the caller.
        File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        writeJpeg(bitmap, new File(dir, fileName));
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Writing at quality 100 and flushing before close means the whole file is on disk
            // when the method returns normally.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}

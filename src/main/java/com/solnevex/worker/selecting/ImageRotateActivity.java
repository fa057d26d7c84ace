/*
 * Decodes one image from the Intent's Uri at a reduced size and shows it. The user can rotate it
 * in quarter turns and then return it as JPEG bytes. decode and open handle both file and content
 * Uris. onCreate ends the screen at once when decoding yields nothing, and each rotation replaces
 * the bitmap field that the OK button later encodes.
 */
package com.solnevex.worker.selecting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solnevex.worker.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照/选图后的旋转确认页：输入 getIntent().getData()（file:// 或 content://）。
 * 旋转：顺时针 90°；确定：返回 "bitmap"（JPEG 的 byte[]）；图片不存在、为空或解不出来、或按返回：不带数据结束。
 */
public class ImageRotateActivity extends Activity implements View.OnClickListener {

    /** 解码后长边不超过这个像素数（结果要放进 Intent，不能太大） */
    private static final int MAX_SIDE = 1280;

    private ImageView imageView;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmap = decode(getIntent().getData());
        if (bitmap == null) {
            // 例如拍照时取消了：temp.jpg 不存在或是空文件
            finish();
            // The return is required, because without it the layout would be set and the listeners
            // wired around a null bitmap.
            return;
        }
        setContentView(R.layout.activity_image_rotate);
        imageView = (ImageView) findViewById(R.id.image_rotate_image);
        imageView.setImageBitmap(bitmap);
        findViewById(R.id.image_rotate_rotate).setOnClickListener(this);
        findViewById(R.id.image_rotate_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_rotate_rotate:
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // createBitmap returns a new bitmap with the sides swapped, for example 1280x960
                // becomes 960x1280. Replacing the field makes OK send the rotated image, and four
                // taps bring it back to the start.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                imageView.setImageBitmap(bitmap);
                break;
            case R.id.image_rotate_ok:
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The bitmap is encoded in memory at JPEG quality 85, and the caller receives the
                // bytes under the key bitmap.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                Intent data = new Intent();
                data.putExtra("bitmap", out.toByteArray());
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * 先读尺寸再按 2 的幂采样解码；没有图或解不出时返回 null。
     */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Only file Uris are checked for existence and length; content Uris go straight to
        // decoding and end up as null there if they cannot be read.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.exists() || file.length() == 0) {
                return null;
            }
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = open(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            // If the bounds pass could not parse the image, the sizes are not positive and null is
            // returned.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sampleSize = 1;
            // The sample size doubles until both sides fit. For a 4000x3000 image, a size of 2
            // still leaves 2000 wide, and a size of 4 gives 1000x750, so the sample size is 4.
            while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = open(uri);
            try {
                // decodeStream can still return null here, which onCreate treats the same as a
                // missing image.
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Chooses by scheme: file Uris open the path directly, and every other scheme goes through the
     * ContentResolver.
     */
    private InputStream open(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return getContentResolver().openInputStream(uri);
    }
}

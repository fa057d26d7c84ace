// Stand-in for the part of the ZBLibrary Android library that this app calls, written from its
// callers: decoding a Base64 text (MsgDetailActivity's HTML body).
package zuo.biao.library.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**Base64工具类*/
public class Base64Utils {

    /**Base64 解码为 UTF-8 文本*/
    public static String base64Decode(String str) {
        return new String(Base64.decode(str, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}

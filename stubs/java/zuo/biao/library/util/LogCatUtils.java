// Stand-in for the part of the ZBLibrary Android library that this app calls, written from its
// callers: android.util.Log while ConfigConstants.IS_LOG is true.
package zuo.biao.library.util;

import zuo.biao.library.config.ConfigConstants;

/**LogCat工具类，ConfigConstants.IS_LOG 为 false 时不输出*/
public class LogCatUtils {

    public static void e(String tag, String msg) {
        if (ConfigConstants.IS_LOG) {
            android.util.Log.e(tag, "" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (ConfigConstants.IS_LOG) {
            android.util.Log.i(tag, "" + msg);
        }
    }
}

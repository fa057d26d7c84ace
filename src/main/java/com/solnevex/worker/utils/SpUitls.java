/*
 * Keeps login-related values in a private preference file, "sp_utils", separate from the default
 * store; each helper opens that file again through the context.
 */
package com.solnevex.worker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 自己的一份 SharedPreferences（与 PreferenceUtils 的默认存储分开）：
 * 接口密钥 PROPERTY_SAFE_KEY、登录返回的 USER_INFO、登录身份（position）和登录状态。
 */
public class SpUitls {

    private static final String SP_NAME = "sp_utils";
    private static final String LOGIN_TYPE = "LOGIN_TYPE";
    private static final String LOGIN_STATUS = "LOGIN_STATUS";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringStatic(Context context, String key) {
        // A missing key reads as "", so callers cannot tell an absent key from a stored empty
        // value.
        return sp(context).getString(key, "");
    }

    public static void setStringStatic(Context context, String key, String value) {
        // commit() writes synchronously, so the value is saved before the call returns.
        sp(context).edit().putString(key, value).commit();
    }

    /** 登录身份：登录返回的 position（4 客服，5 保安，6-9 维修），未登录为 0 */
    public static void setLoginType(Context context, int type) {
        sp(context).edit().putInt(LOGIN_TYPE, type).commit();
    }

    public static int getLoginType(Context context) {
        // Returns 0 until a login type has been stored.
        return sp(context).getInt(LOGIN_TYPE, 0);
    }

    public static void setLoginStatus(Context context, boolean status) {
        sp(context).edit().putBoolean(LOGIN_STATUS, status).commit();
    }
}

/*
 * Runs at app launch: it either sends the user to the login screen or logs in again with saved
 * credentials, and it refreshes two cached secret keys. The login request and the key requests all
 * report to the same callback and are told apart by request code: 200 is the property key, 201 is
 * the owner key and 300 is the automatic login. A successful login saves the user's fields to
 * preferences and opens a screen chosen by the user's position. A failed login returns to the
 * login screen.
 */
package com.solnevex.worker.actvity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.solnevex.worker.R;
import com.solnevex.worker.bean.UserBean;
import com.solnevex.worker.utils.Dialog;
import com.solnevex.worker.utils.HttpJsonResult;
import com.solnevex.worker.utils.SpUitls;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.PreferenceUtils;
import zuo.biao.library.util.SimpleHUD;

public class StartActvity extends BaseActivity implements HttpManager.OnHttpResponseListener {


    /**
     * Captured once, when the activity instance is created. Both key checks compare against this
     * same value. It is in seconds so it can be compared with the server times stored from the key
     * responses.
     */
    Long nowSeconds = System.currentTimeMillis() / 1000;//当前秒级时间戳

    /**
     * Only message 101 is handled: the delayed jump to login that initView posts when no account
     * is stored. Any other what value is ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101://跳转到登陆
                    startActivity(new Intent(StartActvity.this, LoginActivity.class));
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_actvity);
        initView();
        initData();
        initListener();
    }


    @NonNull
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        // An empty stored account means there is no earlier login, so the splash shows for 3000 ms
        // and then message 101 opens login. Otherwise the saved account and password are sent
        // under request code 300, and the result lands in onHttpRequestSuccess or
        // onHttpRequestError.
        if (PreferenceUtils.getPrefString(this, "login_account", "").equals("")) {// 如果用户名为空 就跳转到登陆
            handler.sendEmptyMessageDelayed(101, 3000);
        } else {
            Log.e("login_name-->", PreferenceUtils.getPrefString(this, "login_account", ""));
            HttpJsonResult.httpPropertyLogin(this, PreferenceUtils.getPrefString(this, "login_account", ""), PreferenceUtils.getPrefString(this, "login_psd", ""), 300, this);
        }
        // 如果有用户名，就访问登陆接口
    }

    @Override
    public void initData() {

        // The key refresh runs alongside the login request and does not depend on whether login
        // succeeds.
        PropertySecretKey(this);

    }

    @Override
    public void initListener() {

    }

    /**
     * 查询并缓存  物管公司秘钥、业主秘钥
     *
     * @param context
     */

    public void PropertySecretKey(final Activity context) {
        // Each key is fetched again when no timestamp is stored (0) or the stored one is more than
        // 86400 s (one day) old. For example, a stored time of 1000 with a current time of 90000
        // gives 89000, which is over 86400, so the key is fetched. A current time of 80000 gives
        // 79000, so the cached key is kept.
        zuo.biao.library.util.Log.e("time", "" + nowSeconds);
        if (PreferenceUtils.getPrefLong(context, "Property_time", 0) != 0) {
            if ((nowSeconds - PreferenceUtils.getPrefLong(context, "Property_time", 0)) > 86400) {//如果当前时间距离上次获取时间超出了一天 就要从新获取
                HttpJsonResult.httpPropertySecret_Key(context, 200, this);
            }
        } else {
            HttpJsonResult.httpPropertySecret_Key(context, 200, this);
        }
        if (PreferenceUtils.getPrefLong(context, "Owner_time", 0) != 0) {

            if ((nowSeconds - PreferenceUtils.getPrefLong(context, "Owner_time", 0)) > 86400) {//如果当前时间距离上次获取时间超出了一天 就要从新获取
                HttpJsonResult.httpOwnerSecretKey(context, 201, this);
            }
        } else {
            HttpJsonResult.httpOwnerSecretKey(context, 201, this);
        }
    }

    @Override
    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {

        // For codes 200 and 201, data.time and data.key are read first and only then saved. On a
        // JSONException the old timestamp stays, so the check in PropertySecretKey asks again on
        // the next launch.
        if (requestCode == 200) {
            Long time = null;
            String key = null;
            JSONObject jsonObject1;
            try {
                jsonObject1 = new JSONObject(resultJson).getJSONObject("data");
                time = jsonObject1.getLong("time");
                key = jsonObject1.getString("key");
                zuo.biao.library.util.Log.e("result+200", "--" + time);
                PreferenceUtils.setPrefLong(context, "Property_time", time);
                SpUitls.setStringStatic(context, "PROPERTY_SAFE_KEY", key);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 201) {
            Long time = null;
            String key = null;
            JSONObject jsonObject1;
            try {
                jsonObject1 = new JSONObject(resultJson).getJSONObject("data");
                time = jsonObject1.getLong("time");
                key = jsonObject1.getString("key");
                zuo.biao.library.util.Log.e("result+201", "--" + time);
                PreferenceUtils.setPrefLong(context, "Owner_time", time);
                PreferenceUtils.setPrefString(context, "Owner_key", key);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (requestCode == 300) {
            // Closes the progress HUD before any routing so it doesn't stay over the next screen.
            SimpleHUD.dismiss();


            try {
                JSONObject jsonObject = new JSONObject(resultJson);
                // The status is compared as the string "200". The whole JSON is cached under
                // USER_INFO, and single fields are also copied to preferences so other code can
                // read them one by one.
                if (jsonObject.getString("status").equals("200")) {//如果请求成功
                    SpUitls.setStringStatic(this, "USER_INFO", resultJson);
                    UserBean userBean = new Gson().fromJson(resultJson, UserBean.class);//自动映射
                    //将用户信息逐项存储
                    PreferenceUtils.setPrefString(this, "login_id", userBean.getData().getId());
                    PreferenceUtils.setPrefString(this, "login_property_admin_id", userBean.getData().getProperty_admin_id());
                    PreferenceUtils.setPrefString(this, "login_shequ_id", userBean.getData().getShequ_id());
                    PreferenceUtils.setPrefString(this, "login_is_working", userBean.getData().getIs_working());
                    PreferenceUtils.setPrefString(this, "login_img", userBean.getData().getImg());

                    // Position is stored twice: as an integer login type and as the raw string
                    // under login_type.
                    SpUitls.setLoginType(this, Integer.valueOf(userBean.getData().getPosition()));
                    PreferenceUtils.setPrefString(this, "login_type", userBean.getData().getPosition());
                    PreferenceUtils.setPrefString(this, "login_name", userBean.getData().getStaff_name());
                    PreferenceUtils.setPrefString(this, "login_key", userBean.getData().getLogin_key());
                    Log.e("login_key----->", "----" + userBean.getData().getRegistration());

                    SpUitls.setLoginStatus(this, true);
                    // Routing by position: 4 opens CustomerServiceActivity, 5 opens
                    // EnsureSafeActivity, and 6 through 9 open MaintainActivity. finish() runs
                    // after the branch in every case, which takes the splash off the back stack.
                    if (Integer.valueOf(userBean.getData().getPosition()) == 4) {//如果是客服
                        startActivity(new Intent(this, CustomerServiceActivity.class));
                    } else if (Integer.valueOf(userBean.getData().getPosition()) == 5) {//如果是安保
                        startActivity(new Intent(this, EnsureSafeActivity.class));
                    } else if (Integer.valueOf(userBean.getData().getPosition()) == 6 || Integer.valueOf(userBean.getData().getPosition()) == 7
                            ||Integer.valueOf(userBean.getData().getPosition()) ==8||Integer.valueOf(userBean.getData().getPosition())==9) {//如果是维修员
                        startActivity(new Intent(this, MaintainActivity.class));
                    }
                    finish();
                } else {
                    // A non-200 status shows a toast and sends the user to manual login, as the
                    // error path does.
                    Dialog.toast("登陆失败", this);

                    startActivity(new Intent(this, LoginActivity.class));

                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A response that can't be parsed takes the same fallback as a network failure.
                onHttpRequestError(requestCode, e);
            }
        }
    }

    @Override
    public void onHttpRequestError(int requestCode, Exception exception) {
        // Only auto-login failures are handled here. Failed key requests (200/201) do nothing, so
        // earlier cached keys and timestamps stay in place.
        if (requestCode == 300) {// 自动登陆没有成功（没有网络、回复不对）：提示并回到登陆
            SimpleHUD.dismiss();
            Dialog.toast("登陆失败", this);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
}

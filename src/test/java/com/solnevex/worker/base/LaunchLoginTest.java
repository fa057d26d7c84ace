/*
 * Drives the app from launch through login, logout and a forced logout, against the backend that
 * AppTestBase starts and resets before each test. Each test acts as a user would, through
 * launch(), loginAs() or open(). It then checks the screen reached, the toasts, the next started
 * activity and what was stored in the default preferences and in SpUitls. status() lets a test
 * send one request through HttpJsonResult and read the server's status.
 */
package com.solnevex.worker.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.solnevex.worker.AppTestBase;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.CustomerServiceActivity;
import com.solnevex.worker.actvity.base.EnsureSafeActivity;
import com.solnevex.worker.actvity.base.LoginActivity;
import com.solnevex.worker.actvity.base.MaintainActivity;
import com.solnevex.worker.actvity.base.StartActvity;
import com.solnevex.worker.actvity.base.TuichuLogin;
import com.solnevex.worker.fragment.safe.MineFragment;
import com.solnevex.worker.utils.HttpJsonResult;
import com.solnevex.worker.utils.SpUitls;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Launch, log in, log out and the forced logout. */
public class LaunchLoginTest extends AppTestBase {

    /**
     * Application context used to read and write the same preference stores that the app uses.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private String pref(String key) {
        // An absent key reads as "", which the assertions use to recognise cleared values.
        return PreferenceUtils.getPrefString(app, key, "");
    }

    @Test
    public void launchWithoutSavedLoginFetchesBothKeysThenShowsLogin() {
        Activity screen = launch();

        assertTrue(screen instanceof LoginActivity);
        // Nonzero fetch times show that both key requests were answered, not only that the login
        // screen appeared.
        assertNotEquals(0, PreferenceUtils.getPrefLong(app, "Property_time", 0));
        assertNotEquals(0, PreferenceUtils.getPrefLong(app, "Owner_time", 0));
        assertNotEquals("", SpUitls.getStringStatic(app, "PROPERTY_SAFE_KEY"));
        assertNotEquals("", pref("Owner_key"));
    }

    @Test
    public void loginScreenRefusesEmptyFieldsAndHandsAFilledOneToStart() {
        LoginActivity login = open(new Intent(app, LoginActivity.class));
        EditText account = login.findViewById(R.id.et_login_account);
        EditText password = login.findViewById(R.id.et_login_psd);

        // Account is checked before password, so the empty form gets the account prompt; no
        // activity starts until both fields are filled.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        account.setText("baoan");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        password.setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // LoginActivity does not log in by itself: it stores the fields and hands over to
        // StartActvity.
        assertEquals("baoan", pref("login_account"));
        assertEquals("123456", pref("login_psd"));
        assertEquals(StartActvity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void savedLoginOpensTheHomeOfEachPosition() {
        // Each loginAs launches afresh, so one test covers four accounts; the preferences checked
        // next are those left by the baoan login.
        assertTrue(loginAs("kefu", "123456") instanceof CustomerServiceActivity);
        assertTrue(loginAs("baoan", "123456") instanceof EnsureSafeActivity);
        // The baoan account comes back with id "2" and position "5", a value SpUitls lists among
        // the login types.
        assertEquals("2", pref("login_id"));
        assertEquals("5", pref("login_type"));
        assertNotEquals("", pref("login_key"));
        assertTrue(loginAs("wxdz", "123456") instanceof MaintainActivity);
        assertTrue(loginAs("bjy", "123456") instanceof MaintainActivity);
    }

    @Test
    public void wrongPasswordOrNoNetworkToastsAndReturnsToLogin() {
        Activity screen = loginAs("baoan", "654321");

        assertTrue(screen instanceof LoginActivity);
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());

        // With the backend offline, even the right password ends on LoginActivity.
        backend.offline(true);
        assertTrue(loginAs("baoan", "123456") instanceof LoginActivity);
    }

    @Test
    public void logoutFromMineSignsOutAndClearsTheSavedLogin() throws Exception {
        EnsureSafeActivity home = (EnsureSafeActivity) loginAs("baoan", "123456");
        // Opens the Mine tab; settle() lets its fragment attach before the loop looks for it.
        home.findViewById(R.id.tv_ensure_safe_mine).performClick();
        settle();
        MineFragment mine = null;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = (MineFragment) f;
            }
        }
        mine.getView().findViewById(R.id.tv_exit_login).performClick();
        // The exit item opens a NoticeDialog, and its OK button sends the sign-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.notice_dialog_ok).performClick();
        settle();

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", pref("login_account"));
        // A request for id "2" now answers 1101, the status NoticeDialog treats as an expired
        // login, so the sign-out reached the server as well.
        assertEquals("1101", status(new Call() {
            public void post(HttpManager.OnHttpResponseListener l) {
                HttpJsonResult.httpPropertyProperty_Weidu(app, "2", 1, l);
            }
        }));
        // With the saved login cleared, a fresh launch no longer logs in.
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void staleKeyOpensTuichuLoginWhichSignsOutAndLeadsToLogin() {
        // Stores a key fetch time of now, in seconds, next to the key value "stale", plus a saved
        // login.
        PreferenceUtils.setPrefLong(app, "Property_time", System.currentTimeMillis() / 1000);
        SpUitls.setStringStatic(app, "PROPERTY_SAFE_KEY", "stale");
        PreferenceUtils.setPrefString(app, "login_account", "baoan");
        PreferenceUtils.setPrefString(app, "login_psd", "123456");
        // The home still opens, and TuichuLogin is expected as the next started activity.
        assertTrue(launch() instanceof EnsureSafeActivity);

        TuichuLogin tuichu = openNext();
        // Confirming in TuichuLogin starts LoginActivity and finishes TuichuLogin.
        tuichu.findViewById(R.id.renzheng_yes).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(tuichu.isFinishing());
    }

    /**
     * Wraps one HttpJsonResult request so that status() can supply the listener.
     */
    interface Call {
        void post(HttpManager.OnHttpResponseListener listener);
    }

    /** The status of one backend answer to a call made through the app's own HttpJsonResult. */
    private static String status(Call call) throws Exception {
        // Only a success body is kept; settle() runs the main looper until the reply has been
        // delivered, and an error reply leaves body[0] null.
        final String[] body = new String[1];
        call.post(new HttpManager.OnHttpResponseListener() {
            public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                body[0] = resultJson;
            }

            public void onHttpRequestError(int requestCode, Exception exception) {
            }
        });
        settle();
        return new JSONObject(body[0]).getString("status");
    }
}

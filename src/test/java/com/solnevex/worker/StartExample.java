package com.solnevex.worker;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import zuo.biao.library.util.PreferenceUtils;

/**
 * The app's start, as the phone would run it: the backend stand-in runs, StartActvity is launched and run past its
 * splash, and the screen it ends on is printed. With -Daccount=… -Dpassword=… they are stored as the saved login first,
 * so StartActvity logs in and the role's home is printed.
 * Run: mvn -q test -Dtest=StartExample [-Daccount=baoan -Dpassword=123456]
 */
public class StartExample extends AppTestBase {

    @Test
    public void start() {
        // Without -Daccount nothing is stored, so the launch ends on the login screen.
        String account = System.getProperty("account", "");
        if (!account.isEmpty()) {
            PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "login_account", account);
            PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "login_psd", System.getProperty("password", ""));
        }
        Activity screen = launch();
        System.out.println("backend: " + backend.url());
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.println(texts(screen));
    }
}

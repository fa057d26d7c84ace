package com.solnevex.worker;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevex.worker.actvity.base.CustomerServiceActivity;
import com.solnevex.worker.actvity.base.EnsureSafeActivity;
import com.solnevex.worker.actvity.base.MaintainActivity;
import com.solnevex.worker.actvity.base.StartActvity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import de.greenrobot.event.EventBus;
import zuo.biao.library.config.ConfigConstants;
import zuo.biao.library.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the backend stand-in: one stand-in per test JVM, its store reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * One backend for the whole test class, reset before each test.
     */
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start();
        // Set in @BeforeClass, before any test builds an activity.
        System.setProperty("main.url", backend.url());
    }

    @Before
    public void resetBackend() {
        // Each test starts from the backend's initial store, whatever earlier tests changed.
        backend.reset();
    }

    /** Robolectric resets Android's state between tests, not the app's own statics: the event bus and the running homes. */
    @After
    public void forgetTheApp() throws Exception {
        // Nulling the default instance drops subscribers registered by the previous test's
        // activities, so they cannot receive the next test's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // These static home references would otherwise still point at activities from the previous
        // test.
        EnsureSafeActivity.ensureSafeActivity = null;
        CustomerServiceActivity.customerServiceActivity = null;
        MaintainActivity.maintainActivity = null;
    }

    /** Runs the main looper until no call is on its way to or from the stand-in and the looper has nothing left to do. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        // Stops after four quiet rounds in a row (about 100 ms with the 25 ms sleep) or after 500
        // rounds (about 12.5 s); reaching the cap does not fail.
        for (int i = 0; i < 500 && quiet < 4; i++) {
            main.idle();
            // Any activity resets the count, so a reply that arrives late restarts the wait.
            if (backend.busy() || calling() || !main.isIdle()) {
                quiet = 0;
            } else {
                quiet++;
            }
            try {
                // Real time for the OkHttp and backend threads; the main looper advances only
                // through idle().
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** OkHttp names a thread after the call it runs until the answer is handed on (to the main looper, here). */
    private static boolean calling() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only the name prefix is checked; any such thread means a call is still in flight.
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Settles until the condition holds: on a busy machine an answer can take longer than one settle. */
    public static void until(String what, BooleanSupplier done) {
        // Up to 200 settles; the condition is checked before each one, so one already true returns
        // at once.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 200) {
                fail("timed out waiting for " + what);
            }
            settle();
        }
    }

    /** Lets time pass on the main looper (delayed messages, the splash), then settles. */
    public static void pass(long millis) {
        // idleFor advances the looper's clock, so delayed messages due within millis run without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Creates and shows the activity that the intent names, as the system would after startActivity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name its component explicitly; the class is loaded from that name.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity that the app started, opened. */
    public static <T extends Activity> T openNext() {
        final Intent[] next = new Intent[1];
        // The array lets the lambda hand the intent out; getNextStartedActivity removes it from
        // the queue.
        until("an activity to start", () -> (next[0] = nextStarted()) != null);
        return open(next[0]);
    }

    /** The intent of the next activity that the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Launches the app as the phone would and runs it past the splash; returns the screen it ends on. */
    public static Activity launch() {
        Robolectric.buildActivity(StartActvity.class).setup();
        // 3100 ms of main-looper time.
        pass(3100);
        return openNext();
    }

    /** Stores a saved login, then launches: StartActvity logs in and opens the role's home. */
    public static Activity loginAs(String account, String password) {
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "login_account", account);
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "login_psd", password);
        return launch();
    }

    /** A long drag down on a list: it scrolls to its top, then pulls (XListView's refresh); then settles. */
    public static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        // Down at y=20, then 74 moves in 20 px steps to y=1500, with event times 20 ms apart.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int y = 40; y <= 1500; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 50, 1500, 0));
        settle();
    }

    /** Taps the list's 加载更多 footer (XListView's load-more), then settles. */
    public static void loadMore(ListView list) {
        // The footer is the adapter's last item; clicking its view starts load-more.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        settle();
    }

    /** A request failed and the user was told: the network toast, the loading HUD gone. Clears the toasts. */
    public static void toldOfTheNetwork() {
        settle();
        assertEquals(ConfigConstants.NETWORK_STATE, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Reset, so a later check cannot see this toast.
        ShadowToast.reset();
    }

    /** A list fragment's page counter. */
    public static int page(Fragment list) throws ReflectiveOperationException {
        // getDeclaredField reads only the fragment's own class, so "page" must be declared there,
        // not inherited.
        Field page = list.getClass().getDeclaredField("page");
        page.setAccessible(true);
        return page.getInt(list);
    }

    /** The home's fragment of that class, also among the fragments' own children. */
    public static <T extends Fragment> T fragment(Activity home, Class<T> cls) {
        T found = find(((FragmentActivity) home).getSupportFragmentManager().getFragments(), cls);
        if (found == null) {
            throw new AssertionError("no " + cls.getSimpleName());
        }
        return found;
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> cls) {
        // getFragments() can return null before any fragment is added.
        for (Fragment f : fragments == null ? Collections.<Fragment>emptyList() : fragments) {
            // Depth-first: a fragment that does not match is searched through its child fragments,
            // and the first match wins.
            T found = cls.isInstance(f) ? cls.cast(f) : find(f.getChildFragmentManager().getFragments(), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every text shown by the view and its visible children, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view skips its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}

/*
 * Drives the app's JPush handling by broadcasting JPush actions to the app and checking the
 * screens and chat rows that result. push() sends one action and settles; opened() opens a
 * notification and turns each screen started into a string with its extras sorted by key, so
 * routes compare as lists. rows() reads Jiaoliu's list into "L " or "R " lines, and eventually()
 * retries settling until a value matches. Two static fields are shared across calls: lastStarted,
 * set by opened() and then opened by the caller, and answered, which QUIET increments on each
 * successful reply.
 */
package com.solnevex.worker.push;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.solnevex.worker.AppTestBase;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.EnsureSafeActivity;
import com.solnevex.worker.actvity.maintain.Jiaoliu;
import com.solnevex.worker.actvity.safe.count.OutDoorActivity;
import com.solnevex.worker.fragment.safe.count.CallPolicyFragment;
import com.solnevex.worker.utils.HttpJsonResult;
import com.solnevex.worker.utils.SpUitls;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Supplier;

import cn.jpush.android.api.JPushInterface;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.SimpleHUD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes as the JPush service delivers them to JpushReceiver, and the chat with an owner (Jiaoliu). */
public class PushTest extends AppTestBase {

    /**
     * The type-10 payload serves twice: as an opened notification it routes to Jiaoliu, and as a
     * received one it reloads a chat that is already open.
     */
    private static final String CHAT = "{\"type\":\"10\",\"owner_id\":\"1\",\"call_security_id\":\"1\",\"owner_nickname\":\"王五\"}";

    /** Broadcasts a JPush action to the app, as the JPush service would, and settles. */
    private static void push(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // Package and category are both the app's own package, so the broadcast reaches only the
        // app's receiver.
        Intent i = new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName());
        // A registration broadcast carries only the id; every other action carries notification id
        // 7 and the JSON payload in EXTRA_EXTRA.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            i.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, extra);
        } else {
            i.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7).putExtra(JPushInterface.EXTRA_EXTRA, extra);
        }
        app.sendBroadcast(i);
        // Settling lets the receiver run, along with any requests and screen starts it triggers.
        settle();
    }

    /** Opens a notification; returns "Activity{extra=value,...}" for each screen the app started. */
    private static List<String> opened(String extra) {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra);
        List<String> out = new ArrayList<>();
        // Drains every started intent; lastStarted ends up holding the one drained last.
        for (Intent i; (i = nextStarted()) != null; ) {
            lastStarted = i;
            // The regex strips everything up to the last dot, e.g. ".actvity.maintain.Jiaoliu"
            // becomes "Jiaoliu".
            StringBuilder s = new StringBuilder(i.getComponent().getShortClassName().replaceAll(".*\\.", "")).append('{');
            if (i.getExtras() != null) {
                // The TreeSet sorts the keys, so the output is stable, e.g. call_security_id,
                // name, owner_id. Null values are skipped, and each pair ends with a comma, hence
                // "{id=3,}".
                for (String k : new TreeSet<>(i.getExtras().keySet())) {
                    if (i.getExtras().get(k) != null) {
                        s.append(k).append('=').append(i.getExtras().get(k)).append(',');
                    }
                }
            }
            out.add(s.append('}').toString());
        }
        Collections.reverse(out); // most recent first: back to the order they were started
        return out;
    }

    private static Intent lastStarted;

    private static List<String> list(String... items) {
        return Arrays.asList(items);
    }

    /** The chat's rows: "L " (owner, left) or "R " (staff, right) and the decoded text. */
    private static List<String> rows(Jiaoliu chat) {
        ListView lv = (ListView) chat.findViewById(R.id.xlv_show);
        ListAdapter a = lv.getAdapter();
        List<String> out = new ArrayList<>();
        // Starting after the headers and stopping before the footers keeps p on data rows only.
        for (int p = lv.getHeaderViewsCount(); p < a.getCount() - lv.getFooterViewsCount(); p++) {
            View row = a.getView(p, null, lv);
            boolean left = row.findViewById(R.id.shangjia_relat).getVisibility() == View.VISIBLE;
            // Exactly one of the two bubbles must be visible in each row; this checks that left
            // and right differ.
            assertTrue(left != (row.findViewById(R.id.mine_relat).getVisibility() == View.VISIBLE));
            // The text comes from the speak view on the visible side.
            out.add((left ? "L " : "R ") + ((TextView) row.findViewById(left ? R.id.shangjia_speak : R.id.mine_speak)).getText());
        }
        return out;
    }

    private static String last(List<String> l) {
        return l.get(l.size() - 1);
    }

    /** Settles until actual gives expected (an answer can take longer than one settle on a busy machine). */
    private static <T> void eventually(T expected, Supplier<T> actual) {
        // The condition is checked before each settle, so no settle runs once the value matches.
        // After at most 100 tries the final assertEquals reports the mismatch.
        for (int i = 0; i < 100 && !expected.equals(actual.get()); i++) {
            settle();
        }
        assertEquals(expected, actual.get());
    }

    /** Opens the type-10 push of owner 1 about call 1 and the chat it starts, titled with the owner's name, with its first page. */
    private static Jiaoliu openChat() {
        // Exactly one screen must be started, Jiaoliu, carrying the owner's name and ids from the
        // payload.
        assertEquals(list("Jiaoliu{call_security_id=1,name=王五,owner_id=1,}"), opened(CHAT));
        final Jiaoliu chat = open(lastStarted);
        assertEquals("王五", ((TextView) chat.findViewById(R.id.tv_city)).getText().toString());
        // The first page of this chat has 8 rows.
        eventually(8, () -> rows(chat).size());
        return chat;
    }

    /**
     * Reset before a batch of QUIET calls; the test waits until it reaches the number of calls
     * made.
     */
    private static int answered;

    /** For calls the test makes as another party (customer service, the owner's app). */
    private static final HttpManager.OnHttpResponseListener QUIET = new HttpManager.OnHttpResponseListener() {
        @Override
        public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
            // Closes the progress HUD before checking the reply.
            SimpleHUD.dismiss();
            // The body is the failure message; success requires a quoted "200" somewhere in it.
            assertTrue(resultJson, resultJson.contains("\"200\""));
            answered++;
        }

        @Override
        public void onHttpRequestError(int requestCode, Exception exception) {
            // Any request error fails the test at once.
            throw new AssertionError(exception);
        }
    };

    @Test
    public void registrationIdGoesWithTheNextLogin() throws Exception {
        // The id arrives before login, so the login must send it; the assertion reads it back from
        // the login answer saved under USER_INFO.
        push(JPushInterface.ACTION_REGISTRATION_ID, "160a3797c8e0d6b1");
        loginAs("baoan", "123456");
        JSONObject answer = new JSONObject(SpUitls.getStringStatic(RuntimeEnvironment.getApplication(), "USER_INFO"));
        assertEquals("160a3797c8e0d6b1", answer.getJSONObject("data").getString("registration"));
    }

    @Test
    public void receivedNotificationReloadsBadgesAndType10AnOpenChat() {
        EnsureSafeActivity home = (EnsureSafeActivity) loginAs("baoan", "123456");
        View slipsBadge = home.findViewById(R.id.tv_order_show_num_1);
        eventually(View.GONE, slipsBadge::getVisibility); // the pending slips tab marked them read
        Jiaoliu chat = openChat();
        List<String> before = rows(chat);
        // customer service agrees to slip 1 (one more for the guards), the owner writes in the chat
        answered = 0;
        // Two calls made as other parties change server data only; the wait below covers both
        // replies.
        HttpJsonResult.httpPropertyKefu_Fangxing(home, "1", "1", "1", "", 0, QUIET);
        HttpJsonResult.httpOwnerCall_Security_Interaction_Add(chat, "1", "1", "", "1",
                Base64.encodeToString("还是很吵".getBytes(), Base64.NO_WRAP), 0, QUIET);
        eventually(2, () -> answered);
        // The badge is still gone: a server-side change alone does not reach the UI until a push
        // arrives.
        assertEquals(View.GONE, slipsBadge.getVisibility());

        // A received type-26 push reloads the badges but leaves the open chat untouched.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"26\",\"id\":\"1\"}");
        eventually(View.VISIBLE, slipsBadge::getVisibility);
        assertEquals(before, rows(chat));

        // A received type-10 push reloads the open chat; it still shows one page of 8 rows, now
        // ending with the owner's new message.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, CHAT);
        eventually("L 还是很吵", () -> last(rows(chat)));
        assertEquals(8, rows(chat).size());
    }

    @Test
    public void openedNotificationAtTheGuardShowsCallsOrTheSlip() {
        EnsureSafeActivity home = (EnsureSafeActivity) loginAs("baoan", "123456");
        assertEquals(list("EnsureSafeActivity{}"), opened("{\"type\":\"21\"}"));
        // Lets the tab switch triggered by the type-21 push go through before the fragment is
        // checked.
        pass(300);
        assertTrue(fragment(home, CallPolicyFragment.class).isVisible()); // 统计 switched to 呼叫

        // Type 26 with an id opens the slip detail for that id.
        assertEquals(list("OutDoorActivity{id=3,}"), opened("{\"type\":\"26\",\"id\":\"3\"}"));
        OutDoorActivity slip = open(lastStarted);
        eventually(true, () -> texts(slip).contains("CM2024050103"));
    }

    @Test
    public void openedNotificationRoutesByTypeAndStartsTheHomeWhenNotRunning() {
        // As the kefu account, each push type maps to its own screen, and the payload id arrives
        // as the extra that screen reads.
        Activity home = loginAs("kefu", "123456");
        assertEquals(list("MsgDetailActivity{id=1,m_type=1,type=baoan,}"), opened("{\"type\":\"1\",\"id\":\"1\"}"));
        assertEquals(list("MsgDetailActivity{id=3,m_type=2,type=baoan,}"), opened("{\"type\":\"3\",\"id\":\"3\"}"));
        assertEquals(list("MainOrderDetailActivity{gid=105,}"), opened("{\"type\":\"17\",\"id\":\"105\"}"));
        assertEquals(list("CustomerServiceActivity{}"), opened("{\"type\":\"44\"}"));
        assertEquals(list("OutOrderDetailActivity{id=2,}"), opened("{\"type\":\"41\",\"id\":\"2\"}"));
        assertEquals(list("HistoryCallMoreActivity{id=3,}"), opened("{\"type\":\"45\",\"id\":\"3\"}"));
        assertEquals(list("ComplaintDetailActivity{id=2,table=praise,}"),
                opened("{\"type\":\"47\",\"id\":\"2\",\"table\":\"praise\"}"));

        // With the home screen destroyed, type 42 first starts CustomerServiceActivity and then
        // the order detail on top of it.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        assertEquals(list("CustomerServiceActivity{}", "MainOrderDetailActivity{gid=105,}"),
                opened("{\"type\":\"42\",\"id\":\"105\"}"));

        // The same happens for the wxy account: its home, MaintainActivity, starts before the
        // chat.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(loginAs("wxy", "123456"));
        assertEquals(list("MaintainActivity{}", "Jiaoliu{call_security_id=1,name=王五,owner_id=1,}"), opened(CHAT));
    }

    @Test
    public void chatPagesSendsAndReturnsAfterAReply() {
        loginAs("baoan", "123456");
        Jiaoliu chat = openChat();
        List<String> shown = rows(chat);
        assertEquals(8, shown.size());
        assertEquals("L 三楼和四楼之间", shown.get(0));
        assertEquals("R 已经劝停了，您可以休息了", last(shown));

        // pull down at the top: the older page above
        ListView lv = (ListView) chat.findViewById(R.id.xlv_show);
        // Pulling down adds the older page above, taking the chat from 8 to 10 rows.
        pullDown(lv);
        eventually(10, () -> rows(chat).size());
        shown = rows(chat);
        assertEquals(list("L 你好，楼道里一直有人吵闹", "R 您好，请问是几楼？", "L 三楼和四楼之间"), shown.subList(0, 3));

        // pull up at the bottom: the newest page again; pulled down after that, the older page comes once
        loadMore(lv);
        eventually(8, () -> rows(chat).size());
        pullDown(lv);
        eventually(10, () -> rows(chat).size());
        assertEquals(shown, rows(chat));

        // An empty send is refused with a toast and adds no row.
        chat.findViewById(R.id.faqitoupiao_queren).performClick();
        settle();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        assertEquals(10, rows(chat).size());

        ((EditText) chat.findViewById(R.id.pinglun_edittext)).setText("我再去看看");
        chat.findViewById(R.id.faqitoupiao_queren).performClick();
        eventually("R 我再去看看", () -> last(rows(chat)));
        assertEquals(11, rows(chat).size());
        // The input is cleared after a successful send.
        assertEquals("", ((EditText) chat.findViewById(R.id.pinglun_edittext)).getText().toString());

        chat.findViewById(R.id.tv_back).performClick();
        assertTrue(chat.isFinishing());
        // Back closes the chat with result code 100.
        assertEquals(100, shadowOf(chat).getResultCode());
        // Reopening loads from the server, whose newest row is now the message sent above.
        assertEquals("R 我再去看看", last(rows(openChat()))); // the stand-in kept it: the newest of the next load
    }
}

/*
 * Exercises the guard's home screen end to end under Robolectric, using the backend and helpers
 * that AppTestBase supplies. Each test logs in through guard, which stores the landed activity in
 * home. Later helpers reach a fragment's views through fragment(home, type), act on them and call
 * settle before asserting. A detail screen that a list fragment starts for a result is read from
 * the home's shadow and opened. closedWith100 then passes its result back to the home so the list
 * can reload. Lists are compared as text, one line per data row, built by rows from freshly bound
 * adapter views.
 */
package com.solnevex.worker.guard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.solnevex.worker.AppTestBase;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.base.EnsureSafeActivity;
import com.solnevex.worker.actvity.safe.count.AllotOrderAcitvity;
import com.solnevex.worker.actvity.safe.count.HistoryCallMoreActivity;
import com.solnevex.worker.actvity.safe.count.KonwMessageActivity;
import com.solnevex.worker.actvity.safe.count.OutDoorActivity;
import com.solnevex.worker.actvity.safe.msg.MsgDetailActivity;
import com.solnevex.worker.fragment.safe.CountFragment;
import com.solnevex.worker.fragment.safe.MineFragment;
import com.solnevex.worker.fragment.safe.MsgFragment;
import com.solnevex.worker.fragment.safe.count.CallPolicyFragment;
import com.solnevex.worker.fragment.safe.count.HandlerCallFragment;
import com.solnevex.worker.fragment.safe.count.HandlerFragment;
import com.solnevex.worker.fragment.safe.count.HistroyCallFragment;
import com.solnevex.worker.fragment.safe.count.HistroyFragment;
import com.solnevex.worker.fragment.safe.count.OutDoorFragment;
import com.solnevex.worker.utils.Event;
import com.solnevex.worker.utils.HttpJsonResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;

import de.greenrobot.event.EventBus;
import zuo.biao.library.manager.HttpManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Everything the security guard's home (EnsureSafeActivity) does, from the app's start. */
public class GuardTest extends AppTestBase {

    /**
     * The activity of the most recent login. Every call to guard replaces it, so after a second
     * login in one test, view, list, tab and openPending act on the new home. Earlier references
     * still point at the old screens.
     */
    private EnsureSafeActivity home;
    /**
     * The intent of the last detail opened by openPending. closedWith100 delivers the result
     * against it, so a detail must come from openPending before closedWith100 can close it.
     */
    private Intent started;

    private void guard(String account) {
        // Every account here uses the same password. The cast throws ClassCastException if the
        // login lands on a screen other than EnsureSafeActivity.
        home = (EnsureSafeActivity) loginAs(account, "123456");
    }

    private View view(Class<? extends Fragment> type, int id) {
        // Looks the id up only inside the given fragment's root view, so fragments that reuse an
        // id are told apart by type. getView returns null when the fragment has no view yet, which
        // ends in a NullPointerException here.
        return fragment(home, type).getView().findViewById(id);
    }

    private ListView list(Class<? extends Fragment> type) {
        // Every list fragment used by these tests shows its rows under lv_handler_show, so the
        // fragment type alone picks which list is returned.
        return (ListView) view(type, R.id.lv_handler_show);
    }

    private void tab(int id) {
        home.findViewById(id).performClick();
        settle();
    }

    private View mine(int id) {
        return view(MineFragment.class, id);
    }

    private void click(Class<? extends Fragment> type, int id) {
        view(type, id).performClick();
        settle();
    }

    /** A line of texts per data row. */
    private static String rows(ListView lv) {
        StringBuilder out = new StringBuilder();
        // Adapter positions include header and footer views, so the loop runs from the header
        // count up to the count less the footers. With 1 header, 3 data rows and 1 footer, the
        // count is 5 and positions 1 to 3 are read.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            // Newlines inside a row become spaces, so each row is one line. A row whose texts end
            // in a newline therefore ends in a space before the appended one, as in the expected "
            // \n".
            out.append(texts(row(lv, i)).replace('\n', ' ')).append('\n');
        }
        return out.toString();
    }

    private static View row(ListView lv, int position) {
        // Binds a new view with no convertView each time, so the result is not the view on screen.
        // Clicks on its children still run whatever listeners the adapter set while binding it.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static void tap(ListView lv, int position) {
        // Passes the position and the adapter's item id, so the list's item listener sees
        // header-inclusive positions.
        lv.performItemClick(row(lv, position), position, lv.getAdapter().getItemId(position));
    }

    /** Taps a pending slip; opens the detail the fragment started for a result. */
    private OutDoorActivity openPending(ListView lv, int position) {
        tap(lv, position);
        // A fragment's startActivityForResult goes through its host activity, so the request is
        // recorded on the home's shadow. Keeping the intent lets closedWith100 answer that same
        // request.
        started = shadowOf(home).getNextStartedActivityForResult().intent;
        return open(started);
    }

    /** The detail closed with result 100, handed back to the list through the host. */
    private void closedWith100(Activity detail) {
        // The detail must have finished with code 100 before the result is handed on.
        // receiveResult delivers it to the home, which routes it to the requesting fragment.
        // settle lets the reload run before the list is read.
        assertTrue(detail.isFinishing());
        assertEquals(100, shadowOf(detail).getResultCode());
        shadowOf(home).receiveResult(started, 100, shadowOf(detail).getResultIntent());
        settle();
    }

    private static void waitImage(ImageView iv) {
        // Polls up to 100 settles and stops as soon as a drawable appears, so an image set later
        // is waited for without looping forever. The assertion fails if it never comes.
        for (int i = 0; i < 100 && iv.getDrawable() == null; i++) {
            settle();
        }
        assertNotNull(iv.getDrawable());
    }

    /** Customer service agrees to slip 1 (as its detail screen does); it goes on to the guards. */
    private static void kefuAgreesSlip1() {
        // Makes the customer-service request straight from the test with the application context.
        // Both listener methods are empty because only the backend's resulting state is checked
        // afterwards.
        HttpJsonResult.httpPropertyKefu_Fangxing(RuntimeEnvironment.getApplication(), "1", "1", "1", "", 9,
                new HttpManager.OnHttpResponseListener() {
                    public void onHttpRequestSuccess(int requestCode, int resultCode, String resultData, String resultJson) {
                    }

                    public void onHttpRequestError(int requestCode, Exception exception) {
                    }
                });
        settle();
    }

    /** A star row: '*' filled, '-' empty. */
    private static String stars(View row, int id) {
        ViewGroup line = row.findViewById(id);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < line.getChildCount(); i++) {
            // Each child of the star row holds one tbchck_img. A star reads as filled only when
            // its drawable was created from xing_y; any other resource reads as '-'.
            ImageView star = line.getChildAt(i).findViewById(R.id.tbchck_img);
            out.append(shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.xing_y ? '*' : '-');
        }
        return out.toString();
    }

    /** The home made again (the phone turned): the tabs' children come back in their tabs, once each. */
    @Test
    public void recreatedHomeShowsTheSlipListOnce() {
        guard("baoan");
        // A second home is built and set up beside the logged-in one, then recreated as on a
        // configuration change.
        ActivityController<EnsureSafeActivity> again = Robolectric.buildActivity(EnsureSafeActivity.class).setup();
        settle();
        again.recreate();
        settle();
        // Counts visible slip lists in the recreated window. A fragment restored and added again
        // would make the count 2.
        assertEquals(1, visible(again.get().getWindow().getDecorView(), R.id.lv_handler_show));
    }

    private static int visible(View view, int id) {
        // A view counts only when it and every ancestor are visible, because the loop below
        // descends only into visible groups. A list inside a hidden tab adds nothing.
        int n = view.getVisibility() == View.VISIBLE && view.getId() == id ? 1 : 0;
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += visible(((ViewGroup) view).getChildAt(i), id);
        }
        return n;
    }

    @Test
    public void pendingSlipDetailThenReleaseOrRefuseIntoHistory() {
        guard("baoan");
        kefuAgreesSlip1();
        ListView pending = list(HandlerFragment.class);
        // The pull-down reloads after customer service agreed to slip 1, and the new slip must be
        // the last row.
        pullDown(pending);
        assertTrue(rows(pending).endsWith("李四 待处理 车牌 小型车 通行车辆 粤A12345 携带物品 冰箱一台 出门时间 2024-05-01 10:01 \n"));

        // Positions count header views. This opens the row whose detail shows the same item as the
        // new slip checked above.
        OutDoorActivity detail = openPending(pending, 3);
        String shown = texts(detail);
        // The owner-confirmation time is built by formatting the same millisecond instant in the
        // default time zone, with a non-breaking space between date and time, instead of a fixed
        // string.
        for (String s : new String[]{"李四", "待放行", "阳光花园1栋1单元101", "CM2024050101", "冰箱一台", "2024-05-01 09:01",
                "13900000001", "物业费:    ¥120.00", "停车费:    ¥300.00", "业主已确认\n"
                + new SimpleDateFormat("yyyy-MM-dd\u00a0HH:mm:ss").format(1714525260000L), "保安待放行"}) {
            assertTrue(s, shown.contains(s));
        }
        // The slip has one picture, and the feiyezhu section stays hidden.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.outdoor_img_linear)).getChildCount());
        assertEquals(View.GONE, detail.findViewById(R.id.outdoor_feiyezhu_relat).getVisibility());
        // Agreeing finishes the detail with code 100. Once the home passes that on, the released
        // slip is gone from the pending list.
        detail.findViewById(R.id.outdoor_agree).performClick();
        settle();
        closedWith100(detail);
        assertFalse(rows(pending).contains("冰箱一台"));

        detail = openPending(pending, 1);
        // Refusing first asks for a reason in a dialog. Confirming an empty reason only toasts,
        // and the detail stays open.
        detail.findViewById(R.id.outdoor_refuse).performClick();
        android.app.Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.notice_dialog_ok).performClick();
        settle();
        assertEquals("请输入拒绝理由", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        ((EditText) reason.findViewById(R.id.notice_dialog_edit)).setText("物品与申请不符");
        // With a reason entered, the refusal goes through and the detail closes with code 100,
        // like a release.
        reason.findViewById(R.id.notice_dialog_ok).performClick();
        settle();
        closedWith100(detail);
        // Only one pending row is left, the one carrying 旧沙发.
        assertTrue(rows(pending).matches("李四 待处理 [^\n]*旧沙发[^\n]*\n"));

        // The history link opens the history list, where both handled slips now appear: the
        // refused one and the released one.
        click(OutDoorFragment.class, R.id.ll_out_door_histroy);
        String history = rows(list(HistroyFragment.class));
        assertTrue(history, history.contains("周家属 已拒绝 车牌") && history.contains("李四 已放行 车牌 小型车 通行车辆 粤A12345 携带物品 冰箱一台"));
    }

    @Test
    public void historySlipOpensItsDetailWithoutTheButtons() {
        guard("baoan");
        click(OutDoorFragment.class, R.id.ll_out_door_histroy);
        ListView history = list(HistroyFragment.class);
        assertEquals("吴访客 已拒绝 车牌 小型车 通行车辆 粤A12345 携带物品 空调外机 出门时间 2024-05-01 10:07 \n"
                + "李四 已放行 车牌 小型车 通行车辆 粤A12345 携带物品 洗衣机 出门时间 2024-05-01 10:06 \n", rows(history));

        // Position 2 counts header views. The detail it opens is the 洗衣机 slip, the second row
        // listed, and it also shows its release time.
        tap(history, 2);
        OutDoorActivity detail = openNext();
        String shown = texts(detail);
        assertTrue(shown.contains("洗衣机\n出门时间\n2024-05-01 10:06\n发起时间\n2024-05-01 09:06\n放行时间\n2024-05-01 11:20"));
        assertTrue(shown.contains("已放行\n阳光花园") && shown.contains("\n保安已放行\n"));
        // A slip taken from history hides the agree and refuse buttons.
        assertEquals(View.GONE, detail.findViewById(R.id.outdoor_agree_linear).getVisibility());
    }

    @Test
    public void pendingCallIsFinishedItsOwnerDialledAndItsPictureViewed() {
        guard("baoan");
        // The call list opens from the count tab.
        click(CountFragment.class, R.id.tv_count_call_policy);
        ListView pending = list(HandlerCallFragment.class);
        assertEquals("赵敏 13900000002 完成 地下车库有陌生车辆堵住车位 阳光花园2栋1单元202 \n"
                + "王五 13900000001 完成 楼道有人吵闹，请保安过来看看 阳光花园1栋1单元101 \n", rows(pending));
        View call = row(pending, 2);

        ((ViewGroup) call.findViewById(R.id.call_img_linear)).getChildAt(0).findViewById(R.id.tbchck_img).performClick();
        // Tapping the call's first picture starts the image pager with that single URL.
        Intent pager = nextStarted();
        // The expected URL comes from the backend's own URL with index.php swapped for the file
        // path, so it follows whatever host and port the test backend uses.
        assertEquals(Collections.singletonList(backend.url().replace("/index.php", "/files/call.png")),
                pager.getStringArrayListExtra("imgurls"));
        assertEquals("1/1", ((TextView) open(pager).findViewById(R.id.image_pager_indicator)).getText().toString());

        // Tapping the phone number first shows a confirmation dialog. Nothing is started until its
        // positive button is pressed, and then only a dial intent.
        call.findViewById(R.id.call_owner_phone).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("13900000001", shadowOf(ask).getMessage().toString());
        assertNull(nextStarted());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        // Finishing the call removes it from pending. It then shows in the call history with the
        // rating link.
        call.findViewById(R.id.tv_call_adapter_finish).performClick();
        settle();
        assertEquals("赵敏 13900000002 完成 地下车库有陌生车辆堵住车位 阳光花园2栋1单元202 \n", rows(pending));
        click(CallPolicyFragment.class, R.id.ll_call_policy_histroy);
        assertTrue(rows(list(HistroyCallFragment.class)).contains("查看评价 楼道有人吵闹"));
    }

    @Test
    public void callHistoryOpensTheCallWithItsRatings() {
        guard("baoan");
        click(CountFragment.class, R.id.tv_count_call_policy);
        click(CallPolicyFragment.class, R.id.ll_call_policy_histroy);
        ListView history = list(HistroyCallFragment.class);
        assertEquals("赵敏 13900000002 查看评价 小区门口有可疑人员徘徊 阳光花园2栋1单元202 \n"
                + "王五 13900000001 查看评价 单元门禁坏了进不去 阳光花园1栋1单元101 \n", rows(history));

        // The rating link of the second history row opens the call with its ratings.
        row(history, 2).findViewById(R.id.tv_call_adapter_finish).performClick();
        HistoryCallMoreActivity more = openNext();
        ListView ratings = more.findViewById(R.id.xlv_show);
        assertTrue(texts(more).contains("王五\n13900000001\n单元门禁坏了进不去\n阳光花园1栋1单元101\n"));
        assertEquals(1, ((ViewGroup) more.findViewById(R.id.call_img_linear)).getChildCount());
        View rating = row(ratings, 2);
        assertEquals("2024-05-02 20:10 来得很及时，态度很好 服务质量 服务态度 \n", rows(ratings));
        // Five quality stars are filled; on the next line, four of five attitude stars are.
        assertEquals("*****", stars(rating, R.id.wuye_lishi_zl_img));
        assertEquals("****-", stars(rating, R.id.wuye_lishi_td_img));
        // Kept because the next login replaces home, and this list is needed at the end to rebind
        // a row.
        ListView rated = ratings;

        guard("baoan2"); // its history: call 5, rated without stars
        click(CountFragment.class, R.id.tv_count_call_policy);
        click(CallPolicyFragment.class, R.id.ll_call_policy_histroy);
        history = list(HistroyCallFragment.class);
        assertEquals(1, history.getAdapter().getCount() - 2);
        row(history, 1).findViewById(R.id.tv_call_adapter_finish).performClick();
        ratings = openNext().findViewById(R.id.xlv_show);
        assertEquals("2024-04-30 19:00 已经帮忙调了监控，谢谢 \n", rows(ratings));
        // A comment without a rating hides its star block.
        assertEquals(View.GONE, row(ratings, 2).findViewById(R.id.wuye_lishi_wancheng_linear).getVisibility());
        // a rated comment bound to a row that showed an unrated one
        rating = rated.getAdapter().getView(2, row(ratings, 2), rated);
        // Rebinding a rated comment onto a row that hid the stars must show them again, so
        // recycled rows do not hide ratings.
        assertEquals(View.VISIBLE, rating.findViewById(R.id.wuye_lishi_wancheng_linear).getVisibility());
    }

    @Test
    public void badgesShowUnreadCountsAndClearWhenListsOpen() {
        guard("baoan"); // 2 unread slips and 2 calls; the pending slips are shown at start
        View slips = view(CountFragment.class, R.id.tv_order_show_num_1);
        View calls = view(CountFragment.class, R.id.tv_order_show_num_2);
        assertEquals(View.GONE, slips.getVisibility());
        assertEquals(View.VISIBLE, calls.getVisibility());

        click(CountFragment.class, R.id.tv_count_call_policy);
        // Opening the call list hides its badge.
        assertEquals(View.GONE, calls.getVisibility());

        kefuAgreesSlip1(); // a new slip, then the push's event
        // After the is_read event, the new slip lights the slip badge while the opened calls'
        // badge stays hidden.
        EventBus.getDefault().post(new Event("is_read", "重新请求未读消息数量"));
        settle();
        assertEquals(View.VISIBLE, slips.getVisibility());
        assertEquals(View.GONE, calls.getVisibility());
    }

    @Test
    public void noticesOpenTheirDetailAndReadOnesTurnGrey() {
        // Touch mode is set before the login, so every screen of this test starts in it.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        guard("baoan");
        tab(R.id.tv_ensure_safe_msg);
        ListView notices = (ListView) view(MsgFragment.class, R.id.lv_msg_show);
        assertEquals("小区停水通知 2024-05-04 08:00 \n五一假期物业服务安排公告 2024-04-28 10:00 \n"
                + "快递柜区域监控维修 2024-05-02 09:15 \n今晚22点后加强巡逻 2024-05-01 08:00 \n", rows(notices));
        // Row colours are read only after the list's top image has loaded.
        waitImage((ImageView) view(MsgFragment.class, R.id.iv_msg_top_view));
        // Before any detail is opened, only the third notice reads as read.
        assertEquals("--*-", grey(notices));

        tap(notices, 2); // m_type 2: notice_detail
        MsgDetailActivity detail = openNext();
        assertTrue(texts(detail).contains("小区停水通知\n2024-05-04 08:00\n"));
        assertEquals("<h3>小区停水通知</h3><p>5月6日9:00至15:00因管网维修停水，请提前储水。</p>",
                shadowOf((WebView) detail.findViewById(R.id.msgdetail_webview)).getLastLoadDataWithBaseURL().data);
        tap(notices, 5); // m_type 1: baoantz_detail
        detail = openNext();
        assertTrue(texts(detail).contains("今晚22点后加强巡逻\n2024-05-01 08:00\n"));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.msgdetail_webview)).getLastLoadDataWithBaseURL().data
                .contains("<p>请各岗位保安今晚22点后每小时巡逻一次地下车库与各单元门口。</p>"));

        pullDown(notices);
        // After opening the first and fourth notices and pulling down, both are grey beside the
        // one read before: "--*-" becomes "*-**".
        assertEquals("*-**", grey(notices));
    }

    /** Per notice: '*' grey (read), '-' not. */
    private String grey(ListView lv) {
        StringBuilder out = new StringBuilder();
        // Each row's content colour is compared with result_minor_text.
        int minor = home.getResources().getColor(R.color.result_minor_text);
        // The loop skips the first two and the last adapter positions. With four notices and a
        // count of 7, positions 2 to 5 are read, the same positions the test taps.
        for (int i = 2; i < lv.getAdapter().getCount() - 1; i++) {
            out.append(((TextView) row(lv, i).findViewById(R.id.tv_msg_adapter_content)).getCurrentTextColor() == minor ? '*' : '-');
        }
        return out.toString();
    }

    @Test
    public void mineShowsTheGuardChangesDutyAndFoldsTheVersionNotes() {
        guard("baoan");
        tab(R.id.tv_ensure_safe_mine);
        assertEquals("保安老张", ((TextView) mine(R.id.mine_name)).getText().toString());
        waitImage((ImageView) mine(R.id.header_img));
        // On duty shows as a background on the sign-in button.
        assertNotNull(mine(R.id.tv_sign_in).getBackground());

        click(MineFragment.class, R.id.tv_sign_out);
        assertEquals("修改状态成功", ShadowToast.getTextOfLatestToast());
        // Signing out moves the background from the sign-in to the sign-out button.
        assertNull(mine(R.id.tv_sign_in).getBackground());
        assertNotNull(mine(R.id.tv_sign_out).getBackground());

        // Tapping banben shows the version notes and the version text; tapping it again hides
        // them.
        click(MineFragment.class, R.id.banben);
        View notes = mine(R.id.mine_banben2);
        assertEquals(View.VISIBLE, notes.getVisibility());
        assertTrue(texts(notes).endsWith("\n-1.2.0\n工单支持批量派单\n2023-12-01\n-1.0.0\n首个版本发布\n"));
        assertEquals("V1.2.3", ((TextView) mine(R.id.mine_banben1)).getText().toString());
        click(MineFragment.class, R.id.banben);
        assertEquals(View.GONE, notes.getVisibility());

        guard("baoan"); // still off duty
        tab(R.id.tv_ensure_safe_mine);
        assertNull(mine(R.id.tv_sign_in).getBackground());
        // Signing in moves the background back.
        click(MineFragment.class, R.id.tv_sign_in);
        assertNotNull(mine(R.id.tv_sign_in).getBackground());
        assertNull(mine(R.id.tv_sign_out).getBackground());
    }

    private KonwMessageActivity scan(String code) {
        // showKonwFragment starts the scanner for a result. The test answers with RESULT_OK and
        // the code as SCAN_RESULT, and the owner screen that follows is opened.
        home.showKonwFragment();
        Intent scanner = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadowOf(home).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return openNext();
    }

    @Test
    public void scannedOwnerCodeShowsTheOwnerOrTellsOfAnotherCompany() {
        guard("baoan");
        // The code is JSON with owner and house ids. Owner 1 belongs to this property company, so
        // the owner, house and two plates show, and the third plate slot stays hidden.
        KonwMessageActivity known = scan("{\"owner_id\":\"1\",\"house_property_id\":\"11\"}");
        assertEquals(View.VISIBLE, known.findViewById(R.id.is_showing).getVisibility());
        assertTrue(texts(known).contains("王五\n电话\n13900000001\n小区\n地址\n阳光花园1栋1单元\n房间号101\n车牌\n粤\nA12345\n粤\nB54321\n"));
        assertEquals(View.GONE, known.findViewById(R.id.saomiao_chepai3).getVisibility());

        // Owner 3 belongs to another property company. The details stay hidden, and a popup says
        // so with a single confirm button.
        KonwMessageActivity other = scan("{\"owner_id\":\"3\",\"house_property_id\":\"31\"}");
        assertEquals(View.GONE, other.findViewById(R.id.is_showing).getVisibility());
        assertEquals("该业主不属于本物业公司\n确定\n",
                texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()));
    }

    @Test
    public void refusingASlipAnotherGuardReleasedToastsAndStays() {
        guard("baoan");
        // The first guard opens slip 1 and types a reason without confirming yet.
        OutDoorActivity detail = openPending(list(HandlerFragment.class), 1);
        detail.findViewById(R.id.outdoor_refuse).performClick();
        android.app.Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.notice_dialog_edit)).setText("物品与申请不符");

        // A second guard logs in and releases the same slip first.
        guard("baoan2");
        OutDoorActivity other = openPending(list(HandlerFragment.class), 1);
        other.findViewById(R.id.outdoor_agree).performClick();
        settle();
        assertTrue(other.isFinishing());

        // When the first guard confirms, the backend rejects the slip. There is a toast, and both
        // the detail and the reason dialog stay open.
        reason.findViewById(R.id.notice_dialog_ok).performClick();
        settle();
        assertEquals("该出门条不能处理", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertTrue(reason.isShowing());
    }

    @Test
    public void failedRequestsAreToldAndCanBeMadeAgain() throws Exception {
        guard("baoan");
        backend.offline(true);
        loadMore(list(HandlerFragment.class));
        toldOfTheNetwork();
        // The failed load leaves the fragment's page at 1 rather than advancing it.
        assertEquals(1, page(fragment(home, HandlerFragment.class)));

        backend.offline(false);
        click(CountFragment.class, R.id.tv_count_call_policy);
        click(CallPolicyFragment.class, R.id.ll_call_policy_histroy);
        ListView history = list(HistroyCallFragment.class);
        backend.offline(true);
        loadMore(history);
        toldOfTheNetwork();
        // A failed page load in the call history also leaves its page at 1.
        assertEquals(1, page(fragment(home, HistroyCallFragment.class)));

        // Opening a call's ratings while offline reports the network as well.
        row(history, 2).findViewById(R.id.tv_call_adapter_finish).performClick();
        openNext();
        toldOfTheNetwork();

        tab(R.id.tv_ensure_safe_mine); // on duty; signing out fails, then works once back online
        click(MineFragment.class, R.id.tv_sign_out);
        toldOfTheNetwork();
        // A failed sign-out keeps the on-duty look.
        assertNotNull(mine(R.id.tv_sign_in).getBackground());
        backend.offline(false);
        click(MineFragment.class, R.id.tv_sign_out);
        assertEquals("修改状态成功", ShadowToast.getTextOfLatestToast());
        assertNull(mine(R.id.tv_sign_in).getBackground());
    }

    @Test
    public void customerServiceOpensTheAllotScreenWithoutPos() {
        loginAs("kefu", "123456"); // login type 4; the batch dispatch screen passes no "pos"
        // Opened directly with gid 103 and type pl but no pos extra; the staff list still loads.
        AllotOrderAcitvity allot = open(new Intent(RuntimeEnvironment.getApplication(), AllotOrderAcitvity.class)
                .putExtra("gid", "103").putExtra("type", "pl"));
        assertTrue(rows(allot.findViewById(R.id.lv_allot_order)).contains("保洁员小周"));
    }
}

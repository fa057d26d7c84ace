package com.solnevex.worker.service;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevex.worker.AppTestBase;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.maintain.FinishOrderActivity;
import com.solnevex.worker.actvity.safe.count.AllotOrderAcitvity;
import com.solnevex.worker.actvity.safe.count.HistoryCallMoreActivity;
import com.solnevex.worker.actvity.safe.msg.MsgDetailActivity;
import com.solnevex.worker.actvity.service.ComplaintDetailActivity;
import com.solnevex.worker.actvity.service.MsgBackActivity;
import com.solnevex.worker.actvity.service.OutOrderDetailActivity;
import com.solnevex.worker.fragment.safe.count.HandlerFragment;
import com.solnevex.worker.fragment.service.servicecount.CleanSafeFragment;
import com.solnevex.worker.fragment.service.servicecount.CusChildFragment;
import com.solnevex.worker.fragment.service.servicecount.MaintainChildFragment;
import com.solnevex.worker.fragment.service.servicecount.SafeChildFragment;
import com.solnevex.worker.fragment.service.servicemsg.ComplaintsFragment;
import com.solnevex.worker.fragment.service.servicemsg.MessageFragment;
import com.solnevex.worker.utils.NoticeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer service (position 4): what CustomerServiceActivity does, from the app's start against the stand-in. */
public class CustomerServiceTest extends AppTestBase {

    /**
     * Set by login(); every login replaces it with that account's home screen.
     */
    private FragmentActivity home;

    /** 出门条: pending slips coloured by state; agree (客服已确认, the guard's list), refuse with a reason, history. */
    @Test
    public void exitSlips() {
        login("kefu");
        CusChildFragment f = fragment(home, CusChildFragment.class);
        ListView lv = (ListView) f.getView().findViewById(R.id.lv_cus_handler_show);
        rows(lv, 2); // slips 2, 1
        assertStatus(row(lv, 0), "待处理", R.color.hongse1);

        // tap() returns the intent of the screen the row starts; open() then starts that screen.
        OutOrderDetailActivity detail = open(tap(lv, 0));
        shows(detail, "床垫、书桌");
        detail.findViewById(R.id.outdoor_agree).performClick();
        // back() passes result 100 to the home screen, which reloads the pending list: 2 rows
        // become 1.
        back(detail);
        rows(lv, 1);
        // Slip 2 leaves the pending list, but its detail still opens and shows the new state.
        shows(open(new Intent(home, OutOrderDetailActivity.class).putExtra("id", "2")), "客服已确认");

        detail = open(tap(lv, 0));
        shows(detail, "冰箱一台");
        detail.findViewById(R.id.outdoor_refuse).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoticeDialog);
        // OK with an empty reason only shows a toast; the dialog stays for the reason typed next.
        dialog.findViewById(R.id.notice_dialog_ok).performClick();
        assertEquals("请输入拒绝理由", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.notice_dialog_edit)).setText("物业费未缴清");
        dialog.findViewById(R.id.notice_dialog_ok).performClick();
        back(detail);
        rows(lv, 0);
        shows(open(new Intent(home, OutOrderDetailActivity.class).putExtra("id", "1")), "客服已拒绝");

        // a slip that no longer exists, or no network: the HUD closes and the detail stays hidden
        OutOrderDetailActivity gone = open(new Intent(home, OutOrderDetailActivity.class).putExtra("id", "99"));
        // The detail area stays GONE when its request fails.
        assertEquals(View.GONE, gone.findViewById(R.id.is_showing).getVisibility());
        // The latest dialog is the loading HUD, which must be closed after the failure.
        noHud();
        // Offline stays in force until switched back, so it is turned off before the next request
        // that has to succeed.
        backend.offline(true);
        open(new Intent(home, OutOrderDetailActivity.class).putExtra("id", "1"));
        toldOfTheNetwork();
        backend.offline(false);

        // 历史: every handled slip of the community, newest first (7 .. 1)
        f.getView().findViewById(R.id.ll_cus_histroy_record).performClick();
        rows(lv, 7);
        // History rows run newest first, so index 6 is slip 1.
        assertStatus(row(lv, 6), "已拒绝", R.color.hongse1);       // slip 1, refused above
        assertStatus(row(lv, 5), "待处理", R.color.tvStatusColor); // slip 2, agreed, waiting for the guard
        assertStatus(row(lv, 1), "已放行", R.color.lvse1);         // slip 6

        login("baoan");
        final ListView guard = (ListView) fragment(home, HandlerFragment.class).getView().findViewById(R.id.lv_handler_show);
        // The agreed slip 2 reaches the guard's list; the refused slip 1 does not.
        rows(guard, 3); // slips 4, 3 and 2
        assertTrue(texts(row(guard, 2)).contains("床垫、书桌"));
    }

    /** 呼叫保安: pending calls, 完成 moves one to the history, 查看评价 shows the owner's rating. */
    @Test
    public void securityCalls() {
        login("kefu");
        tab(R.id.tv_service_safe);
        SafeChildFragment f = fragment(home, SafeChildFragment.class);
        ListView lv = (ListView) f.getView().findViewById(R.id.lv_cus_handler_show);
        rows(lv, 2);
        assertTrue(texts(row(lv, 0)).contains("地下车库有陌生车辆堵住车位"));
        // call 2 (no images) shown in the recycled row of call 1 (images) dials its own owner
        recycled(lv, 0, 1).findViewById(R.id.call_owner_phone).performClick();
        // The dialog shows call 2's number, so the recycled row must not keep call 1's click
        // handler.
        assertEquals("13900000002", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        row(lv, 0).findViewById(R.id.tv_call_adapter_finish).performClick();
        // 完成 takes the call off the pending list.
        rows(lv, 1);

        f.getView().findViewById(R.id.ll_cus_histroy_record).performClick();
        rows(lv, 4); // calls 5, 4, 3 and the one just finished
        TextView more = (TextView) row(lv, 2).findViewById(R.id.tv_call_adapter_finish);
        assertEquals("查看评价", more.getText().toString());
        more.performClick();
        HistoryCallMoreActivity rating = openNext();
        shows(rating, "单元门禁坏了进不去");
        ListView pl = (ListView) rating.findViewById(R.id.xlv_show);
        rows(pl, 1);
        assertTrue(texts(row(pl, 0)).contains("来得很及时，态度很好"));
        assertEquals(5, ((ViewGroup) row(pl, 0).findViewById(R.id.wuye_lishi_zl_img)).getChildCount());
    }

    /** 维修 and 保洁: allot (staff on duty of the order's kind), handle myself, re-allot, complete, detail. */
    @Test
    public void repairAndCleaningOrders() {
        login("kefu");
        tab(R.id.tv_service_maintain);
        MaintainChildFragment f = fragment(home, MaintainChildFragment.class);
        ListView lv = (ListView) f.getView().findViewById(R.id.xlv_show);
        rows(lv, 2); // 102, 101

        row(lv, 0).findViewById(R.id.tv_count_btn_allot).performClick();
        AllotOrderAcitvity allot = openNext();
        // Only repair staff are offered; the cleaning staff checked below never appear here.
        assertEquals(Arrays.asList("维修队长老李", "维修工小陈", "维修工小吴"), names(allot));
        // With -1 nobody is ticked, so a toast is shown and the screen stays open.
        confirm(allot, -1);
        assertEquals("请选择员工", ShadowToast.getTextOfLatestToast());
        assertFalse(allot.isFinishing());
        confirm(allot, 2);
        finished(allot);
        rows(lv, 1);

        row(lv, 0).findViewById(R.id.tv_count_handler_self).performClick(); // 本人处理 101
        rows(lv, 0);

        // 待处理: 107, 106, 105, 102, 101; 重新分配 and 完成 107
        f.getView().findViewById(R.id.ll_main_need_handler).performClick();
        // 待处理 now also holds the order just allotted and the one taken with 本人处理.
        rows(lv, 5);
        assertTrue(texts(row(lv, 3)).contains("WX20240501102"));
        // 历史 and straight back: the 历史 reply that comes after is dropped
        f.getView().findViewById(R.id.ll_main_histroy).performClick();
        f.getView().findViewById(R.id.ll_main_need_handler).performClick();
        settle();
        // Counted right after one settle: rows() would succeed at once and hide a late 历史 reply
        // replacing the list.
        assertEquals(5, count(lv));
        row(lv, 0).findViewById(R.id.tv_count_btn_allot).performClick();
        allot = openNext();
        names(allot);
        // Re-allotting keeps the order in 待处理, still 5 rows.
        confirm(allot, 1);
        finished(allot);
        rows(lv, 5);
        row(lv, 0).findViewById(R.id.tv_count_handler_self).performClick();
        // For an order in 待处理, 本人处理 opens FinishOrderActivity.
        FinishOrderActivity finish = openNext();
        ((EditText) finish.findViewById(R.id.finish_order_con)).setText("已更换空调支架");
        finish.findViewById(R.id.finish_order_queding).performClick();
        finished(finish);
        // Completing moves 107 out of 待处理: 5 rows become 4.
        rows(lv, 4);

        // 历史: 112, 110 and 107; a row opens the detail with the feedback
        f.getView().findViewById(R.id.ll_main_histroy).performClick();
        rows(lv, 3);
        row(lv, 2).findViewById(R.id.ll_maintain_first_linear).performClick();
        Activity detail = openNext();
        shows(detail, "已更换空调支架");
        assertTrue(texts(detail).contains("WX20240501107") && texts(detail).contains("历史纪录"));

        // 保洁, and 待处理 before the first 待分配 reply is in: 109, 108 only
        home.findViewById(R.id.tv_service_clean).performClick();
        // Runs the tab's fragment change at once, so fragment() can find CleanSafeFragment.
        home.getSupportFragmentManager().executePendingTransactions();
        CleanSafeFragment c = fragment(home, CleanSafeFragment.class);
        lv = (ListView) c.getView().findViewById(R.id.xlv_show);
        c.getView().findViewById(R.id.ll_clean_need_handler).performClick();
        settle();
        // Checked after a single settle, so a late 待分配 reply would show up here as a wrong count.
        assertEquals(2, count(lv));
        assertTrue(texts(row(lv, 0)).contains("BJ20240501109"));
        // cleaning staff on duty only (保洁员小郑 is off duty)
        c.getView().findViewById(R.id.ll_clean_need_allot).performClick();
        rows(lv, 2); // 104, 103
        row(lv, 0).findViewById(R.id.tv_count_btn_allot).performClick();
        allot = openNext();
        assertEquals(Arrays.asList("保洁队长刘姐", "保洁员小周"), names(allot));
        confirm(allot, 1);
        // The allotted 104 leaves 待分配 and appears in 待处理 below.
        rows(lv, 1);
        c.getView().findViewById(R.id.ll_clean_need_handler).performClick();
        rows(lv, 3); // 109, 108, 104
        assertTrue(texts(row(lv, 2)).contains("BJ20240501104"));

        // both tabs' views made again while the fragments stay
        home.getSupportFragmentManager().beginTransaction().detach(f).detach(c).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(f).attach(c).commitNow();
        // Nothing is asserted: the test fails only if rebuilding the views or a reply after
        // reattaching throws.
        settle();
    }

    /** 消息: the service notices; a tap opens the notice through kf_tz_detail. */
    @Test
    public void notices() throws Exception {
        login("kefu");
        tab(R.id.tv_service_message);
        ListView lv = (ListView) fragment(home, MessageFragment.class).getView().findViewById(R.id.lv_msg_show);
        rows(lv, 4); // 8, 7, 6, 3
        // unread notice 8 shown in the recycled row of read notice 7 is not grey
        TextView title = (TextView) recycled(lv, 0, 1).findViewById(R.id.tv_msg_adapter_content);
        // mainText is the unread colour. A recycled read row's grey must be reset for an unread
        // notice.
        assertEquals(home.getResources().getColor(R.color.mainText), title.getCurrentTextColor());
        // loading more without network: told, and page 2 is still the next one
        backend.offline(true);
        loadMore(lv);
        toldOfTheNetwork();
        // The failed load must not move the page counter, so page 2 is still the next one.
        assertEquals(1, page(fragment(home, MessageFragment.class)));
        backend.offline(false);
        Intent open = tap(lv, 1);
        // The intent carries type "kefu", which makes the detail load through kf_tz_detail.
        assertEquals("kefu", open.getStringExtra("type"));
        MsgDetailActivity detail = open(open);
        shows(detail, "本周投诉处理汇总");
        WebView web = (WebView) detail.findViewById(R.id.msgdetail_webview);
        // The notice body is loaded into the WebView as data with a base URL, and Robolectric
        // records the last such call.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("本周共收到投诉3件"));
    }

    /** 投诉表扬: filters with counts, one reply from the list, a reply from the detail. */
    @Test
    public void complaintsAndPraise() {
        login("kefu");
        tab(R.id.tv_service_complaints);
        final View v = fragment(home, ComplaintsFragment.class).getView();
        ListView lv = (ListView) v.findViewById(R.id.xlv_show);
        rows(lv, 4);
        // The three counts are joined so that one comparison checks them all.
        assertEquals("全部(4)投诉(2)表扬(2)", text(v, R.id.complaint_all_num) + text(v, R.id.complaint_tousu_num)
                + text(v, R.id.complaint_biaoyang_num));
        // complaint 1 (工单号) shown in the recycled row of praise 1 (none) shows its 工单号
        assertEquals(View.VISIBLE, recycled(lv, 1, 0).findViewById(R.id.complaints_gongdan_linear).getVisibility());
        // 投诉 and straight back to 全部: the 投诉 reply that comes after is dropped
        v.findViewById(R.id.ll_complaint).performClick();
        v.findViewById(R.id.ll_all_complaint).performClick();
        settle();
        assertEquals(4, count(lv));
        v.findViewById(R.id.ll_complaint).performClick();
        rows(lv, 2);
        assertEquals("投诉投诉", text(row(lv, 0), R.id.complaints_type) + text(row(lv, 1), R.id.complaints_type));
        v.findViewById(R.id.ll_praise).performClick();
        rows(lv, 2);
        assertEquals("表扬表扬", text(row(lv, 0), R.id.complaints_type) + text(row(lv, 1), R.id.complaints_type));

        // 回复 the unreplied praise: an empty reply is refused, a sent one shows under the record, once
        row(lv, 0).findViewById(R.id.pl_img).performClick();
        MsgBackActivity reply = openNext();
        reply.findViewById(R.id.msg_commit).performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.msg_edittext)).setText("谢谢您的表扬");
        backend.offline(true);
        reply.findViewById(R.id.msg_commit).performClick();
        // A failed send keeps the reply screen open for another try.
        toldOfTheNetwork();
        assertFalse(reply.isFinishing());
        backend.offline(false);
        reply.findViewById(R.id.msg_commit).performClick();
        finished(reply);
        final ListView list = lv;
        // Waits because the list reloads only after the reply screen closes.
        until("the reply under the record", () -> count(list) == 2
                && text(row(list, 0), R.id.complaints_admin_content).equals("谢谢您的表扬"));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.complaints_admin_linaer).getVisibility());
        row(lv, 0).findViewById(R.id.pl_img).performClick();
        // A replied record refuses a second reply with a toast and starts no screen.
        assertEquals("您已经回复过，不能再次回复", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // the unreplied complaint's detail replies and then shows the reply
        v.findViewById(R.id.ll_complaint).performClick();
        rows(lv, 2);
        row(lv, 0).findViewById(R.id.ll_complaint_first).performClick();
        ComplaintDetailActivity detail = openNext();
        shows(detail, "维修师傅上门迟到了两个小时");
        assertEquals(View.GONE, detail.findViewById(R.id.pl_linaer).getVisibility());
        detail.findViewById(R.id.complaint_pl).performClick();
        Intent toReply = nextStarted();
        reply = open(toReply);
        ((EditText) reply.findViewById(R.id.msg_edittext)).setText("已向维修组核实并致歉");
        reply.findViewById(R.id.msg_commit).performClick();
        finished(reply);
        // Robolectric does not deliver results by itself, so the reply's result is handed to the
        // detail here.
        shadowOf(detail).receiveResult(toReply, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        shows(detail, "已向维修组核实并致歉");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pl_linaer).getVisibility());
        assertTrue(texts(detail).contains("客服小王"));
        detail.findViewById(R.id.complaint_pl).performClick();
        assertEquals("您已经评论过，不能再评论", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    /** Another company's service desk sees its own orders only, and with nobody of its own on duty cannot allot. */
    @Test
    public void allotWithNobodyOnDuty() {
        login("kefu2");
        tab(R.id.tv_service_maintain);
        ListView lv = (ListView) fragment(home, MaintainChildFragment.class).getView().findViewById(R.id.xlv_show);
        // The second account's desk sees order 113 only.
        rows(lv, 1); // 113
        row(lv, 0).findViewById(R.id.tv_count_btn_allot).performClick();
        AllotOrderAcitvity allot = openNext();
        // The toast comes with the staff answer, so it is waited for rather than checked at once.
        until("the toast", () -> "目前无在岗员工可分配".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count((ListView) allot.findViewById(R.id.lv_allot_order)));
    }

    // ------------------------------------------------------------------ helpers

    private void login(String account) {
        home = (FragmentActivity) loginAs(account, "123456");
    }

    private void tab(int id) {
        home.findViewById(id).performClick();
        settle();
    }

    private static int count(ListView lv) {
        // Data rows only: headers and footers are taken off the adapter's count.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Waits for the list to hold n data rows. */
    private static void rows(ListView lv, int n) {
        until(n + " rows", () -> count(lv) == n);
    }

    private static View row(ListView lv, int i) {
        // A null convertView builds a fresh row, so it reflects the current data.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /** Data row i bound into the view that row j was bound to, as the list recycles rows. */
    private static View recycled(ListView lv, int i, int j) {
        // Passing row j as convertView catches any state from j's item that the rebind fails to
        // overwrite.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, row(lv, j), lv);
    }

    private static void noHud() {
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps data row i as the list would; the intent of the screen it starts. */
    private static Intent tap(ListView lv, int i) {
        int pos = lv.getHeaderViewsCount() + i;
        // A real tap passes the adapter position, headers included, and the item id there; this
        // does the same.
        lv.performItemClick(row(lv, i), pos, lv.getAdapter().getItemId(pos));
        return nextStarted();
    }

    private static void shows(Activity screen, String text) {
        until(text, () -> texts(screen).contains(text));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void finished(Activity screen) {
        until(screen.getClass().getSimpleName() + " to close", screen::isFinishing);
    }

    /** The screen closes with result 100, which goes back to the home screen that started it. */
    private void back(Activity screen) {
        finished(screen);
        assertEquals(100, shadowOf(screen).getResultCode());
        // Robolectric does not return the result to the caller, so it is handed to the home screen
        // with the screen's own intent.
        shadowOf(home).receiveResult(screen.getIntent(), 100, shadowOf(screen).getResultIntent());
        settle();
    }

    private static List<String> names(AllotOrderAcitvity allot) {
        ListView staff = (ListView) allot.findViewById(R.id.lv_allot_order);
        until("the staff list", () -> count(staff) > 0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(staff); i++) {
            out.add(text(row(staff, i), R.id.allot_order_name));
        }
        return out;
    }

    /** Ticks staff row i (none for -1) and confirms. */
    private static void confirm(AllotOrderAcitvity allot, int i) {
        // Any negative index skips ticking, which tests confirming with nobody chosen.
        if (i >= 0) {
            row((ListView) allot.findViewById(R.id.lv_allot_order), i).findViewById(R.id.allot_order_linear).performClick();
        }
        allot.findViewById(R.id.tv_comfirm_allot_order).performClick();
        settle();
    }

    private void assertStatus(View row, String text, int color) {
        TextView status = (TextView) row.findViewById(R.id.tv_handler_status);
        assertEquals(text, status.getText().toString());
        // The colour is resolved through resources because getCurrentTextColor returns the
        // resolved colour value, not the resource id.
        assertEquals(home.getResources().getColor(color), status.getCurrentTextColor());
    }
}

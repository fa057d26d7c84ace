/*
 * Drives the maintenance and cleaning screens through Robolectric logins as leaders and members.
 * Order lists are checked by their order numbers as the backend changes them between logins. Each
 * action goes through click, which asserts that a click listener ran and then settles. Screens
 * started by another screen are taken with nextStarted and opened by hand. result feeds a finished
 * screen's code and data back to its caller, then opens whatever that caller starts next. Rows are
 * rebuilt from the adapter beneath any HeaderViewListAdapter, so headers and footers never count
 * as rows. Album pictures come from Gallery, a provider listing JPEGs written onto mounted
 * external storage.
 */
package com.solnevex.worker.maintain;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevex.worker.AppTestBase;
import com.solnevex.worker.R;
import com.solnevex.worker.actvity.maintain.MainOrderDetailActivity;
import com.solnevex.worker.fragment.maintain.MaintainCountFragment;
import com.solnevex.worker.fragment.safe.MsgFragment;
import com.solnevex.worker.selecting.photo.PhotoviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.config.ConfigConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Maintenance (positions 6–9): orders, batch dispatch, completion with pictures, order detail, notices, duty. */
@GraphicsMode(GraphicsMode.Mode.LEGACY) // the native graphics runtime is not there on every platform the tests run on
public class MaintainTest extends AppTestBase {

    /** Leader: 待分配 → 分配 / 本人处理, 待处理 → 重新分配, 历史 → 查看考评. */
    @Test
    public void leaderAllotsHandlesReallotsAndViewsHistory() {
        Activity home = loginAs("wxdz", "123456");
        AdapterView<?> list = listOf(home);
        assertEquals("[WX20240501102, WX20240501101]", numbers(list)); // repair orders only

        // Allot on row 1 (order 101) starts the staff screen with gid 101 and type fpl. The batch
        // screen passes pl instead.
        Intent allot = clickAndNext(row(list, 1), R.id.tv_count_btn_allot);
        assertEquals("101 fpl", allot.getStringExtra("gid") + " " + allot.getStringExtra("type"));
        Activity staff = open(allot);
        String names = rows(staff.findViewById(R.id.lv_allot_order));
        // A repair leader's staff list holds repair staff only.
        assertTrue(names, names.contains("维修队长老李\n") && names.contains("维修工小陈\n") && names.contains("维修工小吴\n"));
        assertFalse(names, names.contains("保洁"));
        // Confirming with nobody ticked only toasts.
        click(staff.findViewById(R.id.tv_comfirm_allot_order));
        assertEquals("请选择员工", ShadowToast.getTextOfLatestToast());
        pick(staff, 1);
        // The staff screen must have finished with 100. Handed to the home, this drops 101 from
        // the to-allot list.
        result(home, allot, staff, 100);
        assertEquals("[WX20240501102]", numbers(list));

        click(row(list, 0).findViewById(R.id.tv_count_handler_self)); // 本人处理
        // Handling 102 personally leaves the to-allot list empty.
        assertEquals("[]", numbers(list));

        tab(home, R.id.ll_count_need_handler);
        assertEquals("[WX20240501107, WX20240501106, WX20240501105, WX20240501102, WX20240501101]", numbers(list));
        // Row 4 is 101, still shown as 待处理 after its allotment.
        assertTrue(texts(row(list, 4)), texts(row(list, 4)).contains("待处理\n"));
        Intent again = clickAndNext(row(list, 4), R.id.tv_count_btn_allot); // 重新分配
        staff = open(again);
        pick(staff, 2); // 维修工小吴 (wxy2)
        result(home, again, staff, 100);

        tab(home, R.id.ll_count_histroy);
        // The history tab lists finished orders. Tapping assessment on row 1 opens the order
        // detail with gid 110.
        assertEquals("[WX20240501112, WX20240501110]", numbers(list));
        Intent detail = clickAndNext(row(list, 1), R.id.tv_count_check_assess);
        assertEquals(MainOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("110", detail.getStringExtra("gid"));

        // The reallotted 101 now appears in wxy2's list beside 107.
        assertEquals("[WX20240501107, WX20240501101]", numbers(listOf(loginAs("wxy2", "123456"))));
    }

    /** Leader 8: cleaning orders only, and the allot list holds type-4 staff on duty only. */
    @Test
    public void cleaningLeaderAllotsToOnDutyCleaners() {
        AdapterView<?> list = listOf(loginAs("bjdz", "123456"));
        assertEquals("[BJ20240501104, BJ20240501103]", numbers(list));
        // Staff list for the cleaning order in row 0.
        String names = rows(open(clickAndNext(row(list, 0), R.id.tv_count_btn_allot)).findViewById(R.id.lv_allot_order));
        assertTrue(names, names.contains("保洁队长刘姐\n") && names.contains("保洁员小周\n"));
        assertFalse(names, names.contains("保洁员小郑") || names.contains("维修")); // bjy2 is off duty
    }

    /** 批量派单: tick several orders, give them all to one member. */
    @Test
    public void leaderBatchDispatches() {
        Activity home = loginAs("wxdz", "123456");
        // The title's right-hand text of the count fragment opens the batch screen.
        Activity more = open(clickAndNext(fragment(home, MaintainCountFragment.class).getView(), R.id.fragment_right_tv));
        AdapterView<?> list = more.findViewById(R.id.lv_more_allot);
        // One order is ticked, but the pull-down clears the tick, so confirming then toasts that
        // no order is picked.
        click(row(list, 0).findViewById(R.id.iv_order_relat));
        pullDown(list); // a refresh drops the ticks
        click(more.findViewById(R.id.rl_allot_to_some));
        assertEquals("请选择工单", ShadowToast.getTextOfLatestToast());
        click(row(list, 0).findViewById(R.id.iv_order_relat));
        click(row(list, 1).findViewById(R.id.iv_order_relat));
        // Both ticked ids are joined with a comma in list order and sent with type pl. The batch
        // screen finishes as it starts the staff screen.
        Intent allot = clickAndNext(more.getWindow().getDecorView(), R.id.rl_allot_to_some);
        assertEquals("102,101 pl", allot.getStringExtra("gid") + " " + allot.getStringExtra("type"));
        assertTrue(more.isFinishing());
        Activity staff = open(allot);
        pick(staff, 1);
        // Picking a member confirms at once, and the staff screen finishes.
        assertTrue(staff.isFinishing());

        // the list reloads on a tab change; changed again before the answer, it keeps only the last tab's rows
        fragment(home, MaintainCountFragment.class).getView().findViewById(R.id.ll_count_need_handler).performClick();
        // The earlier tab click was not settled, so both reloads are pending here. The list must
        // end with the to-allot rows, which the batch emptied.
        tab(home, R.id.ll_count_need_allot);
        assertEquals("[]", numbers(listOf(home)));
        // Both batch orders now belong to wxy, after 106 and 105.
        assertEquals("[WX20240501106, WX20240501105, WX20240501102, WX20240501101]", numbers(listOf(loginAs("wxy", "123456"))));
    }

    /** Member: 接单 turns 待接单 into 已接单; 退回 hands the order back to the leader's 待分配. */
    @Test
    public void memberAcceptsAndGivesBack() {
        AdapterView<?> list = listOf(loginAs("bjy", "123456"));
        assertEquals("[BJ20240501109, BJ20240501108]", numbers(list));
        // Row 1 starts as 待接单.
        assertTrue(texts(row(list, 1)).contains("待接单\n"));
        click(row(list, 1).findViewById(R.id.tv_count_handler_self)); // 接单
        assertTrue(texts(row(list, 1)), texts(row(list, 1)).contains("已接单\n") && texts(row(list, 1)).contains("完成"));

        list = listOf(loginAs("wxy", "123456"));
        assertEquals("[WX20240501106, WX20240501105]", numbers(list));
        click(row(list, 1).findViewById(R.id.tv_count_btn_allot)); // 退回
        // The returned 105 leaves wxy's list and shows again in the leader's to-allot list.
        assertEquals("[WX20240501106]", numbers(list));
        assertEquals("[WX20240501105, WX20240501102, WX20240501101]", numbers(listOf(loginAs("wxdz", "123456"))));
    }

    /** 完成: feedback required; camera + rotate, album, view, delete; upload; history; 503 when already done. */
    @Test
    @Config(shadows = GalleryInsert.class)
    public void memberCompletesWithPictures() throws IOException {
        // Three gallery pictures are prepared. Camera and storage permissions are granted so the
        // picture sheet can start both.
        List<String> gallery = gallery(3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = loginAs("wxy", "123456");
        AdapterView<?> list = listOf(home);
        Intent finishIntent = clickAndNext(row(list, 0), R.id.tv_count_handler_self); // 106 完成
        Activity finish = open(finishIntent);
        Activity twice = open(finishIntent); // the same order open on a second screen
        click(finish.findViewById(R.id.finish_order_queding));
        // Confirming without feedback only toasts.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        assertEquals(null, result(finish, sheet(finish, R.id.btn_to_camera), null, Activity.RESULT_CANCELED)); // no crop
        // A second camera request; its output URI names temp.jpg under the app's file provider.
        Intent camera = sheet(finish, R.id.btn_to_camera);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.ddr_camera_photos.fileprovider/camera_photos/worker/cache/temp.jpg", out.toString());
        jpeg(new File(Environment.getExternalStorageDirectory(), "worker/cache/temp.jpg"), 40, 20); // the camera app
        // With RESULT_OK, the completion screen starts the rotate screen, which result opens.
        Activity rotate = result(finish, camera, null, Activity.RESULT_OK);
        click(rotate.findViewById(R.id.image_rotate_rotate));
        click(rotate.findViewById(R.id.image_rotate_ok));
        // One rotation turns the 40x20 picture into 20x40. The returned bytes begin with the JPEG
        // start marker ff d8, and inJustDecodeBounds reads only the size.
        byte[] bytes = shadowOf(rotate).getResultIntent().getByteArrayExtra("bitmap");
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
        assertEquals("20x40 ffd8", o.outWidth + "x" + o.outHeight + String.format(" %02x%02x", bytes[0], bytes[1]));
        // The rotate screen's own start intent serves as the request. Its result adds the camera
        // picture to the grid.
        result(finish, rotate.getIntent(), rotate, Activity.RESULT_OK);

        Intent albumIntent = sheet(finish, R.id.btn_to_photo);
        // listSize is the number of pictures the grid already holds, here the one camera picture.
        assertEquals(1, albumIntent.getIntExtra("listSize", -1));
        Activity album = open(albumIntent);
        AdapterView<?> grid = album.findViewById(R.id.select_pic_grid);
        assertEquals(3, grid.getCount());
        // Positions 0 and 2 pick the first and third gallery files.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        click(album.findViewById(R.id.select_pic_ok));
        result(finish, albumIntent, album, Activity.RESULT_OK);
        AdapterView<?> pics = finish.findViewById(R.id.gv_pics);
        assertEquals(4, pics.getCount()); // 3 pictures and the add tile

        // Position 2 is the last of the three pictures, so the viewer reads 3/3.
        pics.performItemClick(null, 2, 2);
        Activity photo = open(nextStarted());
        assertEquals(PhotoviewActivity.class, photo.getClass());
        assertEquals("3/3\n", texts(photo));
        click(pics.getAdapter().getView(1, null, pics).findViewById(R.id.select_grid_del)); // the first album picture
        pics = finish.findViewById(R.id.gv_pics);
        assertEquals(3, pics.getCount());
        // With the first album picture deleted, the camera picture stays at 0 and gallery file 2
        // moves to position 1.
        assertEquals(gallery.get(2), pics.getItemAtPosition(1));

        ((TextView) finish.findViewById(R.id.finish_order_con)).setText("换了灯泡");
        click(finish.findViewById(R.id.finish_order_queding));
        // Polls until the screen finishes instead of relying on a single settle.
        until("the completion screen to close", finish::isFinishing);
        // Completion ends with code 200. Handed to the home, it removes 106 from the to-handle
        // list.
        result(home, finishIntent, finish, 200);
        assertEquals("[WX20240501105]", numbers(list));
        tab(home, R.id.ll_count_histroy);
        assertEquals("[WX20240501112, WX20240501110, WX20240501106]", numbers(list));
        Activity detail = open(clickAndNext(row(list, 2), R.id.tv_count_check_assess));
        assertTrue(texts(detail).contains("换了灯泡"));
        // The detail shows the two uploaded pictures.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_order_detail_con_img)).getChildCount());

        ((TextView) twice.findViewById(R.id.finish_order_con)).setText("再交一次");
        // The second screen still holds 106. Offline it gets the network toast; back online, the
        // backend answers that the order is already done, and the screen stays open.
        backend.offline(true);
        click(twice.findViewById(R.id.finish_order_queding));
        until("the network toast", () -> ConfigConstants.NETWORK_STATE.equals(ShadowToast.getTextOfLatestToast()));
        toldOfTheNetwork();
        backend.offline(false);
        click(twice.findViewById(R.id.finish_order_queding));
        until("the 503 toast", () -> "该工单已经完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(twice.isFinishing());
    }

    /** The album gives at most nine pictures in all; with nine the add tile is gone. */
    @Test
    public void albumCapsAtNinePictures() throws IOException {
        // Ten gallery files, one more than the cap.
        gallery(10);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity finish = open(clickAndNext(row(listOf(loginAs("wxy", "123456")), 0), R.id.tv_count_handler_self));
        Intent albumIntent = sheet(finish, R.id.btn_to_photo);
        Activity album = open(albumIntent);
        AdapterView<?> grid = album.findViewById(R.id.select_pic_grid);
        // The tenth tap is refused with the at-most-nine toast.
        for (int i = 0; i < 10; i++) {
            grid.performItemClick(null, i, i);
        }
        assertEquals("最多选择9张", ShadowToast.getTextOfLatestToast());
        click(album.findViewById(R.id.select_pic_ok));
        result(finish, albumIntent, album, Activity.RESULT_OK);
        // Nine pictures and no add tile, so the grid count is 9 rather than 10.
        assertEquals(9, ((AdapterView<?>) finish.findViewById(R.id.gv_pics)).getCount());
    }

    /** Order detail: an open order; finished ones with feedback and rating, or without a rating yet. */
    @Test
    public void orderDetail() {
        Activity home = loginAs("wxdz", "123456");
        AdapterView<?> list = listOf(home);
        Activity open = open(clickAndNext(row(list, 1), R.id.ll_maintain_first_linear));
        // (?s) lets .* cross newlines, so the pattern checks the fields in this order anywhere in
        // the screen's text.
        assertTrue(texts(open), texts(open).matches("(?s).*WX20240501101\n.*户内报修\n.*待分配\n.*2024-05-03 09:30:00\n"
                + ".*阳光花园1栋1单元101\n.*厨房水管漏水\n.*"));
        assertEquals(1, ((ViewGroup) open.findViewById(R.id.ll_order_detail_img)).getChildCount());
        // An open order hides the finish section.
        assertEquals(View.GONE, open.findViewById(R.id.ll_order_detail_finish).getVisibility());

        tab(home, R.id.ll_count_histroy);
        Activity done = open(clickAndNext(row(list, 0), R.id.tv_count_check_assess));
        assertTrue(texts(done), texts(done).matches("(?s).*WX20240501112\n.*历史纪录\n.*紧固了螺丝\n.*处理及时\n.*"));
        ViewGroup stars = done.findViewById(R.id.ll_order_detail_xing);
        // Counts stars whose drawable was created from xing_y: 4 of 5 for order 112.
        int lit = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            ImageView star = stars.getChildAt(i).findViewById(R.id.tbchck_img);
            lit += shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.xing_y ? 1 : 0;
        }
        assertEquals("4 of 5", lit + " of " + stars.getChildCount());

        home = loginAs("bjdz", "123456");
        list = listOf(home);
        tab(home, R.id.ll_count_histroy);
        Activity noRating = open(clickAndNext(row(list, 0), R.id.tv_count_check_assess));
        assertTrue(texts(noRating).contains("已清洁干净\n"));
        // A finished order with no rating hides the rating section.
        assertEquals(View.GONE, noRating.findViewById(R.id.ll_order_detail_pingjia).getVisibility());
    }

    /** 消息: repair notices; a tap opens the detail. */
    @Test
    public void repairNotices() {
        Activity home = loginAs("wxy", "123456");
        click(home.findViewById(R.id.tv_maintain_tab_msg));
        AdapterView<?> list = fragment(home, MsgFragment.class).getView().findViewById(R.id.lv_msg_show);
        String t = rows(list);
        assertTrue(t, t.contains("3号楼水泵例行检修") && t.contains("小区停水通知"));
        // Guard notices are not shown to repair staff.
        assertFalse(t, t.contains("今晚22点后加强巡逻"));
        // The header count plus 2 is the third data row.
        list.performItemClick(null, ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount() + 2, 0);
        Intent intent = nextStarted();
        // The notice detail is started with id 4, type weixiu and m_type 1.
        assertEquals("4 weixiu 1", intent.getStringExtra("id") + " " + intent.getStringExtra("type") + " " + intent.getStringExtra("m_type"));
        assertTrue(texts(open(intent)).contains("3号楼水泵例行检修\n"));
    }

    /** Duty: a member signed out is not in the allot list; signed in again, they are. */
    @Test
    public void offDutyMemberLeavesTheAllotList() {
        duty(R.id.tv_sign_out);
        assertFalse(allotList().contains("维修工小陈"));
        duty(R.id.tv_sign_in);
        assertTrue(allotList().contains("维修工小陈"));
    }

    // ------------------------------------------------------------------ helpers

    private static void duty(int button) {
        // wxy changes duty from the mine tab. allotList then reads the staff list from the
        // leader's screen.
        Activity home = loginAs("wxy", "123456");
        click(home.findViewById(R.id.tv_maintain_tab_mine));
        click(home.findViewById(button));
        assertEquals("修改状态成功", ShadowToast.getTextOfLatestToast());
    }

    private static String allotList() {
        // Allot for row 0 of the repair leader's list; its staff rows are returned as text.
        Activity staff = open(clickAndNext(row(listOf(loginAs("wxdz", "123456")), 0), R.id.tv_count_btn_allot));
        return rows(staff.findViewById(R.id.lv_allot_order));
    }

    /** Ticks staff row i and confirms. */
    private static void pick(Activity staff, int i) {
        // i indexes the wrapped adapter, so headers are not counted.
        click(row(staff.findViewById(R.id.lv_allot_order), i).findViewById(R.id.allot_order_linear));
        click(staff.findViewById(R.id.tv_comfirm_allot_order));
    }

    /**
     * Hands the result (code, and the data of the finished screen if any) to the caller (for a fragment: its home), and
     * opens what the caller starts next, if anything.
     */
    private static Activity result(Activity caller, Intent request, Activity done, int code) {
        // A finished screen must carry the expected code. With done null (a cancelled camera,
        // say), no data is passed.
        if (done != null) {
            assertTrue(done.isFinishing());
            assertEquals(code, shadowOf(done).getResultCode());
        }
        shadowOf(caller).receiveResult(request, code, done == null ? null : shadowOf(done).getResultIntent());
        settle();
        // Whatever the caller starts next is opened and returned. With nothing started, null is
        // returned, as after the cancelled camera.
        Intent next = nextStarted();
        return next == null ? null : open(next);
    }

    /** Taps the add tile of the picture grid, then the sheet's button; returns what it started. */
    private static Intent sheet(Activity finish, int button) {
        AdapterView<?> pics = finish.findViewById(R.id.gv_pics);
        // The add tile is the last grid item, so its position is count - 1: with one picture,
        // position 1.
        pics.performItemClick(null, pics.getCount() - 1, 0);
        // The sheet is the latest dialog, and the button is searched in its window.
        return clickAndNext(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    private static void tab(Activity home, int id) {
        click(fragment(home, MaintainCountFragment.class).getView().findViewById(id));
    }

    private static AdapterView<?> listOf(Activity home) {
        // xlv_show in the count fragment is the order list for every tab.
        return fragment(home, MaintainCountFragment.class).getView().findViewById(R.id.xlv_show);
    }

    /** The list's own rows, without headers and footer. */
    private static Adapter data(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        // Unwrapping the adapter drops header and footer views, so position 0 is the first data
        // row.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View row(AdapterView<?> list, int i) {
        // Binds a new view with no convertView, so each call gives a fresh row.
        return data(list).getView(i, null, list);
    }

    private static String rows(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data(list).getCount(); i++) {
            sb.append(texts(row(list, i)));
        }
        return sb.toString();
    }

    /** The order numbers of the rows. */
    private static String numbers(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < data(list).getCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.tv_maintain_order_no)).getText().toString());
        }
        return out.toString();
    }

    private static void click(View v) {
        // performClick returns true only when a listener ran, so clicking a view without one fails
        // here.
        assertTrue(v.performClick());
        settle();
    }

    private static Intent clickAndNext(View root, int id) {
        click(root.findViewById(id));
        Intent next = nextStarted();
        assertTrue("nothing started", next != null);
        return next;
    }

    private static void jpeg(File file, int w, int h) throws IOException {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A solid-colour bitmap compressed to JPEG at quality 90; try-with-resources closes the
        // stream.
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The phone's gallery: n JPEGs on the (mounted) external storage, listed by a media provider. */
    private static List<String> gallery(int n) throws IOException {
        // The album finds files only when external storage reads as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // paths is static and shared by every test, so it is cleared to hold only this test's
        // files.
        Gallery.paths.clear();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Gallery");
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "IMG_" + i + ".jpg");
            jpeg(f, 30, 30);
            Gallery.paths.add(f.getAbsolutePath());
        }
        // Registering under MediaStore.AUTHORITY sends the app's MediaStore queries to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Returns the same list the provider reads, so the test can compare grid items with these
        // paths.
        return Gallery.paths;
    }

    public static class Gallery extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets one DATA column with all paths in insertion order; projection,
            // selection, args and sort are ignored.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : paths) {
                c.addRow(new Object[]{p});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null; // takes no new pictures
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** MediaStore.insertImage(path) decodes with ImageDecoder, which legacy graphics lack for files: BitmapFactory here. */
    @Implements(MediaStore.Images.Media.class)
    public static class GalleryInsert {
        @Implementation
        protected static String insertImage(ContentResolver cr, String path, String name, String description) {
            // Decodes the file with BitmapFactory and calls the Bitmap overload of insertImage.
            // This shadow does not replace that overload, so the call does not come back here.
            return MediaStore.Images.Media.insertImage(cr, BitmapFactory.decodeFile(path), name, description);
        }
    }
}

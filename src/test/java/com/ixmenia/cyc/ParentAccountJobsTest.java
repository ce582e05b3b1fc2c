/*
 * Drives the parent's side of the app end to end under Robolectric, against stub servers that
 * AppDriver starts before each test. Each test launches the app, logs in, opens a screen from the
 * home grid or its more popup, acts on its views and asserts on what the screen shows or which
 * intent it starts. Private helpers find views, read and type text, fake swipes and page through
 * the notice list. The api and token helpers post forms straight to the stub server to seed
 * notices, restore a password or read back what the app saved. Server state is shared between
 * tests, so the password test puts the old password back and edited fields get values made unique
 * by System.nanoTime().
 */
package com.ixmenia.cyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixmenia.cyc.Activity.ParentHomeActivity;
import com.ixmenia.cyc.Activity.ParentSchoolInformationActivity;
import com.ixmenia.cyc.Activity.ParentNewsActivity;
import com.ixmenia.cyc.Activity.ParentUpdatePasswordActivity;
import com.ixmenia.cyc.Activity.ImagePickerActivity;
import com.ixmenia.cyc.Activity.MonthlyFoodMenuActivity;
import com.ixmenia.cyc.MVP.AboutYourChild.AboutYourChildActivity;
import com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentMonthList.EvaluationBookStudentMonthListActivity;
import com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentMonthRate.EvaluationBookStudentRateActivity;
import com.ixmenia.cyc.MVP.Notice.NoticeWebViewActivity;
import com.ixmenia.cyc.MVP.Notice.ParentNoticeActivity;
import com.ixmenia.cyc.MVP.NoticeDetail.NoticeDetailActivity;
import com.ixmenia.cyc.MVP.Tuition.ChooseTypeToPay.ChooseTypeToPayActivity;
import com.ixmenia.cyc.MVP.Tuition.EduPay.EduPayQRActivity;
import com.ixmenia.cyc.MVP.Tuition.PaymentAccountInfo.PaymentAccountInfoActivity;
import com.ixmenia.cyc.MVP.Tuition.TuitionDetail.TuitionDetailActivity;
import com.ixmenia.cyc.MVP.Tuition.TuitionList.TuitionListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The parent's account jobs (school info, password, notices, tuition, payment, evaluation book) from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ParentAccountJobsTest {
    /**
     * Runs before every test, so each test starts with the stub servers up.
     */
    @Before
    public void servers() {
        AppDriver.startServers();
    }

    /**
     * The cast means the login must land on the parent home; any other screen fails the test with
     * a ClassCastException.
     */
    private static ParentHomeActivity home(String phone, String password) throws Exception {
        return (ParentHomeActivity) AppDriver.logIn(AppDriver.launch(), false, phone, password);
    }

    /**
     * The short idle lets the list lay out, so a view holder exists at pos. The click goes to the
     * inner view with that id, not to the row itself, since the tile's listener is looked up
     * there.
     */
    private static void tap(RecyclerView list, int pos) throws Exception {
        AppDriver.idle(100);
        list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.parent_home_service_list_view).performClick();
    }

    /** Taps a tile of the home's grid and follows the app to the screen it opens. */
    private static Activity tile(ParentHomeActivity home, int pos) throws Exception {
        tap(home.findViewById(R.id.home_service_list), pos);
        return AppDriver.follow(home);
    }

    /** Opens the more popup from its tile and taps one of its entries. */
    private static Activity more(ParentHomeActivity home, int pos) throws Exception {
        // Position 8 is the tile that opens the more popup. The popup's RecyclerView is then found
        // inside the newest dialog's window, and its entry at pos is tapped.
        tap(home.findViewById(R.id.home_service_list), 8);
        Dialog popup = ShadowDialog.getLatestDialog();
        tap(find(popup.getWindow().getDecorView(), RecyclerView.class), pos);
        return AppDriver.follow(home);
    }

    /**
     * Walks the tree depth first and returns the first view of the type in pre-order, checking the
     * root before its children. It returns null when none matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Assumes the id names a TextView on this screen; a missing id throws a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * Matches any part of AppDriver's description of the screen, so a message counts as shown even
     * when it sits inside a longer text.
     */
    private static boolean shows(Activity a, String text) {
        return AppDriver.describe(a).contains(text);
    }

    /** Calls the stub server as another client would (test set-up and clean-up only). */
    private static JsonObject api(String path, String token, String... form) throws Exception {
        // The port comes from the running stub server, so the URL only works after servers() has
        // run.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppDriver.rest.port() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        // Form holds name/value pairs in turn, and only values are URL-encoded. For example ("a",
        // "x y", "b", "1") gives "a=x+y&b=1". An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < form.length; i += 2)
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection.getInputStream throws IOException on an error status (400 or above),
        // so a refused call surfaces as an exception, not as a JSON reply.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String token(String path, String phone, String password) throws Exception {
        // Parents sign in through api/Customer/Token and the manager account through
        // api/User/Token. Both replies carry the token under Data.Token.
        return api(path, null, "clientId", phone, "password", password).getAsJsonObject("Data").get("Token").getAsString();
    }

    // P8
    @Test
    public void schoolInfoShowsTheSchoolBesideTheMapAndDialsTheHotline() throws Exception {
        Activity school = more(home("0912000001", "ph1234"), 2);
        assertEquals(ParentSchoolInformationActivity.class, school.getClass());
        // A filled phone field is the sign that the school reply arrived. The fields after it are
        // read only once it is there.
        assertTrue(AppDriver.waitFor(() -> text(school, R.id.school_information_phone).length() > 0, 10000));
        assertEquals("Trường Mầm non Hoa Sen", text(school, R.id.school_name));
        assertTrue(text(school, R.id.school_information_address).startsWith("12 Nguyễn Huệ"));
        assertTrue(shows(school, "Google Play"));
        ImageView logo = school.findViewById(R.id.logo_cyc);
        // Comparing constant states tells the loaded logo apart from the bundled placeholder. It
        // turns true once a different image has been set.
        assertTrue(AppDriver.waitFor(() -> logo.getDrawable().getConstantState() != school.getDrawable(R.drawable.logo_cyc).getConstantState(), 5000));
        assertFalse(school.findViewById(R.id.view_blur).isShown());
        school.findViewById(R.id.school_information_phone).performClick();
        Intent dial = shadowOf(school).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0283822001", dial.getDataString());

        // Closed before its replies arrive, the screen takes them without a load.
        Robolectric.buildActivity(ParentSchoolInformationActivity.class, school.getIntent()).create().destroy();
        // The idle lets replies still in flight reach the destroyed screen. The test fails only if
        // handling them throws.
        AppDriver.idle(3000);
    }

    // P9
    @Test
    public void changedPasswordThenLogsIn() throws Exception {
        Activity screen = more(home("0912000002", "ph5678"), 4);
        assertEquals(ParentUpdatePasswordActivity.class, screen.getClass());
        try {
            type(screen, R.id.password_old_password, "ph5678");
            type(screen, R.id.password_new_password, "moi5678");
            type(screen, R.id.password_retype_new_password, "moi5678");
            AppDriver.click(screen, R.id.password_update_password);
            assertTrue(AppDriver.waitFor(() -> shows(screen, screen.getString(R.string.password_successfully_updated)), 10000));
            screen.finish();
            // Launching again lands on the home without a login, because the session from the
            // first login is kept. Signing out from there leads back to the login screen.
            ParentHomeActivity home = (ParentHomeActivity) AppDriver.launch();
            home.showPopupSignOut();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Activity login = AppDriver.follow(home);
            assertEquals(ParentHomeActivity.class, AppDriver.logIn(login, false, "0912000002", "moi5678").getClass());
        } finally {
            try {
                // Sets the password back to the seeded one, so later tests that log in with it
                // still work. If the change failed, getting a token with the new password throws,
                // and the catch ignores it.
                api("api/Customer/ChangePassword", token("api/Customer/Token", "0912000002", "moi5678"), "password", "moi5678", "newPassword", "ph5678");
            } catch (Exception ignored) {
                // the change never happened
            }
        }
    }

    // Rule: the password form's checks
    @Test
    public void passwordFormRefusesEmptyFieldsAMismatchAndAWrongCurrentPassword() throws Exception {
        Activity screen = more(home("0912000001", "ph1234"), 4);
        View send = screen.findViewById(R.id.password_update_password);
        // The send button stays disabled until all three fields hold text. Clearing any one of
        // them disables it again.
        assertFalse(send.isEnabled());
        type(screen, R.id.password_old_password, "ph1234");
        type(screen, R.id.password_new_password, "abc123");
        assertFalse(send.isEnabled());
        type(screen, R.id.password_retype_new_password, "abc124");
        assertTrue(send.isEnabled());
        AppDriver.click(screen, R.id.password_update_password);
        // A retyped password that differs is refused on the screen with the match message.
        assertTrue(shows(screen, screen.getString(R.string.new_password_must_match)));
        type(screen, R.id.password_old_password, "");
        assertFalse(send.isEnabled());
        type(screen, R.id.password_old_password, "sai999");
        type(screen, R.id.password_retype_new_password, "abc123");
        AppDriver.click(screen, R.id.password_update_password);
        assertTrue(AppDriver.waitFor(() -> shows(screen, "Mật khẩu hiện tại không đúng."), 10000));
        // A token can still be had with the original password, which proves the wrong current
        // password changed nothing.
        assertFalse(token("api/Customer/Token", "0912000001", "ph1234").isEmpty());
    }

    /**
     * Gathers the text of every TextView under root in pre-order, one per line. Button subclasses
     * TextView, so button labels are included too.
     */
    private static String texts(View root) {
        StringBuilder out = new StringBuilder();
        if (root instanceof TextView) out.append(((TextView) root).getText()).append('\n');
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.append(texts(((ViewGroup) root).getChildAt(i)));
        return out.toString();
    }

    /**
     * Sends only a down and an up event 100 ms apart, both at x = 100. A dy of -400 ends at y = 0
     * (a drag upward); a dy of 400 ends at y = 800 (a pull down).
     */
    private static void swipe(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }

    private static int rows(Activity notices) {
        return ((RecyclerView) notices.findViewById(R.id.notice_notice_list)).getAdapter().getItemCount();
    }

    /** Scrolls to the end of the notice list and swipes up for the next page. */
    private static void nextPage(Activity notices) throws Exception {
        RecyclerView list = notices.findViewById(R.id.notice_notice_list);
        // Scrolling to the last row first puts the list at its end, so the upward drag asks for
        // the next page instead of a refresh.
        list.scrollToPosition(rows(notices) - 1);
        AppDriver.idle(100);
        swipe(notices.findViewById(R.id.refreshLayout), -400);
        // Waits 1600 ms for the page reply to arrive and be shown.
        AppDriver.idle(1600);
    }

    /**
     * Scrolls the row into view first, so its view holder is bound before it is read.
     */
    private static String title(Activity notices, int row) throws Exception {
        RecyclerView list = notices.findViewById(R.id.notice_notice_list);
        list.scrollToPosition(row);
        AppDriver.idle(100);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.notice_description)).getText().toString();
    }

    /** Opens the notices from the home and taps the notice with this title (loading pages until it lists). */
    private static Activity notice(ParentHomeActivity home, String title) throws Exception {
        Activity notices = tile(home, 2);
        assertTrue(AppDriver.waitFor(() -> rows(notices) > 0, 10000));
        // Loops with no bound until the title turns up. When row reaches the current row count,
        // the next page is loaded before that row is read.
        for (int row = 0; ; row++) {
            if (row == rows(notices)) nextPage(notices);
            if (title(notices, row).equals(title)) {
                ((RecyclerView) notices.findViewById(R.id.notice_notice_list)).findViewHolderForAdapterPosition(row).itemView.performClick();
                return AppDriver.follow(notices);
            }
        }
    }

    // P11: list, next page, mark all read, the home's count
    @Test
    public void noticesPageAndMarkAllReadClearsTheHomeCount() throws Exception {
        String manager = token("api/User/Token", "0901000002", "ql1234");
        // Posts eleven notices, one more than a page of ten, so the list has to page.
        for (int i = 1; i <= 11; i++)
            api("api/Notice/Post", manager, "Title", "Thông báo số " + i, "ContentText", "Nội dung " + i, "TargetType", "Tenant", "IsPublic", "false", "Targets", "303");
        ParentHomeActivity home = home("0912000002", "ph5678");
        RecyclerView tiles = home.findViewById(R.id.home_service_list);
        TextView badge = tiles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.parent_home_service_count);
        // Uses at least 11 rather than exactly 11, because the account may already hold other
        // unread notices.
        assertTrue(AppDriver.waitFor(() -> badge.isShown() && Integer.parseInt(badge.getText().toString()) >= 11, 5000));
        Activity notices = tile(home, 2);
        assertEquals(ParentNoticeActivity.class, notices.getClass());
        assertTrue(AppDriver.waitFor(() -> rows(notices) == 10, 10000));
        // The newest post is first. Notice 11 heads page one, and notice 1 is row 10, the first
        // row of page two.
        assertEquals("Thông báo số 11", title(notices, 0));
        nextPage(notices);
        assertTrue(rows(notices) > 10);
        assertEquals("Thông báo số 1", title(notices, 10));
        AppDriver.click(notices, R.id.ll_read_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(2000);
        // After mark-all-read confirms, the unread header shows the count 0 and the list reloads
        // to one page of 10 rows.
        assertEquals(notices.getString(R.string.notice_unread_tilte, 0), text(notices, R.id.tv_notice_unread));
        assertEquals(10, rows(notices));
        notices.finish();
        // Resuming the home by hand makes it fetch the count again; the badge then hides because
        // nothing is unread.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertTrue(AppDriver.waitFor(() -> !badge.isShown(), 5000));
    }

    // Rule: notice paging
    @Test
    public void noticePagesFollowTheLastIdAndAnEmptyLastPageKeepsTheList() throws Exception {
        String manager = token("api/User/Token", "0901000002", "ql1234");
        for (int i = 1; i <= 12; i++)
            api("api/Notice/Post", manager, "Title", "Trang " + i, "ContentText", "Nội dung", "TargetType", "Tenant", "IsPublic", "false", "Targets", "301");
        ParentHomeActivity home = home("0912000001", "ph1234");
        Activity notices = tile(home, 2);
        assertTrue(AppDriver.waitFor(() -> rows(notices) > 0, 10000));
        int total = 0;
        java.util.List<String> titles = new java.util.ArrayList<>();
        // Loads pages until one adds no rows. For example, 10 rows gives total 10, the next page
        // brings 15, then an empty page leaves 15 and the loop breaks. Total starts at 0, so at
        // least one page is always requested.
        while (true) {
            int before = rows(notices);
            if (before > 0 && total == before) break;
            total = before;
            nextPage(notices);
        }
        assertTrue(total > 10);
        for (int row = 0; row < total; row++) titles.add(title(notices, row));
        // Each of the twelve titles must appear exactly once, so pages neither skip nor repeat a
        // notice across the page boundary.
        for (int i = 1; i <= 12; i++) assertEquals(1, java.util.Collections.frequency(titles, "Trang " + i));
        // The list stays visible after the last, empty page.
        assertTrue(notices.findViewById(R.id.notice_notice_list).isShown());
        RecyclerView list = notices.findViewById(R.id.notice_notice_list);
        list.scrollToPosition(0);
        AppDriver.idle(100);
        // Pulling down at the top refreshes the list back to the first page of 10.
        swipe(notices.findViewById(R.id.refreshLayout), 400);
        AppDriver.idle(1600);
        assertEquals(10, rows(notices));
    }

    // P11: a notice's detail, its attachment and the screen it links to
    @Test
    public void noticeDetailOpensItsAttachmentAndItsScreen() throws Exception {
        Activity detail = notice(home("0912000001", "ph1234"), "Thực đơn tháng 12");
        assertEquals(NoticeDetailActivity.class, detail.getClass());
        assertTrue(AppDriver.waitFor(() -> detail.findViewById(R.id.btnDetail).isShown(), 10000));
        assertEquals("Thực đơn tháng 12", text(detail, R.id.txtTitle));
        detail.findViewById(R.id.btnAttachFile).performClick();
        Activity file = AppDriver.follow(detail);
        assertEquals(NoticeWebViewActivity.class, file.getClass());
        // The attachment opens in an in-app WebView whose last URL is the seeded PDF's path.
        assertTrue(shadowOf((WebView) file.findViewById(R.id.wv_notice)).getLastLoadedUrl().endsWith("/media/seed/thuc-don-thang-12.pdf"));
        detail.findViewById(R.id.btnDetail).performClick();
        assertEquals(MonthlyFoodMenuActivity.class, AppDriver.follow(detail).getClass());
    }

    // P12
    @Test
    public void tuitionBillsShowABillWithItsReceiptsAndAttendanceReport() throws Exception {
        Activity bills = tile(home("0912000001", "ph1234"), 4);
        assertEquals(TuitionListActivity.class, bills.getClass());
        ListView list = bills.findViewById(R.id.lv_tuition_list);
        // The account is seeded with two bills; the second one, at index 1, is opened.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
        // Builds a fresh row view from the adapter and clicks it, which relies on the row's own
        // click listener.
        list.getAdapter().getView(1, null, list).performClick();
        TuitionDetailActivity bill = (TuitionDetailActivity) AppDriver.follow(bills);
        assertTrue(AppDriver.waitFor(() -> text(bill, R.id.tv_total_amount).length() > 0, 10000));
        // The amount is grouped with dots and has a non-breaking space before the currency sign.
        assertEquals("3.235.000\u00a0₫", text(bill, R.id.tv_total_amount));
        assertTrue(shows(bill, "Tiền ăn"));
        AppDriver.click(bill, R.id.btn_bill_list);
        AppDriver.idle(500);
        // The receipts appear in a fragment found by its tag.
        View receipts = bill.getSupportFragmentManager().findFragmentByTag("TuitionBillListFragment").getView();
        assertTrue(texts(receipts).contains("Chuyển khoản Vietcombank"));
        AppDriver.click(bill, R.id.tv_total_days);
        Activity report = AppDriver.follow(bill);
        assertEquals(NoticeWebViewActivity.class, report.getClass());
        // Tapping the day total opens the attendance report for invoice 1002 in the web screen.
        assertTrue(shadowOf((WebView) report.findViewById(R.id.wv_notice)).getLastLoadedUrl().endsWith("/CYC/Attendance/Report?invoiceId=1002"));
    }

    // P13
    @Test
    public void payABillByEachMethodLeavesItUnpaid() throws Exception {
        Activity bills = tile(home("0912000001", "ph1234"), 4);
        ListView list = bills.findViewById(R.id.lv_tuition_list);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() > 0, 10000));
        list.getAdapter().getView(0, null, list).performClick();
        Activity bill = AppDriver.follow(bills);
        assertTrue(AppDriver.waitFor(() -> text(bill, R.id.tv_total_amount).length() > 0, 10000));
        AppDriver.click(bill, R.id.tv_proceed_to_pay);
        // The payment screen is built from the started intent through a controller, kept as c so
        // it can be paused and resumed later as if the user came back.
        ActivityController<ChooseTypeToPayActivity> c = Robolectric.buildActivity(ChooseTypeToPayActivity.class, shadowOf(bill).getNextStartedActivity()).setup();
        ChooseTypeToPayActivity pay = c.get();
        assertTrue(AppDriver.waitFor(() -> pay.findViewById(R.id.ll_pay_7).isShown(), 10000));

        // Continuing with no method tapped takes the default path to the bank account screen.
        AppDriver.click(pay, R.id.btn_continue);
        Activity bank = AppDriver.follow(pay);
        assertEquals(PaymentAccountInfoActivity.class, bank.getClass());
        assertEquals("0071000123456", text(bank, R.id.tv_bank_account_number));
        assertTrue(text(bank, R.id.tv_content).startsWith("HP-2026-12-301"));

        AppDriver.click(pay, R.id.ll_pay_2);
        AppDriver.click(pay, R.id.btn_continue);
        // This method answers with an unpaid message on the same screen.
        assertTrue(AppDriver.waitFor(() -> shows(pay, "chưa được thanh toán"), 10000));

        AppDriver.click(pay, R.id.ll_pay_5);
        AppDriver.click(pay, R.id.btn_continue);
        // Peeking leaves the intent queued, so the waitFor can poll until the app starts it.
        assertTrue(AppDriver.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000));
        Intent vnpt = shadowOf(pay).getNextStartedActivity();
        Activity gateway = AppDriver.open(vnpt);
        assertEquals(ParentNewsActivity.class, gateway.getClass());
        assertTrue(shadowOf((WebView) gateway.findViewById(R.id.news_webview)).getLastLoadedUrl().endsWith("/payment/vnpt?invoiceId=1001"));
        // Pause then resume stands for returning from the payment gateway. The bill is still
        // unpaid, so the screen must stay open.
        c.pause().resume();
        AppDriver.idle(1000);
        assertFalse(pay.isFinishing());

        AppDriver.click(pay, R.id.ll_pay_6);
        AppDriver.click(pay, R.id.btn_continue);
        Intent epay = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, epay.getAction());
        // This method hands off to an outside ACTION_VIEW URL that carries the invoice number.
        assertTrue(epay.getDataString().endsWith("/payment/epay?invoiceNo=HP-2026-12-301"));
        c.pause().resume();
        AppDriver.idle(1000);
        assertFalse(pay.isFinishing());

        AppDriver.click(pay, R.id.ll_pay_7);
        AppDriver.click(pay, R.id.btn_continue);
        Activity qr = AppDriver.follow(pay);
        assertEquals(EduPayQRActivity.class, qr.getClass());
        assertTrue(AppDriver.waitFor(() -> text(qr, R.id.tv_transfer_description).startsWith("EDUPAY HP-2026-12-301"), 10000));
        // The QR image counts as loaded once a BitmapDrawable replaces whatever was shown before
        // it.
        assertTrue(AppDriver.waitFor(() -> ((ImageView) qr.findViewById(R.id.btn_vietQr)).getDrawable() instanceof BitmapDrawable, 5000));
        // Same close-before-reply check as on the school screen, for the QR screen's own requests.
        Robolectric.buildActivity(EduPayQRActivity.class, qr.getIntent()).create().destroy();
        AppDriver.idle(3000);
    }

    // P14
    @Test
    public void evaluationBookListsMonthsAndTakesTheParentsReply() throws Exception {
        Activity book = more(home("0912000002", "ph5678"), 0);
        assertEquals(EvaluationBookStudentMonthListActivity.class, book.getClass());
        RecyclerView months = book.findViewById(R.id.rv_month_list);
        assertTrue(AppDriver.waitFor(() -> months.isShown() && months.getAdapter().getItemCount() > 0, 10000));
        assertEquals("Võ Minh Khang", text(book, R.id.tv_name));
        AppDriver.idle(100);
        months.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity rate = AppDriver.follow(book);
        assertEquals(EvaluationBookStudentRateActivity.class, rate.getClass());
        assertTrue(AppDriver.waitFor(() -> text(rate, R.id.edt_teacher_comment).startsWith("Bé học tốt"), 10000));
        // The nanoTime suffix makes the reply unique, so the server check below cannot pass on a
        // reply saved by an earlier run.
        String reply = "Gia đình cảm ơn cô " + System.nanoTime();
        type(rate, R.id.edt_guardian_comment, reply);
        AppDriver.click(rate, R.id.btn_submit);
        assertTrue(AppDriver.waitFor(() -> rate.findViewById(R.id.tv_reply_date).isShown(), 10000));
        assertTrue(AppDriver.coloured(rate.findViewById(R.id.imv_user_check_comment)));
        // Reads the evaluation back through the API with the parent's token, to prove the reply
        // was saved on the server and not only shown.
        JsonObject saved = api("api/StudentEvaluation/Get/1202", token("api/Customer/Token", "0912000002", "ph5678")).getAsJsonObject("Data");
        assertEquals(reply, saved.get("ReplyRemark").getAsString());
    }

    // P10
    @Test
    public void childProfileAndGuardianAreShownAndEdited() throws Exception {
        // The notice's detail button leads to the child profile screen.
        Activity about = AppDriver.follow(clickDetail(notice(home("0912000002", "ph5678"), "Cập nhật hồ sơ của bé")));
        assertEquals(AboutYourChildActivity.class, about.getClass());
        assertTrue(AppDriver.waitFor(() -> text(about, R.id.about_your_child_name).equals("Võ Minh Khang"), 10000));
        AppDriver.click(about, R.id.about_your_child_region_parents);
        assertTrue(shows(about, "Võ Văn Nam"));
        AppDriver.click(about, R.id.about_your_child_region_info);

        AppDriver.click(about, R.id.about_your_child_button_update);
        String note = "Dị ứng sữa bò " + System.nanoTime();
        type(about, R.id.about_your_child_health_note_edit_child, note);
        // Granting these permissions up front lets the avatar flow reach the picker without a
        // permission prompt.
        shadowOf(about.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.click(about, R.id.about_your_child_upload_avatar_child);
        AppDriver.follow(about);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second option of the source dialog, which starts the image picker.
        shadowOf(options).clickOnItem(1);
        Intent pickerIntent = shadowOf(about).getNextStartedActivity();
        ActivityController<ImagePickerActivity> picker = Robolectric.buildActivity(ImagePickerActivity.class, pickerIntent).setup();
        // Writes a real 300 by 200 PNG into the cache, so the picker has a file to read.
        File photo = new File(about.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeds the picker a result as if the image source had returned the file. The picker's own
        // result is then passed back to the profile screen.
        shadowOf(picker.get()).receiveResult(shadowOf(picker.get()).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(about).receiveResult(pickerIntent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        AppDriver.click(about, R.id.about_your_child_button_update);
        assertTrue(AppDriver.waitFor(() -> shows(about, about.getString(R.string.update_successful)), 10000));
        assertEquals(note, text(about, R.id.about_your_child_note));
        String parent = token("api/Customer/Token", "0912000002", "ph5678");
        JsonObject child = api("api/Student/Get", parent, "id", "303").getAsJsonObject("Data");
        assertEquals(note, child.get("HealthNote").getAsString());
        // The uploaded avatar is stored under the server's upload path.
        assertTrue(child.get("Image").getAsString().contains("/media/up/"));

        AppDriver.click(about, R.id.about_your_child_region_parents);
        AppDriver.click(about, R.id.btn_edit_guardian);
        String address = "45 Lê Lợi, Quận 1 " + System.nanoTime();
        type(about, R.id.about_your_child_address_edit_guardian, address);
        // The same button both opens and saves the guardian form, so the second tap sends the new
        // address.
        AppDriver.click(about, R.id.btn_edit_guardian);
        assertTrue(AppDriver.waitFor(() -> text(about, R.id.about_your_child_guardian_address).equals(address), 10000));
        child = api("api/Student/Get", parent, "id", "303").getAsJsonObject("Data");
        // Checks that the first guardian's address on the server matches the one just typed.
        assertEquals(address, child.getAsJsonArray("Guardians").get(0).getAsJsonObject().get("Address").getAsString());
    }

    private static Activity clickDetail(Activity detail) throws Exception {
        // Waits for the button, because it shows only after the notice detail has loaded. The
        // screen is returned so the caller can follow what the tap opened.
        assertTrue(AppDriver.waitFor(() -> detail.findViewById(R.id.btnDetail).isShown(), 10000));
        detail.findViewById(R.id.btnDetail).performClick();
        return detail;
    }
}

/*
 * Drives the teacher side of the app end to end under Robolectric. Each test logs in through the
 * real login screen, opens a home tile and taps through screens by view id and visible text, then
 * checks both what the screen shows and what the REST endpoints return for the same data. Helpers
 * keep no fields; they share the Robolectric application, whose started-activity queue and latest
 * dialog or toast are read right after the tap that produced them. Direct api calls, made with the
 * token the app stored, seed data before a UI step or confirm its effect afterwards.
 */
package com.ixmenia.cyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Activity.MailComposeActivity;
import com.ixmenia.cyc.Activity.TeacherHomeActivity;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyActivity;
import com.ixmenia.cyc.Model.MyObject;
import com.ixmenia.cyc.Model.Node;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Teacher jobs T7-T13 from the teacher home, against the stub servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TeacherClassJobsTest {
    @Before
    public void servers() {
        // Runs before every test; the api helper reads its port from AppDriver.rest, so this must
        // have run first.
        AppDriver.startServers();
    }

    /** Logs in as teacher 101 through the login screen (as AppDriver.logIn, with room for a cold first start). */
    private static TeacherHomeActivity home() throws Exception {
        // Default teacher account used by most tests; the recipient tree test passes another
        // account to the two-argument overload.
        return home("0901000001", "gv1234");
    }

    private static TeacherHomeActivity home(String phone, String password) throws Exception {
        Activity login = AppDriver.launch();
        AppDriver.click(login, R.id.login_button_teacher_segment);
        type(login, R.id.login_general_input_phone, phone);
        AppDriver.click(login, R.id.login_button_confirm_phone);
        // The password field is shown only after the phone step finishes; the 30 second limit
        // leaves room for a slow first start, and the assertion fails the test if the field never
        // appears.
        assertTrue(AppDriver.waitFor(() -> login.findViewById(R.id.login_input_new_password).isShown(), 30000));
        type(login, R.id.login_input_new_password, password);
        AppDriver.click(login, R.id.login_button_confirm_password);
        Activity at = login;
        // Login may pass through intermediate screens. The loop follows at most four started
        // activities, waiting up to 20 seconds for each, and stops as soon as the current activity
        // is the teacher home.
        for (int i = 0; i < 4 && !(at instanceof TeacherHomeActivity); i++) {
            AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
            at = AppDriver.follow(at);
        }
        // If four hops do not reach the home, this cast throws ClassCastException instead of
        // handing a wrong screen to the test.
        return (TeacherHomeActivity) at;
    }

    /**
     * Clicks the service tile at adapter position i and returns the activity it starts. The
     * position must already have a bound view holder; otherwise findViewHolderForAdapterPosition
     * yields null and the click throws NullPointerException.
     */
    private static Activity tile(TeacherHomeActivity home, int i) throws Exception {
        RecyclerView list = home.findViewById(R.id.home_service_list);
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.parent_home_service_list_view).performClick();
        return AppDriver.follow(home);
    }

    private static String screen(Activity a) {
        // Text dump of the activity as AppDriver renders it; shows and several assertions search
        // it with contains.
        return AppDriver.describe(a);
    }

    private static boolean shows(Activity a, String text) throws InterruptedException {
        // Polls for up to 8 seconds. On failure it prints the screen dump and returns false, so
        // the caller's assertTrue fails with that context logged.
        if (AppDriver.waitFor(() -> screen(a).contains(text), 8000)) return true;
        System.out.println("missing " + text + " in " + screen(a));
        return false;
    }

    /**
     * Sets the text directly, so text listeners fire but no key events are sent; the cast fails if
     * id is not a TextView.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The first visible view under root whose TextView text contains text, climbed to the nearest ancestor holding id. */
    private static View row(View root, String text, int id) {
        // A null hit from find skips the loop and ends in the AssertionError below.
        View hit = find(root, text);
        // Tests the hit itself first, then each ancestor in turn. findViewById searches a subtree,
        // so the first ancestor whose subtree holds id wins. For example, text inside a list item
        // yields that item's own check box, not one from another row.
        for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.findViewById(id) != null) return v.findViewById(id);
        }
        // Reached when the text is not visible anywhere under root, or no ancestor up to the root
        // holds id.
        throw new AssertionError("no row " + text);
    }

    private static View find(View v, String text) {
        // isShown is false for a hidden view or one under a hidden ancestor, so collapsed tree
        // branches and inactive tabs are never matched.
        if (!v.isShown()) return null;
        // The match is a substring test, depth-first in child order, so when texts repeat the
        // earliest one in layout order is returned.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    static String api(String token, String path, String form) throws Exception {
        // Every request goes to the local REST port; path is appended as given, query string
        // included.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppDriver.rest.port() + "/" + path).openConnection();
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        // With a form body, setDoOutput turns the request into a POST; without one it stays a GET.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws from getInputStream on an error status, so a rejected request
        // fails the test here.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String token(Activity a) {
        // The token the app saved at login, so direct api calls act as the same user as the
        // screens.
        return SharedPreference.getUserToken(a);
    }

    private static String json(String body, String field) {
        // Returns JsonElement.toString, so a number comes back as its JSON text, such as "0",
        // while a string would keep its quotes.
        return JsonParser.parseString(body).getAsJsonObject().get(field).toString();
    }

    /** A token from the login endpoint ("Customer" or "User"), for the data a test owns. */
    private static String login(String kind, String phone, String password) throws Exception {
        // POSTs the credentials to api/{kind}/Token and reads Data.Token; a response without Data
        // throws.
        String body = api(null, "api/" + kind + "/Token", "clientId=" + phone + "&password=" + password);
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("Data").get("Token").getAsString();
    }

    /** Taps the positive button of the dialog shown last. */
    private static void yes() throws InterruptedException {
        Dialog d = ShadowDialog.getLatestDialog();
        // Handles both framework and AppCompat alert dialogs; any other latest dialog fails the
        // cast.
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the button's handlers time to run before the caller checks results.
        AppDriver.idle(300);
    }

    private static Intent started() {
        // getNextStartedActivity removes the intent from the queue, so successive calls return
        // successive starts, and null when none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void t7ComposeNoticeThroughTheRecipientTreeListsAmongSent() throws Exception {
        MailComposeActivity mail = (MailComposeActivity) tile(home(), 7);
        assertTrue(AppDriver.waitFor(() -> mail.findViewById(R.id.compose).isShown(), 8000));
        AppDriver.click(mail, R.id.compose);
        // The nanoTime suffix makes the title unique, so the list and API checks match only this
        // run's notice.
        String title = "T7 " + System.nanoTime();
        type(mail, R.id.mail_compose_subject_edit, title);
        type(mail, R.id.mail_compose_content_edit, "Nội dung");
        AppDriver.click(mail, R.id.mail_compose_choose_receiver);
        assertTrue(shows(mail, "Xác nhận gửi tới 3 người"));
        View decor = mail.getWindow().getDecorView();
        // The class row's check is toggled before its container expands it. The pupil row becomes
        // findable only after expansion, because find skips hidden views.
        row(decor, "Lớp Lá 1", R.id.check).performClick();
        row(decor, "Lớp Lá 1", R.id.container).performClick();
        // Waits for the expansion to lay out the pupil rows.
        AppDriver.idle(300);
        row(decor, "Võ Minh Khang", R.id.check).performClick();
        AppDriver.idle(300);
        AppDriver.click(mail, R.id.mail_compose_choose_target);
        assertTrue(shows(mail, "Gửi tới 1 người"));
        AppDriver.click(mail, R.id.mail_compose_send_notice);
        assertTrue(shows(mail, "Gửi thông báo thành công"));
        assertTrue(shows(mail, title));
        String sent = api(token(mail), "api/Notice/GetSent", null);
        // Pins the exact field order and values returned for the new notice: no reads yet, one
        // recipient.
        assertTrue(sent, sent.contains("\"Title\":\"" + title + "\",\"Content\":\"Nội dung\",\"SeenCount\":0,\"TotalSent\":1"));
    }

    @Test
    public void t8SentNoticeShowsWhoReadItAndCallsOrTextsAnUnreadRecipient() throws Exception {
        TeacherHomeActivity home = home();
        String title = "T8 " + System.nanoTime();
        // Seeds a notice for two targets through the API, so the seen history can report one of
        // two.
        api(token(home), "api/Notice/Post", "IsPublic=false&Title=" + title + "&ContentText=x&Targets=301&Targets=303&TargetType=Tenant");
        String sent = api(token(home), "api/Notice/GetSent", null);
        // Pulls the Id that comes just before this title's Date. (?s) lets .* span line breaks; if
        // nothing matches, replaceAll returns the whole body unchanged.
        String id = sent.replaceAll("(?s).*\"Id\":(\\d+),\"Date\":\"[^\"]*\",\"Title\":\"" + title + "\".*", "$1");
        // Fetching the notice as a customer account records one read, giving the 1/2 checked
        // below.
        api(login("Customer", "0912000002", "ph5678"), "api/Notice/Get?id=" + id, null);
        MailComposeActivity mail = (MailComposeActivity) tile(home, 7);
        assertTrue(shows(mail, title));
        // Opening the row shows the notice detail; the wait confirms the right notice loaded.
        row(mail.getWindow().getDecorView(), title, R.id.notice_content_bound).performClick();
        assertTrue(AppDriver.waitFor(() -> title.equals(((TextView) mail.findViewById(R.id.mail_compose_title_content_letter)).getText().toString()), 8000));
        // btn_right switches to the read history.
        AppDriver.click(mail, R.id.btn_right);
        assertTrue(shows(mail, "Đã xem (1/2)"));
        View seen = mail.findViewById(R.id.mail_compose_watcher);
        // A reader gets the seen mark and no call button; the unread recipient below still offers
        // call and message.
        assertTrue(row(seen, "Võ Văn Nam", R.id.history_seen_check).isShown());
        assertTrue(!row(seen, "Võ Văn Nam", R.id.history_seen_call).isShown());
        row(seen, "Phạm Thị Mai", R.id.history_seen_call).performClick();
        Intent call = started();
        // ACTION_DIAL only opens the dialer, so no phone permission is granted here, unlike the
        // guardian call in t11.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0912000001", call.getDataString());
        row(seen, "Phạm Thị Mai", R.id.history_seen_message).performClick();
        // The message action carries the number in the "address" extra rather than in the data
        // URI.
        assertEquals("0912000001", started().getStringExtra("address"));
    }

    @Test
    public void t9ReceivedNoticesMarkAllRead() throws Exception {
        String title = "T9 " + System.nanoTime();
        // Posted from another account and aimed at user 101, the teacher that home logs in as, so
        // the teacher has an unread notice.
        api(login("User", "0901000002", "ql1234"), "api/Notice/Post", "IsPublic=false&Title=" + title + "&ContentText=x&Targets=101&TargetType=User");
        TeacherHomeActivity home = home();
        Activity notices = tile(home, 1);
        assertTrue(shows(notices, title));
        // Before marking, the counter must not already read zero, so the later check proves a
        // change.
        assertTrue(!screen(notices).contains("Chưa đọc: 0"));
        AppDriver.click(notices, R.id.ll_read_all);
        yes();
        assertTrue(shows(notices, "Chưa đọc: 0"));
        // The server agrees: the unread count in Data is 0.
        assertEquals("0", json(api(token(home), "api/Notice/GetUnreadCount?schoolId=1", null), "Data"));
    }

    /** Picks a photo the way the app asks for one: permissions, the picker's choice dialog, ImagePickerActivity, its result. */
    private static void pickPhoto(Activity screen) throws Exception {
        // Granting both permissions up front lets the app go on without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.follow(screen);
        // Item 0 of the picker's choice dialog starts the picker activity.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // The request intent is kept so the final result can be delivered against this same
        // request.
        Intent ask = started();
        Activity picker = AppDriver.open(ask);
        Intent camera = started();
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Answers the picker's camera request with a 40x30 bitmap in the "data" extra.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Forwards the picker's own result code and intent to the screen, completing the chain.
        shadowOf(screen).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppDriver.idle(300);
    }

    private static Activity student(TeacherHomeActivity home, String name) throws Exception {
        Activity info = tile(home, 4);
        // Tile 4 opens class info; btn_right switches to its student list.
        AppDriver.click(info, R.id.btn_right);
        assertTrue(shows(info, name));
        ListView list = info.findViewById(R.id.lv_teacher_class_info_student);
        View item = find(list, name);
        while (item.getParent() != list) item = (View) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
        return AppDriver.follow(info);
    }

    private static String cover(String token) throws Exception {
        // First entry of Data.Images for class 11; t10 compares it before and after the upload.
        return JsonParser.parseString(api(token, "api/Class/Get?id=11", null)).getAsJsonObject()
                .getAsJsonObject("Data").getAsJsonArray("Images").get(0).getAsString();
    }

    /**
     * NATIVE graphics gives bitmaps real pixels, so getPixel below reads actual colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void t10ClassInfoTabsAndANewCover() throws Exception {
        Activity info = tile(home(), 4);
        // The seed cover is one solid colour, so the title drawn over it stays readable.
        ImageView cover = info.findViewById(R.id.imv_teacher_class_info_cover_image);
        assertTrue(AppDriver.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable, 10000));
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        // Samples every fourth pixel in both directions and compares each with the top-left one.
        for (int x = 0; x < shown.getWidth(); x += 4) {
            for (int y = 0; y < shown.getHeight(); y += 4) assertEquals(shown.getPixel(0, 0), shown.getPixel(x, y));
        }
        assertTrue(shows(info, "Lớp Lá 1"));
        // The class total is read from its own field, apart from the list rows.
        assertEquals("3", ((TextView) info.findViewById(R.id.tv_teacher_class_info_total_student)).getText().toString());
        AppDriver.click(info, R.id.btn_right);
        assertTrue(shows(info, "Hoàng Đức Huy"));
        assertTrue(screen(info).contains("Võ Minh Khang"));
        // btn_left returns to the info tab, where the cover button lives.
        AppDriver.click(info, R.id.btn_left);
        String before = cover(token(info));
        AppDriver.click(info, R.id.btn_change_class_cover_image);
        pickPhoto(info);
        // The update button is checked only after a photo has been chosen.
        assertTrue(info.findViewById(R.id.btn_update_change_cover).isShown());
        AppDriver.click(info, R.id.btn_update_change_cover);
        assertTrue(shows(info, info.getString(R.string.successful_avatar_update)));
        // The server's first image must differ from the one read before the upload.
        assertTrue(!before.equals(cover(token(info))));
    }

    @Test
    public void t11StudentDetailCallsAndTextsAGuardian() throws Exception {
        Activity detail = student(home(), "Phạm Gia Bảo");
        assertTrue(shows(detail, "Phạm Văn Tùng"));
        // Both the birth date and the health note come from the seeded student record.
        assertTrue(screen(detail).contains("14/03/2021"));
        assertTrue(screen(detail).contains("Dị ứng tôm."));
        // With CALL_PHONE granted, the call icon starts ACTION_CALL directly instead of the
        // dialer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ListView guardians = detail.findViewById(R.id.lv_guardian);
        row(guardians, "Phạm Văn Tùng", R.id.imv_call).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0912000011", call.getDataString());
        row(guardians, "Phạm Văn Tùng", R.id.imv_chat).performClick();
        Intent sms = started();
        assertEquals("sms:0912000011", sms.getDataString());
        // The SMS carries a greeting followed by the guardian's name as its body.
        assertEquals("Xin chào Phạm Văn Tùng", sms.getStringExtra("sms_body"));
    }

    private static View sheet(Activity a, int id) throws InterruptedException {
        // The bottom sheet fragment may not be attached yet, so this idles first. It is looked up
        // by tag; if it is missing, the lookup yields null and the click throws.
        AppDriver.idle(300);
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("BasicBottomActionDialog");
        f.getView().findViewById(id).performClick();
        AppDriver.idle(300);
        return f.getView();
    }

    private static View dialogView(int id) {
        // After the sheet's edit item is chosen, the latest dialog is the edit form, so its fields
        // are found here.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static int measurements(String token, int studentId) throws Exception {
        // Counts the entries in Data for one student, the server-side number the history list must
        // match.
        return JsonParser.parseString(api(token, "api/PhysicalCondition/GetByStudent?studentId=" + studentId, null))
                .getAsJsonObject().getAsJsonArray("Data").size();
    }

    private static TeacherStudentHealthyActivity health(TeacherHomeActivity home, String name) throws Exception {
        Activity detail = student(home, name);
        AppDriver.click(detail, R.id.btn_healthy);
        return (TeacherStudentHealthyActivity) AppDriver.follow(detail);
    }

    @Test
    public void t12HealthChartsHistoryAddEditDelete() throws Exception {
        TeacherHomeActivity home = home();
        String tok = token(home);
        TeacherStudentHealthyActivity health = health(home, "Hoàng Đức Huy");
        // The expected chart address is built from the cyc.api.url system property, and the
        // WebView must have loaded exactly that URL.
        String chart = System.getProperty("cyc.api.url") + "/CYC/PhysicalCondition/ChartBMIForAge?studentId=305&IsPopup=true";
        assertEquals(chart, shadowOf((WebView) health.findViewById(R.id.wv_bmi)).getLastLoadedUrl());
        // Cutting the URL at "CYC/" turns it into a path that the api helper fetches from the
        // local port.
        assertTrue(api(null, chart.substring(chart.indexOf("CYC/")), null).contains("Biểu đồ BMI theo tuổi - Hoàng Đức Huy"));
        int n = measurements(tok, 305);
        ListView history = health.findViewById(R.id.lv_history_physical);
        // The list starts level with the server count, so n + 1 and n below prove one row was
        // added and then removed.
        assertEquals(n, history.getAdapter().getCount());

        AppDriver.click(health, R.id.btn_update);
        // updateFragment is the activity's entry form; height and weight are typed straight into
        // it.
        View form = health.updateFragment.getView();
        ((TextView) form.findViewById(R.id.edt_height)).setText("98.5");
        ((TextView) form.findViewById(R.id.edt_weight)).setText("15.2");
        form.findViewById(R.id.btn_update).performClick();
        assertTrue(AppDriver.waitFor(() -> history.getAdapter().getCount() == n + 1, 8000));
        assertEquals(n + 1, measurements(tok, 305));
        // btn_list switches back to the history view before its text is searched.
        AppDriver.click(health, R.id.btn_list);
        assertTrue(shows(health, "98.5"));

        // A row's ll_edit opens the action sheet; its own ll_edit item then opens the edit dialog.
        row(history, "98.5", R.id.ll_edit).performClick();
        sheet(health, R.id.ll_edit);
        ((TextView) dialogView(R.id.edt_weight)).setText("15.8");
        dialogView(R.id.btn_update).performClick();
        assertTrue(shows(health, "15.8"));
        // Height and weight must sit next to each other in the stored record.
        assertTrue(api(tok, "api/PhysicalCondition/GetByStudent?studentId=305", null).contains("\"Height\":98.5,\"Weight\":15.8"));

        row(history, "98.5", R.id.ll_edit).performClick();
        sheet(health, R.id.ll_remove);
        // Removal asks for confirmation; yes accepts it.
        yes();
        assertTrue(AppDriver.waitFor(() -> history.getAdapter().getCount() == n, 8000));
        assertEquals(n, measurements(tok, 305));
    }

    @Test
    public void t13EvaluationBookForAMonthRateEditDelete() throws Exception {
        TeacherHomeActivity home = home();
        String tok = token(home);
        Activity book = tile(home, 5);
        assertTrue(shows(book, "Hoàng Đức Huy"));
        AppDriver.click(book, R.id.ll_choose_month);
        AppDriver.idle(300);
        List<NumberPicker> pickers = new ArrayList<>();
        // Collects pickers in layout order; the values set show index 0 is the month and index 1
        // the year.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pickers);
        pickers.get(0).setValue(11);
        pickers.get(1).setValue(2026);
        yes();
        assertTrue(shows(book, "11/2026"));
        // getAsFloat plus "%" gives Java float text: a rate of 50 becomes "50.0%", so the screen
        // must format it the same way.
        String rate = JsonParser.parseString(api(tok, "api/StudentEvaluation/GetByClass?classId=11&month=11/2026", null))
                .getAsJsonObject().getAsJsonObject("Data").get("Rate").getAsFloat() + "%";
        assertTrue(shows(book, "Tỉ lệ: " + rate));

        RecyclerView list = book.findViewById(R.id.rv_student_list);
        View item = find(list, "Hoàng Đức Huy");
        while (item.getParent() != list) item = (View) item.getParent();
        item.performClick();
        Activity rateScreen = AppDriver.follow(book);
        assertTrue(shows(rateScreen, "Hoàng Đức Huy"));
        // Clicks all four weeks, which the checks below show turn each flower and the month mark
        // coloured.
        for (int week : new int[]{R.id.ll_week_1, R.id.ll_week_2, R.id.ll_week_3, R.id.ll_week_4}) AppDriver.click(rateScreen, week);
        // A good week or month shows in colour.
        for (int week : new int[]{R.id.ll_week_1, R.id.ll_week_2, R.id.ll_week_3, R.id.ll_week_4}) {
            assertTrue(AppDriver.coloured(rateScreen.findViewById(week).findViewById(R.id.iv_flower)));
        }
        assertTrue(AppDriver.coloured(rateScreen.findViewById(R.id.iv_good_month)));
        type(rateScreen, R.id.edt_teacher_comment, "Bé ngoan");
        AppDriver.click(rateScreen, R.id.btn_submit);
        // The edit icon appears once the evaluation is saved, so the API check runs only after
        // that.
        assertTrue(AppDriver.waitFor(() -> rateScreen.findViewById(R.id.imv_teacher_edit).isShown(), 8000));
        String byStudent = api(tok, "api/StudentEvaluation/GetByStudent?studentId=305", null);
        // The good-month flag and the remark must be adjacent in the stored evaluation.
        assertTrue(byStudent, byStudent.contains("\"IsGoodMonth\":true,\"ConfirmedRemark\":\"Bé ngoan\""));

        AppDriver.click(rateScreen, R.id.imv_teacher_edit);
        sheet(rateScreen, R.id.ll_edit);
        type(rateScreen, R.id.edt_teacher_comment, "Bé chăm chỉ");
        AppDriver.click(rateScreen, R.id.btn_submit);
        assertTrue(AppDriver.waitFor(() -> rateScreen.findViewById(R.id.imv_teacher_edit).isShown(), 8000));
        assertTrue(api(tok, "api/StudentEvaluation/GetByStudent?studentId=305", null).contains("Bé chăm chỉ"));

        AppDriver.click(rateScreen, R.id.imv_teacher_edit);
        sheet(rateScreen, R.id.ll_remove);
        yes();
        // Deleting the evaluation closes the rating screen.
        assertTrue(AppDriver.waitFor(rateScreen::isFinishing, 8000));
        assertTrue(!api(tok, "api/StudentEvaluation/GetByStudent?studentId=305", null).contains("Bé chăm chỉ"));
    }

    private static void collect(View v, List<NumberPicker> out) {
        // Depth-first in child order, and it does not descend into a NumberPicker, so the picker's
        // inner views are never scanned.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void recipientTreeChecksCascadeDownAndUpAndCountsOnlyPeople() throws Exception {
        // The pupil entry comes before its class in the input, yet the build nests it under the
        // single root, and both nodes come out checked.
        List<Node> roots = Utility.buildTreeAndGetRoots(Arrays.asList(
                new MyObject("Bé A", "class_1", "7"), new MyObject("Lớp 1", null, "class_1")));
        assertEquals(1, roots.size());
        assertEquals("7", roots.get(0).Children.get(0).Source.value);
        assertTrue(roots.get(0).isCheck && roots.get(0).Children.get(0).isCheck);

        // Uses the second account, whose recipient tree holds five people.
        MailComposeActivity mail = (MailComposeActivity) tile(home("0901000002", "ql1234"), 7);
        assertTrue(AppDriver.waitFor(() -> mail.findViewById(R.id.compose).isShown(), 8000));
        AppDriver.click(mail, R.id.compose);
        AppDriver.click(mail, R.id.mail_compose_choose_receiver);
        assertTrue(shows(mail, "Xác nhận gửi tới 5 người"));
        View decor = mail.getWindow().getDecorView();
        // Expands the group and then the class so the pupil rows become visible.
        row(decor, "Tất cả phụ huynh", R.id.container).performClick();
        AppDriver.idle(300);
        row(decor, "Lớp Lá 1", R.id.container).performClick();
        AppDriver.idle(300);
        row(decor, "Võ Minh Khang", R.id.check).performClick();
        // Unchecking one pupil drops the count from five to four; checking it again brings back
        // the all-selected label.
        assertTrue(shows(mail, "Xác nhận gửi tới 4 người"));
        row(decor, "Võ Minh Khang", R.id.check).performClick();
        assertTrue(shows(mail, "Đã chọn gửi tất cả"));
        row(decor, "Lớp Chồi 2", R.id.check).performClick();
        // Unchecking a whole class leaves three, so class and group nodes add nothing to the
        // count.
        assertTrue(shows(mail, "Xác nhận gửi tới 3 người"));
        AppDriver.click(mail, R.id.mail_compose_choose_target);
        assertTrue(shows(mail, "Gửi tới 3 người"));
        type(mail, R.id.mail_compose_subject_edit, "Hoàn tác");
        type(mail, R.id.mail_compose_content_edit, "Nội dung");
        // Clearing the chosen receivers makes the send fail with the at-least-one-target message,
        // even though subject and content are set.
        AppDriver.click(mail, R.id.mail_compose_destroy_receiver);
        AppDriver.click(mail, R.id.mail_compose_send_notice);
        assertTrue(shows(mail, "Vui lòng chọn ít nhất 1 đối tượng"));
    }

    @Test
    public void healthFormNeedsHeightThenWeight() throws Exception {
        TeacherHomeActivity home = home();
        TeacherStudentHealthyActivity health = health(home, "Võ Minh Khang");
        int n = measurements(token(home), 303);
        View form = health.updateFragment.getView();
        // With both fields empty, the height message comes first, so height is validated before
        // weight.
        form.findViewById(R.id.btn_update).performClick();
        assertEquals("Vui lòng nhập chiều cao", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.edt_height)).setText("99");
        form.findViewById(R.id.btn_update).performClick();
        assertEquals("Vui lòng nhập cân nặng", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.edt_height)).setText(".");
        ((TextView) form.findViewById(R.id.edt_weight)).setText("15");
        form.findViewById(R.id.btn_update).performClick();
        assertEquals("Vui lòng nhập chiều cao", ShadowToast.getTextOfLatestToast());

        AppDriver.click(health, R.id.btn_list);
        ((ListView) health.findViewById(R.id.lv_history_physical)).getChildAt(0).findViewById(R.id.ll_edit).performClick();
        sheet(health, R.id.ll_edit);
        ((TextView) dialogView(R.id.edt_weight)).setText("");
        dialogView(R.id.btn_update).performClick();
        assertEquals("Vui lòng nhập cân nặng", ShadowToast.getTextOfLatestToast());
        ((TextView) dialogView(R.id.edt_height)).setText("");
        dialogView(R.id.btn_update).performClick();
        assertEquals("Vui lòng nhập chiều cao", ShadowToast.getTextOfLatestToast());
        AppDriver.idle(500);
        // None of the rejected submits reached the server, so the count is unchanged.
        assertEquals(n, measurements(token(home), 303));
    }
}

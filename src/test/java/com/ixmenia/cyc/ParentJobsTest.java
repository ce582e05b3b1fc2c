/*
 * Drives the app as a parent under Robolectric against local stub servers that are started before
 * each test, and checks both the screens and the server's stored state. Each test seeds data over
 * HTTP with a manager token, opens a screen through the parent home's tile grid, acts on views,
 * then reads the result back with direct HTTP calls as the same user. The screen helpers find,
 * scroll, tap and swipe views by text or id, and the server helpers build requests through one
 * shared client. A per-instance tag prefixes every text a test creates, so its own posts can be
 * told apart from others on the shared server.
 */
package com.ixmenia.cyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.applandeo.materialcalendarview.CalendarView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixmenia.cyc.Activity.AbsentPostActivity;
import com.ixmenia.cyc.Activity.DetailTimelineActivity;
import com.ixmenia.cyc.Activity.MonthlyFoodMenuActivity;
import com.ixmenia.cyc.Activity.ParentClassDetailActivity;
import com.ixmenia.cyc.Activity.ParentStudentListActivity;
import com.ixmenia.cyc.Activity.ShowFoodPhotoActivity;
import com.ixmenia.cyc.Activity.TimelineActivity;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.ParentClassInfo.ParentClassInfoActivity;
import com.ixmenia.cyc.MVP.VideoViewer.VideoViewerActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The parent jobs P1-P7, from the launcher and the parent home's tiles, against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class ParentJobsTest {
    /**
     * One client is shared by every call() in all tests, so all requests go through the same
     * connection pool.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * This student profile id is used both by absence() lookups and by the report body posted in
     * p5, so every absence check in this class concerns this one child.
     */
    private static final int PROFILE = 401;
    /**
     * JUnit makes a new instance for each test method, so each test gets its own prefix, such as
     * "p123456789". Row lookups and the paging count then never match texts left by earlier tests
     * or runs.
     */
    private final String tag = "p" + System.nanoTime();

    @Before
    public void servers() {
        // call() builds its URLs from the port of the servers started here, so every server helper
        // depends on this running first.
        AppDriver.startServers();
    }

    @Test
    public void p1TimelinePagesRefreshLikeAndViewers() throws Exception {
        String manager = managerToken();
        // The assertions expect newest-first pages of ten. With twelve posts made here, the first
        // page holds square, video and page9 down to page2, so page0 is only reachable after
        // loading more.
        for (int k = 0; k < 10; k++) post(manager, tag + " page" + k, null);
        // The Files JSON names a video path, so this post's row is expected to show the play
        // overlay and to open the video viewer.
        post(manager, tag + " video", "[{\"Path\":\"media/seed/" + tag + ".mp4\",\"FileGroup\":\"Video\"}]");
        // A height of 160 makes a 160x160 square photo. The assertions expect the type8 layout ids
        // for it, while the default 160x120 photo uses the type7 ids.
        post(manager, tag + " square", "[{\"Path\":\"media/seed/" + tag + "-square.mp4\",\"FileGroup\":\"Video\"}]", 160);
        TimelineActivity tl = (TimelineActivity) tile(home(), 1);
        RecyclerView list = tl.findViewById(R.id.activity_timeline);
        assertEquals(10, list.getAdapter().getItemCount());
        assertNull(row(list, tag + " page0"));
        // After the pull-up at the end, the count must exceed ten and the oldest post, page0, must
        // now be found.
        loadMore(tl, list);
        assertTrue(list.getAdapter().getItemCount() > 10);
        assertNotNull(row(list, tag + " page0"));

        // This post is created after the list has loaded, so only a pull-to-refresh can bring it
        // in.
        int fresh = post(manager, tag + " fresh", null);
        // Scrolling to the top first makes the downward swipe act as a pull-to-refresh rather than
        // a list scroll.
        list.scrollToPosition(0);
        AppDriver.idle(200);
        swipe(tl.findViewById(R.id.refreshLayout), 400);
        assertTrue(AppDriver.waitFor(() -> row(list, tag + " fresh") != null, 10000));
        // Back to ten items: the refresh replaces the pages already loaded with the first page,
        // rather than adding to them.
        assertEquals(10, list.getAdapter().getItemCount());

        // The parent's own token is read from preferences because IsLiked is per user, so the
        // server check must be made as the same user who tapped.
        String parent = SharedPreference.getUserToken(tl);
        View item = row(list, tag + " fresh");
        // The like button toggles, and each tap is checked twice: in the row's counter and in the
        // server's IsLiked flag after a 1.5 s wait for the request.
        item.findViewById(R.id.timeline_like).performClick();
        AppDriver.idle(1500);
        assertEquals("1", text(item, R.id.timeline_likeCount));
        assertTrue(get("api/v2/Post/GetById?id=" + fresh, parent).getAsJsonObject("Data").get("IsLiked").getAsBoolean());
        item.findViewById(R.id.timeline_like).performClick();
        AppDriver.idle(1500);
        assertEquals("0", text(item, R.id.timeline_likeCount));
        assertFalse(get("api/v2/Post/GetById?id=" + fresh, parent).getAsJsonObject("Data").get("IsLiked").getAsBoolean());

        // On a photo-only post, tapping the image opens a dialog, not an activity. It is dismissed
        // so that later latest-dialog lookups do not see it.
        item.findViewById(R.id.timeline_type7_first_image).performClick();
        AppDriver.idle(300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        View videoRow = row(list, tag + " video");
        assertTrue(videoRow.findViewById(R.id.timeline_type7_play_video).isShown());
        videoRow.findViewById(R.id.timeline_type7_first_image).performClick();
        // getNextStartedActivity takes the intent off the queue, so the lookup for the square
        // video further down sees only the intent started after this one.
        Intent video = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoViewerActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getExtras().toString().contains(tag + ".mp4"));
        AppDriver.open(video);
        // A square video is played too.
        View square = row(list, tag + " square");
        assertTrue(square.findViewById(R.id.timeline_type8_play_video).isShown());
        square.findViewById(R.id.timeline_type8_first_vertical_image).performClick();
        assertTrue(shadowOf(app()).getNextStartedActivity().getExtras().toString().contains(tag + "-square.mp4"));
    }

    @Test
    public void p2HideAndReportAPost() throws Exception {
        String manager = managerToken();
        // A second post is kept alongside the hidden one so the wait can tell a reloaded list from
        // an emptied one.
        int hide = post(manager, tag + " hide", null), report = post(manager, tag + " report", null);
        TimelineActivity tl = (TimelineActivity) tile(home(), 1);
        RecyclerView list = tl.findViewById(R.id.activity_timeline);
        String parent = SharedPreference.getUserToken(tl);

        row(list, tag + " hide").findViewById(R.id.timeline_moreAction).performClick();
        // The more-action button opens the options, and the hide entry is then clicked by id
        // through the activity.
        AppDriver.click(tl, R.id.hide);
        assertTrue(AppDriver.waitFor(() -> row(list, tag + " hide") == null && row(list, tag + " report") != null, 10000));
        assertTrue(shows(tl, tl.getString(R.string.activity_hiding)));
        // After hiding, the server refuses the post to this parent, so the hide is stored and not
        // just applied on screen.
        assertFalse(get("api/v2/Post/GetById?id=" + hide, parent).get("Success").getAsBoolean());

        row(list, tag + " report").findViewById(R.id.timeline_moreAction).performClick();
        AppDriver.click(tl, R.id.report);
        assertTrue(AppDriver.waitFor(() -> row(list, tag + " report") == null, 10000));
        assertTrue(shows(tl, tl.getString(R.string.reported_bad_operations)));
        assertFalse(get("api/v2/Post/GetById?id=" + report, parent).get("Success").getAsBoolean());
        // The reported post is refused to the parent but still served to the manager, so a report
        // affects only the reporting user's view.
        assertTrue(get("api/v2/Post/GetById?id=" + report, manager).get("Success").getAsBoolean());
    }

    @Test
    public void p3PostDetailWithCommentsAndANewComment() throws Exception {
        String manager = managerToken();
        int id = post(manager, tag + " detail", null);
        // The comment is seeded before the detail screen opens, so the detail screen must show
        // exactly one comment.
        call("api/Comment/Post", manager, new FormBody.Builder().add("TargetId", "" + id).add("ContentText", tag + " first").build());
        TimelineActivity tl = (TimelineActivity) tile(home(), 1);
        RecyclerView list = tl.findViewById(R.id.activity_timeline);
        row(list, tag + " detail").findViewById(R.id.timeline_press).performClick();
        Activity detail = AppDriver.follow(tl);
        assertEquals(DetailTimelineActivity.class, detail.getClass());
        assertEquals(tag + " detail", text(detail.getWindow().getDecorView(), R.id.detail_timeline_description));
        RecyclerView comments = detail.findViewById(R.id.detail_timeline_comment_list);
        assertEquals(1, comments.getAdapter().getItemCount());
        assertTrue(shows(detail, tag + " first"));

        ((EditText) detail.findViewById(R.id.detail_timeline_chat_content)).setText(tag + " mine");
        AppDriver.click(detail, R.id.detail_timeline_send_message);
        // Waits for the list to grow to two, then idles so the new row is bound before its text is
        // searched.
        assertTrue(AppDriver.waitFor(() -> comments.getAdapter().getItemCount() == 2, 10000));
        AppDriver.idle(500);
        assertTrue(shows(detail, tag + " mine"));
        // The server must also hold both comments, which proves the send reached it.
        assertEquals(2, get("api/Comment/GetByPost?postId=" + id, manager).getAsJsonArray("Data").size());
    }

    @Test
    public void p4ReportTheChildAbsentWithASickness() throws Exception {
        Activity home = home();
        // Free days are found on the server before the screen opens, so the taps select days that
        // have no earlier report.
        List<Calendar> days = freeDays(SharedPreference.getUserToken(home), 2);
        AbsentPostActivity absent = (AbsentPostActivity) tile(home, 0);
        for (Calendar day : days) tapDay(absent, day);
        // The absent button shows the reason panel only once days are selected; absenceFormChecks
        // covers the case with none selected.
        AppDriver.click(absent, R.id.absent_post_absent);
        assertTrue(absent.findViewById(R.id.absent_post_container_reason).isShown());
        RecyclerView sicks = absent.findViewById(R.id.absent_post_sick_list);
        // This checks the first entry of the sickness list. The assertions below expect reason id
        // 11 with that sickness saved for the second day.
        sicks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check).performClick();
        AppDriver.click(absent, R.id.absent_post_submit);
        assertTrue(alert(absent, R.string.successful_report_absent));
        JsonObject saved = absence(SharedPreference.getUserToken(absent), days.get(1));
        assertEquals(11, saved.get("ReasonId").getAsInt());
        assertEquals("Sốt", saved.getAsJsonArray("SickList").get(0).getAsJsonObject().get("SickName").getAsString());
        assertNotNull(absence(SharedPreference.getUserToken(absent), days.get(0)));

        // Gives the screen time after the submit, then taps the second day again so it shows the
        // saved reason and sickness.
        AppDriver.idle(1500);
        tapDay(absent, days.get(1));
        assertEquals("Bị ốm", text(absent.getWindow().getDecorView(), R.id.title_absent_data));
        assertEquals("Sốt", text(absent.getWindow().getDecorView(), R.id.note_absent_data));
    }

    @Test
    public void p5EditAReportThenCancelOne() throws Exception {
        Activity home = home();
        String parent = SharedPreference.getUserToken(home);
        List<Calendar> days = freeDays(parent, 2);
        // The report is posted straight to the server as JSON, with dates in the dd/MM/yyyy form
        // from dmy(), so the screen opens on days that are already reported.
        JsonObject report = new JsonObject();
        report.addProperty("StudentProfileId", PROFILE);
        report.addProperty("ReasonId", 12);
        report.addProperty("ReasonNote", tag + " family");
        report.add("AbsentDates", JsonParser.parseString("[\"" + dmy(days.get(0)) + "\",\"" + dmy(days.get(1)) + "\"]"));
        call("api/DailyAbsent/Post", parent, RequestBody.create(MediaType.parse("application/json"), report.toString()));
        AbsentPostActivity absent = (AbsentPostActivity) tile(home, 0);

        tapDay(absent, days.get(0));
        assertEquals("Việc gia đình", text(absent.getWindow().getDecorView(), R.id.title_absent_data));
        AppDriver.click(absent, R.id.absent_post_edit_reason);
        assertEquals(tag + " family", ((EditText) absent.findViewById(R.id.absent_post_notice)).getText().toString());
        // After the change to spinner index 2, the server record is expected to carry reason id 13
        // and the new note.
        pick(absent.findViewById(R.id.spinner), 2);
        ((EditText) absent.findViewById(R.id.absent_post_notice)).setText(tag + " travel");
        AppDriver.click(absent, R.id.absent_post_submit);
        assertTrue(alert(absent, R.string.successful_notification_of_absence));
        JsonObject edited = absence(parent, days.get(0));
        assertEquals(13, edited.get("ReasonId").getAsInt());
        assertEquals(tag + " travel", edited.get("ReasonNote").getAsString());

        AppDriver.idle(1500);
        tapDay(absent, days.get(1));
        AppDriver.click(absent, R.id.absent_post_cancel_absent);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // While the confirm dialog is still open, the record must still exist, so nothing is sent
        // before confirmation.
        assertNotNull(absence(parent, days.get(1)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(alert(absent, R.string.successfully_canceling_the_report));
        // Only the cancelled day is removed; the other day of the same report stays.
        assertNull(absence(parent, days.get(1)));
        assertNotNull(absence(parent, days.get(0)));
    }

    @Test
    public void absenceFormChecks() throws Exception {
        Activity home = home();
        String parent = SharedPreference.getUserToken(home);
        Calendar day = freeDays(parent, 1).get(0);
        AbsentPostActivity absent = (AbsentPostActivity) tile(home, 0);
        View popup = absent.findViewById(R.id.absent_post_container_reason);

        AppDriver.click(absent, R.id.absent_post_absent);
        // With no day selected, the absent button only shows an alert and leaves the reason panel
        // hidden.
        assertTrue(alert(absent, R.string.please_select_at_least_1_day));
        assertFalse(popup.isShown());

        tapDay(absent, day);
        AppDriver.click(absent, R.id.absent_post_absent);
        assertTrue(popup.isShown());
        // Index 3 makes the note field appear. Submitting with the note empty must show the
        // notes-required alert, keep the panel open and save nothing.
        pick(absent.findViewById(R.id.spinner), 3);
        assertTrue(absent.findViewById(R.id.absent_post_notice).isShown());
        AppDriver.click(absent, R.id.absent_post_submit);
        assertTrue(alert(absent, R.string.notes_required));
        assertTrue(popup.isShown());
        assertNull(absence(parent, day));

        ((EditText) absent.findViewById(R.id.absent_post_notice)).setText(tag + " other");
        AppDriver.click(absent, R.id.absent_post_submit);
        // No alert text is checked on this path, so a fixed wait lets the submit reach the server
        // before the read-back.
        AppDriver.idle(2000);
        JsonObject saved = absence(parent, day);
        assertEquals(14, saved.get("ReasonId").getAsInt());
        assertEquals(tag + " other", saved.get("ReasonNote").getAsString());
    }

    @Test
    public void timelinePagingReachesTheEndWithoutRepeats() throws Exception {
        String manager = managerToken();
        for (int k = 0; k < 12; k++) post(manager, tag + " p" + k, null);
        TimelineActivity tl = (TimelineActivity) tile(home(), 1);
        RecyclerView list = tl.findViewById(R.id.activity_timeline);
        int before;
        // Keeps loading until a pull-up adds no items, which is taken as the end of the timeline.
        do {
            before = list.getAdapter().getItemCount();
            loadMore(tl, list);
        } while (list.getAdapter().getItemCount() > before);
        Set<String> seen = new HashSet<>();
        int mine = 0;
        for (int k = 0; k < list.getAdapter().getItemCount(); k++) {
            list.scrollToPosition(k);
            AppDriver.idle(50);
            String text = text(list.findViewHolderForAdapterPosition(k).itemView, R.id.timeline_description);
            // add() returns false on a repeated description, so any item shown twice across pages
            // fails here.
            assertTrue(seen.add(text));
            if (text.startsWith(tag)) mine++;
        }
        // All twelve of this test's posts must appear by the end. The unique tag keeps other
        // tests' posts out of this count.
        assertEquals(12, mine);
        assertFalse(tl.findViewById(R.id.notice_none_notice).isShown());
    }

    @Test
    public void p6FoodMenuByMonthAndItsPhoto() throws Exception {
        Activity menu = tile(home(), 6);
        assertEquals(MonthlyFoodMenuActivity.class, menu.getClass());
        ViewPager pager = menu.findViewById(R.id.monthly_food_menu_banner);
        // Two months are expected, the current one first. Selecting page 1 moves to the earlier
        // month.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(shows(menu, "Từ 01/12/2026 đến 31/12/2026"));
        pager.setCurrentItem(1);
        AppDriver.idle(500);
        assertTrue(shows(menu, "Từ 01/11/2026 đến 30/11/2026"));
        // page() searches only the pager's attached children, so the page must have been created
        // by the selection above before it can be found.
        page(pager, "Từ 01/11/2026 đến 30/11/2026").performClick();
        Activity photo = AppDriver.follow(menu);
        assertEquals(ShowFoodPhotoActivity.class, photo.getClass());
        // The photo screen reads its image from the application-wide current photo, which must be
        // that month's menu image.
        assertTrue(CYCApplication.getCurrentPhotoFood().endsWith("/media/seed/menu11-11.png"));
    }

    @Test
    public void p7ClassInfoTabsDetailStudentsAndCallOrTextATeacher() throws Exception {
        Activity info = tile(home(), 7);
        assertEquals(ParentClassInfoActivity.class, info.getClass());
        AppDriver.idle(1000);
        assertTrue(shows(info, "Lớp Lá 1"));
        // Three students are expected both in this counter and in the student tab's list.
        assertEquals("3", text(info.getWindow().getDecorView(), R.id.tv_teacher_class_info_total_student));
        assertTrue(shows(info, "Nguyễn Thị Lan"));
        // btn_right switches to the students tab; btn_left returns to the class tab for the
        // contact buttons.
        AppDriver.click(info, R.id.btn_right);
        ListView students = info.findViewById(R.id.lv_teacher_class_info_student);
        assertEquals(3, students.getAdapter().getCount());
        AppDriver.click(info, R.id.btn_left);

        // The call permission is granted first, because the test expects a direct ACTION_CALL
        // intent once the call entry is chosen.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppDriver.click(info, R.id.btn_call);
        // The button opens a dialog, and the entry whose text equals the call label is clicked in
        // the dialog's view tree.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.call));
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0901000001", call.getDataString());
        AppDriver.click(info, R.id.btn_send_message);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.send_message));
        Intent sms = shadowOf(app()).getNextStartedActivity();
        assertEquals("sms:0901000001", sms.getDataString());
        // The SMS intent must address the same teacher's number and carry a greeting with the
        // teacher's name.
        assertEquals("Xin chào Nguyễn Thị Lan", sms.getStringExtra("sms_body"));

        // The pupil-count area opens the class detail, and that screen's button opens the full
        // roster.
        AppDriver.click(info, R.id.ll_number_of_pupil);
        Activity detail = AppDriver.follow(info);
        assertEquals(ParentClassDetailActivity.class, detail.getClass());
        assertEquals("Lớp Lá 1", text(detail.getWindow().getDecorView(), R.id.class_detail_name));
        assertEquals("Nguyễn Thị Lan", text(detail.getWindow().getDecorView(), R.id.class_detail_teacher_name));
        AppDriver.click(detail, R.id.class_detail_show_student_list);
        Activity roster = AppDriver.follow(detail);
        assertEquals(ParentStudentListActivity.class, roster.getClass());
        assertEquals(3, ((RecyclerView) roster.findViewById(R.id.student_list_student_list)).getAdapter().getItemCount());
        assertTrue(shows(roster, "Phạm Gia Bảo"));
    }

    // ---------------------------------------------------------------- screens

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Activity home() throws Exception {
        // Launches the app and logs in with the parent's account, giving back the parent home
        // screen that every test starts from.
        return AppDriver.logIn(AppDriver.launch(), false, "0912000001", "ph1234");
    }

    private static Activity tile(Activity home, int position) throws Exception {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the grid is scrolled and given time before the tile is clicked.
        RecyclerView grid = home.findViewById(R.id.home_service_list);
        grid.scrollToPosition(position);
        AppDriver.idle(100);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.parent_home_service_list_view).performClick();
        // The tile click starts an activity, and follow() gives back that started screen.
        return AppDriver.follow(home);
    }

    private static boolean shows(Activity activity, String text) {
        // This is a substring match over the whole described screen, unlike has(), which needs a
        // view whose text is exactly equal.
        return AppDriver.describe(activity).contains(text);
    }

    /** The alert bar with the text shows (before its time runs out). */
    private static boolean alert(Activity activity, int text) throws InterruptedException {
        // Polls for up to 3 s because the alert bar appears after the request returns and goes
        // away again on its own.
        return AppDriver.waitFor(() -> shows(activity, activity.getString(text)), 3000);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if no
        // view has the id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean has(View view, String text) {
        // contentEquals compares the view's CharSequence, so styled text still matches. The search
        // is depth-first over the whole subtree.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) if (has(((ViewGroup) view).getChildAt(k), text)) return true;
        return false;
    }

    private static void clickText(View root, String text) throws InterruptedException {
        // It does not stop at the first match: every view with that exact text is clicked, with a
        // 300 ms wait after each click.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            AppDriver.idle(300);
        } else if (root instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) clickText(((ViewGroup) root).getChildAt(k), text);
    }

    /** The list row that shows the text, scrolled into view, or null. */
    private static View row(RecyclerView list, String text) {
        // Each position is scrolled to, then the list is measured and laid out at its current
        // size, so the holder exists at once without waiting for a frame.
        for (int k = 0; k < list.getAdapter().getItemCount(); k++) {
            list.scrollToPosition(k);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(k);
            // Returns the first matching row and leaves the list scrolled there. With no match it
            // returns null after scrolling to the last position, which the hide and report tests
            // rely on.
            if (holder != null && has(holder.itemView, text)) return holder.itemView;
        }
        return null;
    }

    private static void swipe(View view, float dy) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // The gesture starts at the view's centre and moves by dy over 100 ms. A positive dy pulls
        // down to refresh; a negative dy, as in loadMore, pulls up.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        // The 2 s wait lets the request started by the gesture return and the list rebind.
        AppDriver.idle(2000);
    }

    /** Scrolls the timeline to its end and pulls up there. */
    private static void loadMore(Activity tl, RecyclerView list) throws InterruptedException {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.idle(200);
        // scrollBy with a large offset pushes the list hard against its bottom edge after the jump
        // to the last item, so the upward swipe starts from the very end.
        list.scrollBy(0, 100000);
        AppDriver.idle(200);
        swipe(tl.findViewById(R.id.refreshLayout), -400);
    }

    private static View page(ViewPager pager, String title) {
        // Only the pager's attached children are searched, so it returns null for pages that are
        // not yet created.
        for (int k = 0; k < pager.getChildCount(); k++) if (has(pager.getChildAt(k), title)) return pager.getChildAt(k);
        return null;
    }

    /** Picks the reason at index from the spinner's drop-down, as a tap on that row does. */
    private static void pick(MaterialSpinner spinner, int index) throws InterruptedException {
        spinner.expand();
        // The formula assumes the drop-down leaves out the selected entry, so indexes past it
        // shift down one row. For example, with index 0 selected, choosing index 2 taps row 1.
        int row = index > spinner.getSelectedIndex() ? index - 1 : index;
        ListView rows = spinner.getListView();
        // getChildAt works only while the wanted row is laid out as a child, which holds when the
        // drop-down shows all reasons at once.
        rows.performItemClick(rows.getChildAt(row), row, row);
        AppDriver.idle(300);
    }

    /** Taps a day cell of the calendar's current month page. */
    private static void tapDay(AbsentPostActivity absent, Calendar day) throws InterruptedException {
        CalendarView calendar = absent.findViewById(R.id.calendarView);
        // The calendar can hold grids for neighbouring months, so the grid is chosen by the month
        // of the page on screen.
        AdapterView<?> grid = monthGrid(calendar, calendar.getCurrentPageDate().get(Calendar.MONTH));
        for (int k = 0; k < grid.getCount(); k++) {
            Calendar at = Calendar.getInstance();
            at.setTime((Date) grid.getItemAtPosition(k));
            // Grid cells include days from the months on either side, so a cell must match the day
            // both by day of year and by month.
            if (at.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR) && at.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
                // getChildAt counts only laid-out children, so the adapter position is shifted by
                // the first visible position to get the cell's view.
                grid.performItemClick(grid.getChildAt(k - grid.getFirstVisiblePosition()), k, k);
                AppDriver.idle(500);
                return;
            }
        }
        // Fails the test when the day is not on the month page on screen.
        throw new AssertionError("no day cell for " + day.getTime());
    }

    private static AdapterView<?> monthGrid(View view, int month) {
        // Matches an AdapterView with more than 20 Date items and uses item 15, the middle of a
        // month grid. If the grid starts on the 28th of a 31-day month, cells 0 to 3 are the 28th
        // to the 31st and cell 15 is the 12th of the page's month.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getCount() > 20 && ((AdapterView<?>) view).getItemAtPosition(15) instanceof Date) {
            Calendar mid = Calendar.getInstance();
            mid.setTime((Date) ((AdapterView<?>) view).getItemAtPosition(15));
            if (mid.get(Calendar.MONTH) == month) return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                AdapterView<?> found = monthGrid(((ViewGroup) view).getChildAt(k), month);
                if (found != null) return found;
            }
        return null;
    }

    // ---------------------------------------------------------------- server

    private static String dmy(Calendar day) {
        // The day/month/year form is the one the absence report body sends in AbsentDates.
        return new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
    }

    /** Days of this month (1..28) with no absence reported for the child. */
    private static List<Calendar> freeDays(String token, int n) throws Exception {
        List<Calendar> days = new ArrayList<>();
        // Only days 1 to 28 are tried, so each exists in every month. Each day costs one server
        // request, and fewer than n days come back when too few are free.
        for (int d = 1; d <= 28 && days.size() < n; d++) {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.DAY_OF_MONTH, d);
            if (absence(token, day) == null) days.add(day);
        }
        return days;
    }

    private static JsonObject absence(String token, Calendar day) throws Exception {
        // The server stores dates as midnight ISO strings, so the match is an exact string
        // comparison against that form. Null means no report for that day.
        String iso = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + "T00:00:00";
        for (JsonElement e : get("api/DailyAbsent/GetByStudentProfile?studentProfileId=" + PROFILE, token).getAsJsonArray("Data"))
            if (e.getAsJsonObject().get("AbsentDate").getAsString().equals(iso)) return e.getAsJsonObject();
        return null;
    }

    private static String managerToken() throws Exception {
        RequestBody form = new FormBody.Builder().add("clientId", "0901000002").add("password", "ql1234").build();
        // Logs in as the manager through the token endpoint and returns Data.Token, which seeds
        // posts and comments with rights the parent lacks.
        return call("api/User/Token", null, form).getAsJsonObject("Data").get("Token").getAsString();
    }

    /** A post of the manager in class 11 with one 4:3 photo; files (JSON) may name a video. Returns its id. */
    private static int post(String token, String text, String files) throws Exception {
        // A height of 120 with width 160 gives the 4:3 photo used by every post that does not
        // choose its own shape.
        return post(token, text, files, 120);
    }

    private static int post(String token, String text, String files, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank RGB image of the requested size is PNG-encoded in memory and sent as the post's
        // single photo part.
        ImageIO.write(new BufferedImage(160, height, BufferedImage.TYPE_INT_RGB), "png", png);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("ClassId", "11")
                .addFormDataPart("ContentText", text)
                .addFormDataPart("files[0]", "p.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()));
        // The Files JSON part is added only when given; it lets a post carry a video beside its
        // photo.
        if (files != null) body.addFormDataPart("Files", files);
        // Returns the new post's id from Data.Id, which the tests use for the GetById and comment
        // calls.
        return call("api/v2/Post/Post", token, body.build()).getAsJsonObject("Data").get("Id").getAsInt();
    }

    private static JsonObject get(String path, String token) throws Exception {
        // A null body makes call() send a GET.
        return call(path, token, null);
    }

    private static JsonObject call(String path, String token, RequestBody body) throws Exception {
        // A body switches the request to POST, and a token adds a Bearer Authorization header.
        // Login passes null, so it goes out without one.
        Request.Builder req = new Request.Builder().url("http://127.0.0.1:" + AppDriver.rest.port() + "/" + path);
        if (body != null) req.post(body);
        if (token != null) req.header("Authorization", "Bearer " + token);
        // try-with-resources closes the response. A reply that is not a JSON object makes
        // getAsJsonObject throw and fails the test.
        try (okhttp3.Response res = HTTP.newCall(req.build()).execute()) {
            return JsonParser.parseString(res.body().string()).getAsJsonObject();
        }
    }
}

/*
 * Runs the teacher jobs end to end under Robolectric and checks both the screens and the stub REST
 * server. Each test logs in through the real login screen with home(), then reaches a screen by
 * tapping a home tile (tile) or a row of the more popup (more). row() binds list rows before they
 * are read, and find() looks posts up by their text. The tests also read the server's state over
 * HTTP with api()/call(), using the token the app stored or one from login(). Some tests seed
 * posts through the server first, so the timeline already has the rows they act on.
 */
package com.ixmenia.cyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixmenia.cyc.Activity.DetailTeacherTimelineActivity;
import com.ixmenia.cyc.Activity.ImagePickerActivity;
import com.ixmenia.cyc.Activity.TeacherClassActivity;
import com.ixmenia.cyc.Activity.TeacherHomeActivity;
import com.ixmenia.cyc.Activity.TeacherProfileActivity;
import com.ixmenia.cyc.Activity.TeacherTimelineActivity;
import com.ixmenia.cyc.Activity.TeacherUpdatePasswordActivity;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.PostTimeline.PostTimelineActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The teacher jobs T1-T6, from the launcher through the teacher home, against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class TeacherJobsTest {
    @Before
    public void servers() {
        // Runs before each test, so the stub servers are up before the app or call() reach them;
        // call() reads the REST port from AppDriver.rest.
        AppDriver.startServers();
    }

    // ------------------------------------------------------------------ T1 attendance

    @Test
    public void t1MarksAStudentOfTheChosenClassSickAndSeesItOnReload() throws Exception {
        Activity home = home("0901000002", "ql1234");
        // Taps the class selector on row 1 of the switch list, so this account works on its second
        // class before attendance is opened.
        row(home.findViewById(R.id.home_switch_list), 1).findViewById(R.id.class_region_selection).performClick();
        // A weekday is needed, because the day is picked from the date strip and the attendance is
        // then read back for that same day.
        Calendar day = weekdayBack(7);
        Activity att = attendanceOf(home, day);
        RecyclerView students = att.findViewById(R.id.class_detail_student_list);
        assertEquals("Đỗ Khánh Linh", ((TextView) row(students, 1).findViewById(R.id.student_name)).getText().toString());
        // Every student starts as present before anything is changed.
        assertEquals("Hiện diện", status(students, 1));
        ((SwitchButton) row(students, 1).findViewById(R.id.switch_button)).toggle();
        AppDriver.idle(500);
        row(students, 1).findViewById(R.id.check_button).performClick();
        AppDriver.idle(500);
        RecyclerView sicks = att.findViewById(R.id.class_detail_sick_list);
        // Ticking sick rows 0 and 1 gives the status "Bị ốm (Sốt, Ho)", the ticked sicknesses in
        // list order.
        row(sicks, 0).findViewById(R.id.check).performClick();
        row(sicks, 1).findViewById(R.id.check).performClick();
        AppDriver.click(att, R.id.class_detail_post_submit);
        assertEquals("Bị ốm (Sốt, Ho)", status(students, 1));
        assertEquals("1 P", text(att, R.id.class_detail_cp));
        AppDriver.click(att, R.id.class_detail_post_attendance);
        // The save is confirmed by the message text, polled for up to 5 s, because the post to the
        // server is asynchronous.
        assertTrue(AppDriver.waitFor(() -> shown(att).contains("Đã lưu điểm danh"), 5000));
        att.finish();

        // The screen is finished and opened again for the same day, so these values come back from
        // the server and not from the old screen's memory.
        Activity again = attendanceOf(home, day);
        assertEquals("Bị ốm (Sốt, Ho)", status(again.findViewById(R.id.class_detail_student_list), 1));
        assertEquals("1 P", text(again, R.id.class_detail_cp));
    }

    @Test
    public void attendancePayloadCarriesReasonNoteAndSicksOnlyForAbsentWithReason() throws Exception {
        Activity home = home("0901000001", "gv1234");
        Calendar day = weekdayBack(8);
        Activity att = attendanceOf(home, day);
        RecyclerView students = att.findViewById(R.id.class_detail_student_list);
        // Student 2: absent for the last reason ("other"), which needs a note.
        ((SwitchButton) row(students, 2).findViewById(R.id.switch_button)).toggle();
        AppDriver.idle(300);
        row(students, 2).findViewById(R.id.check_button).performClick();
        AppDriver.idle(300);
        MaterialSpinner spinner = att.findViewById(R.id.spinner);
        spinner.expand();
        ListView reasons = spinner.getListView();
        // The last entry of the spinner's list is the "other" reason named in the comment above.
        reasons.performItemClick(null, reasons.getAdapter().getCount() - 1, 0);
        AppDriver.click(att, R.id.class_detail_post_submit);
        // Submitting "other" with an empty note is refused locally with notes_required; the note
        // is then filled in and submitted again.
        assertTrue(shown(att).contains(att.getString(R.string.notes_required)));
        ((TextView) att.findViewById(R.id.class_detail_notice)).setText("Về quê");
        AppDriver.click(att, R.id.class_detail_post_submit);
        // Student 1: given a sickness first, then unticked: absent without a reason.
        ((SwitchButton) row(students, 1).findViewById(R.id.switch_button)).toggle();
        AppDriver.idle(300);
        row(students, 1).findViewById(R.id.check_button).performClick();
        AppDriver.idle(300);
        row(att.findViewById(R.id.class_detail_sick_list), 2).findViewById(R.id.check).performClick();
        AppDriver.click(att, R.id.class_detail_post_submit);
        row(students, 1).findViewById(R.id.check_button).performClick();
        AppDriver.idle(300);
        // Counts after the edits: student 0 present gives 1 HD, student 2 absent with a reason
        // gives 1 P, and student 1 absent without one gives 1 KP.
        assertEquals("1 HD", text(att, R.id.class_detail_ss));
        assertEquals("1 P", text(att, R.id.class_detail_cp));
        assertEquals("1 KP", text(att, R.id.class_detail_kp));
        AppDriver.click(att, R.id.class_detail_post_attendance);
        assertTrue(AppDriver.waitFor(() -> shown(att).contains("Đã lưu điểm danh"), 5000));

        // The saved attendance is read back from the server for class 11, with the date as
        // dd/MM/yyyy, the same form the request uses.
        JsonObject saved = api(att, "api/v2/DailyAttendance/GetAttendanceStudents?classId=11&date="
                + new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()), null);
        // Data is read by index, so positions 0, 1 and 2 are taken to be the same students as rows
        // 0, 1 and 2 of the list.
        JsonObject present = saved.getAsJsonArray("Data").get(0).getAsJsonObject();
        JsonObject noReason = saved.getAsJsonArray("Data").get(1).getAsJsonObject();
        JsonObject other = saved.getAsJsonArray("Data").get(2).getAsJsonObject();
        assertTrue(other.get("IsAbsent").getAsBoolean());
        assertEquals("Khác", other.get("ReasonName").getAsString());
        assertEquals("Về quê", other.get("ReasonNote").getAsString());
        assertEquals(0, other.getAsJsonArray("SickList").size());
        assertTrue(noReason.get("IsAbsent").getAsBoolean());
        assertEquals(0, noReason.get("ReasonId").getAsInt());
        assertEquals(0, noReason.getAsJsonArray("SickList").size());
        assertFalse(present.get("IsAbsent").getAsBoolean());
        // The "other" reason shows its note in the teacher's list.
        assertEquals("Về quê", status(attendanceOf(home, day).findViewById(R.id.class_detail_student_list), 2));
    }

    // ------------------------------------------------------------------ T2 profile

    @Test
    public void t2ProfileShowsTheTeacherAndTakesANewAvatar() throws Exception {
        Activity home = home("0901000003", "gv5678");
        // Row 1 of the more popup opens the profile screen, as the class check below confirms.
        Activity profile = more(home, 1);
        assertEquals(TeacherProfileActivity.class, profile.getClass());
        assertEquals("Lê Thu Hà", text(profile, R.id.teacher_profile_name));
        assertEquals("0901000003", text(profile, R.id.teacher_profile_phone));
        // The avatar link is kept from before the upload, so the change can be checked against it
        // at the end.
        String before = api(profile, "api/User/GetProfile", null).getAsJsonObject("Data").get("ImageLink").getAsString();

        // Camera and storage permissions are granted up front, so pick() meets the photo source
        // dialog rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.click(profile, R.id.teacher_profile_update_avatar);
        Activity picker = pick(profile, 1);
        assertEquals(ImagePickerActivity.class, picker.getClass());
        // The picker starts a gallery request, and the test answers it with a file Uri of a
        // freshly written PNG.
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("avatar.png"))));
        assertTrue(picker.isFinishing());
        // Results are not passed between Robolectric activities by themselves, so the picker's
        // result code and data are handed to the profile's pending request. pick() only peeked at
        // that request, which is why it is still there.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppDriver.idle(500);
        assertTrue(profile.findViewById(R.id.teacher_profile_change_avatar).isEnabled());
        AppDriver.click(profile, R.id.teacher_profile_change_avatar);
        assertTrue(AppDriver.waitFor(() -> shown(profile).contains(profile.getString(R.string.successful_avatar_update)), 5000));
        String after = api(profile, "api/User/GetProfile", null).getAsJsonObject("Data").get("ImageLink").getAsString();
        assertNotEquals(before, after);
        // The new link lies under /media/up/, where the stub server puts uploads.
        assertTrue(after.contains("/media/up/"));
    }

    // ------------------------------------------------------------------ T3 timeline

    @Test
    public void t3TimelinePagesRefreshesLikesAndTakesAComment() throws Exception {
        Activity home = home("0901000003", "gv5678");
        // Eleven posts to class 12 make more than the first page of 10, so the list can load a
        // second page.
        for (int i = 0; i < 11; i++) api(home, "api/v2/Post/Post", "ClassId=12&ContentText=" + enc("Trang " + i));
        Activity timeline = tile(home, 0);
        assertEquals(TeacherTimelineActivity.class, timeline.getClass());
        RecyclerView list = timeline.findViewById(R.id.activity_timeline);
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling to row 9 first puts the list at its end, so the upward drag asks for the next
        // page.
        row(list, 9);
        swipe(timeline.findViewById(R.id.refreshLayout), -600);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 10, 5000));
        row(list, 0);
        // Dragging down from the top refreshes, and the list drops back to one page of 10.
        swipe(timeline.findViewById(R.id.refreshLayout), 600);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 10, 5000));

        // The second page is loaded again without an assertion, so the seeded post can be found if
        // it sits past row 9.
        row(list, 9);
        swipe(timeline.findViewById(R.id.refreshLayout), -600);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 10, 5000);
        // The seeded post is the one with id 604, the id the server is asked about below.
        int seed = find(list, "Lớp Chồi 2 đi tham quan vườn rau.");
        View post = row(list, seed);
        int likes = Integer.parseInt(((TextView) post.findViewById(R.id.timeline_likeCount)).getText().toString());
        post.findViewById(R.id.timeline_like).performClick();
        AppDriver.idle(1000);
        // The row is fetched again because the holder may have been rebound after the like.
        assertEquals(String.valueOf(likes + 1), ((TextView) row(list, seed).findViewById(R.id.timeline_likeCount)).getText().toString());
        assertEquals(likes + 1, api(timeline, "api/v2/Post/GetById?id=604", null).getAsJsonObject("Data").get("LikeCount").getAsInt());

        row(list, seed).findViewById(R.id.timeline_press).performClick();
        Activity detail = AppDriver.follow(timeline);
        assertEquals(DetailTeacherTimelineActivity.class, detail.getClass());
        RecyclerView comments = detail.findViewById(R.id.detail_timeline_comment_list);
        // The comment count before sending; after sending it must grow by exactly one.
        int count = comments.getAdapter().getItemCount();
        assertTrue(count >= 1);
        ((TextView) detail.findViewById(R.id.detail_timeline_chat_content)).setText("Cô cảm ơn các con!");
        AppDriver.click(detail, R.id.detail_timeline_send_message);
        assertTrue(AppDriver.waitFor(() -> comments.getAdapter().getItemCount() == count + 1, 5000));
        assertTrue(shown(detail).contains("Cô cảm ơn các con!"));
    }

    // ------------------------------------------------------------------ T4 hide, report, delete, approve

    @Test
    public void t4HidesReportsAndDeletesPosts() throws Exception {
        Activity home = home("0901000001", "gv1234");
        // Three posts to class 11 are seeded through the server under the teacher's own token, one
        // for each action.
        for (String t : new String[]{"Ẩn bài T4", "Báo cáo bài T4", "Xóa bài T4"}) api(home, "api/v2/Post/Post", "ClassId=11&ContentText=" + enc(t));
        Activity timeline = tile(home, 0);
        RecyclerView list = timeline.findViewById(R.id.activity_timeline);
        panelAction(timeline, list, "Báo cáo bài T4", R.id.report);
        panelAction(timeline, list, "Xóa bài T4", R.id.delete);
        // Reported and deleted posts must leave the list at once, after panelAction's confirmation
        // and wait.
        assertEquals(-1, find(list, "Báo cáo bài T4"));
        assertEquals(-1, find(list, "Xóa bài T4"));

        // Hiding is done from the detail screen's more menu, not from the list panel.
        row(list, find(list, "Ẩn bài T4")).findViewById(R.id.timeline_press).performClick();
        Activity detail = AppDriver.follow(timeline);
        AppDriver.click(detail, R.id.timeline_moreAction);
        AppDriver.click(detail, R.id.hide);
        assertTrue(AppDriver.waitFor(detail::isFinishing, 5000));
        assertTrue(shown(detail).contains(detail.getString(R.string.success)));
        // The detail screen has finished, and backTo runs the timeline's resume so its reaction to
        // that return takes place.
        backTo(timeline);
        assertTrue(AppDriver.waitFor(() -> shown(timeline).contains(timeline.getString(R.string.activity_hiding)), 5000));
        AppDriver.idle(1000);
        assertEquals(-1, find(list, "Ẩn bài T4"));
        JsonObject hidden = api(timeline, "api/v3/Post/GetByUser?classId=11&schoolId=1&prevId=0", null);
        // No "bài T4" post is left in the server's class 11 list, which covers the hidden,
        // reported and deleted posts alike.
        assertFalse(hidden.toString().contains("bài T4"));
    }

    @Test
    public void t4ManagerApprovesOnePostAndRejectsAnother() throws Exception {
        // The token comes straight from the token endpoint, so these posts are made by the teacher
        // without the app, and the manager then sees them as pending.
        String teacher = login("0901000001", "gv1234");
        for (String t : new String[]{"Chờ duyệt A", "Chờ duyệt B"}) call(teacher, "api/v2/Post/Post", "ClassId=11&ContentText=" + enc(t));
        Activity home = home("0901000002", "ql1234");
        Activity timeline = tile(home, 0);
        RecyclerView list = timeline.findViewById(R.id.activity_timeline);
        View a = row(list, find(list, "Chờ duyệt A"));
        assertEquals(timeline.getString(R.string.pending), ((TextView) a.findViewById(R.id.timeline_status)).getText().toString());
        // Tapping a pending status opens a dialog, and its positive button approves the post.
        a.findViewById(R.id.timeline_status).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(2000);
        assertEquals(timeline.getString(R.string.approved), statusOf(list, "Chờ duyệt A"));
        // For the approve action, panelAction confirms with the negative button, which leaves the
        // post rejected.
        panelAction(timeline, list, "Chờ duyệt B", R.id.approve);
        assertEquals(timeline.getString(R.string.rejected), statusOf(list, "Chờ duyệt B"));
    }

    // ------------------------------------------------------------------ T5 new post

    @Test
    public void t5NewPostWithTextAndPhotosShowsInTheTimeline() throws Exception {
        Activity home = home("0901000001", "gv1234");
        Activity timeline = tile(home, 0);
        Activity post = newPost(timeline);
        // Send stays disabled while there is neither text nor media.
        assertFalse(post.findViewById(R.id.send).isEnabled());
        ((TextView) post.findViewById(R.id.contentInput)).setText("Bé vui chơi ngoài trời T5");
        AppDriver.click(post, R.id.image);
        Intent album = shadowOf(post).getNextStartedActivityForResult().intent;
        // Both photos are content Uris whose streams are served by the shadow content resolver
        // (see gallery()), passed as one multi-item ClipData the way a multi-select album returns
        // them.
        ClipData photos = ClipData.newRawUri("", gallery("p1.png"));
        photos.addItem(new ClipData.Item(gallery("p2.png")));
        Intent picked = new Intent();
        picked.setClipData(photos);
        shadowOf(post).receiveResult(album, Activity.RESULT_OK, picked);
        AppDriver.idle(300);
        assertEquals(2, ((RecyclerView) post.findViewById(R.id.listPicker)).getAdapter().getItemCount());
        assertTrue(post.findViewById(R.id.send).isEnabled());
        AppDriver.click(post, R.id.send);
        // Up to 8 s are allowed because the photos are uploaded before the screen closes.
        assertTrue(AppDriver.waitFor(post::isFinishing, 8000));

        backTo(timeline);
        AppDriver.idle(1500);
        RecyclerView list = timeline.findViewById(R.id.activity_timeline);
        View row = row(list, find(list, "Bé vui chơi ngoài trời T5"));
        assertEquals(timeline.getString(R.string.pending), ((TextView) row.findViewById(R.id.timeline_status)).getText().toString());
        // The test accepts any one of the three photo tile layouts, because the view does not say
        // which one it uses.
        assertTrue(row.findViewById(R.id.timeline_type11).isShown() || row.findViewById(R.id.timeline_type5).isShown() || row.findViewById(R.id.timeline_type6).isShown());
    }

    @Test
    public void t5NewPostWithOneVideoShowsAsAVideoTile() throws Exception {
        Activity home = home("0901000001", "gv1234");
        Activity timeline = tile(home, 0);
        Activity post = newPost(timeline);
        AppDriver.click(post, R.id.video);
        Intent pickVideo = shadowOf(post).getNextStartedActivityForResult().intent;
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // A 4096-byte file of zeros serves as the video; it is only read as a file, never played.
        java.nio.file.Files.write(clip.toPath(), new byte[4096]);
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // Uri.encode also escapes the slashes, so the whole path becomes one segment, and
        // Gallery.query hands it back decoded as the _data value.
        Uri video = Uri.parse("content://gallery/video/" + Uri.encode(clip.getPath()));
        shadowOf(post).receiveResult(pickVideo, Activity.RESULT_OK, new Intent().setData(video));
        assertTrue(AppDriver.waitFor(() -> post.findViewById(R.id.send).isEnabled(), 8000));
        AppDriver.click(post, R.id.send);
        assertTrue(AppDriver.waitFor(post::isFinishing, 8000));

        backTo(timeline);
        AppDriver.idle(1500);
        // Item 0 of the server's list is taken to be the post just made.
        JsonObject mine = api(timeline, "api/v3/Post/GetByUser?classId=11&schoolId=1&prevId=0", null).getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals("Video", mine.getAsJsonArray("Files").get(0).getAsJsonObject().get("FileGroup").getAsString());
        RecyclerView list = timeline.findViewById(R.id.activity_timeline);
        View first = row(list, 0);
        assertTrue(first.findViewById(R.id.timeline_type7_play_video).isShown() || first.findViewById(R.id.timeline_type8_play_video).isShown());
    }

    // ------------------------------------------------------------------ T6 password

    @Test
    public void t6ChangesThePasswordWithItsChecks() throws Exception {
        Activity home = home("0901000003", "gv5678");
        Activity pw = more(home, 4);
        assertEquals(TeacherUpdatePasswordActivity.class, pw.getClass());
        // With the retype field empty, the update button stays disabled.
        fill(pw, "gv5678", "moi12345", "");
        assertFalse(pw.findViewById(R.id.password_update_password).isEnabled());
        fill(pw, "gv5678", "moi12345", "khac1234");
        AppDriver.click(pw, R.id.password_update_password);
        // A mismatched retype is refused on the device with new_password_must_match.
        assertTrue(shown(pw).contains(pw.getString(R.string.new_password_must_match)));
        fill(pw, "sai0000", "moi12345", "moi12345");
        AppDriver.click(pw, R.id.password_update_password);
        // A wrong current password gets through to the server, and its message is shown.
        assertTrue(AppDriver.waitFor(() -> shown(pw).contains("Mật khẩu hiện tại không đúng."), 5000));
        fill(pw, "gv5678", "moi12345", "moi12345");
        AppDriver.click(pw, R.id.password_update_password);
        assertTrue(AppDriver.waitFor(() -> shown(pw).contains(pw.getString(R.string.password_successfully_updated)), 5000));
        try {
            assertFalse(login("0901000003", "moi12345").isEmpty());
        } finally {
            // The password is set back to gv5678 even when the check fails, because t2 and t3 log
            // in as this teacher with it.
            api(pw, "api/User/ChangePassword", "password=moi12345&newPassword=gv5678");
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The device gallery: a picked item's file path in its _data column. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection, selection and order are ignored; every query gives one row whose
            // _data column holds the Uri's last path segment.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * The type is always video/mp4, whatever the Uri; none of the write methods below change
         * anything.
         */
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Logs in through the login screen as AppDriver.logIn does, waiting longer for a slow first start. */
    private static Activity home(String phone, String password) throws Exception {
        Activity login = AppDriver.launch();
        AppDriver.click(login, R.id.login_button_teacher_segment);
        ((TextView) login.findViewById(R.id.login_general_input_phone)).setText(phone);
        AppDriver.click(login, R.id.login_button_confirm_phone);
        // Up to 30 s are allowed here, because the first start of the app can be slow.
        assertTrue(AppDriver.waitFor(() -> login.findViewById(R.id.login_input_new_password).isShown(), 30000));
        ((TextView) login.findViewById(R.id.login_input_new_password)).setText(password);
        AppDriver.click(login, R.id.login_button_confirm_password);
        Activity home = AppDriver.follow(login);
        // If the first follow still gives the login screen, it is followed once more; the class
        // assertion then fails if the home was not reached.
        if (home == login) home = AppDriver.follow(login);
        assertEquals(TeacherHomeActivity.class, home.getClass());
        return home;
    }

    /** Taps the home's tile i and follows the app to the screen it opens. */
    private static Activity tile(Activity home, int i) throws Exception {
        // In these tests, tile 0 opens the timeline and tile 2 the class attendance.
        row(home.findViewById(R.id.home_service_list), i).findViewById(R.id.parent_home_service_list_view).performClick();
        return AppDriver.follow(home);
    }

    /** Opens the home's more popup and taps its row i. */
    private static Activity more(Activity home, int i) throws Exception {
        // Tile 8 opens the more popup instead of a screen, so its grid is found inside the latest
        // dialog.
        row(home.findViewById(R.id.home_service_list), 8).findViewById(R.id.parent_home_service_list_view).performClick();
        AppDriver.idle(300);
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView grid = first(popup.getWindow().getDecorView(), RecyclerView.class);
        row(grid, i).findViewById(R.id.parent_home_service_list_view).performClick();
        return AppDriver.follow(home);
    }

    /** Answers the permission check and the photo source dialog, then opens the picker screen the app starts. */
    private static Activity pick(Activity from, int option) throws Exception {
        // Waits up to 3 s for the source dialog to show; option is the index of the item that is
        // clicked.
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 3000);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        AppDriver.idle(300);
        // peek leaves the request in place, so the caller can still take it with
        // getNextStartedActivityForResult.
        return AppDriver.open(shadowOf(from).peekNextStartedActivityForResult().intent);
    }

    /** The timeline's "share an activity" bar, the photo permissions granted as the user would. */
    private static Activity newPost(Activity timeline) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.click(timeline, R.id.activity_post);
        Activity post = AppDriver.follow(timeline);
        assertEquals(PostTimelineActivity.class, post.getClass());
        return post;
    }

    /** The screen comes back to the front after the one it opened has finished. */
    private static void backTo(Activity screen) {
        // Runs the screen's onResume directly, as happens when it comes back after the screen it
        // opened has finished.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    private static Activity attendanceOf(Activity home, Calendar day) throws Exception {
        Activity att = tile(home, 2);
        assertEquals(TeacherClassActivity.class, att.getClass());
        Calendar from = Calendar.getInstance();
        from.add(Calendar.MONTH, -2);
        // The date strip starts two months before now, with one row per day. The gap is rounded
        // because from is taken a moment after day and a clock change can shift it by an hour. For
        // example, a gap of 54 days less a few ms gives 53.9999, which rounds to 54; casting
        // straight to int would give 53.
        int pos = (int) Math.round((day.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
        row(att.findViewById(R.id.datePicker), pos).performClick();
        // Waits 1.5 s for the day's attendance to load.
        AppDriver.idle(1500);
        return att;
    }

    /** The weekday at least n days back. */
    private static Calendar weekdayBack(int n) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -n);
        while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) day.add(Calendar.DATE, -1);
        return day;
    }

    private static String status(RecyclerView students, int i) throws InterruptedException {
        return ((TextView) row(students, i).findViewById(R.id.student_status)).getText().toString();
    }

    /** Opens the more panel of the post with this text, taps the action and confirms its dialog. */
    private static void panelAction(Activity timeline, RecyclerView list, String post, int action) throws Exception {
        row(list, find(list, post)).findViewById(R.id.timeline_moreAction).performClick();
        AppDriver.idle(500);
        AppDriver.click(timeline, action);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Approve alone is confirmed with the negative button, which rejects the post in t4;
        // report, delete and the rest use the positive button.
        dialog.getButton(action == R.id.approve ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits 2 s so the server call and the list update finish before the caller reads the
        // list.
        AppDriver.idle(2000);
    }

    private static String statusOf(RecyclerView list, String post) throws InterruptedException {
        return ((TextView) row(list, find(list, post)).findViewById(R.id.timeline_status)).getText().toString();
    }

    /** The position of the post whose text is this, or -1. */
    private static int find(RecyclerView list, String text) throws InterruptedException {
        // Every row is scrolled to and bound in turn, and the first post whose description matches
        // wins; this costs one bind per row up to the match.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text.equals(((TextView) row(list, i).findViewById(R.id.timeline_description)).getText().toString())) return i;
        }
        return -1;
    }

    private static View row(RecyclerView list, int i) throws InterruptedException {
        // findViewHolderForAdapterPosition only finds rows that are bound, so the list is scrolled
        // first and then given up to 2 s to bind row i.
        list.scrollToPosition(i);
        AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(i) != null, 2000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static <T extends View> T first(View v, Class<T> type) {
        // Searches depth first and checks v itself before its children, so the first match in
        // layout order is returned; null if there is none.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger drag on a view by dy pixels (down is positive). */
    private static void swipe(View v, float dy) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // An upward drag starts low (y 900) and a downward one high (y 100); dy -600 gives down at
        // 900, a move at 600 and up at 300.
        float y = dy > 0 ? 100 : 900;
        // All three events share the down time t, with event times t, t+50 and t+100, so the drag
        // plays out over 100 ms.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, y + dy, 0));
        AppDriver.idle(100);
    }

    /**
     * An empty string in again leaves the retype field blank, which is the case t6 checks first.
     */
    private static void fill(Activity pw, String old, String neu, String again) {
        ((TextView) pw.findViewById(R.id.password_old_password)).setText(old);
        ((TextView) pw.findViewById(R.id.password_new_password)).setText(neu);
        ((TextView) pw.findViewById(R.id.password_retype_new_password)).setText(again);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String shown(Activity a) {
        // The screen's text as AppDriver gathers it; the tests look for messages in it with
        // contains.
        return AppDriver.describe(a);
    }

    private static File png(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A blank 40 by 30 bitmap is enough for an image file; the PNG quality of 100 has no
        // effect, because PNG is lossless. A file with the same name in the cache is overwritten.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A photo as the gallery's content provider hands it out. */
    private static Uri gallery(String name) throws Exception {
        Uri uri = Uri.parse("content://com.google.android.apps.photos.contentprovider/" + name);
        File f = png(name);
        // The shadow resolver opens a new stream on the file for each request, so the app can read
        // the photo more than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(f);
            } catch (java.io.FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
        return uri;
    }

    private static String enc(String s) throws Exception {
        // Form values are encoded as UTF-8 for the Vietnamese text; spaces become '+'.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** A token of the stub server for a teacher, by its login endpoint. */
    private static String login(String phone, String password) throws Exception {
        // No token is sent for the token request itself; the phone and the password go into the
        // form as they are.
        JsonObject r = call(null, "api/User/Token", "clientId=" + phone + "&password=" + password);
        return r.getAsJsonObject("Data").get("Token").getAsString();
    }

    /** A call to the stub server with the app's token (GET, or a form POST when form is given). */
    private static JsonObject api(Activity a, String path, String form) throws Exception {
        // The token the app stored at login, so the request acts as the logged-in user.
        return call(SharedPreference.getUserToken(a), path, form);
    }

    private static JsonObject call(String token, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppDriver.rest.port() + "/" + path).openConnection();
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (form != null) {
            // Turning on output makes HttpURLConnection send a POST; without a form the request
            // stays a GET.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a failed call ends the test with an
        // exception; a success body is parsed as one JSON object.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}

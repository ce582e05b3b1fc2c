/*
 * Drives the app under Robolectric from its launcher through login, session loading, both home
 * screens, support and feedback forms, and Firebase messaging, against the stub servers that
 * AppDriver is asked to start before each test. Each test moves between screens by following or
 * opening the intents the app starts, and waits on conditions with AppDriver.waitFor, because
 * replies come back asynchronously. Checks cover the views, SharedPreference and CYCApplication
 * state, and the stub REST server's own tables, which are read by reflection on RestServer's
 * private rows method and http field. failCategory puts an override route on that HttpServer, and
 * restoreCategories removes it again, so tests pair the two in try/finally. Helpers at the bottom
 * tap tiles and popup rows, search dialog view trees, and fetch stub URLs directly.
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
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixmenia.cyc.Activity.AbsentPostActivity;
import com.ixmenia.cyc.Activity.LoadingActivity;
import com.ixmenia.cyc.Activity.MailComposeActivity;
import com.ixmenia.cyc.Activity.MonthlyFoodMenuActivity;
import com.ixmenia.cyc.Activity.ParentHomeActivity;
import com.ixmenia.cyc.Activity.ParentNewsActivity;
import com.ixmenia.cyc.Activity.ParentSchoolInformationActivity;
import com.ixmenia.cyc.Activity.ParentUpdatePasswordActivity;
import com.ixmenia.cyc.Activity.SuggestForAppActivity;
import com.ixmenia.cyc.Activity.TeacherClassActivity;
import com.ixmenia.cyc.Activity.TeacherHomeActivity;
import com.ixmenia.cyc.Activity.TeacherProfileActivity;
import com.ixmenia.cyc.Activity.TeacherTimelineActivity;
import com.ixmenia.cyc.Activity.TeacherUpdatePasswordActivity;
import com.ixmenia.cyc.Activity.TimelineActivity;
import com.ixmenia.cyc.Activity.WebAppActivity;
import com.ixmenia.cyc.Fcm.MyFCMService;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Chat.UserChatListActivity;
import com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentList.EvaluationBookStudentListActivity;
import com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentMonthList.EvaluationBookStudentMonthListActivity;
import com.ixmenia.cyc.MVP.Login.LoginActivity;
import com.ixmenia.cyc.MVP.Notice.NoticeWebViewActivity;
import com.ixmenia.cyc.MVP.Notice.ParentNoticeActivity;
import com.ixmenia.cyc.MVP.Notice.TeacherNoticeActivity;
import com.ixmenia.cyc.MVP.ParentClassInfo.ParentClassInfoActivity;
import com.ixmenia.cyc.MVP.TeacherClassInfo.TeacherClassInfoActivity;
import com.ixmenia.cyc.MVP.Tuition.TuitionList.TuitionListActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.RestServer;

/** The start and session jobs, from the launcher, against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Runs before every test; the helpers below read AppDriver.rest and the cyc.api.url property,
     * so every test relies on this step.
     */
    @Before
    public void servers() {
        AppDriver.startServers();
    }

    // A1
    @Test
    public void splashWithoutTokenOpensLogin() throws Exception {
        // With no stored token, launch ends on LoginActivity, which is the screen that waits for
        // the user.
        assertEquals(LoginActivity.class, AppDriver.launch().getClass());
    }

    // A1
    @Test
    public void parentLogsInThenSplashWithTokenLoadsTheHome() throws Exception {
        // Logs in as a parent and follows the started screens until the parent home appears.
        Activity home = home(false, "0912000001", "ph1234");
        assertEquals(ParentHomeActivity.class, home.getClass());
        // The home is finished so the relaunch builds a new screen chain. This time the stored
        // token, not a login, must carry the launcher to the parent home.
        home.finish();
        assertEquals(ParentHomeActivity.class, reach(AppDriver.launch(), ParentHomeActivity.class).getClass());

        // An account type that is neither sends the user to login, and the load does not go on to a home.
        SharedPreference.saveAccountType(home, "");
        // LoadingActivity is built directly, not through launch, so the started intents can be
        // taken one at a time below.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        AppDriver.idle(5000);
        // The first intent started goes to login. The queue is then empty, so no home screen was
        // started after it.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // A2
    @Test
    public void loginSegmentAndLanguageSwitch() throws Exception {
        Activity login = AppDriver.launch();
        // The segment buttons store the account type at once: "Teacher" here and "Parent" on the
        // next click.
        AppDriver.click(login, R.id.login_button_teacher_segment);
        assertEquals("Teacher", SharedPreference.getAccountType(login));
        AppDriver.click(login, R.id.login_button_parent_segment);
        assertEquals("Parent", SharedPreference.getAccountType(login));
        // The default language is Vietnamese.
        assertEquals("Đăng nhập", text(login, R.id.login_title_login));
        AppDriver.click(login, R.id.btn_language_en);
        // The language button starts a new LoginActivity and finishes the old one, so the English
        // title is read from the followed screen.
        Activity en = AppDriver.follow(login);
        assertTrue(login.isFinishing());
        assertEquals(LoginActivity.class, en.getClass());
        assertEquals("Log in", text(en, R.id.login_title_login));
        AppDriver.click(en, R.id.btn_language_vn);
        assertEquals("Đăng nhập", text(AppDriver.follow(en), R.id.login_title_login));
    }

    // A3
    @Test
    public void parentLoginChecksPhoneThenPassword() throws Exception {
        Activity login = AppDriver.launch();
        // An unknown number shows the not-registered message and keeps the phone input on screen.
        typePhone(login, "0999999999");
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(login).contains("chưa được đăng ký"), 10000));
        assertTrue(login.findViewById(R.id.login_list_edit_phone).isShown());
        // A registered number with a password moves the form to its password field.
        typePhone(login, "0912000001");
        assertTrue(AppDriver.waitFor(() -> login.findViewById(R.id.login_input_new_password).isShown(), 10000));
        ((TextView) login.findViewById(R.id.login_input_new_password)).setText("wrong1");
        AppDriver.click(login, R.id.login_button_confirm_password);
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(login).contains("Mật khẩu không đúng"), 10000));
        // A wrong password keeps the user on the password step, and no token is saved.
        assertTrue(login.findViewById(R.id.login_button_confirm_password).isShown());
        assertEquals("", SharedPreference.getUserToken(login));
        ((TextView) login.findViewById(R.id.login_input_new_password)).setText("ph1234");
        AppDriver.click(login, R.id.login_button_confirm_password);
        // The right password leads on to the parent home and stores that account's id and name.
        assertEquals(ParentHomeActivity.class, reach(login, ParentHomeActivity.class).getClass());
        assertEquals("201", SharedPreference.getUserId(login));
        assertEquals("Phạm Thị Mai", SharedPreference.getUserName(login));
    }

    // A4
    @Test
    public void teacherLogsIn() throws Exception {
        Activity home = home(true, "0901000001", "gv1234");
        assertEquals(TeacherHomeActivity.class, home.getClass());
        assertEquals("101", SharedPreference.getUserId(home));
        assertEquals("Teacher", SharedPreference.getUserTypeCode(home));
        // The first class in the list that the session load put into CYCApplication has id 11.
        assertEquals(11, CYCApplication.getYourClassList().get(0).getId());
        assertEquals("Nguyễn Thị Lan", text(home, R.id.home_user_name));
    }

    // A5
    @Test
    public void newParentSetsPasswordByOtpAndResendsIt() throws Exception {
        Activity login = AppDriver.launch();
        typePhone(login, "0912000003");
        // A number with no password yet goes to the OTP step, and the stub records the code it
        // issued.
        assertTrue(AppDriver.waitFor(() -> login.findViewById(R.id.login_list_edit_otp).isShown(), 10000));
        // lastOtp reads the code the stub issued, so the test can type it in.
        String first = RestServer.lastOtp("0912000003");
        assertFalse(login.findViewById(R.id.login_title_resend_otp).isShown());
        // Advances the main looper 121 seconds in one-second steps. The resend link is hidden
        // before this and shown after, so the countdown ends within that span.
        for (int second = 0; second < 121; second++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(login.findViewById(R.id.login_title_resend_otp).isShown());
        AppDriver.click(login, R.id.login_title_resend_otp);
        // Waits both for the countdown label and for a newly issued code that differs from the
        // first.
        assertTrue(AppDriver.waitFor(() -> login.findViewById(R.id.login_title_countdown_expired_otp).isShown()
                && !first.equals(RestServer.lastOtp("0912000003")), 10000));
        ((TextView) login.findViewById(R.id.login_general_input_otp)).setText(RestServer.lastOtp("0912000003"));
        // Submitting the code with this button moves the form on to the password pair.
        AppDriver.click(login, R.id.login_button_resend_otp);
        assertTrue(AppDriver.waitFor(() -> login.findViewById(R.id.login_input_new_password_retype).isShown(), 10000));
        ((TextView) login.findViewById(R.id.login_input_new_password)).setText("hm1234");
        ((TextView) login.findViewById(R.id.login_input_new_password_retype)).setText("hm1235");
        // Passwords that differ by one character keep the confirm button disabled.
        assertFalse(login.findViewById(R.id.login_button_confirm_password).isEnabled());
        ((TextView) login.findViewById(R.id.login_input_new_password_retype)).setText("hm1234");
        assertTrue(login.findViewById(R.id.login_button_confirm_password).isEnabled());
        AppDriver.click(login, R.id.login_button_confirm_password);
        assertEquals(ParentHomeActivity.class, reach(login, ParentHomeActivity.class).getClass());
        // The stub's Customers row 203 now holds the chosen password.
        assertEquals("hm1234", row("Customers", "CustomerId", 203).get("Password").getAsString());
    }

    // A6
    @Test
    public void forgotPasswordParentByOtpTeacherByWebPage() throws Exception {
        Activity teacher = AppDriver.launch();
        AppDriver.click(teacher, R.id.login_button_teacher_segment);
        typePhone(teacher, "0901000001");
        // For a teacher, the forgot link opens a web page instead of an OTP step.
        AppDriver.click(teacher, R.id.login_title_forget_password);
        Activity page = AppDriver.follow(teacher);
        assertEquals(ParentNewsActivity.class, page.getClass());
        assertEquals("Đổi mật khẩu", text(page, R.id.news_title));
        assertTrue(loadedUrl(page, R.id.news_webview).endsWith("/account/forgetpasswordmobile"));
        // The WebView here only records the URL, so the page is fetched directly to check its
        // content.
        assertTrue(fetch(loadedUrl(page, R.id.news_webview), null).contains("Giáo viên quên mật khẩu"));

        Activity login = AppDriver.launch();
        typePhone(login, "0912000002");
        // The forget link appears once the form reaches the password step for this parent.
        assertTrue(AppDriver.waitFor(() -> login.findViewById(R.id.login_title_forget_password).isShown(), 10000));
        // The code from any earlier run may be null or stale. The wait below asks for a new,
        // non-null code.
        String old = RestServer.lastOtp("0912000002");
        AppDriver.click(login, R.id.login_title_forget_password);
        // Confirms the dialog by its "Có" label.
        clickText(ShadowDialog.getLatestDialog(), "Có");
        assertTrue(AppDriver.waitFor(() -> login.findViewById(R.id.login_list_edit_otp).isShown()
                && RestServer.lastOtp("0912000002") != null && !RestServer.lastOtp("0912000002").equals(old), 10000));
        ((TextView) login.findViewById(R.id.login_general_input_otp)).setText(RestServer.lastOtp("0912000002"));
        AppDriver.click(login, R.id.login_button_resend_otp);
        assertTrue(AppDriver.waitFor(() -> login.findViewById(R.id.login_input_new_password_retype).isShown(), 10000));
        ((TextView) login.findViewById(R.id.login_input_new_password)).setText("ph5678");
        ((TextView) login.findViewById(R.id.login_input_new_password_retype)).setText("ph5678");
        AppDriver.click(login, R.id.login_button_confirm_password);
        assertEquals(ParentHomeActivity.class, reach(login, ParentHomeActivity.class).getClass());
    }

    // A7
    @Test
    public void privacyPageOpens() throws Exception {
        Activity login = AppDriver.launch();
        AppDriver.click(login, R.id.tv_private_policy);
        Activity page = AppDriver.follow(login);
        assertEquals(NoticeWebViewActivity.class, page.getClass());
        assertEquals("Chính sách Quyền riêng tư", text(page, R.id.tv_file_name));
        assertTrue(fetch(loadedUrl(page, R.id.wv_notice), null).contains("Chính sách quyền riêng tư"));
    }

    // A8
    @Test
    public void contactSupportCallsOrOpensFeedback() throws Exception {
        // With CALL_PHONE granted, the call button starts an ACTION_CALL intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity login = AppDriver.launch();
        contactSupport(login, R.id.btn_call);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number must equal the Phone setting that the stub serves.
        assertEquals("tel:" + fetchJson("api/Setting/GetByCode?code=Phone", login).getAsJsonObject("Data").get("Value").getAsString(),
                call.getDataString());
        contactSupport(login, R.id.btn_email);
        // The email button opens the feedback form.
        assertEquals(SuggestForAppActivity.class, AppDriver.follow(login).getClass());
    }

    // A9
    @Test
    public void feedbackAnonymousAndLoggedIn() throws Exception {
        Activity login = AppDriver.launch();
        contactSupport(login, R.id.btn_email);
        Activity form = AppDriver.follow(login);
        // The nanoTime suffix makes the message unique, so row() finds exactly one Contacts row
        // for it.
        String msg = "Góp ý " + System.nanoTime();
        // Three empty-field submits show their toasts in a fixed order: content, then school name,
        // then phone.
        AppDriver.click(form, R.id.suggest_send_to_awesome);
        assertEquals("Vui lòng nhập nội dung.", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.suggest_content)).setText(msg);
        AppDriver.click(form, R.id.suggest_send_to_awesome);
        assertEquals("Vui lòng nhập tên trường", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.tv_schoolName)).setText("Trường Hoa Sen");
        AppDriver.click(form, R.id.suggest_send_to_awesome);
        assertEquals("Vui lòng nhập số điện thoại liên hệ.", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.tv_phoneNo)).setText("0988000111");
        AppDriver.click(form, R.id.suggest_send_to_awesome);
        assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        // Dismissing the success dialog clears the content field, and the stored row keeps the
        // name and phone that were typed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle(100);
        assertEquals("", text(form, R.id.suggest_content));
        JsonObject stored = row("Contacts", "Message", msg);
        assertEquals("Trường Hoa Sen", stored.get("Name").getAsString());
        assertEquals("0988000111", stored.get("Phone").getAsString());

        Activity home = home(false, "0912000001", "ph1234");
        // Row 3 of the parent's more popup is the feedback form. For a signed-in user the phone
        // field is hidden.
        Activity signed = moreRow(home, 3);
        assertEquals(View.INVISIBLE, signed.findViewById(R.id.tv_phoneNo).getVisibility());
        ((TextView) signed.findViewById(R.id.suggest_content)).setText(msg + "b");
        AppDriver.click(signed, R.id.suggest_send_to_awesome);
        assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        JsonObject mine = row("Contacts", "Message", msg + "b");
        // A signed-in message is stored with the account's user key and its phone number.
        assertEquals("Tenant201", mine.get("UserKey").getAsString());
        assertEquals("0912000001", mine.get("Phone").getAsString());
    }

    // A10
    @Test
    public void sessionLoadThenFailurePanelReloadAndLogout() throws Exception {
        Activity home = home(false, "0912000001", "ph1234");
        assertEquals(ParentHomeActivity.class, home.getClass());
        // Each list loaded into CYCApplication during the session load has the same size as the
        // stub's reply for it.
        assertEquals(items("api/Category/GetCategoryByCode?code=SICK_CODE", home).size(), CYCApplication.getSickList().size());
        assertEquals(items("api/Category/GetCategoryByCode?code=ABSENT_REASON", home).size(), CYCApplication.getReasonList().size());
        assertEquals(fetchJson("api/Student/Get", home).getAsJsonArray("Data").size(), CYCApplication.getYourChildList().size());
        String token = SharedPreference.getUserToken(home);
        home.finish();

        // An invalid token makes the session load fail, so the loading screen shows its failure
        // panel.
        SharedPreference.saveUserToken(home, "expired");
        Activity failed = reach(AppDriver.launch(), LoadingActivity.class);
        assertTrue(AppDriver.waitFor(() -> failed.findViewById(R.id.viewLoadFailed).isShown(), 10000));
        assertEquals(failed.getString(R.string.please_notify_the_school_for_assistance), text(failed, R.id.get_data_1));
        // With the good token restored, the reload button runs the load again and reaches the
        // home.
        SharedPreference.saveUserToken(home, token);
        AppDriver.click(failed, R.id.btnReload);
        assertEquals(ParentHomeActivity.class, reach(failed, ParentHomeActivity.class).getClass());

        SharedPreference.saveUserToken(home, "expired");
        Activity loading = reach(AppDriver.launch(), LoadingActivity.class);
        assertTrue(AppDriver.waitFor(() -> loading.findViewById(R.id.viewLoadFailed).isShown(), 10000));
        // Logging out from the failure panel goes to login and clears the stored token.
        AppDriver.click(loading, R.id.btnLogout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class, AppDriver.follow(loading).getClass());
        assertEquals("", SharedPreference.getUserToken(home));
    }

    // A10
    @Test
    public void parentWithoutChildSeesItsMessage() throws Exception {
        Activity login = AppDriver.launch();
        // This parent has no child, so the session load stops with the not-enough-information
        // message.
        typePhone(login, "0912000004");
        assertTrue(AppDriver.waitFor(() -> login.findViewById(R.id.login_input_new_password).isShown(), 10000));
        ((TextView) login.findViewById(R.id.login_input_new_password)).setText("ph0000");
        AppDriver.click(login, R.id.login_button_confirm_password);
        // The started intent is waited for with peek, which leaves it queued, and then taken and
        // opened by hand, because the loading screen is the last stop.
        assertTrue(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Activity loading = AppDriver.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(AppDriver.waitFor(() -> AppDriver.describe(loading).contains(loading.getString(R.string.not_enough_account_information)), 10000));
        assertTrue(loading.findViewById(R.id.viewLoadFailed).isShown());
    }

    // A11
    @Test
    public void parentHomeSwitcherTilesBadgeAndSignOut() throws Exception {
        Activity home = home(false, "0912000001", "ph1234");
        // tileText returns "0" while the badge is hidden, so an unread count of 0 also matches.
        String unread = fetchJson("api/Notice/GetUnreadCount?schoolId=1", home).get("Data").getAsString();
        assertTrue(AppDriver.waitFor(() -> unread.equals(tileText(home, 2)), 10000));

        RecyclerView children = home.findViewById(R.id.home_switch_list);
        // Choosing the second child sets the selected index to 1. The web app tile then sends that
        // child's id, 302, as a header.
        children.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.child_region_selection).performClick();
        assertEquals(1, CYCApplication.getCurrentChildIndexSelected());
        Activity web = tile(home, 3);
        assertEquals("302", shadowOf((WebView) web.findViewById(R.id.webapp_webview)).getLastAdditionalHttpHeaders().get("studentId"));

        Class<?>[] tiles = {AbsentPostActivity.class, TimelineActivity.class, ParentNoticeActivity.class, WebAppActivity.class,
                TuitionListActivity.class, UserChatListActivity.class, MonthlyFoodMenuActivity.class, ParentClassInfoActivity.class};
        // Tiles 0 to 7 each start the listed screen; tile 8 opens the more popup (see moreTap).
        for (int i = 0; i < tiles.length; i++) assertEquals(tiles[i].getName(), tap(home, i).getComponent().getClassName());
        Class<?>[] rows = {EvaluationBookStudentMonthListActivity.class, ParentNewsActivity.class, ParentSchoolInformationActivity.class,
                SuggestForAppActivity.class, ParentUpdatePasswordActivity.class};
        // Popup rows 0 to 4 start these screens; row 5 is sign-out.
        for (int i = 0; i < rows.length; i++) assertEquals(rows[i].getName(), moreTap(home, i).getComponent().getClassName());

        signOut(home);
    }

    // A12
    @Test
    public void teacherHomeSwitcherTilesBadgeAndSignOut() throws Exception {
        Activity home = home(true, "0901000002", "ql1234");
        String unread = fetchJson("api/Notice/GetUnreadCount?schoolId=1", home).get("Data").getAsString();
        assertTrue(AppDriver.waitFor(() -> unread.equals(tileText(home, 1)), 10000));

        RecyclerView classes = home.findViewById(R.id.home_switch_list);
        // Choosing the second class sends classId 12 from the web app tile.
        classes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.class_region_selection).performClick();
        assertEquals(1, CYCApplication.getCurrentClassIndexSelected());
        Activity web = tile(home, 3);
        assertEquals("12", shadowOf((WebView) web.findViewById(R.id.webapp_webview)).getLastAdditionalHttpHeaders().get("classId"));

        Class<?>[] tiles = {TeacherTimelineActivity.class, TeacherNoticeActivity.class, TeacherClassActivity.class, WebAppActivity.class,
                TeacherClassInfoActivity.class, EvaluationBookStudentListActivity.class, UserChatListActivity.class, MailComposeActivity.class};
        for (int i = 0; i < tiles.length; i++) assertEquals(tiles[i].getName(), tap(home, i).getComponent().getClassName());
        Class<?>[] rows = {SuggestForAppActivity.class, TeacherProfileActivity.class, ParentSchoolInformationActivity.class,
                ParentNewsActivity.class, TeacherUpdatePasswordActivity.class};
        for (int i = 0; i < rows.length; i++) assertEquals(rows[i].getName(), moreTap(home, i).getComponent().getClassName());

        signOut(home);
    }

    // A13
    @Test
    public void webPortalAndNewsPagesLoad() throws Exception {
        Activity home = home(false, "0912000001", "ph1234");
        Activity web = tile(home, 3);
        String url = loadedUrl(web, R.id.webapp_webview);
        assertTrue(url.endsWith("/webapp/menuapp/Parent"));
        // The Authorization header carries the stored token as it is, with no Bearer prefix.
        assertEquals(SharedPreference.getUserToken(home),
                shadowOf((WebView) web.findViewById(R.id.webapp_webview)).getLastAdditionalHttpHeaders().get("Authorization"));
        assertTrue(fetch(url, null).contains("Cổng thông tin phụ huynh"));
        Activity news = moreRow(home, 1);
        assertEquals(home.getString(R.string.home_news), text(news, R.id.news_title));
        // The news page the WebView was given must contain an h1 heading.
        assertTrue(fetch(loadedUrl(news, R.id.news_webview), null).contains("<h1>"));
    }

    // A14
    @Test
    public void fcmTokenIsKeptAndSentAndDataMessageNotifies() throws Exception {
        // Firebase may hand over a new token before any screen exists.
        BaseActivity.mInstance = null;
        // Sets up the messaging service under Robolectric so its callbacks can be called directly.
        MyFCMService fcm = Robolectric.setupService(MyFCMService.class);
        String token = "fcm-" + System.nanoTime();
        fcm.onNewToken(token);
        Activity login = AppDriver.launch();
        // The token given before any screen existed is still kept by CYCApplication after launch.
        assertEquals(token, CYCApplication.getFcmToken());
        // The account signed in here is 0912000002, so its Devices row should carry the key
        // Tenant202.
        reach(AppDriver.logIn(login, false, "0912000002", "ph5678"), ParentHomeActivity.class);
        // Waits until two Devices rows hold this token. The second row must belong to the
        // signed-in parent.
        assertTrue(AppDriver.waitFor(() -> rows("Devices", "FcmToken", token).size() == 2, 10000));
        List<JsonObject> devices = rows("Devices", "FcmToken", token);
        assertEquals("Tenant202", devices.get(1).get("UserKey").getAsString());

        // A data message with a title and body makes the service post a notification that opens
        // EduLinkActivity.
        fcm.onMessageReceived(new RemoteMessage.Builder("cyc").addData("title", "Tin nhắn mới").addData("body", "Chào cô").build());
        NotificationManager nm = (NotificationManager) login.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Tin nhắn mới", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chào cô", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.ixmenia.cyc.Activity.EduLinkActivity",
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // Rule: a load step gets four attempts; each step that succeeds gives the next its own four.
    @Test
    public void loadRetriesEachStepFourTimes() throws Exception {
        Activity home = home(false, "0912000001", "ph1234");
        home.finish();
        // Three failed attempts and then a real reply make four sick-list requests, and the load
        // still reaches home.
        AtomicInteger sick = failSickList(3);
        try {
            assertEquals(ParentHomeActivity.class, reach(AppDriver.launch(), ParentHomeActivity.class).getClass());
            assertEquals(4, sick.get());
        } finally {
            // Removes the override so the next launch reaches the stub's own category route.
            restoreCategories();
        }
        // With 99 planned failures the count stops at 4, so the load gives up after four attempts
        // and shows the failure panel.
        sick = failSickList(99);
        try {
            Activity loading = reach(AppDriver.launch(), LoadingActivity.class);
            assertTrue(AppDriver.waitFor(() -> loading.findViewById(R.id.viewLoadFailed).isShown(), 10000));
            assertEquals(4, sick.get());
        } finally {
            restoreCategories();
        }
        // A reason list reply without data counts as a failed attempt.
        AtomicInteger reasons = failCategory("ABSENT_REASON", "{\"Success\":true,\"Data\":null}", 3);
        try {
            assertEquals(ParentHomeActivity.class, reach(AppDriver.launch(), ParentHomeActivity.class).getClass());
            assertEquals(4, reasons.get());
        } finally {
            restoreCategories();
        }
    }

    // Rule: confirm needs exactly ten phone digits (more are cut); the password needs six characters; the OTP six digits.
    @Test
    public void loginInputChecks() throws Exception {
        Activity login = AppDriver.launch();
        View confirm = login.findViewById(R.id.login_button_confirm_phone);
        TextView phone = login.findViewById(R.id.login_general_input_phone);
        // Nine digits leave the confirm button disabled.
        phone.setText("091200000");
        assertFalse(confirm.isEnabled());
        // Eleven digits are cut to the first ten, and the button turns on.
        phone.setText("09120000021");
        assertEquals("0912000002", phone.getText().toString());
        assertTrue(confirm.isEnabled());
        AppDriver.click(login, R.id.login_button_confirm_phone);
        assertTrue(AppDriver.waitFor(() -> login.findViewById(R.id.login_input_new_password).isShown(), 10000));
        TextView password = login.findViewById(R.id.login_input_new_password);
        password.setText("12345");
        assertFalse(login.findViewById(R.id.login_button_confirm_password).isEnabled());
        password.setText("123456");
        assertTrue(login.findViewById(R.id.login_button_confirm_password).isEnabled());
        AppDriver.click(login, R.id.login_title_forget_password);
        // The OTP step is reached here through the forgot-password dialog.
        clickText(ShadowDialog.getLatestDialog(), "Có");
        assertTrue(AppDriver.waitFor(() -> login.findViewById(R.id.login_list_edit_otp).isShown(), 10000));
        TextView otp = login.findViewById(R.id.login_general_input_otp);
        // Five OTP digits leave the submit button disabled; six turn it on.
        otp.setText("12345");
        assertFalse(login.findViewById(R.id.login_button_resend_otp).isEnabled());
        otp.setText("123456");
        assertTrue(login.findViewById(R.id.login_button_resend_otp).isEnabled());
        // Each typed digit is shown in its own box, so the sixth box shows "6".
        assertEquals("6", text(login, R.id.login_sixth_num_otp));
        // A seventh digit is cut, leaving six.
        otp.setText("1234567");
        assertEquals("123456", otp.getText().toString());
        assertTrue(login.findViewById(R.id.login_button_resend_otp).isEnabled());
    }

    // Rule: a stored index that is not a number reads 0; one past the list falls back to the first child (home) or
    // to the plain portal page (web app).
    @Test
    public void storedIndexFallbacks() throws Exception {
        Activity home = home(false, "0912000001", "ph1234");
        // A value that is not a number reads back as index 0.
        CYCApplication.setCurrentChildIndexSelected("abc");
        assertEquals(0, CYCApplication.getCurrentChildIndexSelected());
        // Index 5 is past this parent's children, so the web app falls back to the plain portal
        // URL and sends no studentId header.
        CYCApplication.setCurrentChildIndexSelected("5");
        Activity web = tile(home, 3);
        assertTrue(loadedUrl(web, R.id.webapp_webview).endsWith("/webapp/menuapp/"));
        assertEquals(null, shadowOf((WebView) web.findViewById(R.id.webapp_webview)).getLastAdditionalHttpHeaders().get("studentId"));
        home.finish();
        // After a relaunch the home resets the index to 0 and shows the check on the first child.
        Activity again = reach(AppDriver.launch(), ParentHomeActivity.class);
        assertEquals(ParentHomeActivity.class, again.getClass());
        assertEquals(0, CYCApplication.getCurrentChildIndexSelected());
        RecyclerView children = again.findViewById(R.id.home_switch_list);
        assertTrue(children.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_check).isShown());
    }

    // ---------------------------------------------------------------- helpers

    /** Follows the app until it shows the screen (the first replies in a fresh JVM can be slow). */
    private static Activity reach(Activity from, Class<? extends Activity> screen) throws Exception {
        // Calls follow at most eight times and returns the last screen even if it is not the
        // wanted one, so callers assert its class.
        Activity a = from;
        for (int round = 0; round < 8 && !screen.isInstance(a); round++) a = AppDriver.follow(a);
        return a;
    }

    /**
     * Launches, logs in with the given account type, and follows until the matching home screen
     * appears.
     */
    private static Activity home(boolean teacher, String phone, String password) throws Exception {
        return reach(AppDriver.logIn(AppDriver.launch(), teacher, phone, password), teacher ? TeacherHomeActivity.class : ParentHomeActivity.class);
    }

    /**
     * The view must be a TextView, or the cast throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Types the number and presses the phone confirm button. The reply is not waited for here.
     */
    private static void typePhone(Activity login, String phone) throws Exception {
        ((TextView) login.findViewById(R.id.login_general_input_phone)).setText(phone);
        AppDriver.click(login, R.id.login_button_confirm_phone);
    }

    /**
     * Fails with the label as its message when no view in the dialog shows it. The short idle lets
     * the click's work run.
     */
    private static void clickText(Dialog dialog, String label) throws Exception {
        View found = find(dialog.getWindow().getDecorView(), label);
        assertNotNull(label, found);
        found.performClick();
        AppDriver.idle(100);
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the label, or null.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Opens the contact-support fragment, presses the given button, then waits up to ten seconds
     * for the fragment to go. The wait's result is not checked.
     */
    private static void contactSupport(Activity login, int button) throws Exception {
        AppDriver.click(login, R.id.btn_contact_support);
        DialogFragment f = (DialogFragment) ((AppCompatActivity) login).getSupportFragmentManager().findFragmentByTag("ContactSupportFragment");
        f.requireView().findViewById(button).performClick();
        AppDriver.waitFor(() -> !f.isAdded(), 10000);
    }

    /**
     * Returns the last URL given to the shadow WebView.
     */
    private static String loadedUrl(Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    /** Taps a home tile; returns the intent it starts. */
    private static Intent tap(Activity home, int position) throws Exception {
        // Clicks the tile at the given grid position and idles so the click's work runs. The
        // intent is taken off the queue; null means nothing was started.
        RecyclerView grid = home.findViewById(R.id.home_service_list);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.parent_home_service_list_view).performClick();
        AppDriver.idle(100);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity tile(Activity home, int position) throws Exception {
        // Opens the tile's intent as a running activity.
        return AppDriver.open(tap(home, position));
    }

    /**
     * Returns the badge text, or "0" while the badge is hidden.
     */
    private static String tileText(Activity home, int position) {
        RecyclerView grid = home.findViewById(R.id.home_service_list);
        TextView count = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.parent_home_service_count);
        return count.isShown() ? count.getText().toString() : "0";
    }

    /** Opens the more popup and taps one of its rows; returns the intent the row starts (null for sign-out). */
    private static Intent moreTap(Activity home, int position) throws Exception {
        // Tile 8 shows a popup and starts nothing. Its rows are then found in the first
        // RecyclerView of the latest dialog.
        assertNull(tap(home, 8));
        RecyclerView list = (RecyclerView) findRecycler(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.parent_home_service_list_view).performClick();
        AppDriver.idle(100);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Opens the row's intent as a running activity.
     */
    private static Activity moreRow(Activity home, int position) throws Exception {
        return AppDriver.open(moreTap(home, position));
    }

    /**
     * Returns the first RecyclerView found depth first, or null.
     */
    private static View findRecycler(View v) {
        if (v instanceof RecyclerView) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findRecycler(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    private static void signOut(Activity home) throws Exception {
        // Row 5 starts no screen but shows a confirm dialog. Its positive button leads to login,
        // finishes the home and clears the token, so a later launch lands on login again.
        assertNull(moreTap(home, 5));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class, AppDriver.follow(home).getClass());
        assertTrue(home.isFinishing());
        assertEquals("", SharedPreference.getUserToken(home));
        assertEquals(LoginActivity.class, AppDriver.launch().getClass());
    }

    /** A plain GET on the stub server (an app URL), with the session's Bearer token when given. */
    private static String fetch(String url, String token) throws Exception {
        // getInputStream throws on an HTTP error status, so a failed fetch ends the test. The
        // token, when given, is sent with a Bearer prefix.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The base URL comes from the cyc.api.url property. If it is unset the URL starts with "null"
     * and cannot be parsed. The session's stored token goes with the request.
     */
    private static JsonObject fetchJson(String path, Activity session) throws Exception {
        return com.google.gson.JsonParser.parseString(fetch(System.getProperty("cyc.api.url") + "/" + path,
                SharedPreference.getUserToken(session))).getAsJsonObject();
    }

    /**
     * Returns the Items array inside the reply's Data object.
     */
    private static JsonArray items(String path, Activity session) throws Exception {
        return fetchJson(path, session).getAsJsonObject("Data").getAsJsonArray("Items");
    }

    /** The rows of a table of the stub server's state whose field has the value. */
    private static List<JsonObject> rows(String table, String field, Object value) {
        // Calls RestServer's private rows method and keeps the rows whose field matches. Both
        // sides are compared as strings, so 203 and "203" match. Missing and JSON-null fields are
        // skipped.
        List<JsonObject> out = new ArrayList<>();
        try {
            Method m = RestServer.class.getDeclaredMethod("rows", String.class);
            m.setAccessible(true);
            // Holds the RestServer instance's monitor while the rows are read.
            synchronized (AppDriver.rest) {
                for (JsonElement e : (JsonArray) m.invoke(AppDriver.rest, table)) {
                    JsonElement f = e.getAsJsonObject().get(field);
                    if (f != null && !f.isJsonNull() && f.getAsString().equals(String.valueOf(value))) out.add(e.getAsJsonObject());
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures turn into assertion failures.
            throw new AssertionError(e);
        }
        return out;
    }

    private static JsonObject row(String table, String field, Object value) {
        List<JsonObject> found = rows(table, field, value);
        // Exactly one row must match.
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static void restoreCategories() throws Exception {
        // HttpServer.removeContext throws if no context has this path, so this must only follow
        // failCategory.
        server().removeContext("/api/Category/GetCategoryByCode");
    }

    private static HttpServer server() throws Exception {
        // Reads RestServer's private http field to reach its HttpServer.
        Field f = RestServer.class.getDeclaredField("http");
        f.setAccessible(true);
        return (HttpServer) f.get(AppDriver.rest);
    }

    /**
     * Makes the sick-list request fail (a reply that is not JSON, as from a broken line) the given number of times; later
     * requests go on to the server. Returns the count of sick-list requests.
     */
    private static AtomicInteger failSickList(int failures) throws Exception {
        // A body that is not JSON stands for a broken reply.
        return failCategory("SICK_CODE", "<html>busy</html>", failures);
    }

    /** Answers the given category's request with the given body the given number of times. */
    private static AtomicInteger failCategory(String code, String reply, int failures) throws Exception {
        AtomicInteger count = new AtomicInteger();
        HttpServer http = server();
        // This exact path gets its own context on the stub server, and requests for it are handled
        // here.
        http.createContext("/api/Category/GetCategoryByCode", ex -> {
            boolean hit = String.valueOf(ex.getRequestURI().getRawQuery()).contains(code);
            // The count goes up only for requests for this code. With failures 3, hits 1 to 3 get
            // the reply and hit 4 is passed on, leaving the count at 4.
            if (hit && count.incrementAndGet() <= failures) {
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                // Status 200 with a length-prefixed body; the body is read by the app as a normal
                // reply.
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } else {
                // The lower-case path misses this context and reaches the server's own routes.
                ex.getResponseHeaders().set("Location", ex.getRequestURI().getPath().toLowerCase() + "?" + ex.getRequestURI().getRawQuery());
                // A 307 with no body tells the client to repeat the same request at the Location
                // given.
                ex.sendResponseHeaders(307, -1);
            }
            // Closing the exchange ends the reply.
            ex.close();
        });
        return count;
    }
}

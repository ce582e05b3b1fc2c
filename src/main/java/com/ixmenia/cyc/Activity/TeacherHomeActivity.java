/*
 * Builds the teacher's home screen. It marks the selected class in a horizontal switcher whose
 * hint view disappears once the adapter reports the end of the list, lays nine service tiles out
 * in a three-column grid, and shows six more services in a bottom sheet. The notice count is
 * refetched from the server on every resume, and the chat count arrives from the hub as a
 * ChatEvent. Navigation goes through start, which closes the more sheet first. Sign-out clears the
 * token and resets the hub singleton.
 */
package com.ixmenia.cyc.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixmenia.cyc.Adapter.TeacherHomeServiceAdapter;
import com.ixmenia.cyc.Adapter.TeacherHomeServiceMoreAdapter;
import com.ixmenia.cyc.Adapter.YourClassAdapter;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Chat.ChatService.ChatEvent;
import com.ixmenia.cyc.MVP.Chat.ChatService.SignalRSingleton;
import com.ixmenia.cyc.MVP.Chat.UserChatListActivity;
import com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentList.EvaluationBookStudentListActivity;
import com.ixmenia.cyc.MVP.Login.LoginActivity;
import com.ixmenia.cyc.MVP.Notice.TeacherNoticeActivity;
import com.ixmenia.cyc.MVP.TeacherClassInfo.TeacherClassInfoActivity;
import com.ixmenia.cyc.Model.TeacherClassData;
import com.ixmenia.cyc.Model.ParentHomeService;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.ReconnectHubIntentService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The teacher's home: the class switcher (with a hint while more classes lie to the right), the service tiles (notice and chat tiles with their
 * unread counts), the more popup and sign-out. It starts the chat hub connection.
 */
public class TeacherHomeActivity extends BaseActivity {
    /**
     * Static, so the last fetched notice count outlives this screen. It keeps its old value when a
     * request fails.
     */
    public static int noticeUnreadCount;
    /**
     * Both indices must follow the insertion order in onCreate: notice is the second tile (index
     * 1) and chat the seventh (index 6). These differ from the parent screen's layout.
     */
    private static final int NOTICE_TILE = 1;
    private static final int CHAT_TILE = 6;
    private final List<ParentHomeService> services = new ArrayList<>();
    private TeacherHomeServiceAdapter serviceAdapter;
    private List<TeacherClassData> classes;
    private View moreClassHint;
    private BottomSheetDialog moreDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home);
        ((TextView) findViewById(R.id.home_user_name)).setText(SharedPreference.getUserName(this));

        classes = CYCApplication.getYourClassList();
        int index = CYCApplication.getCurrentClassIndexSelected();
        // An out-of-range stored class index falls back to 0 both here and in CYCApplication, so
        // getUnreadNotice can index the list. An empty class list would still fail at get(0).
        if (index < 0 || index >= classes.size()) {
            index = 0;
            CYCApplication.setCurrentClassIndexSelected("0");
        }
        classes.get(index).isSelected = true;
        moreClassHint = findViewById(R.id.home_more_class);
        RecyclerView classList = findViewById(R.id.home_switch_list);
        classList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        YourClassAdapter classAdapter = new YourClassAdapter(this, classes);
        // The adapter calls back when its last class comes into view, and the hint is hidden then.
        // reShowLoadMore is the way to make it visible again.
        classAdapter.setOnBottomReachedListener(position -> moreClassHint.setVisibility(View.INVISIBLE));
        classList.setAdapter(classAdapter);

        // The adapter receives this list, and the tile indices above rely on this order.
        services.add(service(R.drawable.ic_home_timeline, R.string.home_timeline));
        services.add(service(R.drawable.ic_home_notice, R.string.home_notice));
        services.add(service(R.drawable.ic_home_attendance, R.string.home_attendance));
        services.add(service(R.drawable.ic_home_webapp, R.string.home_webapp));
        services.add(service(R.drawable.ic_home_class, R.string.home_class_info));
        services.add(service(R.drawable.ic_home_evaluation, R.string.home_evaluation));
        services.add(service(R.drawable.ic_home_chat, R.string.home_chat));
        services.add(service(R.drawable.ic_home_compose, R.string.home_compose));
        services.add(service(R.drawable.ic_home_more, R.string.home_more));
        RecyclerView serviceList = findViewById(R.id.home_service_list);
        serviceList.setLayoutManager(new GridLayoutManager(this, 3));
        serviceAdapter = new TeacherHomeServiceAdapter(services, this);
        serviceList.setAdapter(serviceAdapter);

        // Creates the hub singleton before the reconnect service starts.
        SignalRSingleton.getInstance();
        startService(new Intent(this, ReconnectHubIntentService.class));
    }

    private ParentHomeService service(int icon, int title) {
        return new ParentHomeService(icon, getString(title), R.color.blackDeep);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the notice count on every resume so the badge reflects what was read
        // meanwhile.
        getUnreadNotice();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only triggers a count request; the answer comes back through customEventReceived.
        SignalRSingleton.getInstance().getNewMessageCount();
    }

    @Override
    public void customEventReceived(ChatEvent event) {
        // The event data is expected to be an Integer, and only the chat tile is redrawn.
        if (event.getType() == ChatEvent.CHAT_NEW_MESSAGE_COUNT) {
            services.get(CHAT_TILE).setCount((Integer) event.getData());
            serviceAdapter.notifyItemChanged(CHAT_TILE);
        }
    }

    /**
     * Asks the server for the unread count of the selected class's school, passing the school id
     * as returned, without parsing. The Data field of the JSON body becomes the badge. A null
     * body, bad JSON or a failed call leaves the badge as it was.
     */
    private void getUnreadNotice() {
        TeacherClassData classData = classes.get(CYCApplication.getCurrentClassIndexSelected());
        RetrofitBuilder.buildRetrofit().create(ApiService.class).getUnreadNotice("Bearer " + SharedPreference.getUserToken(this),
                LanguageManager.getLanguagePref(), "application/json", classData.getSchoolId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() == null) return;
                try {
                    noticeUnreadCount = new JSONObject(response.body()).getInt("Data");
                    services.get(NOTICE_TILE).setCount(noticeUnreadCount);
                    serviceAdapter.notifyItemChanged(NOTICE_TILE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /**
     * Closing the more sheet before navigating keeps it from lingering behind the opened screen.
     */
    private void start(Class<?> screen) {
        if (moreDialog != null) moreDialog.dismiss();
        Utility.pushActivity(this, screen);
    }

    /**
     * Shows the more-classes hint again after the bottom-reached callback hid it.
     */
    public void reShowLoadMore() {
        moreClassHint.setVisibility(View.VISIBLE);
    }

    public void moveToTimelineActivity() {
        start(TeacherTimelineActivity.class);
    }

    public void moveToNoticeActivity() {
        start(TeacherNoticeActivity.class);
    }

    public void moveToTeacherClassActivity() {
        start(TeacherClassActivity.class);
    }

    public void moveToWebAppActivity() {
        start(WebAppActivity.class);
    }

    public void moveToClassInfoActivity() {
        start(TeacherClassInfoActivity.class);
    }

    public void moveToEvaluationActivity() {
        start(EvaluationBookStudentListActivity.class);
    }

    public void moveToChatMessageActivity() {
        // Refreshes the hub client before the chat list opens.
        SignalRSingleton.getInstance().refreshClient();
        start(UserChatListActivity.class);
    }

    public void moveToMailComposeActivity() {
        start(MailComposeActivity.class);
    }

    /**
     * Creates a new sheet each time and overwrites moreDialog, so only the latest sheet is
     * dismissed by start.
     */
    public void showPopupMoreServices() {
        List<ParentHomeService> more = new ArrayList<>();
        more.add(service(R.drawable.ic_home_suggest, R.string.home_suggest));
        more.add(service(R.drawable.ic_home_profile, R.string.home_profile));
        more.add(service(R.drawable.ic_home_school, R.string.home_school));
        more.add(service(R.drawable.ic_home_news, R.string.home_news));
        more.add(service(R.drawable.ic_home_password, R.string.home_password));
        more.add(service(R.drawable.ic_home_sign_out, R.string.home_sign_out));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(new TeacherHomeServiceMoreAdapter(more, this));
        moreDialog = new BottomSheetDialog(this);
        moreDialog.setContentView(list);
        moreDialog.show();
    }

    public void moveToSuggestForAppActivity() {
        start(SuggestForAppActivity.class);
    }

    public void moveToTeacherProfileActivity() {
        start(TeacherProfileActivity.class);
    }

    public void moveToSchoolActivity() {
        start(ParentSchoolInformationActivity.class);
    }

    /**
     * Opens the news page in the in-app web view. The URL is the portal base from the
     * cyc.portal.url system property (or its default) plus the news path, and the title uses the
     * keys ParentNewsActivity reads.
     */
    public void moveToNewsActivity() {
        if (moreDialog != null) moreDialog.dismiss();
        Intent intent = new Intent(this, ParentNewsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", System.getProperty("cyc.portal.url", "https://portal.example") + "/tin-tuc");
        bundle.putString("title", getString(R.string.home_news));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void moveToUpdatePasswordActivity() {
        start(TeacherUpdatePasswordActivity.class);
    }

    /**
     * On Yes, the token becomes empty, which BaseActivity.isAuthorized treats as signed out. The
     * hub is stopped and its singleton reset for a fresh one at the next sign-in. This screen
     * finishes so Back from login cannot return to it.
     */
    public void showPopupSignOut() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.sign_out_confirm)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    SharedPreference.saveUserToken(this, "");
                    SignalRSingleton.getInstance().stopConnection();
                    SignalRSingleton.reset();
                    start(LoginActivity.class);
                    finish();
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}

/*
 * Builds the parent's home screen. It marks the selected child in a horizontal switcher, lays nine
 * service tiles out in a three-column grid, and shows the six extra services in a bottom sheet.
 * The notice tile's count is refetched from the server on every resume. The chat tile's count
 * arrives as a ChatEvent from the hub through customEventReceived, and onRestart asks the hub for
 * it. Every navigation goes through start, which closes the more sheet first. Sign-out clears the
 * stored token and tears down the hub singleton before returning to login.
 */
package com.ixmenia.cyc.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixmenia.cyc.Adapter.ParentHomeServiceAdapter;
import com.ixmenia.cyc.Adapter.ParentHomeServiceMoreAdapter;
import com.ixmenia.cyc.Adapter.YourChildAdapter;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Chat.ChatService.ChatEvent;
import com.ixmenia.cyc.MVP.Chat.ChatService.SignalRSingleton;
import com.ixmenia.cyc.MVP.Chat.UserChatListActivity;
import com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentMonthList.EvaluationBookStudentMonthListActivity;
import com.ixmenia.cyc.MVP.Login.LoginActivity;
import com.ixmenia.cyc.MVP.Notice.ParentNoticeActivity;
import com.ixmenia.cyc.MVP.ParentClassInfo.ParentClassInfoActivity;
import com.ixmenia.cyc.MVP.Tuition.TuitionList.TuitionListActivity;
import com.ixmenia.cyc.Model.Child;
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
 * The parent's home: the child switcher, the service tiles (notice and chat tiles with their
 * unread counts), the more popup and sign-out. It starts the chat hub connection.
 */
public class ParentHomeActivity extends BaseActivity {
    /**
     * Static, so the latest notice count from getUnreadNotice stays readable after this screen is
     * gone. It keeps its old value when a request fails.
     */
    public static int noticeUnreadCount;
    /**
     * Both tile indices must match the order in which onCreate adds the services: notice is the
     * third tile added (index 2) and chat is the sixth (index 5). Reordering the tiles without
     * changing these would put counts on the wrong tiles.
     */
    private static final int NOTICE_TILE = 2;
    private static final int CHAT_TILE = 5;
    private final List<ParentHomeService> services = new ArrayList<>();
    private ParentHomeServiceAdapter serviceAdapter;
    private List<Child> children;
    private BottomSheetDialog moreDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_home);
        ((TextView) findViewById(R.id.home_user_name)).setText(SharedPreference.getUserName(this));

        // An out-of-range stored index is reset to 0 both here and in CYCApplication, so
        // getUnreadNotice can later index the list safely. An empty child list would still fail at
        // get(0).
        children = CYCApplication.getYourChildList();
        int index = CYCApplication.getCurrentChildIndexSelected();
        if (index < 0 || index >= children.size()) {
            index = 0;
            CYCApplication.setCurrentChildIndexSelected("0");
        }
        children.get(index).isSelected = true;
        RecyclerView childList = findViewById(R.id.home_switch_list);
        childList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        childList.setAdapter(new YourChildAdapter(this, children));

        // The adapter receives this list, and the tile indices above depend on this insertion
        // order.
        services.add(service(R.drawable.ic_home_absent, R.string.home_absent));
        services.add(service(R.drawable.ic_home_timeline, R.string.home_timeline));
        services.add(service(R.drawable.ic_home_notice, R.string.home_notice));
        services.add(service(R.drawable.ic_home_webapp, R.string.home_webapp));
        services.add(service(R.drawable.ic_home_tuition, R.string.home_tuition));
        services.add(service(R.drawable.ic_home_chat, R.string.home_chat));
        services.add(service(R.drawable.ic_home_food, R.string.home_food));
        services.add(service(R.drawable.ic_home_class, R.string.home_class));
        services.add(service(R.drawable.ic_home_more, R.string.home_more));
        RecyclerView serviceList = findViewById(R.id.home_service_list);
        serviceList.setLayoutManager(new GridLayoutManager(this, 3));
        serviceAdapter = new ParentHomeServiceAdapter(services, this);
        serviceList.setAdapter(serviceAdapter);

        // Creates the hub singleton before the reconnect service starts, so the service finds an
        // instance already there.
        SignalRSingleton.getInstance();
        startService(new Intent(this, ReconnectHubIntentService.class));
    }

    /**
     * Every tile shares the same text color and starts with no count set here.
     */
    private ParentHomeService service(int icon, int title) {
        return new ParentHomeService(icon, getString(title), R.color.blackDeep);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the notice badge catches up after the user returns from the
        // notice screen.
        getUnreadNotice();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only asks the hub for the count. The value comes back as a CHAT_NEW_MESSAGE_COUNT
        // ChatEvent handled below.
        SignalRSingleton.getInstance().getNewMessageCount();
    }

    @Override
    public void customEventReceived(ChatEvent event) {
        // BaseActivity delivers hub events on the main thread while this screen is started. The
        // event data is expected to be an Integer count.
        if (event.getType() == ChatEvent.CHAT_NEW_MESSAGE_COUNT) {
            services.get(CHAT_TILE).setCount((Integer) event.getData());
            serviceAdapter.notifyItemChanged(CHAT_TILE);
        }
    }

    /**
     * Uses the selected child's school id, parsed from a String to an int, with the bearer token
     * and language header. The reply body is JSON whose Data field is the unread count. A null
     * body, a JSON error or a network failure leaves the badge unchanged.
     */
    private void getUnreadNotice() {
        Child child = children.get(CYCApplication.getCurrentChildIndexSelected());
        RetrofitBuilder.buildRetrofit().create(ApiService.class).getUnreadNotice("Bearer " + SharedPreference.getUserToken(this),
                LanguageManager.getLanguagePref(), "application/json", Integer.parseInt(child.getSchoolId())).enqueue(new Callback<String>() {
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
     * Dismissing the more sheet first keeps it from staying open behind the new screen when the
     * tap came from it.
     */
    private void start(Class<?> screen) {
        if (moreDialog != null) moreDialog.dismiss();
        Utility.pushActivity(this, screen);
    }

    public void moveToAbsentPost() {
        start(AbsentPostActivity.class);
    }

    public void moveToTimelineActivity() {
        start(TimelineActivity.class);
    }

    public void moveToNoticeActivity() {
        start(ParentNoticeActivity.class);
    }

    public void moveToWebAppActivity() {
        start(WebAppActivity.class);
    }

    public void moveToTuitionList() {
        start(TuitionListActivity.class);
    }

    /**
     * Refreshes the hub client before the chat list opens.
     */
    public void moveToParentMessageActivity() {
        SignalRSingleton.getInstance().refreshClient();
        start(UserChatListActivity.class);
    }

    public void moveToMonthlyFoodMenu() {
        start(MonthlyFoodMenuActivity.class);
    }

    public void moveToClassDetailActivity() {
        start(ParentClassInfoActivity.class);
    }

    /**
     * Builds a new sheet on every call and replaces moreDialog, so start only dismisses the most
     * recent one.
     */
    public void showPopupMoreServices() {
        List<ParentHomeService> more = new ArrayList<>();
        more.add(service(R.drawable.ic_home_evaluation, R.string.home_evaluation));
        more.add(service(R.drawable.ic_home_news, R.string.home_news));
        more.add(service(R.drawable.ic_home_school, R.string.home_contact));
        more.add(service(R.drawable.ic_home_suggest, R.string.home_suggest));
        more.add(service(R.drawable.ic_home_password, R.string.home_password));
        more.add(service(R.drawable.ic_home_sign_out, R.string.home_sign_out));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(new ParentHomeServiceMoreAdapter(more, this));
        moreDialog = new BottomSheetDialog(this);
        moreDialog.setContentView(list);
        moreDialog.show();
    }

    public void moveToEvaluationBookActivity() {
        start(EvaluationBookStudentMonthListActivity.class);
    }

    /**
     * Opens the news page in the in-app web view. The URL is the portal base from the
     * cyc.portal.url system property (or its built-in default) plus the news path, and the title
     * goes in the Bundle keys ParentNewsActivity reads.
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

    public void moveToContactActivity() {
        start(ParentSchoolInformationActivity.class);
    }

    public void moveToSuggestForAppActivity() {
        start(SuggestForAppActivity.class);
    }

    public void moveToUpdatePasswordActivity() {
        start(ParentUpdatePasswordActivity.class);
    }

    /**
     * On Yes, the token is saved as empty, which isAuthorized reads as signed out. The hub
     * connection is stopped and the singleton reset so that a later sign-in builds a new one.
     * Finishing this screen keeps it from being reached by Back from login.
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

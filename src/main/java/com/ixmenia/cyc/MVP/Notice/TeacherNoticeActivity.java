/*
 * Shows the teacher's notice list, loaded from the server one page at a time, with the id of the
 * last loaded notice used as the cursor for the next page. onCreate wires the views, shows a
 * loading overlay and requests the first page with cursor 0. getNoticeList appends each page to
 * dataList, which the adapter shares, then updates the empty state and the unread counter. Load
 * errors go to errorGetNoticeList, which retries once through the isAlreadyError flag and closes
 * the screen on a second failure. readAllNotice asks for confirmation, marks everything read, then
 * reloads from the first page.
 */
package com.ixmenia.cyc.MVP.Notice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Activity.TeacherHomeActivity;
import com.ixmenia.cyc.Adapter.TeacherNoticeAdapter;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.CustomGridLayoutManager;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.NoticeDetail.NoticeDetailActivity;
import com.ixmenia.cyc.Model.NoticeResult;
import com.ixmenia.cyc.Model.NoticeResultData;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tapadoo.alerter.Alerter;
import com.victor.loading.rotate.RotateLoading;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherNoticeActivity extends BaseActivity implements View.OnClickListener {

    private Context                 context;

    private RecyclerView            noticeList;
    /**
     * Full-screen overlay shown together with the spinner while a request is pending.
     */
    View                            vBlur;

    RotateLoading                   loading;
    TextView                        tvNone;
    ImageView                       ivNone;
    /**
     * Set when a first failure starts a retry, and cleared after any parsed response, so each new
     * run of failures gets one retry before the screen closes.
     */
    boolean                         isAlreadyError = false;
    RelativeLayout                  main;
    CustomGridLayoutManager         layoutManager;
    SmartRefreshLayout              refreshLayout1;
    /**
     * True for load-more requests; it stops an empty later page from switching the screen to the
     * empty state.
     */
    boolean                         isOnLoadMore = false;
    /**
     * Id of the last item in the most recent non-empty page, sent as the cursor for the next
     * load-more; an empty page leaves it unchanged.
     */
    int                             lastId = 0;
    /**
     * This same list instance is handed to the adapter, so clear or addAll followed by
     * notifyDataSetChanged changes what is shown; replacing the list object would leave the
     * adapter on the old one.
     */
    List<NoticeResultData>          dataList = new ArrayList<>();
    TeacherNoticeAdapter            noticeAdapter;
    /**
     * Seeded from TeacherHomeActivity in onCreate and only reset to 0 after a successful read-all;
     * it gates the read-all action and drives the dimmed button.
     */
    public int                      sumNotRead = 0;
    TextView                        tvNoticeUnread;
    LinearLayout                    llReadAll;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context  = this;

        setContentView(R.layout.activity_notice_teacher);

        noticeList      = findViewById(R.id.notice_notice_list);
        vBlur           = findViewById(R.id.view_blur);
        loading         = findViewById(R.id.rotateLoading);
        tvNone          = findViewById(R.id.none_notice_right);
        ivNone          = findViewById(R.id.none_image_right);
        main            = findViewById(R.id.notice_main_list);
        llReadAll       = findViewById(R.id.ll_read_all);
        tvNoticeUnread  = findViewById(R.id.tv_notice_unread);
        // Starts at zero; the response handler rewrites it only when sumNotRead is non-zero.
        tvNoticeUnread.setText(getString(R.string.notice_unread_tilte, 0));

        refreshLayout1  = findViewById(R.id.refreshLayout);

        // Refresh icon.
        refreshLayout1.setRefreshHeader(new WaterDropHeader(this));
        // A pull-to-refresh clears the list so the first page replaces the content rather than
        // appending to it; scrolling stays off until the response is handled.
        refreshLayout1.setOnRefreshListener(refreshLayout -> {

            // layoutManager is assigned later in onCreate, but this listener only runs on a user
            // gesture, so it is set by then.
            layoutManager.setScrollEnabled(false);

            isOnLoadMore    = false;

            dataList.clear();
            getNoticeList(0);
        });
        // A load-more continues from lastId; for example, if the last page ended with id 48, the
        // request is getNoticeList(48).
        refreshLayout1.setOnLoadMoreListener(refreshLayout -> {

            layoutManager.setScrollEnabled(false);

            layoutManager.canScrollVertically();

            isOnLoadMore = true;

            getNoticeList(lastId);
        });

        findViewById(R.id.back).setOnClickListener(this);
        // Read-all does nothing when there are no unread notices.
        llReadAll.setOnClickListener(view -> {
            if (sumNotRead > 0) {
                readAllNotice();
            }
        });
        // Show loading overlay.
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        // Custom Grid Layout Manager.
        layoutManager       = new CustomGridLayoutManager(context);
        // Adaper.
        noticeList.setLayoutManager(layoutManager);
        // The adapter receives the activity, so it can call back into it, plus the shared
        // dataList.
        noticeAdapter  = new TeacherNoticeAdapter(TeacherNoticeActivity.this, dataList);
        noticeList.setAdapter(noticeAdapter);
        dataList.clear();

        // Read before the first request, so the first response can show this count.
        sumNotRead = TeacherHomeActivity.noticeUnreadCount;
        // Get notice list.
        getNoticeList(0);
    }

    // Load notice list data.
    private void getNoticeList(int prevID) {

        // Builds a bearer authorization header from the stored user token.
        String userToken = "Bearer " + SharedPreference.getUserToken(context);

        RetrofitBuilder.buildRetrofit().create(ApiService.class)
                .getNoticeByUser(userToken, LanguageManager.getLanguagePref(), "application/json", prevID)
                .enqueue(new Callback<String>() {
                    // Handling is posted 1000 ms later through a Handler on the callback's thread;
                    // the overlay, the refresh and load-more indicators and scrolling are all
                    // reset there before the body is parsed.
                    @Override public void onResponse(Call<String> call, Response<String> response) {
                        // Delay 1s.
                        new Handler().postDelayed(() -> {

                            vBlur.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            loading.stop();

                            layoutManager.setScrollEnabled(true);
                            refreshLayout1.finishRefresh(true);
                            refreshLayout1.finishLoadMore(true);

                            try {
                                // A null body, as with an unsuccessful response, becomes an empty
                                // string; JSONObject throws JSONException for it, which sends the
                                // request down the error path.
                                JSONObject jsonObject = new JSONObject(response.body() != null ? response.body() : "");
                                // The JSON is serialized again and mapped by Gson onto
                                // NoticeResult.
                                NoticeResult noticeResult = new Gson().fromJson(jsonObject.toString(), new TypeToken<NoticeResult>(){}.getType());

                                // The empty state is used only when a first page or refresh
                                // returns nothing; an empty load-more page keeps the existing list
                                // visible.
                                if (noticeResult.getData().size() == 0 && !isOnLoadMore) {

                                    tvNone.setVisibility(View.VISIBLE);
                                    ivNone.setVisibility(View.VISIBLE);
                                    main.setVisibility(View.GONE);
                                } else {

                                    tvNone.setVisibility(View.GONE);
                                    ivNone.setVisibility(View.GONE);
                                    main.setVisibility(View.VISIBLE);

                                    if (noticeResult.getData().size() > 0) {

                                        // The id of the last item in the page becomes the next
                                        // cursor; for a page with ids 50, 49 and 48, lastId
                                        // becomes 48.
                                        lastId = Integer.parseInt(noticeResult.getData().get(noticeResult.getData().size() - 1).getId());

                                        dataList.addAll(noticeResult.getData());
                                    }

                                    noticeAdapter.notifyDataSetChanged();

                                    // With no unread notices the read-all button is dimmed to 40%
                                    // opacity, and the counter text is left as it is.
                                    if (sumNotRead == 0) {

                                        llReadAll.setAlpha(0.4f);
                                    } else {

                                        llReadAll.setAlpha(1.f);
                                        tvNoticeUnread.setText(getString(R.string.notice_unread_tilte, sumNotRead));
                                    }
                                }

                                // A successful parse clears the retry flag, so a later failure
                                // gets its own retry.
                                isAlreadyError = false;
                            } catch (JSONException e) {

                                e.printStackTrace();

                                vBlur.setVisibility(View.GONE);
                                loading.setVisibility(View.GONE);
                                loading.stop();

                                refreshLayout1.finishRefresh(true);
                                // Retries the same cursor, so a failed load-more asks for the same
                                // page again.
                                errorGetNoticeList(prevID);
                            }
                        }, 1000);
                    }

                    // Transport failures skip the 1 s delay and go straight to the shared error
                    // handling.
                    @Override public void onFailure(Call<String> call, Throwable t) {

                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();

                        refreshLayout1.finishRefresh(true);
                        errorGetNoticeList(prevID);
                    }
                });
    }

    /**
     * Asks for confirmation, then posts the mark-all-read request. One listener serves both
     * buttons, and only the positive button does anything.
     */
    private void readAllNotice() {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                switch (i){
                    case DialogInterface.BUTTON_POSITIVE:
                        String userToken = "Bearer " + SharedPreference.getUserToken(context);

                        RetrofitBuilder.buildRetrofit().create(ApiService.class)
                            .postReadAllNotice(userToken, LanguageManager.getLanguagePref(), "application/x-www-form-urlencoded", "0").enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {

                                // A non-successful reply leaves the list and the counter as they
                                // are; the failure callback is empty, so network errors are
                                // ignored silently.
                                if (!response.isSuccessful()) {
                                    return;
                                }

                                // The list is cleared and reloaded from the first page so each
                                // notice shows its new read state; the counter is then set to zero
                                // locally.
                                dataList.clear();
                                noticeAdapter.notifyDataSetChanged();
                                getNoticeList(0);

                                sumNotRead = 0;
                                tvNoticeUnread.setText(getString(R.string.notice_unread_tilte, sumNotRead));
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.do_you_want_to_mark_as_read_out)).setPositiveButton(getString(R.string.yes), listener).setNegativeButton(getString(R.string.no), listener).show();
    }

    // Retries loading once, then closes the screen.
    final void errorGetNoticeList(int prevID) {

        if (isAlreadyError) {

            finish();

            Alerter.create(TeacherNoticeActivity.this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.please_send_it_to_the_comment_box))
                    .setBackgroundColorInt(Color.getColor("#43365a"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();

            finish();
        } else {

            isAlreadyError = true;

            Alerter.create(TeacherNoticeActivity.this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.reload_progress))
                    .setBackgroundColorInt(Color.getColor("#43365a"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();

            vBlur.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            loading.start();

            getNoticeList(prevID);
        }
    }

    /**
     * Opens the detail screen, passing the notice id as the "id" string extra;
     * NoticeDetailActivity parses this extra as an integer.
     */
    public void showPopupDetailNotice(String id) {

        // Send id to Detail.
        Intent intent = new Intent(this, NoticeDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * Follows the same retry-once pattern as errorGetNoticeList and uses the same isAlreadyError
     * flag, but it retries by opening the detail screen again for the same id.
     */
    private void errorGetDetailNoticeList(String id) {

        if (isAlreadyError) {

            finish();

            Alerter.create(TeacherNoticeActivity.this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.please_send_it_to_the_comment_box))
                    .setBackgroundColorInt(Color.getColor("#43365a"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();

            finish();
        } else {

            isAlreadyError = true;

            Alerter.create(TeacherNoticeActivity.this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.reload_progress))
                    .setBackgroundColorInt(Color.getColor("#43365a"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();

            showPopupDetailNotice(id);
        }
    }

    @Override public void onClick(View view) {


        // Only the back button is registered with this listener.
        switch (view.getId()) {

            case R.id.back:

                finish();
                break;
        }
    }
}

/*
 * Lists notices for the currently selected child, one page at a time, with pull-to-refresh,
 * load-more, a mark-all-read action and a single automatic retry on errors. onCreate wires the
 * views, seeds the unread count from ParentHomeActivity.noticeUnreadCount and requests the first
 * page with getNoticeList(0). Each successful response appends its notices to dataList, which the
 * adapter shares, and records the last notice id in lastId as the cursor for load-more. Refresh
 * clears the list and restarts from 0. A failed or unparsable load goes to errorGetNoticeList,
 * which retries once and finishes the activity if the retry also fails; any successful parse
 * resets isAlreadyError.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Activity.ParentHomeActivity;
import com.ixmenia.cyc.Adapter.ParentNoticeAdapter;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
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

public class ParentNoticeActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private RecyclerView noticeList;
    View vBlur;
    RotateLoading loading;
    TextView tvNone;
    ImageView ivNone;
    RelativeLayout main;
    /**
     * Set after a failed load and cleared by the next successful parse. A second failure while it
     * is set closes the screen.
     */
    boolean isAlreadyError = false;
    /**
     * True only while the last request came from load-more. It keeps an empty load-more page from
     * replacing the list with the empty state.
     */
    boolean isOnLoadMore = false;
    ParentNoticeAdapter noticeAdapter;
    SmartRefreshLayout refreshLayout1;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    List<NoticeResultData> dataList = new ArrayList<>();
    LinearLayout llReadAll;
    TextView tvNoticeUnread;
    /**
     * Cursor sent as idPrev for load-more, taken from the last notice of the latest non-empty
     * page; 0 asks for the first page.
     */
    int lastId = 0;
    /**
     * Not recomputed from list responses here: it is copied from the home screen in onCreate and
     * set to 0 after a successful mark-all-read.
     */
    public int sumNotRead = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_notice);

        noticeList = findViewById(R.id.notice_notice_list);
        vBlur = findViewById(R.id.view_blur);
        loading = findViewById(R.id.rotateLoading);
        tvNone = findViewById(R.id.notice_none_notice);
        ivNone = findViewById(R.id.notice_none_image);
        main = findViewById(R.id.notice_main_list);
        llReadAll = findViewById(R.id.ll_read_all);
        tvNoticeUnread = findViewById(R.id.tv_notice_unread);
        // The label starts at 0 and is only updated with a real count after a non-empty load while
        // sumNotRead is above 0.
        tvNoticeUnread.setText(getString(R.string.notice_unread_tilte, 0));

        refreshLayout1 = findViewById(R.id.refreshLayout);
        refreshLayout1.setRefreshHeader(new WaterDropHeader(this));
        // Clearing and notifying before the request makes the list empty during the reload.
        // Resetting isOnLoadMore lets an empty result show the empty state. lastId is not reset
        // here; the next non-empty page overwrites it.
        refreshLayout1.setOnRefreshListener(refreshlayout -> {
            isOnLoadMore = false;
            dataList.clear();
            noticeAdapter.notifyDataSetChanged();
            getNoticeList(0);
        });
        refreshLayout1.setOnLoadMoreListener(refreshlayout -> {
            isOnLoadMore = true;
            getNoticeList(lastId);
        });

        findViewById(R.id.back).setOnClickListener(this);
        llReadAll.setOnClickListener(view -> {
            // Taps do nothing while the count is 0; the button is dimmed to 0.4 alpha in that
            // case.
            if (sumNotRead > 0) {
                readAllNotice();
            }
        });
        // The overlay and spinner cover the screen until the first response is handled.
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();

        noticeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        noticeAdapter = new ParentNoticeAdapter(this, dataList);
        noticeList.setAdapter(noticeAdapter);

        dataList.clear();
        sumNotRead = ParentHomeActivity.noticeUnreadCount;
        getNoticeList(0);
    }

    /**
     * Requests one page for the selected child's student and school ids. idPrev is 0 for the first
     * page, or the previous page's lastId for load-more. The response is handled after a
     * one-second delay.
     */
    private void getNoticeList(int idPrev) {
        String studentId = String.valueOf(CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getId());
        String schoolId = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getSchoolId();
        String token = "Bearer " + SharedPreference.getUserToken(context);
        Call<String> call = RetrofitBuilder.buildRetrofit().create(ApiService.class).getStudentNoticeList(token
                , LanguageManager.getLanguagePref(), "application/json", studentId, schoolId, idPrev);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The Handler is created inside the callback, so the delayed work runs on the
                // callback's thread. Even a successful load waits 1000 ms before the loader hides.
                new Handler().postDelayed(
                        () -> {
                            vBlur.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            loading.stop();
                            // Both refresh and load-more are finished whichever gesture started
                            // the request.
                            refreshLayout1.finishRefresh(true);
                            refreshLayout1.finishLoadMore(true);
                            try {
                                // Retrofit leaves the body null for unsuccessful responses.
                                // Throwing here sends that case down the same retry path as
                                // malformed JSON.
                                if (response.body() == null) {
                                    throw new JSONException("Empty response body");
                                }
                                // Parsing into JSONObject first rejects a body that is not a JSON
                                // object; Gson then maps the re-serialised text onto NoticeResult.
                                JSONObject obj = new JSONObject(response.body());
                                NoticeResult noticeResult = new Gson().fromJson(obj.toString(), new TypeToken<NoticeResult>() {
                                }.getType());
                                if (noticeResult.getData().size() == 0 && !isOnLoadMore) { // empty state only on first load, not when load-more returns nothing
                                    tvNone.setVisibility(View.VISIBLE);
                                    ivNone.setVisibility(View.VISIBLE);
                                    main.setVisibility(View.GONE);

                                } else {
                                    tvNone.setVisibility(View.GONE);
                                    ivNone.setVisibility(View.GONE);
                                    main.setVisibility(View.VISIBLE);
                                    // Reached with zero items only during load-more. Nothing is
                                    // appended and lastId stays the same, so the next load-more
                                    // asks for the same cursor.
                                    if (noticeResult.getData().size() > 0) {
                                        // Example: if the page ends with a notice whose id is
                                        // "101", lastId becomes 101 and the next load-more sends
                                        // idPrev 101.
                                        lastId = Integer.parseInt(noticeResult.getData().get(noticeResult.getData().size() - 1).getId()); //get last, will to be page 2-3-4...
                                        dataList.addAll(noticeResult.getData());

                                    }

                                    noticeAdapter.notifyDataSetChanged();
                                    // With a count of 0 only the button is dimmed; the unread
                                    // label keeps its previous text.
                                    if (sumNotRead == 0) {
                                        llReadAll.setAlpha(0.4f);
                                    } else {
                                        llReadAll.setAlpha(1);
                                        tvNoticeUnread.setText(getString(R.string.notice_unread_tilte, sumNotRead));

                                    }
                                }
                                // Clearing the flag gives a later, unrelated failure its own
                                // retry.
                                isAlreadyError = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                vBlur.setVisibility(View.GONE);
                                loading.setVisibility(View.GONE);
                                loading.stop();
                                refreshLayout1.finishRefresh(true);
                                // Retries with the same idPrev, so a failed load-more asks again
                                // for the same page rather than restarting.
                                errorGetNoticeList(idPrev);
                            }
                        }
                        , 1000);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Unlike onResponse, a transport failure hides the loader at once, without the
                // one-second delay.
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                refreshLayout1.finishRefresh(true);
                errorGetNoticeList(idPrev);
            }
        });
    }

    /**
     * Asks for confirmation first. On a successful response, the list reloads from page 0 to pick
     * up the new read state, and the counter is zeroed locally instead of recounted. An
     * unsuccessful response or a failed call leaves everything unchanged.
     */
    private void readAllNotice() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Mark-all-read sends only the school id and the token, not the student
                        // id.
                        String schoolId = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getSchoolId();
                        String token = "Bearer " + SharedPreference.getUserToken(context);
                        Call<String> call = RetrofitBuilder.buildRetrofit().create(ApiService.class).postReadAllNotice(token
                                , LanguageManager.getLanguagePref(), "application/x-www-form-urlencoded", schoolId);
                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                if (!response.isSuccessful()) {
                                    return;
                                }
                                dataList.clear();
                                noticeAdapter.notifyDataSetChanged();
                                // getNoticeList is asynchronous, so sumNotRead is already 0 when
                                // the reloaded page is handled; that response then dims the
                                // button.
                                getNoticeList(0);
                                sumNotRead = 0;
                                tvNoticeUnread.setText(getString(R.string.notice_unread_tilte, sumNotRead));

                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.do_you_want_to_mark_as_read_out)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    /**
     * A first failure sets isAlreadyError, shows a "reload" alert, brings back the loader and
     * retries the same page. If that retry fails too, it arrives here with the flag still set,
     * shows a different alert and finishes the activity. Example: fail → retry → fail → screen
     * closes; fail → retry → success → flag cleared.
     */
    final void errorGetNoticeList(int idPrev) {
        if (isAlreadyError) {
            finish();
            Alerter.create(this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.please_send_it_to_the_comment_box))
                    .setBackgroundColorInt(Color.getColor("#ef7923"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            finish();
        } else {
            isAlreadyError = true;
            Alerter.create(this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.reload_progress))
                    .setBackgroundColorInt(Color.getColor("#ef7923"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();

            vBlur.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            loading.start();
            // The retry goes back through getNoticeList, whose failure paths call this method
            // again, so each run of errors gets at most one automatic retry.
            getNoticeList(idPrev);
        }
    }

    /**
     * Opens the detail screen, passing the notice id under the "id" extra.
     */
    public void showPopupDetailNotice(String postId) {
        Intent intent = new Intent(this, NoticeDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", postId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Uses the same isAlreadyError flag as list loading, so an earlier list failure that has not
     * been cleared makes the first detail error close the screen. Otherwise it shows the reload
     * alert and opens the detail screen again for the same notice.
     */
    private void errorGetDetailNoticeList(String postId) {
        if (isAlreadyError) {
            finish();
            Alerter.create(this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.please_send_it_to_the_comment_box))
                    .setBackgroundColorInt(Color.getColor("#ef7923"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            finish();
        } else {
            isAlreadyError = true;
            Alerter.create(this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.reload_progress))
                    .setBackgroundColorInt(Color.getColor("#ef7923"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();

            showPopupDetailNotice(postId);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so it is the only case handled.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}

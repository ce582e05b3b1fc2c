/*
 * Shows a paged timeline of entries for the currently selected child, fetched from a remote API,
 * and lets the user hide or report a single entry. Pull-to-refresh clears the shared listData and
 * asks for the first page with cursor 0. Load-more keeps the list and passes lastId, the id of the
 * last entry received, so the new page is appended. Each response arrives as a raw string; it is
 * first checked as a JSON object and then mapped by Gson into a TimelineResult.
 * showMoreServiceAction stores the tapped entry in currentDataSelected and slides up an action
 * panel; hide and report post that entry's id with flag 0 or 1, then reload from the first page.
 * Failed timeline fetches get one automatic retry through errorGetTimeline, and a second failure
 * in a row closes the screen.
 */
package com.ixmenia.cyc.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Adapter.TimelineAdapter;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.ReportResult;
import com.ixmenia.cyc.Model.TimeLine.TimelineResult;
import com.ixmenia.cyc.Model.TimeLine.TimelineResultData;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tapadoo.alerter.Alerter;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Owns the list state, loading overlay and action panel for the timeline screen, and is its own
 * click listener for the screen's buttons.
 */
public class TimelineActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private RecyclerView timeLineList;
    private View vBlur;
    private RotateLoading loading;
    private TextView tvNone;
    private ImageView ivNone;
    private TimelineAdapter timelineAdapter;
    /**
     * True only while the pending request came from load-more. setupTimeline uses it to tell "no
     * entries at all", which shows the empty state, from "no further pages", which keeps the
     * current list.
     */
    private boolean isOnLoadMore = false;
    /**
     * Cursor for the next page: the id of the last entry of the most recent non-empty page. If a
     * page ends with an entry of id 57, the next load-more requests with 57. Refresh and reloads
     * pass 0 instead and do not read this field.
     */
    private int lastId = 0;
    private RelativeLayout moreActionRegion;
    private Button cancelMoreAction;
    private Button deleteTimelineItem;
    private LinearLayoutManager layoutManager;

    private SmartRefreshLayout refreshLayout1;

    /**
     * Entry the action panel was opened for. It is set only by showMoreServiceAction and read by
     * hideActivity and reportActivity, so it stays null until the panel has been opened once.
     */
    private TimelineResultData currentDataSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activity);

        context = this;

        timeLineList = findViewById(R.id.activity_timeline);

        vBlur = findViewById(R.id.view_blur);

        loading = findViewById(R.id.rotateLoading);

        tvNone = findViewById(R.id.notice_none_notice);

        ivNone = findViewById(R.id.notice_none_image);

        moreActionRegion = findViewById(R.id.timeline_more_services);

        cancelMoreAction = findViewById(R.id.cancel);

        deleteTimelineItem = findViewById(R.id.delete);

        // The panel and its cancel button start 700 pixels below their layout position,
        // off-screen, so showMoreServiceAction can slide them up to 0 and hidePopupMoreAction can
        // slide them back to 700.
        moreActionRegion.animate()
                .translationY(700)
                .start();

        cancelMoreAction.animate()
                .translationY(700)
                .start();

        refreshLayout1 = findViewById(R.id.refreshLayout);

        refreshLayout1.setRefreshHeader(new BezierCircleHeader(this));

        // Clears the list and notifies the adapter before requesting page one, so the new page
        // replaces the old entries instead of being appended to them. isOnLoadMore is reset so an
        // empty first page shows the empty state.
        refreshLayout1.setOnRefreshListener(refreshLayout -> {
            isOnLoadMore = false;
            listData.clear();
            timelineAdapter.notifyDataSetChanged();
            setupTimeline(0);
        });

        // The list is not cleared here, so the page fetched after lastId is appended below the
        // entries already shown.
        refreshLayout1.setOnLoadMoreListener(refreshLayout -> {
            isOnLoadMore = true;
            setupTimeline(lastId);
        });

        // The adapter is built over listData, the same list instance that setupTimeline appends to
        // and that refresh clears. Each of those changes is therefore followed by
        // notifyDataSetChanged.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        timeLineList.setLayoutManager(layoutManager);
        timelineAdapter = new TimelineAdapter(this, listData);
        timeLineList.setAdapter(timelineAdapter);

        // setupTimeline indexes into the child list, so loadStartingList makes no request and
        // shows the empty state when there are no children.
        loadStartingList();

        // Click listeners are attached after all views have been looked up above.
        addAction();

    }

    /**
     * Resets the screen to page one behind the blur and spinner. With no children it hides the
     * overlay itself, because no request is sent and no callback will hide it.
     */
    private void loadStartingList() {

        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();

        isOnLoadMore = false;
        listData.clear();
        timelineAdapter.notifyDataSetChanged();

        // Guards setupTimeline, which reads an element of the child list and would fail on an
        // empty one.
        if (CYCApplication.getYourChildList().size() > 0) {
            setupTimeline(0);
        } else {
            tvNone.setVisibility(View.VISIBLE);
            ivNone.setVisibility(View.VISIBLE);
            refreshLayout1.setVisibility(View.GONE);
            vBlur.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            loading.stop();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The two application-wide flags are set outside this screen and each is cleared here, so
        // its message and reload happen once per return. A reload happens only when exactly one of
        // the two flags is true.
        boolean isReload = false;

        if (CYCApplication.isHideActivityInDetail && !CYCApplication.isReportActivityInDetail) {

            CYCApplication.isHideActivityInDetail = false;
            isReload = true;

            Alerter.create(this)
                    .setTitle(getString(R.string.success))
                    .setText(getString(R.string.activity_hiding))
                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                    .setDuration(1500)
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();

        } else if (!CYCApplication.isHideActivityInDetail && CYCApplication.isReportActivityInDetail) {

            CYCApplication.isReportActivityInDetail = false;
            isReload = true;

            Alerter.create(this)
                    .setTitle(getString(R.string.success))
                    .setText(getString(R.string.reported_bad_operations))
                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                    .setDuration(1500)
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
        }

        if (isReload) {

            // loadStartingList clears the list and checks the child list again before it fetches
            // page one.
            loadStartingList();
        }

    }

    /**
     * Allows one automatic retry. It is cleared when a response body parses as a JSON object, and
     * a second failure in a row closes the screen.
     */
    private boolean isAlreadyError = false;

    /**
     * Backing list for the adapter. It is owned by this activity and grows across load-more pages
     * until a refresh or a reload clears it.
     */
    private List<TimelineResultData> listData = new ArrayList<>();

    /**
     * Requests one timeline page for the selected child. defaultId is 0 for the first page,
     * otherwise lastId. The result is handled in the Retrofit callbacks, which run on the main
     * thread on Android, so views are updated there directly. The current child index must be
     * valid for the child list.
     */
    private void setupTimeline(int defaultId) {

        // Reads the child at the application's selected index. Calling this with an empty child
        // list or an out-of-range index throws before any request is made.
        int selectedChildId = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getId();

        String authorization = "Bearer " + SharedPreference.getUserToken(context);

        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);

        // Sends the bearer token, the language preference, a JSON content type, the child id as a
        // string and the page cursor.
        apiService.getTimelineByStudent(authorization, LanguageManager.getLanguagePref(), "application/json", String.valueOf(selectedChildId), defaultId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Both indicators are finished on every response, because either refresh or
                // load-more may have started this call.
                refreshLayout1.finishRefresh(true);
                refreshLayout1.finishLoadMore(true);

                if (response.body() != null) {

                    try {

                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();

                        // Throws JSONException when the body is not a JSON object, which sends the
                        // call to the retry path in the catch block. The retry flag is cleared
                        // only after this parse succeeds.
                        JSONObject verifyObject = new JSONObject(response.body());
                        isAlreadyError = false;

                        Gson gson = new Gson();
                        // Gson maps the re-serialized object into a TimelineResult. getDatas must
                        // be non-null for the size checks below.
                        TimelineResult result = gson.fromJson(verifyObject.toString(), new TypeToken<TimelineResult>() {
                        }.getType());

                        // An empty first page, or an empty refresh, shows the empty state. An
                        // empty page during load-more takes the else branch instead: the list and
                        // lastId stay unchanged and only the adapter is notified.
                        if (result.getDatas().size() == 0 && !isOnLoadMore) {
                            tvNone.setVisibility(View.VISIBLE);
                            ivNone.setVisibility(View.VISIBLE);
                            refreshLayout1.setVisibility(View.GONE);
                        } else {

                            tvNone.setVisibility(View.GONE);
                            ivNone.setVisibility(View.GONE);
                            refreshLayout1.setVisibility(View.VISIBLE);

                            if (result.getDatas().size() > 0) {

                                // Advances the cursor to the last entry of this page. For a page
                                // holding ids 80, 72 and 65, lastId becomes 65 and the next
                                // load-more asks for entries after 65.
                                lastId = result.getDatas().get(result.getDatas().size() - 1).getId();

                                listData.addAll(result.getDatas());

                            }

                            timelineAdapter.notifyDataSetChanged();

                            // A stored position other than -1 asks for a jump to that row once
                            // data is present. It is reset to "-1" afterwards, passed as a string
                            // to the setter, so later pages do not jump again.
                            if (CYCApplication.getTimelinePositionSelected() != -1) {

                                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {
                                    @Override
                                    protected int getVerticalSnapPreference() {
                                        return LinearSmoothScroller.SNAP_TO_START;
                                    }
                                };
                                smoothScroller.setTargetPosition(CYCApplication.getTimelinePositionSelected());
                                // Jumps without animation so the stored row sits at the top of the
                                // list, just below the list's top padding.
                                layoutManager.scrollToPositionWithOffset(CYCApplication.getTimelinePositionSelected(), timeLineList.getPaddingTop());

                                CYCApplication.setTimelinePositionSelected("-1");
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();

                        // Retries with the same cursor, so a failed load-more asks again for the
                        // same page.
                        errorGetTimeline(defaultId);
                    }

                } else {

                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    errorGetTimeline(defaultId);
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                errorGetTimeline(defaultId);

            }
        });

    }

    /**
     * Opens the action panel for an entry. The blur fades to 0.4 alpha while the panel and cancel
     * button slide from 700 to 0 over 300 ms. The chosen entry is kept for hideActivity and
     * reportActivity.
     */
    public void showMoreServiceAction(TimelineResultData data) {

        this.currentDataSelected = data;
        vBlur.setVisibility(View.VISIBLE);
        moreActionRegion.setVisibility(View.VISIBLE);
        cancelMoreAction.setVisibility(View.VISIBLE);

        vBlur.animate()
                .alpha(0.4f)
                .setDuration(300)
                .start();

        moreActionRegion.animate()
                .translationY(0)
                .setDuration(300)
                .start();

        cancelMoreAction.animate()
                .translationY(0)
                .setDuration(300)
                .start();

        // Delete is shown only when the entry's creator id equals the stored user id.
        // Integer.parseInt throws NumberFormatException if the stored id is not a decimal integer.
        if (data.getCreatedUserId() == Integer.parseInt(SharedPreference.getUserId(context))) {
            deleteTimelineItem.setVisibility(View.VISIBLE);
        } else {
            deleteTimelineItem.setVisibility(View.GONE);
        }

    }

    /**
     * The first failure sets isAlreadyError, shows a reload notice, puts the spinner back and
     * repeats the same request. If that request fails too, the flag is still set because only a
     * successful JSON parse clears it, so the second alert closes the activity when it is hidden.
     */
    private void errorGetTimeline(int defaultId) {
        if (isAlreadyError) {
            Alerter.create(this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.please_send_it_to_the_comment_box))
                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                    .enableSwipeToDismiss()
                    .setOnHideListener(this::finish)
                    .show();

        } else {
            isAlreadyError = true;
            Alerter.create(this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.reload_progress))
                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                    .enableSwipeToDismiss()
                    .show();

            vBlur.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            loading.start();

            setupTimeline(defaultId);
        }
    }

    /**
     * Opens DetailTimelineActivity through Utility.pushActivity.
     */
    public void goToDetailTimeline() {
        Utility.pushActivity(this, DetailTimelineActivity.class);
    }

    /**
     * Each listed view sends its clicks to onClick, which picks the action by view id.
     */
    private void addAction() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.view_blur).setOnClickListener(this);
        findViewById(R.id.report).setOnClickListener(this);
        findViewById(R.id.hide).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, cancel closes the action panel, and hide and report post the
        // entry held in currentDataSelected.
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;

            case R.id.cancel:

                hidePopupMoreAction();

                break;

            case R.id.hide:

                hideActivity();

                break;
            case R.id.report:

                reportActivity();

                break;

        }
    }

    /**
     * Posts a hide for currentDataSelected, so the panel must have been opened first or getId
     * fails on null. On success the list is cleared and page one reloaded. On a rejected result,
     * unreadable body, empty body or network failure the list is left as it is, an error is shown
     * and the panel is closed.
     */
    private void hideActivity() {

        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();

        String authorization = "Bearer " + SharedPreference.getUserToken(context);

        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);

        // Flag 0 here and 1 in reportActivity is the only difference between the two requests.
        apiService.postReport(authorization, LanguageManager.getLanguagePref(), "application/x-www-form-urlencoded", currentDataSelected.getId(), 0).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.body() != null) {

                    try {

                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();

                        // A non-object body throws here and falls into the catch block, which
                        // shows the generic error.
                        JSONObject verifyObject = new JSONObject(response.body());

                        Gson gson = new Gson();
                        ReportResult result = gson.fromJson(verifyObject.toString(), new TypeToken<ReportResult>() {
                        }.getType());

                        if (result.isSuccess()) {

                            Alerter.create(TimelineActivity.this)
                                    .setTitle(getString(R.string.success))
                                    .setText(getString(R.string.activity_hiding))
                                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();

                            // The spinner is shown again because the reload below is asynchronous,
                            // and its callback is what hides the spinner.
                            vBlur.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.VISIBLE);
                            loading.start();

                            hidePopupMoreAction();

                            // Same reset as pull-to-refresh: forget load-more mode, empty the
                            // shared list and request page one.
                            isOnLoadMore = false;
                            listData.clear();
                            timelineAdapter.notifyDataSetChanged();
                            setupTimeline(0);
                        } else {

                            // The server answered but reported no success; the panel closes and
                            // the list is not reloaded.
                            Alerter.create(TimelineActivity.this)
                                    .setTitle(getString(R.string.wrong))
                                    .setText(getString(R.string.please_try_again))
                                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();

                            hidePopupMoreAction();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();

                        Alerter.create(TimelineActivity.this)
                                .setTitle(getString(R.string.wrong))
                                .setText(getString(R.string.error_occurred))
                                .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                .setDuration(1500)
                                .enableSwipeToDismiss()
                                .disableOutsideTouch()
                                .show();

                        hidePopupMoreAction();

                    }

                } else {

                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();

                    Alerter.create(TimelineActivity.this)
                            .setTitle(getString(R.string.wrong))
                            .setText(getString(R.string.error_occurred))
                            .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                            .setDuration(1500)
                            .enableSwipeToDismiss()
                            .disableOutsideTouch()
                            .show();

                    hidePopupMoreAction();

                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();

                Alerter.create(TimelineActivity.this)
                        .setTitle(getString(R.string.wrong))
                        .setText(getString(R.string.error_occurred))
                        .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                        .setDuration(1500)
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();

                hidePopupMoreAction();

            }
        });
    }

    /**
     * Posts a report for currentDataSelected with flag 1, and handles the reply the same way
     * hideActivity does. The differences are the success text and the failure text used when the
     * server reports no success.
     */
    private void reportActivity() {

        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();

        String authorization = "Bearer " + SharedPreference.getUserToken(context);

        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);

        apiService.postReport(authorization, LanguageManager.getLanguagePref(), "application/x-www-form-urlencoded", currentDataSelected.getId(), 1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.body() != null) {

                    try {

                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();

                        // As in hideActivity, a non-object body is routed to the catch block
                        // before Gson runs.
                        JSONObject verifyObject = new JSONObject(response.body());

                        Gson gson = new Gson();
                        ReportResult result = gson.fromJson(verifyObject.toString(), new TypeToken<ReportResult>() {
                        }.getType());

                        if (result.isSuccess()) {

                            Alerter.create(TimelineActivity.this)
                                    .setTitle(getString(R.string.success))
                                    .setText(getString(R.string.reported_bad_operations))
                                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();

                            // Spinner shown again for the asynchronous reload below, whose
                            // callback hides it.
                            vBlur.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.VISIBLE);
                            loading.start();

                            hidePopupMoreAction();

                            // Resets to the first page so the reported entry's state is fetched
                            // again.
                            isOnLoadMore = false;
                            listData.clear();
                            timelineAdapter.notifyDataSetChanged();
                            setupTimeline(0);
                        } else {

                            // A result without success keeps the current list and only closes the
                            // panel.
                            Alerter.create(TimelineActivity.this)
                                    .setTitle(getString(R.string.wrong))
                                    .setText(getString(R.string.error_occurred))
                                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();

                            hidePopupMoreAction();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();

                        Alerter.create(TimelineActivity.this)
                                .setTitle(getString(R.string.wrong))
                                .setText(getString(R.string.error_occurred))
                                .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                .setDuration(1500)
                                .enableSwipeToDismiss()
                                .disableOutsideTouch()
                                .show();

                        hidePopupMoreAction();

                    }

                } else {

                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();

                    Alerter.create(TimelineActivity.this)
                            .setTitle(getString(R.string.wrong))
                            .setText(getString(R.string.error_occurred))
                            .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                            .setDuration(1500)
                            .enableSwipeToDismiss()
                            .disableOutsideTouch()
                            .show();

                    hidePopupMoreAction();

                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();

                Alerter.create(TimelineActivity.this)
                        .setTitle(getString(R.string.wrong))
                        .setText(getString(R.string.error_occurred))
                        .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                        .setDuration(1500)
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();

                hidePopupMoreAction();

            }
        });
    }

    /**
     * Closes the action panel by sliding the panel and cancel button back down by 700 over 300 ms,
     * then sets each view to GONE when its animation ends.
     */
    private void hidePopupMoreAction() {
        // The blur is hidden by the end callback below, not by the fade itself.
        vBlur.animate()
                .alpha(0.4f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        vBlur.setVisibility(View.GONE);
                        // A ViewPropertyAnimator keeps its listener for later animations, so the
                        // listener is cleared here. Otherwise the next animate() on this view,
                        // such as the one in showMoreServiceAction, would hide it again when it
                        // ends.
                        vBlur.animate().setListener(null);
                        super.onAnimationEnd(animation);
                    }
                })
                .start();

        moreActionRegion.animate()
                .translationY(700)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        moreActionRegion.setVisibility(View.GONE);
                        // Cleared so that sliding the panel back in later does not run this GONE
                        // callback.
                        moreActionRegion.animate().setListener(null);
                        super.onAnimationEnd(animation);
                    }
                })
                .start();

        cancelMoreAction.animate()
                .translationY(700)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cancelMoreAction.setVisibility(View.GONE);
                        // Cleared for the same reason, so the next slide-in of the cancel button
                        // is not followed by a hide.
                        cancelMoreAction.animate().setListener(null);
                        super.onAnimationEnd(animation);
                    }
                })
                .start();

    }
}

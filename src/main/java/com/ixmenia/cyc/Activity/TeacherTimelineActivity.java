/*
 * Shows the timeline of the class picked in CYCApplication as a paged list and lets the user act
 * on single entries. getDataList fetches one page per call, using the id of the last item shown as
 * a cursor, and appends it to listData, which the adapter reads directly. The first load,
 * pull-to-refresh, onResume when one of the CYCApplication flags is set, and each successful
 * delete, hide, report, approve or reject clear the list and restart from cursor 0.
 * showMoreServiceAction stores an entry in currentDataSelected and slides in the action panel, and
 * the action requests read that entry's id. The blur view and spinner cover the screen while a
 * request runs, and each callback clears them.
 */
package com.ixmenia.cyc.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixmenia.cyc.Adapter.TeacherTimelineAdapter;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.PostTimeline.PostTimelineActivity;
import com.ixmenia.cyc.Model.ReportResult;
import com.ixmenia.cyc.Model.TeacherClassData;
import com.ixmenia.cyc.Model.TimeLine.TimelineItem;
import com.ixmenia.cyc.Model.TimeLine.TimelineResult;
import com.ixmenia.cyc.Model.TimeLine.TimelineResultData;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.android.exoplayer2.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tapadoo.alerter.Alerter;
import com.victor.loading.rotate.RotateLoading;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener. addAction registers it on the back, post, cancel, blur and
 * action buttons, and onClick dispatches on the view id.
 */
public class TeacherTimelineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * isAlreadyError allows one automatic retry in errorGetTimeline. isOnLoadMore is true only
     * while a load-more request is pending, and it decides whether an empty page shows the empty
     * state or leaves the list as it is.
     */
    private boolean isAlreadyError = false, isOnLoadMore = false;
    private Context context;
    private RecyclerView timelineList;
    private LinearLayoutManager layoutManager;
    private TeacherTimelineAdapter timelineAdapter;
    private ImageView noneImage;
    private TextView noneTitle, timelineTitlePostShow;
    /**
     * The adapter gets this same list instance, so every clear or addAll here must be followed by
     * notifyDataSetChanged, or the RecyclerView falls out of step with its data.
     */
    private List<TimelineResultData> listData = new ArrayList<>();
    private LinearLayout moreActionRegion;
    private Button cancelMoreAction, deleteTimelineItem,approveTimelineItem;
    /**
     * Set only by showMoreServiceAction and null until then. The delete, hide, report, approve and
     * reject requests all take their id from it, so it must be set before any of those buttons can
     * be used.
     */
    public TimelineResultData currentDataSelected;

    private SmartRefreshLayout refreshLayout1;
    /**
     * Cursor for load-more: the id of the last item of the most recent non-empty page. Full
     * reloads pass 0 straight to getDataList and do not reset this field. It is overwritten only
     * when a page with items arrives.
     */
    private int lastId = 0;
    private RotateLoading loading;
    private View vBlur;
    /**
     * Item block from the latest parsed timeline response, passed to PostTimelineActivity.open
     * when the post button is tapped. It stays null until the first page has been parsed.
     */
    private TimelineItem mTimelineItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under the status bar area, so the layout itself has to leave room
        // at the top.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Kept so that the Glide listener, the Retrofit callbacks and the dialogs can reach the
        // activity context from inside anonymous classes.
        context = this;
        setContentView(R.layout.activity_teacher_timeline);
        vBlur = findViewById(R.id.view_blur);
        loading = findViewById(R.id.rotateLoading);
        timelineList = findViewById(R.id.activity_timeline);
        noneImage = findViewById(R.id.none_image_right);
        noneTitle = findViewById(R.id.none_title);
        timelineTitlePostShow = findViewById(R.id.timeline_post_title_show);
        moreActionRegion = findViewById(R.id.timeline_more_services);
        cancelMoreAction = findViewById(R.id.cancel);
        deleteTimelineItem = findViewById(R.id.delete);
        approveTimelineItem = findViewById(R.id.approve);

        // Pushes the action panel and its cancel button 700 pixels down from their laid-out place.
        // showMoreServiceAction animates them back to 0, and hidePopupMoreAction returns them to
        // 700.
        moreActionRegion.animate().translationY(700).start();
        cancelMoreAction.animate().translationY(700).start();

        CircleImageView teacherAvatar = findViewById(R.id.teacher_avatar);
        // Loads the stored avatar into the circle view. With DiskCacheStrategy.ALL, Glide keeps
        // both the source and the transformed image on disk, so later opens can skip the network.
        Glide.with(context)
                .load(SharedPreference.getUserAvatar(context))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On a load failure the default portrait is shown. Returning true keeps
                        // Glide from replacing it with its own error drawable on the target.
                        teacherAvatar.setImageDrawable(context.getDrawable(R.drawable.ic_teacher_portrait));
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Sets the drawable by hand, and returning false still lets Glide put the
                        // same resource into the target and finish its own handling.
                        teacherAvatar.setImageDrawable(resource);
                        return false;
                    }
                })
                .into(teacherAvatar);

        refreshLayout1 = findViewById(R.id.refreshLayout);
        refreshLayout1.setRefreshHeader(new BezierCircleHeader(this));
        // Pull-to-refresh drops every loaded item and notifies the adapter before the request
        // starts, so old entries vanish at once. Passing 0 then asks for the first page.
        refreshLayout1.setOnRefreshListener(refreshLayout -> {
            isOnLoadMore = false;
            listData.clear();
            timelineAdapter.notifyDataSetChanged();
            getDataList(0);
        });
        // Load-more continues from the last item id already shown. For example, if the last page
        // ended with id 57, the request is getDataList(57), and its items are appended after the
        // current ones.
        refreshLayout1.setOnLoadMoreListener(refreshLayout -> {
            isOnLoadMore = true;
            getDataList(lastId);
        });

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        timelineList.setLayoutManager(layoutManager);
        // The third argument is true only when the stored user type code equals "Manager". The
        // adapter gets this activity along with the shared list.
        timelineAdapter = new TeacherTimelineAdapter(this, listData, SharedPreference.getUserTypeCode(this).equals("Manager"));
        timelineList.setAdapter(timelineAdapter);
        // The first page is requested right away. The onResume that follows onCreate reloads again
        // only if a CYCApplication flag is set, so a plain first open sends a single request.
        loadStartingList();
        addAction();
    }

    /**
     * Full reload with the blocking overlay. It shares the reset steps of pull-to-refresh, but it
     * also shows the blur view and spinner, which getDataList's callback hides again.
     */
    private void loadStartingList() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        isOnLoadMore = false;
        listData.clear();
        timelineAdapter.notifyDataSetChanged();
        getDataList(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the global flags in CYCApplication and reloads at most once. Each branch clears
        // the flag it acted on, so returning to this screen a second time does not repeat the
        // alert or the reload.
        boolean canLoadStartingList = false;

        // Each of the first three branches needs exactly one of the hide, report and delete flags
        // to be true and the other two false. It then shows the matching success alert before
        // reloading.
        if (CYCApplication.isHideActivityInDetail && !CYCApplication.isReportActivityInDetail && !CYCApplication.isDeleteActivityInDetail) {
            canLoadStartingList = true;
            CYCApplication.isHideActivityInDetail = false;
            Alerter.create(this)
                    .setTitle(getString(R.string.success))
                    .setText(getString(R.string.activity_hiding))
                    .setBackgroundColorInt(Color.getColor("#43365a"))
                    .setDuration(1500)
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
        } else if (!CYCApplication.isHideActivityInDetail && CYCApplication.isReportActivityInDetail && !CYCApplication.isDeleteActivityInDetail) {
            canLoadStartingList = true;
            CYCApplication.isReportActivityInDetail = false;
            Alerter.create(this)
                    .setTitle(getString(R.string.success))
                    .setText(getString(R.string.reported_bad_operations))
                    .setBackgroundColorInt(Color.getColor("#43365a"))
                    .setDuration(1500)
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
        } else if (!CYCApplication.isHideActivityInDetail && !CYCApplication.isReportActivityInDetail && CYCApplication.isDeleteActivityInDetail) {
            canLoadStartingList = true;
            CYCApplication.isDeleteActivityInDetail = false;
            Alerter.create(this)
                    .setTitle(getString(R.string.success))
                    .setText(getString(R.string.deleted_activity))
                    .setBackgroundColorInt(Color.getColor("#43365a"))
                    .setDuration(1500)
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
        } else if(CYCApplication.isSuccessPostNewTimeline){
            canLoadStartingList = true;
            CYCApplication.isSuccessPostNewTimeline=false;
        }
        if (canLoadStartingList) {
            loadStartingList();
        }
    }

    /**
     * Requests one page of the timeline and merges it into listData. The parameter lastId hides
     * the field of the same name: it is the cursor for this request, and the field is updated from
     * the response. The class id and school id come from the currently selected entry of
     * CYCApplication's class list.
     */
    private void getDataList(int lastId) {
        List<TeacherClassData> yourClassList = CYCApplication.getYourClassList();
        int currentClassIndexSelected = CYCApplication.getCurrentClassIndexSelected();
        // With no classes there is nothing to fetch, so the else branch shows the empty state and
        // turns off posting instead of sending a request.
        if (yourClassList.size() > 0) {
            int currentTeacherClassId = yourClassList.get(currentClassIndexSelected).getId();
            int currentTeacherClassSchoolId = yourClassList.get(currentClassIndexSelected).getSchoolId();
            // Every request in this class sends the stored token with a "Bearer " prefix, plus the
            // language preference from LanguageManager.
            String token = "Bearer " + SharedPreference.getUserToken(context);
            ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
            Call<String> request = apiService.getTeacherTimeline(token,
                    LanguageManager.getLanguagePref(), "application/json",
                    currentTeacherClassId, currentTeacherClassSchoolId, lastId);
            request.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                    // Both indicators are finished whichever one started the request, so the
                    // header or footer spinner stops as soon as any response arrives.
                    refreshLayout1.finishRefresh(true);
                    refreshLayout1.finishLoadMore(true);
                    // Retrofit leaves body() null for non-2xx responses, so that case goes through
                    // the same retry path as a network failure.
                    if (response.body() != null) {
                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();
                        try {
                            JSONObject jsonRESULTS = new JSONObject(response.body());
                            // Cleared as soon as the body parses as a JSON object. A later success
                            // after one failed attempt therefore restores the single automatic
                            // retry.
                            isAlreadyError = false;
                            Log.d("devuser", "getTeacherTimeline: " + jsonRESULTS.toString());
                            Gson gson = new Gson();
                            TimelineResult result = gson.fromJson(jsonRESULTS.toString(), new TypeToken<TimelineResult>() {
                            }.getType());
                            mTimelineItem = result.getItem();
                            // An empty page shows the empty state only outside load-more, so
                            // reaching the end of the list keeps the items already shown.
                            // isOnLoadMore is cleared by pull-to-refresh and every full reload.
                            if (result.getDatas().size() == 0 && !isOnLoadMore) {
                                noneTitle.setVisibility(View.VISIBLE);
                                noneImage.setVisibility(View.VISIBLE);
                                refreshLayout1.setVisibility(View.GONE);
                            } else {
                                noneTitle.setVisibility(View.GONE);
                                noneImage.setVisibility(View.GONE);
                                refreshLayout1.setVisibility(View.VISIBLE);
                                if (result.getDatas().size() > 0) {
                                    // The qualified name is needed because the parameter hides the
                                    // field. If a page holds ids 80, 72 and 57, the field becomes
                                    // 57, and the next load-more asks from 57. An empty load-more
                                    // page leaves the cursor as it is.
                                    TeacherTimelineActivity.this.lastId = result.getDatas().get(result.getDatas().size() - 1).getId();
                                    listData.addAll(result.getDatas());
                                }
                                timelineAdapter.notifyDataSetChanged();

                                // CYCApplication holds a list position to restore, with -1 meaning
                                // none. Once items are in place, the list jumps to that position.
                                if (CYCApplication.getTimelinePositionSelected() != -1) {
                                    LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {
                                        @Override protected int getVerticalSnapPreference() {
                                            return LinearSmoothScroller.SNAP_TO_START;
                                        }
                                    };
                                    smoothScroller.setTargetPosition(CYCApplication.getTimelinePositionSelected());
                                    // Jumps without animation and puts the item at the top, inset
                                    // by the list's top padding so the padding does not cover it.
                                    layoutManager.scrollToPositionWithOffset(CYCApplication.getTimelinePositionSelected(), timelineList.getPaddingTop());
                                    // Resets the shared position to -1 so later page loads,
                                    // including load-more, do not jump back to it.
                                    CYCApplication.setTimelinePositionSelected("-1");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            vBlur.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            loading.stop();
                            errorGetTimeline(lastId);
                        }
                    } else {
                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();
                        errorGetTimeline(lastId);
                    }
                }

                @Override
                public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    errorGetTimeline(lastId);
                }
            });
        } else {
            // No classes are available: stop the overlay and show the empty state. The refresh
            // layout is left as it is.
            vBlur.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            loading.stop();
            noneTitle.setVisibility(View.VISIBLE);
            noneImage.setVisibility(View.VISIBLE);

            // Removing the click listener turns off the post button. The title text is swapped to
            // tell the user that posting is not allowed.
            findViewById(R.id.activity_post).setOnClickListener(null);
            timelineTitlePostShow.setText(getString(R.string.not_allowed_post_activity));
        }
    }

    private void errorGetTimeline(int lastId) {
        // One automatic retry per failure streak. The first failure retries with the same cursor,
        // so a load-more from 120 is asked again from 120. isAlreadyError is reset only when a
        // response body parses as a JSON object, so a second failure in a row closes the screen.
        if (!isAlreadyError) {
            isAlreadyError = true;
            Alerter.create(this)
                .setTitle(getString(R.string.error_occurred))
                .setText(getString(R.string.reload_progress))
                .setBackgroundColorInt(Color.getColor("#43365a"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
            // The caller has just hidden the overlay, so it is shown again to cover the retry
            // request.
            vBlur.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            loading.start();
            getDataList(lastId);
        } else {
            // Second failure in a row. This alert has no fixed duration, and the screen finishes
            // when the alert is hidden, whether by swipe or by timeout.
            Alerter.create(this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.please_send_it_to_the_comment_box))
                    .setBackgroundColorInt(Color.getColor("#43365a"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .setOnHideListener(this::finish)
                    .show();
        }
    }

    public void goToDetailTimeline() {
        // Opens the detail screen through Utility.pushActivity. It is public and is not called
        // anywhere in this class.
        Utility.pushActivity(this, DetailTeacherTimelineActivity.class);
    }

    private void addAction() {
        // Every button uses this activity as its listener, so a new button must get a case in
        // onClick as well.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.activity_post).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        // The blur view has no case in onClick and falls to default. Because it has a listener, it
        // is clickable and takes taps that would otherwise reach the list underneath it.
        findViewById(R.id.view_blur).setOnClickListener(this);

        findViewById(R.id.report).setOnClickListener(this);
        findViewById(R.id.hide).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.approve).setOnClickListener(this);
    }

    /**
     * Slides the action panel and cancel button back down by 700 pixels over 300 ms, and sets each
     * view to GONE when its animation ends.
     */
    private void hidePopupMoreAction() {
        vBlur.animate()
                .alpha(0.4F)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        vBlur.setVisibility(View.GONE);
                        // ViewPropertyAnimator keeps its listener for later animations. Clearing
                        // it here stops the next show animation from setting the view to GONE
                        // again when it ends.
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
                        cancelMoreAction.animate().setListener(null);
                        super.onAnimationEnd(animation);
                    }
                })
                .start();
    }

    /**
     * Opens the action panel for one entry. It stores the entry for the action handlers, picks
     * which buttons fit this user and entry, and then animates the panel in.
     */
    public void showMoreServiceAction(TimelineResultData data) {
        currentDataSelected = data;
        // The delete button is shown only when the entry's creator id equals the stored user id,
        // which is parsed from its stored text to an int for the comparison.
        if (data.getCreatedUserId() == Integer.parseInt(SharedPreference.getUserId(context))) {
            deleteTimelineItem.setVisibility(View.VISIBLE);
        } else {
            deleteTimelineItem.setVisibility(View.GONE);
        }
        // The approve button is shown only to a "Manager". Comparing with Boolean.TRUE by
        // reference means an entry whose approval is null counts as not approved, the same as
        // false.
        if (SharedPreference.getUserTypeCode(this).equals("Manager") && currentDataSelected.isApproved()!=Boolean.TRUE){
            approveTimelineItem.setVisibility(View.VISIBLE);
        }else{
            approveTimelineItem.setVisibility(View.GONE);
        }

        // The views are made VISIBLE before they are animated, because hidePopupMoreAction leaves
        // them GONE and an animation on a GONE view would not be seen.
        vBlur.setVisibility(View.VISIBLE);
        moreActionRegion.setVisibility(View.VISIBLE);
        cancelMoreAction.setVisibility(View.VISIBLE);

        vBlur.animate().alpha(0.4F).setDuration(300).start();

        moreActionRegion.animate().translationY(0).setDuration(300).start();

        cancelMoreAction.animate().translationY(0).setDuration(300).start();
    }

    @Override
    public void onClick(View view) {
        // The dialogs for report, hide and delete only confirm the choice. The network request
        // starts from the positive button. The empty negative handlers just let the dialog close.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.activity_post:
                // Passes the item block from the latest timeline response, which is null if no
                // page has been parsed yet.
                PostTimelineActivity.open(this, mTimelineItem);
                break;
            case R.id.cancel:
                hidePopupMoreAction();
                break;
            case R.id.report:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getString(R.string.warning));
                builder.setMessage(getString(R.string.are_you_sure_you_want_to_report_this_activity));
                builder.setPositiveButton(getString(R.string.button_sure_default), (dialog, which) -> reportActivity());
                builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                });
                builder.create().show();
                break;
            case R.id.hide:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setTitle(getString(R.string.warning));
                builder1.setMessage(getString(R.string.are_you_sure_you_want_to_hide_this_activity));
                builder1.setPositiveButton(getString(R.string.button_sure_default), (dialog, which) -> hideActivity());

                builder1.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                });

                builder1.create().show();
                break;
            case R.id.delete:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                builder2.setTitle(getString(R.string.warning));
                builder2.setMessage(getString(R.string.are_you_sure_you_want_to_delete_this_activity));
                builder2.setPositiveButton(getString(R.string.button_sure_default), (dialog, which) -> deleteActivity());

                builder2.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                });

                builder2.create().show();
                break;
            // Approval has its own three-button dialog, built in showAskToApprove, rather than a
            // confirm dialog.
            case R.id.approve:
                showAskToApprove();
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the selected entry. On success it reloads from cursor 0. On any failure it leaves
     * the list unchanged, shows an alert and closes the action panel. The id is read from
     * currentDataSelected when the request is built.
     */
    private void deleteActivity() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> request = apiService.postDeleteTimeline(token,
                LanguageManager.getLanguagePref(),
                "application/x-www-form-urlencoded",
                currentDataSelected.getId());
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                // A null body means a non-2xx response. A body that fails JSON parsing goes to the
                // catch block. Both end with the same alert and the panel closed.
                if (response.body() != null) {
                    try {
                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();
                        JSONObject jsonRESULTS = new JSONObject(response.body());
                        Gson gson = new Gson();
                        ReportResult result = gson.fromJson(jsonRESULTS.toString(), new TypeToken<ReportResult>() {
                        }.getType());
                        // Only the success flag of the parsed result is used. The server's message
                        // is not shown here.
                        if (result.isSuccess()) {
                            Alerter.create(TeacherTimelineActivity.this)
                                    .setTitle(getString(R.string.success))
                                    .setText(getString(R.string.deleted_activity))
                                    .setBackgroundColorInt(Color.getColor("#43365a"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                            // The overlay that was just hidden is shown again to cover the reload.
                            // The reload below repeats the pull-to-refresh reset: clear, notify,
                            // then ask for page 0.
                            vBlur.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.VISIBLE);
                            loading.start();
                            hidePopupMoreAction();
                            isOnLoadMore = false;
                            listData.clear();
                            timelineAdapter.notifyDataSetChanged();
                            getDataList(0);
                        } else {
                            Alerter.create(TeacherTimelineActivity.this)
                                    .setTitle(getString(R.string.wrong))
                                    .setText(getString(R.string.please_try_again))
                                    .setBackgroundColorInt(Color.getColor("#43365a"))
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
                        Alerter.create(TeacherTimelineActivity.this)
                                .setTitle(getString(R.string.wrong))
                                .setText(getString(R.string.error_occurred))
                                .setBackgroundColorInt(Color.getColor("#43365a"))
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
                    Alerter.create(TeacherTimelineActivity.this)
                            .setTitle(getString(R.string.wrong))
                            .setText(getString(R.string.error_occurred))
                            .setBackgroundColorInt(Color.getColor("#43365a"))
                            .setDuration(1500)
                            .enableSwipeToDismiss()
                            .disableOutsideTouch()
                            .show();
                    hidePopupMoreAction();
                }
            }

            @Override
            public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                Alerter.create(TeacherTimelineActivity.this)
                        .setTitle(getString(R.string.wrong))
                        .setText(getString(R.string.error_occurred))
                        .setBackgroundColorInt(Color.getColor("#43365a"))
                        .setDuration(1500)
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
                hidePopupMoreAction();
            }
        });
    }

    /**
     * Sends the selected entry's id to postReport with 0 as the last argument. Report uses the
     * same call with 1. On success the list reloads from the start.
     */
    private void hideActivity() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> request = apiService.postReport(token,
                LanguageManager.getLanguagePref(),
                "application/x-www-form-urlencoded",
                currentDataSelected.getId(), 0);
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                if (response.body() != null) {
                    try {
                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();
                        JSONObject jsonRESULTS = new JSONObject(response.body());
                        Gson gson = new Gson();
                        ReportResult result = gson.fromJson(jsonRESULTS.toString(), new TypeToken<ReportResult>() {
                        }.getType());
                        // A successful response drives the same reload as delete. Only the success
                        // text differs.
                        if (result.isSuccess()) {
                            Alerter.create(TeacherTimelineActivity.this)
                                    .setTitle(getString(R.string.success))
                                    .setText(getString(R.string.activity_hiding))
                                    .setBackgroundColorInt(Color.getColor("#43365a"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                            vBlur.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.VISIBLE);
                            loading.start();
                            hidePopupMoreAction();
                            isOnLoadMore = false;
                            listData.clear();
                            timelineAdapter.notifyDataSetChanged();
                            getDataList(0);
                        } else {
                            // A rejected request keeps the list as shown and closes the panel.
                            Alerter.create(TeacherTimelineActivity.this)
                                    .setTitle(getString(R.string.error_occurred))
                                    .setText(getString(R.string.please_try_again))
                                    .setBackgroundColorInt(Color.getColor("#43365a"))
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
                        Alerter.create(TeacherTimelineActivity.this)
                                .setTitle(getString(R.string.wrong))
                                .setText(getString(R.string.error_occurred))
                                .setBackgroundColorInt(Color.getColor("#43365a"))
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
                    Alerter.create(TeacherTimelineActivity.this)
                            .setTitle(getString(R.string.wrong))
                            .setText(getString(R.string.error_occurred))
                            .setBackgroundColorInt(Color.getColor("#43365a"))
                            .setDuration(1500)
                            .enableSwipeToDismiss()
                            .disableOutsideTouch()
                            .show();
                    hidePopupMoreAction();
                }
            }

            @Override
            public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {

                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                Alerter.create(TeacherTimelineActivity.this)
                        .setTitle(getString(R.string.wrong))
                        .setText(getString(R.string.error_occurred))
                        .setBackgroundColorInt(Color.getColor("#43365a"))
                        .setDuration(1500)
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
                hidePopupMoreAction();
            }
        });
    }

    /**
     * Same flow as hideActivity, except that the last argument to postReport is 1 and a different
     * success text is shown.
     */
    private void reportActivity() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> request = apiService.postReport(token,
                LanguageManager.getLanguagePref(),
                "application/x-www-form-urlencoded",
                currentDataSelected.getId(), 1);
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                if (response.body() != null) {
                    try {
                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();
                        JSONObject jsonRESULTS = new JSONObject(response.body());
                        Gson gson = new Gson();
                        ReportResult result = gson.fromJson(jsonRESULTS.toString(), new TypeToken<ReportResult>() {
                        }.getType());
                        // On success the list reloads from page 0 with the overlay up, as it does
                        // for the other actions.
                        if (result.isSuccess()) {
                            Alerter.create(TeacherTimelineActivity.this)
                                    .setTitle(getString(R.string.success))
                                    .setText(getString(R.string.reported_bad_operations))
                                    .setBackgroundColorInt(Color.getColor("#43365a"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                            vBlur.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.VISIBLE);
                            loading.start();
                            hidePopupMoreAction();
                            isOnLoadMore = false;
                            listData.clear();
                            timelineAdapter.notifyDataSetChanged();
                            getDataList(0);
                        } else {
                            Alerter.create(TeacherTimelineActivity.this)
                                    .setTitle(getString(R.string.wrong))
                                    .setText(getString(R.string.please_try_again))
                                    .setBackgroundColorInt(Color.getColor("#43365a"))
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
                        Alerter.create(TeacherTimelineActivity.this)
                                .setTitle(getString(R.string.wrong))
                                .setText(getString(R.string.error_occurred))
                                .setBackgroundColorInt(Color.getColor("#43365a"))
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
                    Alerter.create(TeacherTimelineActivity.this)
                            .setTitle(getString(R.string.wrong))
                            .setText(getString(R.string.error_occurred))
                            .setBackgroundColorInt(Color.getColor("#43365a"))
                            .setDuration(1500)
                            .enableSwipeToDismiss()
                            .disableOutsideTouch()
                            .show();
                    hidePopupMoreAction();
                }
            }

            @Override
            public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {

                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                Alerter.create(TeacherTimelineActivity.this)
                        .setTitle(getString(R.string.wrong))
                        .setText(getString(R.string.error_occurred))
                        .setBackgroundColorInt(Color.getColor("#43365a"))
                        .setDuration(1500)
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
                hidePopupMoreAction();
            }
        });
    }

    /**
     * Builds the approve-or-reject dialog. The Retrofit service and token are created when the
     * dialog opens and captured by the listener, but currentDataSelected is read only when a
     * button is tapped.
     */
    public void showAskToApprove(){
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        String token = "Bearer " + SharedPreference.getUserToken(context);
        // One listener serves all three buttons and tells them apart by the which value, so
        // approve and reject share sendApproveActivity and differ only in the Call they pass.
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    //Approve button clicked
                    sendApproveActivity(apiService.postApproveTimeline(token,
                            LanguageManager.getLanguagePref(),
                            "application/x-www-form-urlencoded",
                            currentDataSelected.getId()));
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //Reject button clicked
                    sendApproveActivity(apiService.postRejectTimeline(token,
                            LanguageManager.getLanguagePref(),
                            "application/x-www-form-urlencoded",
                            currentDataSelected.getId()));
                    break;

                // The neutral button sends nothing, so the dialog closes with no change to the
                // entry.
                case DialogInterface.BUTTON_NEUTRAL:
                    //Neutral button only closes the dialog
                    break;
            }
        };

        // Tapping outside the dialog also closes it without a request, as the neutral button does.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.ask_to_approve_activity))
                .setPositiveButton(getString(R.string.approve), dialogClickListener)
                .setNegativeButton(getString(R.string.reject), dialogClickListener)
                .setNeutralButton(getString(R.string.above), dialogClickListener)
                .show();
    }

    /**
     * Runs a Call that is already built, for approve or reject, under the blocking overlay. A
     * success reloads the list from page 0. Any failure closes the action panel and keeps the
     * list.
     */
    public void sendApproveActivity(Call<String> request){
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                if (response.body() != null) {
                    try {
                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();
                        JSONObject jsonRESULTS = new JSONObject(response.body());
                        Gson gson = new Gson();
                        ReportResult result = gson.fromJson(jsonRESULTS.toString(), new TypeToken<ReportResult>() {
                        }.getType());
                        // Unlike the other actions, both the success and the rejection alerts show
                        // the server's own message from the result, not fixed strings.
                        if (result.isSuccess()) {
                            Alerter.create(TeacherTimelineActivity.this)
                                    .setTitle(getString(R.string.success))
                                    .setText(result.getMessage())
                                    .setBackgroundColorInt(Color.getColor("#43365a"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                            vBlur.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.VISIBLE);
                            loading.start();
                            hidePopupMoreAction();
                            isOnLoadMore = false;
                            listData.clear();
                            timelineAdapter.notifyDataSetChanged();
                            getDataList(0);
                        } else {
                            // A rejection shows the server's message and leaves the list
                            // unchanged.
                            Alerter.create(TeacherTimelineActivity.this)
                                    .setTitle(getString(R.string.wrong))
                                    .setText(result.getMessage())
                                    .setBackgroundColorInt(Color.getColor("#43365a"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                            hidePopupMoreAction();
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object falls back to the generic error text,
                        // because no message could be read from it.
                        e.printStackTrace();
                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();
                        Alerter.create(TeacherTimelineActivity.this)
                                .setTitle(getString(R.string.wrong))
                                .setText(getString(R.string.error_occurred))
                                .setBackgroundColorInt(Color.getColor("#43365a"))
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
                    Alerter.create(TeacherTimelineActivity.this)
                            .setTitle(getString(R.string.wrong))
                            .setText(getString(R.string.error_occurred))
                            .setBackgroundColorInt(Color.getColor("#43365a"))
                            .setDuration(1500)
                            .enableSwipeToDismiss()
                            .disableOutsideTouch()
                            .show();
                    hidePopupMoreAction();
                }
            }

            @Override
            public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                Alerter.create(TeacherTimelineActivity.this)
                        .setTitle(getString(R.string.wrong))
                        .setText(getString(R.string.error_occurred))
                        .setBackgroundColorInt(Color.getColor("#43365a"))
                        .setDuration(1500)
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
                hidePopupMoreAction();
            }
        });
    }
}

/*
 * Shows one timeline post with its photos and comments, and lets the user like it, comment on it,
 * or hide or report it. The post comes either from the server, when the intent carries an "id"
 * other than "0", or from the post held by CYCApplication. Once the shared detail field is set,
 * setupUI, addAction, setupPhotosList and setupCommentsList run in that order. Every request
 * builds an ApiService with a Bearer token and the language preference, and reads detail's id.
 * Most requests use the vBlur overlay and loading spinner as a shared busy indicator. Hide and
 * report set CYCApplication flags before the activity finishes.
 */
package com.ixmenia.cyc.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.Adapter.CommentListAdapter;
import com.ixmenia.cyc.Adapter.TimelineContentAdapter;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.CommentItemResult;
import com.ixmenia.cyc.Model.CommentResult;
import com.ixmenia.cyc.Model.ReportResult;
import com.ixmenia.cyc.Model.ResponseData.ResponseObjectData;
import com.ixmenia.cyc.Model.TimeLine.TimelineResultData;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.android.exoplayer2.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tapadoo.alerter.Alerter;
import com.tapadoo.alerter.OnHideAlertListener;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;
import com.victor.loading.rotate.RotateLoading;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick method serves the back, more-action, hide, report and cancel views, and tells them
 * apart by view id.
 */
public class DetailTimelineActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity. It is used for Glide, the layout managers and the token lookup.
     */
    private Context context;
    private RotateLoading loading;
    private CircleImageView avatar;
    private TextView publisherName, publisherMajor, publisherDate, publishDescription, likeCount;
    private RecyclerView listPhotos, listComments;

    private EditText chatContent;
    private ScrollView scrollContent;
    private SparkButton likeSpark;
    private View vBlur;
    /**
     * Becomes true after the first failed comment load, and nothing here sets it back to false.
     * From then on, any later comment-load failure closes the screen instead of retrying.
     */
    private boolean isAlreadyError = false;
    /**
     * The post on screen. It stays null until it is taken from CYCApplication or parsed from the
     * server reply. Like state is kept in its isLikedSet and likeCountCache fields.
     */
    TimelineResultData detail;
    /**
     * Bottom panel holding the hide and report buttons. It slides between translationY 700 (off
     * screen) and 0 (shown).
     */
    private RelativeLayout viewMoreAction;
    private Button cancelMoreAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_detail);
        context = this;
        avatar = (CircleImageView) findViewById(R.id.detail_timeline_avatar);
        publisherName = (TextView) findViewById(R.id.detail_timeline_publisher_name);
        publisherMajor = (TextView) findViewById(R.id.detail_timeline_publisher_major);
        publisherDate = (TextView) findViewById(R.id.detail_timeline_publisher_date);
        publishDescription = (TextView) findViewById(R.id.detail_timeline_description);
        listPhotos = (RecyclerView) findViewById(R.id.detail_timeline_content);
        listComments = (RecyclerView) findViewById(R.id.detail_timeline_comment_list);
        likeCount = (TextView) findViewById((R.id.timeline_likeCount));
        likeSpark = (SparkButton) findViewById(R.id.timeline_like);
        chatContent = (EditText) findViewById(R.id.detail_timeline_chat_content);
        vBlur = findViewById(R.id.view_blur);
        loading = (RotateLoading) findViewById(R.id.rotateLoading);
        scrollContent = (ScrollView) findViewById(R.id.detail_timeline_scroll_content);
        viewMoreAction = (RelativeLayout) findViewById(R.id.timeline_more_services);
        ImageView moreAction = (ImageView) findViewById(R.id.timeline_moreAction);
        Button hideActivity = (Button) findViewById(R.id.hide);
        Button reportActivity = (Button) findViewById(R.id.report);
        cancelMoreAction = (Button) findViewById(R.id.cancel);
        // These listeners are attached before any post is known. The back button and the text
        // watcher are attached only in addAction, after a post is present.
        vBlur.setOnClickListener(this);
        moreAction.setOnClickListener(this);
        hideActivity.setOnClickListener(this);
        reportActivity.setOnClickListener(this);
        cancelMoreAction.setOnClickListener(this);
        // Starts the panel and its cancel button 700 px below their laid-out position so they are
        // off screen. The more-action click animates them to 0.
        viewMoreAction.animate()
                .translationY(700)
                .start();
        cancelMoreAction.animate()
                .translationY(700)
                .start();
        // An "id" extra other than "0" means the post must be fetched. The return skips the
        // application-held post, and setup then happens in getPostById's callback. An id of "0",
        // or no extras, falls through to the selected post.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String id = extras.getString("id");
            if (!id.equals("0")) {
                getPostById(Integer.parseInt(id));
                return;
            }
        }
        // If no post was selected, none of the setup runs and the screen stays as laid out. The
        // more-action click checks detail for null for this reason.
        detail = CYCApplication.getTimelineDetailSelected();
        if (detail != null) {
            setupUI(false);
            addAction();
            setupPhotosList();
            setupCommentsList();
        }

    }

    //region setup UI here
    private void setupUI(Boolean isFromNotice) {

        Glide.with(context)
                .load(detail.getUserPhotot())
                .placeholder(R.drawable.default_source)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatar);
        publisherName.setText(detail.getUserName());
        // An empty content string removes the description view from the layout instead of showing
        // a blank line.
        if (detail.getContent().length() > 0) {
            publishDescription.setText(detail.getContent());
        } else {
            publishDescription.setVisibility(View.GONE);
        }
        // The role name and class name are joined with " - ", so role "A" and class "B" show as "A
        // - B".
        publisherMajor.setText(detail.getRoleName() + " - " + detail.getClassName());
        // Both formats use the default locale and time zone. parse(String) reads only the leading
        // part of the text, so anything after the seconds is ignored. The output drops the year
        // and seconds. If parsing fails, the trace is printed and the date view keeps its layout
        // text.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat output = new SimpleDateFormat("HH:mm - dd/MM");
        try {
            Date createDate = input.parse(detail.getCreateDate());                 // parse input
            String date = output.format(createDate);    // format output
            publisherDate.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (isFromNotice) {
            detail.isLikedSet = detail.isLiked();
            detail.likeCountCache = detail.getLikeCount();
        }
        // Only the liked case changes the button. An unliked post leaves the button in its layout
        // default state.
        if (detail.isLikedSet) {
            likeSpark.setChecked(true);
            likeSpark.isChecked();
        }
        likeCount.setText(String.valueOf(detail.likeCountCache));
        // The count and the button change locally before the request is sent. Like and unlike send
        // the same postLike call. If the call fails, likeAction turns the local count and checked
        // state back and shows an alert.
        likeSpark.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                // buttonState is the button's new state. The cached count moves by one in the same
                // direction before likeAction sends the request.
                if (buttonState) {
                    detail.isLikedSet = true;
                    likeSpark.setChecked(true);
                    detail.likeCountCache += 1;
                    likeCount.setText(String.valueOf(detail.likeCountCache));
                    likeAction();
                } else {
                    detail.isLikedSet = false;
                    likeSpark.setChecked(false);
                    detail.likeCountCache -= 1;
                    likeCount.setText(String.valueOf(detail.likeCountCache));
                    likeAction();
                }
            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {

            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {
            }
        });

    }
    //endregion

    //region click like here
    private void likeAction() {
        // The header is "Bearer " followed by the stored token. A fresh Retrofit service is built
        // for each request.
        String accessToken = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> call = apiService.postLike(accessToken, LanguageManager.getLanguagePref(), "application/json",
                String.valueOf(detail.getId()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Reverses the optimistic change by flipping the flag and moving the count the
                // matching way. For example, liked with count 5, tap to unlike gives false and 4,
                // and a failure then restores true and 5.
                detail.isLikedSet = !detail.isLikedSet;
                detail.likeCountCache += detail.isLikedSet ? 1 : -1;
                likeSpark.setChecked(detail.isLikedSet);
                likeCount.setText(String.valueOf(detail.likeCountCache));
                Alerter.create(DetailTimelineActivity.this)
                        .setTitle(getString(R.string.wrong))
                        .setText(getString(R.string.error_occurred))
                        .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
            }
        });
    }
    //endregion

    //region set poster PhotoList here
    private void setupPhotosList() {
        // Vertical list. The adapter receives the whole post, not just a photo list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        listPhotos.setLayoutManager(linearLayoutManager);
        TimelineContentAdapter timelineContentAdapter = new TimelineContentAdapter(detail, this);
        listPhotos.setAdapter(timelineContentAdapter);
        timelineContentAdapter.notifyDataSetChanged();
    }
    //endregion

    //region set Comment list here
    private void setupCommentsList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        listComments.setLayoutManager(linearLayoutManager);
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String accessToken = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> call = apiService.getComment(accessToken, LanguageManager.getLanguagePref(), "application/json",
                String.valueOf(detail.getId()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    // A body that does not parse as a JSON object throws here and goes to the
                    // catch. That path is handled the same way as a network failure.
                    JSONObject jsonObject = new JSONObject(response.body());
                    Gson gson = new Gson();
                    // The reply is parsed into a JSONObject first, then turned back into a string
                    // for Gson to map into CommentResult.
                    Type listType = new TypeToken<CommentResult>() {
                    }.getType();
                    CommentResult commentResult = gson.fromJson(jsonObject.toString(), listType);
                    // Each load replaces the adapter with a new one built from the returned list,
                    // rather than updating the old one.
                    CommentListAdapter commentListAdapter = new CommentListAdapter(DetailTimelineActivity.this, commentResult.getDataList());
                    listComments.setAdapter(commentListAdapter);
                    commentListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    errorGetCommentList();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                errorGetCommentList();
            }

        });
    }

    /**
     * The first failure sets the flag, shows a reload alert and calls setupCommentsList again. Any
     * later failure shows a different alert and finishes the activity. For example, a load fails,
     * the retry also fails, and the screen closes.
     */
    private void errorGetCommentList() {
        if (isAlreadyError) {
            finish();
            Alerter.create(this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.please_send_it_to_the_comment_box))
                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            finish();
        } else {
            isAlreadyError = true;
            Alerter.create(this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.reload_progress))
                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            setupCommentsList();
        }
    }
    //endregion

    //region manual manage action here
    private void addAction() {
        // Wired only once a post exists, so back and the send button do nothing while a fetched
        // post is still loading.
        findViewById(R.id.back).setOnClickListener(this);
        chatContent.addTextChangedListener(listener);
    }

    //region get post by id
    private void getPostById(int id) {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String accessToken = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        // Unlike the other calls here, this one passes no content-type argument.
        Call<String> call = apiService.getPostById(accessToken, LanguageManager.getLanguagePref(), String.valueOf(id));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // onResponse does not clear the overlay. On success setupCommentsList shows it
                    // again and hides it when comments load. On a server-reported failure it stays
                    // up until the alert hides and the activity finishes. A success reply with no
                    // post, or any exception here (which is logged), hides the overlay and spinner
                    // and shows an error alert.
                    JSONObject jObjErrorr = new JSONObject(response.body());
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResponseObjectData>() {
                    }.getType();
                    ResponseObjectData data = gson.fromJson(jObjErrorr.toString(), type);
                    if (data.isSuccess()) {
                        // data.getData() is untyped, so it is written back to JSON and read again
                        // as TimelineResultData.
                        type = new TypeToken<TimelineResultData>() {
                        }.getType();
                        TimelineResultData dataObject = gson.fromJson(gson.toJson(data.getData()), type);
                        if (dataObject != null) {
                            detail = dataObject;
                            setupUI(true);
                            addAction();
                            setupPhotosList();
                            setupCommentsList();
                        } else {
                            failureServer();
                        }
                    } else {
                        // The server's refusal message is shown under a fixed title. The activity
                        // finishes only when that alert hides.
                        String title = "Thông báo";
                        String message = data.getMessage();
                        Alerter.create(DetailTimelineActivity.this)
                                .setTitle(title)
                                .setText(message)
                                .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                .enableSwipeToDismiss()
                                .disableOutsideTouch()
                                .setOnHideListener(new OnHideAlertListener() {
                                    @Override
                                    public void onHide() {
                                        finish();
                                    }
                                })
                                .show();
                    }
                } catch (Exception ex) {
                    // Any parsing or setup exception is logged under the "devtrace" tag before the
                    // generic error alert.
                    Log.d("devtrace", "getEvaluationBookStudentListError: " + ex.toString());
                    failureServer();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The overlay is cleared on a network failure, but the activity stays open without
                // a post.
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                Alerter.create(DetailTimelineActivity.this)
                        .setTitle(getString(R.string.wrong))
                        .setText(getString(R.string.error_occurred))
                        .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
            }
        });
    }

    /**
     * Enables the send view only while the box has text. It swaps in a new click listener on each
     * change and sets alpha to 1 or 0.4. A null listener makes the view do nothing when empty.
     */
    TextWatcher listener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() > 0) {
                findViewById(R.id.detail_timeline_send_message).setOnClickListener(view -> {
                    postComment();
                });
                findViewById(R.id.detail_timeline_send_message).setAlpha(1f);
            } else {
                findViewById(R.id.detail_timeline_send_message).setOnClickListener(null);
                findViewById(R.id.detail_timeline_send_message).setAlpha(0.4f);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    //endregion

    //region post comment here
    private void postComment() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String accessToken = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> call = apiService.postComment(accessToken, LanguageManager.getLanguagePref(),
                "application/x-www-form-urlencoded", String.valueOf(detail.getId()),
                chatContent.getText().toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jObjErrorr = new JSONObject(response.body());
                    Gson gson = new Gson();
                    Type type = new TypeToken<CommentItemResult>() {
                    }.getType();
                    CommentItemResult object = gson.fromJson(jObjErrorr.toString(), type);
                    if (object.isSuccess()) {
                        // Reloads the whole list instead of appending the new comment locally.
                        setupCommentsList();
                        // After 1000 ms, which gives the reloaded list time to lay out, this
                        // scrolls so the content's bottom meets the viewport's bottom. For
                        // example, child bottom 2400 with padding 0, scrollY 800 and height 1200
                        // gives delta 400, a 400 px scroll down. A negative delta scrolls up.
                        scrollContent.postDelayed(() -> {
                                    View lastChild = scrollContent.getChildAt(scrollContent.getChildCount() - 1);
                                    int bottom = lastChild.getBottom() + scrollContent.getPaddingBottom();
                                    int sy = scrollContent.getScrollY();
                                    int sh = scrollContent.getHeight();
                                    int delta = bottom - (sy + sh);

                                    scrollContent.smoothScrollBy(0, delta);
                                }
                                , 1000);
                        // Clearing the box fires the watcher with empty text, which disables the
                        // send view again.
                        chatContent.setText("");
                    } else {
                        // A refused comment clears the overlay, hides the keyboard and discards
                        // the typed text through showErrorMessage.
                        showErrorMessage(getString(R.string.wrong), object.getMessage());
                    }
                } catch (Exception ex) {
                    // Parse errors hide the overlay but keep the typed text, and show the
                    // exception's message as a toast.
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    showToast(ex.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showErrorMessage(getString(R.string.wrong), getString(R.string.error_occurred));
            }
        });
    }

    /**
     * Shared error path for comment posting. It stops the busy indicator, hides the keyboard,
     * empties the comment box, then shows the alert.
     */
    public void showErrorMessage(String title, String message) {
        vBlur.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        loading.stop();
        hideKeyboard();
        chatContent.setText("");
        Alerter.create(this)
                .setTitle(title)
                .setText(message)
                .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
    }
    //endregion

    //region hide popup more action here
    private void hidePopupMoreAction() {
        // Each end listener sets its view to GONE and then removes itself. The
        // ViewPropertyAnimator keeps its listener, so without the removal the later open
        // animations in onClick would hide the views again when they end.
        vBlur.animate().alpha(0.4f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                vBlur.setVisibility(View.GONE);
                vBlur.animate().setListener(null);
                super.onAnimationEnd(animation);
            }
        }).start();
        viewMoreAction.animate().translationY(700).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewMoreAction.setVisibility(View.GONE);
                viewMoreAction.animate().setListener(null);
                super.onAnimationEnd(animation);
            }
        }).start();
        cancelMoreAction.animate().translationY(700).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cancelMoreAction.setVisibility(View.GONE);
                cancelMoreAction.animate().setListener(null);
                super.onAnimationEnd(animation);
            }
        }).start();
    }
    //endregion

    //region hide activity here
    private void hideActivity() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String accessToken = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> call = apiService.postReport(accessToken, LanguageManager.getLanguagePref(),
                "application/x-www-form-urlencoded", detail.getId(), 0);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body, such as from an error status, goes to the generic failure alert.
                if (response.body() != null) {
                    try {
                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();
                        JSONObject jObjError = new JSONObject(response.body());
                        Gson gson = new Gson();
                        Type type = new TypeToken<ReportResult>() {
                        }.getType();
                        ReportResult reportResult = gson.fromJson(jObjError.toString(), type);
                        if (reportResult.isSuccess()) {
                            Alerter.create(DetailTimelineActivity.this)
                                    .setTitle(getString(R.string.success))
                                    .setText(getString(R.string.activity_hiding))
                                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                            // The overlay is shown again so the screen stays covered while the
                            // success alert plays and the activity finishes.
                            vBlur.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.VISIBLE);
                            loading.start();
                            // These static flags tell other screens what happened to the post.
                            // Only one of the two is true after a successful hide.
                            CYCApplication.isHideActivityInDetail = true;
                            CYCApplication.isReportActivityInDetail = false;
                            finish();
                        } else {
                            Alerter.create(DetailTimelineActivity.this)
                                    .setTitle(getString(R.string.wrong))
                                    .setText(getString(R.string.please_try_again))
                                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failureServer();
                    }
                } else {
                    failureServer();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                failureServer();
            }
        });
    }
    //endregion

    //region report activity here
    private void reportActivity() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String accessToken = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> call = apiService.postReport(accessToken, LanguageManager.getLanguagePref(),
                "application/x-www-form-urlencoded", detail.getId(), 1);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    try {
                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();
                        JSONObject jObjError = new JSONObject(response.body());
                        Gson gson = new Gson();
                        Type type = new TypeToken<ReportResult>() {
                        }.getType();
                        ReportResult reportResult = gson.fromJson(jObjError.toString(), type);
                        if (reportResult.isSuccess()) {
                            Alerter.create(DetailTimelineActivity.this)
                                    .setTitle(getString(R.string.success))
                                    .setText(getString(R.string.reported_bad_operations))
                                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                            vBlur.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.VISIBLE);
                            loading.start();
                            CYCApplication.isReportActivityInDetail = true;
                            CYCApplication.isHideActivityInDetail = false;
                            finish();
                        } else {
                            Alerter.create(DetailTimelineActivity.this)
                                    .setTitle(getString(R.string.wrong))
                                    .setText(getString(R.string.please_try_again))
                                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failureServer();
                    }
                } else {
                    failureServer();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                failureServer();
            }
        });
    }
    //endregion

    private void failureServer() {
        vBlur.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        loading.stop();
        Alerter.create(DetailTimelineActivity.this)
                .setTitle(getString(R.string.wrong))
                .setText(getString(R.string.error_occurred))
                .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                .setDuration(1500)
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.timeline_moreAction:
                // The panel's actions read detail's id, so the panel cannot open before a post is
                // loaded.
                if (detail == null) {
                    break;
                }
                // Makes the overlay and panel visible before animating, so they can be seen while
                // the panel slides up from 700 and the overlay animates to alpha 0.4.
                vBlur.setVisibility(View.VISIBLE);
                viewMoreAction.setVisibility(View.VISIBLE);
                cancelMoreAction.setVisibility(View.VISIBLE);
                vBlur.animate().alpha(0.4f).setDuration(300).start();
                viewMoreAction.animate().translationY(0).setDuration(300).start();
                cancelMoreAction.animate().translationY(0).setDuration(300).start();
                break;
            case R.id.hide:
                hideActivity();
                break;
            case R.id.report:
                reportActivity();
                break;
            case R.id.cancel:
                hidePopupMoreAction();
                break;
            default:
                break;
        }
    }
}

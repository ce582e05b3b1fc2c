/*
 * Shows one teacher timeline post in full, with avatar, author, role and class, formatted time,
 * text, photos and comments, and lets the user like it, comment on it, and hide, report or delete
 * it. The post comes either from the selection held by CYCApplication or, when the launching
 * intent carries an "id" extra other than "0", from a getPostById request. Either way, setupUI,
 * addAction, setupPhotosList and setupCommentsList then run in that order on the field detail.
 * Each request builds a Retrofit ApiService with a "Bearer " token and the language preference.
 * Hide, report and delete record their outcome in static flags on CYCApplication before finishing.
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
import com.ixmenia.cyc.Adapter.TeacherCommentListAdapter;
import com.ixmenia.cyc.Adapter.TeacherTimelineContentAdapter;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clicks from the back, delete, hide, report, cancel and more views all arrive in onClick, which
 * picks the action by view id. The blur overlay is registered too, but no case matches it.
 */
public class DetailTeacherTimelineActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private CircleImageView avatar;
    private TextView publisherName, publisherMajor, publisherDate, publishDescription, likeCount;
    private SparkButton likeSpark;
    private RecyclerView listPhotos, listComments;
    /**
     * The post on screen. It is null until it is taken from CYCApplication or filled by
     * getPostById. The setup, request and popup methods read it without a null check, so they may
     * only run once it is set.
     */
    TimelineResultData detail;

    private EditText chatContent;
    /**
     * One overlay with two jobs: it dims the screen behind the more-actions sheet, and it covers
     * the screen while the rotating loader runs during a request.
     */
    private View vBlur;

    private RotateLoading loading;

    /**
     * Sheet holding hide, report and delete. While hidden it sits 700 pixels below its laid-out
     * place, and it slides to 0 when opened.
     */
    private RelativeLayout viewMoreAction;
    /**
     * The delete button inside the sheet. onClick shows it only when the signed-in user created
     * the post.
     */
    private Button deleteTimlineItem, cancelMoreAction;

    private ScrollView scrollContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_teacher_timeline_detail);
        context = this;

        avatar = findViewById(R.id.detail_timeline_avatar);
        publisherName = findViewById(R.id.detail_timeline_publisher_name);
        publisherMajor = findViewById(R.id.detail_timeline_publisher_major);
        publisherDate = findViewById(R.id.detail_timeline_publisher_date);
        publishDescription = findViewById(R.id.detail_timeline_description);
        listPhotos = findViewById(R.id.detail_timeline_content);
        listComments = findViewById(R.id.detail_timeline_comment_list);
        likeCount = findViewById(R.id.timeline_likeCount);
        likeSpark = findViewById(R.id.timeline_like);
        chatContent = findViewById(R.id.detail_timeline_chat_content);
        deleteTimlineItem = findViewById(R.id.delete);
        vBlur = findViewById(R.id.view_blur);
        loading = (RotateLoading) findViewById(R.id.rotateLoading);

        scrollContent = findViewById(R.id.detail_timeline_scroll_content);

        viewMoreAction = findViewById(R.id.timeline_more_services);
        ImageView more = findViewById(R.id.timeline_moreAction);
        Button hide = findViewById(R.id.hide);
        Button report = findViewById(R.id.report);
        cancelMoreAction = findViewById(R.id.cancel);

        // Starts the sheet and its cancel button 700 pixels down, off screen, before any animation
        // runs. hidePopupMoreAction returns them to this same offset, and onClick slides them back
        // to 0.
        viewMoreAction.animate().translationY(700).start();
        cancelMoreAction.animate().translationY(700).start();

        more.setOnClickListener(this);
        hide.setOnClickListener(this);
        report.setOnClickListener(this);

        // Sends only non-empty text; whitespace counts, so a single space (length 1) is posted.
        // Most of the listeners are attached later in addAction, but this send handler is wired
        // before any post is known.
        findViewById(R.id.detail_timeline_send_message).setOnClickListener(v -> {
            if (chatContent.getText().toString().length() > 0) {
                postComment();
            }
        });

        // A notification opens this screen with an "id" extra. The value "0" means there is no
        // specific post, so the code falls back to the stored selection. Any other value must be a
        // decimal integer, because Integer.parseInt throws on anything else.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            //From Notification
            String idNotice = extras.getString("id");
            if (!idNotice.equals("0")) {
                getPostById(Integer.parseInt(idNotice));
                // Returns early because getPostById runs the four setup steps itself once the post
                // arrives asynchronously.
                return;
            }
        }
        // If there is no selected post either, none of the setup steps run. The back, delete and
        // text-change handlers from addAction are then never attached.
        detail = CYCApplication.getTimelineDetailSelected();
        if (detail != null) {
            setupUI(false);
            addAction();
            setupPhotosList();
            setupCommentsList();
        }
    }

    /**
     * isFromNotice true means detail was just parsed from the server, so the cached like fields
     * isLikedSet and likeCountCache are filled from isLiked and getLikeCount. Otherwise those
     * fields keep whatever the object from CYCApplication already holds, and like taps here change
     * that same object.
     */
    private void setupUI(Boolean isFromNotice) {
        Glide.with(this)
                .load(detail.getUserPhotot())
                .placeholder(R.drawable.teacher_portrait)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatar);
        publisherName.setText(detail.getUserName());
        publishDescription.setText(detail.getContent());
        // An empty content string hides the description view entirely. getContent must not be
        // null, or length() throws.
        if(detail.getContent().length() > 0) {
            publishDescription.setText(detail.getContent());
        } else {
            publishDescription.setVisibility(View.GONE);
        }
        publisherMajor.setText(detail.getRoleName() + " - " + detail.getClassName());
        // Turns the server's year-month-day 'T' hour:minute:second stamp into "HH:mm - dd/MM".
        // Both formats use the device's default time zone, so the clock time is not shifted.
        // DateFormat.parse(String) stops at the end of the pattern, so trailing fractional seconds
        // are ignored. On a ParseException the date view keeps its layout text.
        SimpleDateFormat datePublish = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat newDateFormat = new SimpleDateFormat(
                "HH:mm - dd/MM");
        Date d;
        try {
            d = datePublish.parse(detail.getCreateDate());
            String formattedDate = newDateFormat.format(d);
            publisherDate.setText(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The server values are copied only on this path, so a post opened from the list keeps any
        // like state already changed on the shared object.
        if (isFromNotice) {
            detail.isLikedSet = detail.isLiked();
            detail.likeCountCache = detail.getLikeCount();
        }
        // Only the liked case is applied; an unliked post relies on the button's default unchecked
        // state.
        if (detail.isLikedSet) {
            likeSpark.setChecked(true);
            likeSpark.isChecked();
        }
        likeCount.setText(String.valueOf(detail.likeCountCache));

        // The count and the checked state change before the request is sent. Both branches send
        // the identical postLike request, and nothing in it says whether this is a like or an
        // unlike. On failure likeAction turns the local count and state back and shows an alert.
        likeSpark.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                // Worked example: with a count of 5 and the post not liked, a tap shows 6 at once
                // and sends the request. If the request fails, likeAction turns the count back to
                // 5. An unlike from 6 shows 5 the same way.
                if (buttonState) {
                    detail.isLikedSet = true;
                    likeSpark.setChecked(true);
                    detail.likeCountCache++;
                    likeCount.setText(String.valueOf(detail.likeCountCache));
                    likeAction();
                } else {
                    detail.isLikedSet = false;
                    likeSpark.setChecked(false);
                    detail.likeCountCache--;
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

    /**
     * Only onFailure is handled, which Retrofit calls for network or conversion errors. Any
     * response that arrives, including an HTTP error status, leaves the change already made by the
     * tap in place.
     */
    private void likeAction() {
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService service = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        service.postLike(token,
                LanguageManager.getLanguagePref(),
                "application/json",
                String.valueOf(detail.getId())).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The revert relies on isLikedSet still holding the value the tap set. For
                // example, after a like (true, count 6), flipping gives false and adds -1, so the
                // count returns to 5.
                detail.isLikedSet = !detail.isLikedSet;
                detail.likeCountCache += detail.isLikedSet ? 1 : -1;
                likeSpark.setChecked(detail.isLikedSet);
                likeCount.setText(String.valueOf(detail.likeCountCache));
                Alerter.create(DetailTeacherTimelineActivity.this)
                        .setTitle(getString(R.string.wrong))
                        .setText(getString(R.string.error_occurred))
                        .setBackgroundColorInt(Color.getColor("#43365a"))
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
            }
        });
    }

    /**
     * Allows one automatic retry of the comment load. Nothing sets it back to false, so after one
     * error any later comment-load error in the same screen closes it, even if loads succeeded in
     * between.
     */
    private boolean isAlreadyError = false;

    /**
     * First failure: shows a reload alert and calls setupCommentsList again. Second failure:
     * closes the screen with an alert asking the user to write in the comment box.
     */
    private void errorGetCommentList() {
        if (isAlreadyError) {
            finish();
            Alerter.create(this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.please_send_it_to_the_comment_box))
                    .setBackgroundColorInt(Color.getColor("#43365a"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            finish();
        } else {
            isAlreadyError = true;
            Alerter.create(this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.reload_progress))
                    .setBackgroundColorInt(Color.getColor("#43365a"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            setupCommentsList();
        }
    }

    /**
     * The adapter receives the whole post and builds its rows from it.
     */
    private void setupPhotosList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        listPhotos.setLayoutManager(linearLayoutManager);
        TeacherTimelineContentAdapter adapter = new TeacherTimelineContentAdapter(detail, this);
        listPhotos.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads all comments from the server and replaces the adapter each time. It runs at setup,
     * as the single retry from errorGetCommentList, and after a comment is posted. The loader it
     * shows is hidden by every callback path below.
     */
    private void setupCommentsList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        listComments.setLayoutManager(linearLayoutManager);
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService service = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        // The post id is sent as a string here, while delete, hide and report pass detail.getId()
        // directly.
        service.getComment(token,
                LanguageManager.getLanguagePref(),
                "application/json",
                String.valueOf(detail.getId())).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    // Retrofit gives a null body for non-2xx responses. Throwing here sends that
                    // case down the same retry path as unreadable JSON.
                    if (response.body() == null) {
                        throw new JSONException("empty body");
                    }
                    // JSONObject checks that the body is a JSON object and throws JSONException
                    // otherwise. Gson then maps its text onto CommentResult.
                    JSONObject jsonObj = new JSONObject(response.body());
                    Gson gson = new Gson();
                    CommentResult result = gson.fromJson(jsonObj.toString(), new TypeToken<CommentResult>() {
                    }.getType());
                    // The list from the result is handed to the adapter as it is.
                    TeacherCommentListAdapter commentListAdapter = new TeacherCommentListAdapter(DetailTeacherTimelineActivity.this, result.getDataList());
                    listComments.setAdapter(commentListAdapter);
                    commentListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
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
     * Only changes the send button's look. The click handler in onCreate does its own length
     * check, so a dimmed button still does nothing on empty text.
     */
    TextWatcher listener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            // send button looks enabled only while there is text
            if (text.toString().length() > 0) {
                findViewById(R.id.detail_timeline_send_message).setAlpha(1);
            } else {
                findViewById(R.id.detail_timeline_send_message).setAlpha(0.4f);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable text) {
        }
    };

    /**
     * Runs once detail is set, from either the onCreate path or getPostById. The vBlur click and
     * the delete button listener are wired here, so they are inactive until a post is shown.
     */
    private void addAction() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        chatContent.addTextChangedListener(listener);
        vBlur.setOnClickListener(this);
        cancelMoreAction.setOnClickListener(this);
    }

    /**
     * Loads a single post when the screen is opened from a notification. The reply is read as a
     * ResponseObjectData envelope. Its data, in whatever form Gson produced, is turned back into
     * JSON and read again as TimelineResultData. On success the loader is not hidden here;
     * setupCommentsList shows it again and its callbacks hide it.
     */
    private void getPostById(int id) {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService service = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        service.getPostById(token, LanguageManager.getLanguagePref(), String.valueOf(id)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonOBJ = new JSONObject(response.body());
                    Gson gson = new Gson();
                    ResponseObjectData responseObj = gson.fromJson(jsonOBJ.toString(), new TypeToken<ResponseObjectData>() {
                    }.getType());
                    // A reply with success false shows the server message and closes the screen
                    // when the alert is hidden. The message is also put into the description view
                    // in the meantime.
                    if(responseObj.isSuccess()) {
                        TimelineResultData result = gson.fromJson(gson.toJson(responseObj.getData()), new TypeToken<TimelineResultData>() {
                        }.getType());
                        if (result != null) {
                            detail = result;
                            setupUI(true);
                            addAction();
                            setupPhotosList();
                            setupCommentsList();
                        } else {
                            // A success reply without post data is thrown into the catch below,
                            // which ends in the generic error alert. The screen stays open with no
                            // post shown.
                            throw new JSONException("empty post");
                        }
                    } else {
                        Alerter.create(DetailTeacherTimelineActivity.this)
                                .setTitle("Thông báo")
                                .setText(responseObj.getMessage())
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
                        publishDescription.setText(responseObj.getMessage());
                    }
                } catch (Exception e) {
                    // Any exception while parsing or setting up the post is logged and then handled
                    // like a failed call.
                    Log.d("devtag", "getEvaluationBookStudentListError: " + e.toString());
                    // Calls the failure callback directly so the loader is hidden and the same
                    // error alert is shown.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                Alerter.create(DetailTeacherTimelineActivity.this)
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
     * Posts the typed text form-encoded along with the post id. Any response, whatever its status,
     * counts as sent.
     */
    private void postComment() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService service = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        service.postComment(token,
                LanguageManager.getLanguagePref(),
                "application/x-www-form-urlencoded",
                String.valueOf(detail.getId()),
                chatContent.getText().toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Reloading the comment list shows the loader again and hides it when the reload
                // finishes.
                setupCommentsList();
                // scroll to the bottom after the comment list has reloaded
                scrollContent.postDelayed(() -> {
                    // Distance from the bottom of the visible area to the bottom of the last child
                    // plus the bottom padding. For example, last child bottom 2400, padding 0,
                    // scrollY 1000, height 1200 gives 2400 - 2200 = 200 pixels down. If the reload
                    // has not finished within the 1000 ms delay, the scroll targets the old
                    // bottom.
                    int scrollY = scrollContent.getChildAt(scrollContent.getChildCount() - 1).getBottom()
                            + scrollContent.getPaddingBottom() - (scrollContent.getScrollY() + scrollContent.getHeight());
                    scrollContent.smoothScrollBy(0, scrollY);
                },1000);
                // Clearing the box triggers the text watcher, which dims the send button again.
                chatContent.setText("");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                // The typed text is cleared even when the send fails, so the user has to type it
                // again.
                chatContent.setText("");
                Alerter.create(DetailTeacherTimelineActivity.this)
                        .setTitle(getString(R.string.wrong))
                        .setText(getString(R.string.error_occurred))
                        .setBackgroundColorInt(Color.getColor("#43365a"))
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
            }
        });
    }

    /**
     * Delete, hide and report share one pattern: show the loader, send, hide the loader, then read
     * a ReportResult. success true sets the static result flags and finishes. success false slides
     * the sheet away with a retry alert. A null body, bad JSON or a failed call goes to
     * failureServer.
     */
    private void deleteActivity() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService service = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        service.postDeleteTimeline(token,
                LanguageManager.getLanguagePref(),
                "application/x-www-form-urlencoded",
                detail.getId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.body() != null) {
                    try {
                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();
                        JSONObject JSONOBJ = new JSONObject(response.body());
                        ReportResult reportResult = new Gson().fromJson(JSONOBJ.toString(), new TypeToken<ReportResult>() {
                        }.getType());
                        if (reportResult.isSuccess()) {
                            Alerter.create(DetailTeacherTimelineActivity.this)
                                    .setTitle(getString(R.string.success))
                                    .setText(getString(R.string.deleted_activity))
                                    .setBackgroundColorInt(Color.getColor("#43365a"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                            // The overlay and loader are shown again so the screen stays blocked
                            // while it finishes and the success alert is shown.
                            vBlur.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.VISIBLE);
                            loading.start();
                            // Exactly one of the three static flags ends up true, recording which
                            // action closed this screen. CYCApplication holds them after this
                            // activity is gone.
                            CYCApplication.isReportActivityInDetail = false;
                            CYCApplication.isHideActivityInDetail = false;
                            CYCApplication.isDeleteActivityInDetail = true;
                            finish();
                        } else {
                            Alerter.create(DetailTeacherTimelineActivity.this)
                                    .setTitle(getString(R.string.wrong))
                                    .setText(getString(R.string.please_try_again))
                                    .setBackgroundColorInt(Color.getColor("#43365a"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                            // On a refusal from the server, only the sheet is closed; the post
                            // stays on screen.
                            hidePopupMoreAction();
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

    /**
     * Closes the more-actions sheet. The sheet and cancel button slide back to 700 pixels, and all
     * three views become GONE when their 300 ms animations end.
     */
    private void hidePopupMoreAction() {
        // The alpha target of 0.4 is the same value onClick animates to when opening, so the
        // overlay does not fade. It simply disappears after 300 ms.
        vBlur.animate().alpha(0.4f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                vBlur.setVisibility(View.GONE);
                // A ViewPropertyAnimator keeps its listener for later animate() calls. Without
                // clearing it, the next opening animation in onClick would end by hiding the
                // overlay, sheet or cancel button again.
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

    /**
     * Sends postReport with a final argument of 0. That argument is the only difference from
     * reportActivity's request, which sends 1. On success, isHideActivityInDetail is the flag set
     * true.
     */
    private void hideActivity() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService service = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        service.postReport(token,
                LanguageManager.getLanguagePref(),
                "application/x-www-form-urlencoded",
                detail.getId(), 0).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.body() != null) {
                    try {
                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();
                        JSONObject JSONOBJ = new JSONObject(response.body());
                        ReportResult reportResult = new Gson().fromJson(JSONOBJ.toString(), new TypeToken<ReportResult>() {
                        }.getType());
                        if (reportResult.isSuccess()) {
                            Alerter.create(DetailTeacherTimelineActivity.this)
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
                            CYCApplication.isHideActivityInDetail = true;
                            CYCApplication.isReportActivityInDetail = false;
                            CYCApplication.isDeleteActivityInDetail = false;
                            finish();
                        } else {
                            Alerter.create(DetailTeacherTimelineActivity.this)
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

    /**
     * Same request as hideActivity but with a final argument of 1. On success,
     * isReportActivityInDetail is the flag set true.
     */
    private void reportActivity() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService service = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        service.postReport(token,
                LanguageManager.getLanguagePref(),
                "application/x-www-form-urlencoded",
                detail.getId(), 1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.body() != null) {
                    try {
                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();
                        JSONObject JSONOBJ = new JSONObject(response.body());
                        ReportResult reportResult = new Gson().fromJson(JSONOBJ.toString(), new TypeToken<ReportResult>() {
                        }.getType());
                        if (reportResult.isSuccess()) {
                            Alerter.create(DetailTeacherTimelineActivity.this)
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
                            CYCApplication.isReportActivityInDetail = true;
                            CYCApplication.isHideActivityInDetail = false;
                            CYCApplication.isDeleteActivityInDetail = false;
                            finish();
                        } else {
                            Alerter.create(DetailTeacherTimelineActivity.this)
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

    /**
     * Shared error path for delete, hide and report. It hides the loader, closes the sheet (which
     * also removes the overlay after 300 ms), and shows a 1.5-second error alert.
     */
    private void failureServer() {
        vBlur.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        loading.stop();
        hidePopupMoreAction();
        Alerter.create(DetailTeacherTimelineActivity.this)
                .setTitle(getString(R.string.wrong))
                .setText(getString(R.string.error_occurred))
                .setBackgroundColorInt(Color.getColor("#43365a"))
                .setDuration(1500)
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete:
                deleteActivity();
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
            case R.id.timeline_moreAction:
                // The more button is wired in onCreate, before getPostById may have filled detail.
                // This guard keeps the sheet closed until a post exists.
                if (detail == null) {
                    break;
                }
                vBlur.setVisibility(View.VISIBLE);
                viewMoreAction.setVisibility(View.VISIBLE);
                cancelMoreAction.setVisibility(View.VISIBLE);
                // Fades the overlay to 0.4 and slides the sheet and cancel button from 700 pixels
                // up to their laid-out place, all over 300 ms.
                vBlur.animate().alpha(0.4f).setDuration(300).start();

                viewMoreAction.animate().translationY(0).setDuration(300).start();
                cancelMoreAction.animate().translationY(0).setDuration(300).start();
                // Compares the post's creator with the signed-in user. The stored user id must be
                // a decimal integer string, because Integer.parseInt throws otherwise.
                if(detail.getCreatedUserId() == Integer.parseInt(SharedPreference.getUserId(context))) {
                    deleteTimlineItem.setVisibility(View.VISIBLE);
                } else {
                    deleteTimlineItem.setVisibility(View.GONE);
                }
                break;
        }
    }
}

/*
 * Shows the signed-in user's sent notices grouped by day, opens one notice's details, and composes
 * and sends a new notice to recipients picked from a tree. onCreate binds the views, fades out the
 * compose form, wires the listeners and starts the history request. The compose button swaps the
 * history list for the form. The receiver button loads a recipient tree into the shared
 * CYCApplication.mailNodeList, and confirming copies the values of checked nodes into senderList.
 * Sending validates the form, posts either to everyone or to senderList, then resets the form and
 * rebuilds the history list view in code. Every request sends a Bearer token from SharedPreference
 * and the language preference.
 */
package com.ixmenia.cyc.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Adapter.HistoryMailComposeSectionAdapter;
import com.ixmenia.cyc.Adapter.HistorySeenTargetAdapter;
import com.ixmenia.cyc.Adapter.MailComposeAdapter;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Notice.NoticeWebViewActivity;
import com.ixmenia.cyc.Model.HistoryNotice;
import com.ixmenia.cyc.Model.HistoryNoticeDetailResult;
import com.ixmenia.cyc.Model.HistoryNoticeResult;
import com.ixmenia.cyc.Model.HistoryNoticeTitle;
import com.ixmenia.cyc.Model.MyObject;
import com.ixmenia.cyc.Model.Node;
import com.ixmenia.cyc.Model.SendMessageResult;
import com.ixmenia.cyc.Model.TargetItem;
import com.ixmenia.cyc.Model.TargetResult;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.tapadoo.alerter.Alerter;
import com.victor.loading.rotate.RotateLoading;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance serves as the click and touch listener for its own views; onClick and onTouch both
 * dispatch on the view id.
 */
public class MailComposeActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Shows how many recipients were confirmed; every reset path sets it back to zero.
     */
    private TextView totalReceiver;
    private EditText etMailSubject;
    private EditText etMailContent;
    private LinearLayout regionReceiverType;
    private ImageView parentInner, teacherInner;
    private TextView parentTitle, teacherTitle;
    private RecyclerView receiverTree;
    private RelativeLayout vBoundTargetSelection;
    private Button btnBack;
    private Button btnSendMail;
    private RelativeLayout btnChooseReceiver;
    private RelativeLayout btnDestroyReceiver;
    private FrameLayout teacherRegion;
    private FrameLayout tenantRegion;
    private Button confirmReceiver;
    /**
     * Decides which recipient list the picker loads and which target type is sent: true means
     * "User", false means "Tenant". It starts false and changes only through teacherSelection and
     * parentSelection.
     */
    private boolean isTeacherSelected = false;
    private MailComposeAdapter receiverTreeAdapter;
    /**
     * Recipient values gathered by chooseTargetSelection. Every caller that walks the tree clears
     * it first, so entries never carry over from one walk to the next. It is sent as-is unless a
     * manager sends to all.
     */
    private List<String> senderList = new ArrayList<>();
    RelativeLayout mainLayout;
    private LinearLayout lMailComposeContainer;
    private View vBlur;
    private RotateLoading loading;
    private RelativeLayout rMasterBlur;
    private RelativeLayout rDetailHistoryMail;
    private TextView tvTitleLetter, tvContentLetter, tvCountLetter, tvDateLetter;
    private ImageView ivTargetType;
    RelativeLayout rHistoryControl;
    RelativeLayout vBackground;
    private RecyclerView seenList;
    AnimatedRecyclerView historyList;
    Context context;
    /**
     * Day groups built by filterListData and given to the section adapter. Each group holds the
     * notices whose dates share their first 10 characters, in the order the groups were first met.
     */
    List<HistoryNoticeTitle> finalListData = new ArrayList<>();
    /**
     * Index of the next notice filterListData will place. It must be 0 when a fresh grouping
     * starts: the first load gets that from this initializer, and reGetHistoryList resets it.
     */
    private int bounce = 0;
    /**
     * True while the compose form is shown; the back button reads it to choose between leaving the
     * form and finishing the activity.
     */
    private boolean isCompose = false;
    LinearLayout tvNoneMail;
    private Button btnLeft;
    private Button btnRight;
    private FrameLayout layoutLeft;
    private LinearLayout layoutRight;
    private LinearLayout llLinkFile;
    private TextView tvFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_mail_compose);

        totalReceiver = findViewById(R.id.mail_compose_total_receiver);
        // The label is filled with a zero count before any recipients exist, so it never shows a
        // placeholder.
        totalReceiver.setText(getString(R.string.send_to_people, 0));
        etMailSubject = findViewById(R.id.mail_compose_subject_edit);
        etMailContent = findViewById(R.id.mail_compose_content_edit);
        regionReceiverType = findViewById(R.id.mail_compose_choose_receiver_type);
        parentInner = findViewById(R.id.mail_compose_tenant_selection_inner);
        teacherInner = findViewById(R.id.mail_compose_teacher_selection_inner);
        parentTitle = findViewById(R.id.mail_compose_tenant_title);
        teacherTitle = findViewById(R.id.mail_compose_teacher_title);
        receiverTree = findViewById(R.id.mail_compose_tree_content);
        vBoundTargetSelection = findViewById(R.id.mail_compose_target_view);
        btnBack = findViewById(R.id.back);
        btnSendMail = findViewById(R.id.mail_compose_send_notice);
        btnChooseReceiver = findViewById(R.id.mail_compose_choose_receiver);
        btnDestroyReceiver = findViewById(R.id.mail_compose_destroy_receiver);
        teacherRegion = findViewById(R.id.mail_compose_teacher_selection);
        tenantRegion = findViewById(R.id.mail_compose_tenant_selection);
        confirmReceiver = findViewById(R.id.mail_compose_choose_target);
        mainLayout = findViewById(R.id.mainLayout);
        lMailComposeContainer = findViewById(R.id.container);
        vBlur = findViewById(R.id.view_blur);
        loading = findViewById(R.id.rotateLoading);
        rMasterBlur = findViewById(R.id.mail_compose_master_blur);
        rDetailHistoryMail = findViewById(R.id.mail_compose_detail_history_mail);
        tvTitleLetter = findViewById(R.id.mail_compose_title_content_letter);
        tvContentLetter = findViewById(R.id.mail_compose_content_content_letter);
        tvCountLetter = findViewById(R.id.mail_compose_count_letter);
        tvDateLetter = findViewById(R.id.mail_compose_detail_date);
        ivTargetType = findViewById(R.id.mail_compose_target_type_letter);
        rHistoryControl = findViewById(R.id.mail_compose_region_history_control);
        vBackground = findViewById(R.id.mail_compose_background);
        seenList = findViewById(R.id.mail_compose_watcher);
        tvNoneMail = findViewById(R.id.mail_compose_none_message);
        btnLeft = findViewById(R.id.btn_left);
        btnRight = findViewById(R.id.btn_right);
        layoutLeft = findViewById(R.id.layout_left);
        layoutRight = findViewById(R.id.layout_right);
        llLinkFile = findViewById(R.id.ll_link_file);
        tvFileName = findViewById(R.id.tv_file_name);

        // The full-screen loader stays up until getHistoryList removes it after the first response
        // that has a body.
        findViewById(R.id.mainLoading).setVisibility(View.VISIBLE);
        tvNoneMail.setVisibility(View.GONE);

        // The recipient tree is a plain vertical list. Its adapter is created once here and later
        // only notified when mailNodeList is replaced or its checks change.
        receiverTree.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        receiverTreeAdapter = new MailComposeAdapter(this);
        receiverTree.setAdapter(receiverTreeAdapter);

        // Fades the compose form out so the screen opens on history. A ViewPropertyAnimator keeps
        // its listener for later animations on the same view. If the listener were not cleared at
        // the end, the later fade-in from the compose button would finish by hiding the form
        // again.
        lMailComposeContainer.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lMailComposeContainer.animate().setListener(null);
                lMailComposeContainer.setVisibility(View.GONE);
            }
        });

        // The history request is asynchronous, so onCreate returns long before any list exists;
        // historyList is first assigned inside its response handling.
        setupUI();
        addAction();
        getHistoryList();


    }

    private void getHistoryList() {
        // The background's alpha is driven to fully opaque at once; the response handler later
        // makes it visible and animates to the same value.
        vBackground.animate().alpha(1).start();
        // Each request builds its own Retrofit service and sends the stored token behind a Bearer
        // prefix, the language preference and a JSON content type.
        String authToken = "Bearer " + SharedPreference.getUserToken(context);
        ApiService api =
                RetrofitBuilder.buildRetrofit().create(ApiService.class);
        // A body is parsed into a JSONObject and then read again by Gson, so a body that is not a
        // JSON object raises JSONException and takes the error path. A null body or a transport
        // failure also ends in alertErrorHistoryList, which closes the screen.
        api.getHistoryNotice(authToken, LanguageManager.getLanguagePref(), "application/json").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject myResponse = null;
                try {
                    if (response.body() != null) {
                        myResponse = new JSONObject(response.body());
                        HistoryNoticeResult dataHistory =
                                new Gson().fromJson(myResponse.toString(), new TypeToken<HistoryNoticeResult>() {
                                }.getType());
                        // Removal of the loaders is staged. After 500 ms the main loader goes; 100
                        // ms later the first-load placeholder goes. The list therefore appears
                        // about 600 ms after the response, and finalListData stays empty until the
                        // inner step runs.
                        new Handler().postDelayed(() -> {
                            // removeView is given whatever findViewById returns at that moment, so
                            // the loader is looked up after the delay, not captured beforehand.
                            mainLayout.removeView(findViewById(R.id.mainLoading));

                            new Handler().postDelayed(() -> {
                                mainLayout.removeView(findViewById(R.id.rFirstLoadingProcess));

                                vBackground.setVisibility(View.VISIBLE);
                                vBackground.animate().alpha(1).setDuration(100).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        vBackground.animate().setListener(null);
                                    }
                                });
                                // The history controls and the compose button become visible only
                                // here, so composing cannot start before the first list is built.
                                rHistoryControl.setVisibility(View.VISIBLE);
                                rHistoryControl.animate().alpha(1).setDuration(100).start();
                                findViewById(R.id.compose).setVisibility(View.VISIBLE);

                                // The history list is built in code, not bound from the layout,
                                // and historyList is null until this line runs. The back and
                                // compose click paths use it, so they assume the first load has
                                // reached this point.
                                historyList = new AnimatedRecyclerView.Builder(context)
                                        .orientation(RecyclerView.VERTICAL)
                                        .layoutManagerType(0)
                                        .animation(R.anim.layout_animation_from_bottom)
                                        .animationDuration(120)
                                        .reverse(false)
                                        .build();
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                                // The margins are raw pixel values, not converted from dp, so the
                                // visual gap changes with screen density.
                                lp.topMargin = 280;
                                lp.leftMargin = 20;
                                lp.rightMargin = 20;
                                historyList.setLayoutParams(lp);
                                mainLayout.addView(historyList);

                                // Groups the parsed notices into finalListData, starting from
                                // bounce 0 on this first load.
                                filterListData(dataHistory);
                                // With no groups, the empty-state message replaces the list.
                                // Otherwise the section adapter is attached and the entry
                                // animation is scheduled so the rows slide in from the bottom.
                                if (finalListData.size() > 0) {
                                    tvNoneMail.setVisibility(View.GONE);
                                    historyList.setVisibility(View.VISIBLE);
                                    HistoryMailComposeSectionAdapter adapter = new HistoryMailComposeSectionAdapter(MailComposeActivity.this, finalListData);
                                    historyList.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    historyList.scheduleLayoutAnimation();
                                    // The library's own refresh is wrapped so that any exception
                                    // it throws is only logged, and the adapter set above stays in
                                    // place.
                                    try {
                                        historyList.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    tvNoneMail.setVisibility(View.VISIBLE);
                                    historyList.setVisibility(View.GONE);
                                }
                            }, 100);
                        }, 500);
                    } else {
                        alertErrorHistoryList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    alertErrorHistoryList();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                alertErrorHistoryList();
            }
        });
    }

    /**
     * Reloads history after a successful send: the old list view is discarded and the notices are
     * regrouped from scratch with the same request as the first load.
     */
    private void reGetHistoryList() {
        // Both resets must come before the new grouping, because filterListData continues from
        // bounce and appends to finalListData. Without them the old groups would remain, and a new
        // response would be read starting at the old notice count.
        bounce = 0;
        finalListData.clear();
        String authToken = "Bearer " + SharedPreference.getUserToken(context);
        ApiService api =
                RetrofitBuilder.buildRetrofit().create(ApiService.class);
        api.getHistoryNotice(authToken, LanguageManager.getLanguagePref(), "application/json").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Every response, even one without a body, first clears the dim overlay and
                // spinner put up for the send; onFailure clears them the same way.
                vBlur.setAlpha(0);
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                JSONObject myResponse = null;
                try {
                    if (response.body() != null) {
                        // The old list view is removed and a new one is added so its entry
                        // animation replays. This rebuild animates over 600 ms instead of the
                        // first load's 120 ms.
                        historyList.setVisibility(View.VISIBLE);
                        mainLayout.removeView(historyList);

                        myResponse = new JSONObject(response.body());
                        HistoryNoticeResult dataHistory =
                                new Gson().fromJson(myResponse.toString(), new TypeToken<HistoryNoticeResult>() {
                                }.getType());
                        filterListData(dataHistory);
                        // Unlike the first load, the new list is always added and given an
                        // adapter; with no groups it is simply empty while the empty-state message
                        // shows.
                        tvNoneMail.setVisibility(finalListData.size() > 0 ? View.GONE : View.VISIBLE);

                        historyList = new AnimatedRecyclerView.Builder(context)
                                .orientation(RecyclerView.VERTICAL)
                                .layoutManagerType(0)
                                .animation(R.anim.layout_animation_from_bottom)
                                .animationDuration(600)
                                .reverse(false)
                                .build();
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                        lp.topMargin = 280;
                        lp.leftMargin = 20;
                        lp.rightMargin = 20;
                        historyList.setLayoutParams(lp);
                        // The view is re-added to mainLayout, so it is drawn above earlier
                        // children again.
                        mainLayout.addView(historyList);

                        HistoryMailComposeSectionAdapter adapter = new HistoryMailComposeSectionAdapter(MailComposeActivity.this, finalListData);
                        historyList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        historyList.scheduleLayoutAnimation();
                        try {
                            historyList.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        alertErrorHistoryList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    alertErrorHistoryList();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                vBlur.setAlpha(0);
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                alertErrorHistoryList();
            }
        });
    }

    /**
     * Opens a messaging app with the number passed in the "address" extra. It is public so code
     * holding this activity can call it. If no app handles the intent, startActivity throws
     * ActivityNotFoundException.
     */
    public void messageTarget(String phone) {
        Intent i;
        i = new Intent(Intent.ACTION_VIEW);
        i.putExtra("address", phone);
        i.setType("vnd.android-dir/mms-sms");
        startActivity(i);
    }

    /**
     * ACTION_DIAL only fills the dialer with the number and leaves placing the call to the user,
     * so no call permission is needed. The phone string is appended to "tel:" without encoding.
     */
    public void callTarget(String phone) {
        Uri number = Uri.parse("tel:" + phone);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        startActivity(callIntent);
    }

    /**
     * Shows the detail panel at once and fills it when the detail request for the given notice id
     * returns. Only a 200 response is handled; other codes and network failures change nothing,
     * and the panel stays open until dismissed.
     */
    public void loadDetailHistory(int id) {
        // The seen list is hidden until new data arrives, so the previous notice's readers are not
        // shown beside this one.
        seenList.setVisibility(View.GONE);
        rMasterBlur.setVisibility(View.VISIBLE);
        // The backdrop stops at 0.6 alpha so the history stays faintly visible behind the panel.
        rMasterBlur.animate().alpha(0.6f).setDuration(300).start();
        rDetailHistoryMail.setVisibility(View.VISIBLE);
        rDetailHistoryMail.animate().alpha(1f).setDuration(300).start();
        // Every opening starts on the left tab, whichever tab was last chosen.
        chooseLeft();
        String authToken = "Bearer " + SharedPreference.getUserToken(context);
        ApiService api =
                RetrofitBuilder.buildRetrofit().create(ApiService.class);
        api.getHistoryNoticeDetail(authToken, LanguageManager.getLanguagePref(), "application/json", id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A 200 with a null body, or with a body that is not a JSON object, calls
                // alertErrorHistoryList, which finishes the whole activity after 1.5 s.
                if (response.code() == 200) {
                    ivTargetType.setVisibility(View.VISIBLE);
                    JSONObject myResponse = null;
                    try {
                        if (response.body() != null) {
                            myResponse = new JSONObject(response.body());
                            HistoryNoticeDetailResult result =
                                    new Gson().fromJson(myResponse.toString(), new TypeToken<HistoryNoticeDetailResult>() {
                                    }.getType());
                            tvTitleLetter.setText(result.getData().getTitle());
                            tvContentLetter.setText(result.getData().getContentText());
                            // A target type that contains "user" in any letter case gets the
                            // teacher icon; every other value gets the parent icon. A null target
                            // type would throw here.
                            if (result.getData().getTargetType().toLowerCase().contains("user")) {
                                ivTargetType.setImageDrawable(getDrawable(R.drawable.ic_text_teacher));
                            } else {
                                ivTargetType.setImageDrawable(getDrawable(R.drawable.ic_text_parent));
                            }
                            // The attachment row appears only for a non-null, non-empty file name.
                            // Its click opens NoticeWebViewActivity with the name and URL from
                            // this same result. The listener is replaced on every load, so it
                            // never points at an earlier notice.
                            if (result.getData().getFileName() != null
                                    && !result.getData().getFileName().isEmpty()) {
                                llLinkFile.setVisibility(View.VISIBLE);
                                tvFileName.setText(result.getData().getFileName());
                                llLinkFile.setOnClickListener(view -> {
                                    Intent i = new Intent(MailComposeActivity.this, NoticeWebViewActivity.class);
                                    i.putExtra("FileName", result.getData().getFileName());
                                    i.putExtra("FileUrl", result.getData().getFileUrl());
                                    startActivity(i);
                                });
                            } else {
                                llLinkFile.setVisibility(View.GONE);
                            }
                            // Shows a fixed label followed by the seen count over the target
                            // count; for example, 3 readers out of 10 targets gives "(3/10)" after
                            // the label.
                            tvCountLetter.setText("Đã xem" + " (" + result.getData().getSeenCount() + "/" + result.getData().getTargetCount() + ")");
                            // The server date is parsed with no zone, so parsing and formatting
                            // both use the device's default time zone, and the day, month and year
                            // shown match the digits in the string. The three output patterns give
                            // zero-padded fields joined as day/month/year. On ParseException the
                            // date view keeps its previous text.
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
                            SimpleDateFormat sdf3 = new SimpleDateFormat("MM");
                            SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy");
                            try {
                                Date date = sdf1.parse(result.getData().getCreatedDate());
                                String convertDate, convertMonth, convertYear;
                                convertDate = sdf2.format(date);
                                convertMonth = sdf3.format(date);
                                convertYear = sdf4.format(date);
                                tvDateLetter.setText(convertDate + "/" + convertMonth + "/" + convertYear);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            seenList.setVisibility(View.VISIBLE);
                            // A grid with a single span lays out the readers in one column.
                            GridLayoutManager layoutManager
                                    = new GridLayoutManager(MailComposeActivity.this, 1);
                            seenList.setLayoutManager(layoutManager);
                            HistorySeenTargetAdapter adapter = new HistorySeenTargetAdapter(MailComposeActivity.this, result.getData().getListUserSeen());
                            seenList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            alertErrorHistoryList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertErrorHistoryList();
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    // Groups the notices by day (first 10 characters of the date), handling one notice per call.
    final void filterListData(HistoryNoticeResult dataHistory) {
        // Recursion continues until bounce reaches the data size, so the call depth equals the
        // number of notices. The first notice always opens a group. Each later notice joins the
        // group whose first 10 date characters match, or opens a new one. Notices with day keys A,
        // A, B, A end as two groups: A with three notices and B with one. Dates shorter than 10
        // characters make substring throw.
        if (bounce < dataHistory.getData().size()) {
            if (bounce == 0) {
                HistoryNoticeTitle tempData = new HistoryNoticeTitle();
                List<HistoryNotice> tempList = new ArrayList<>();
                tempList.add(dataHistory.getData().get(bounce));
                // A group's title date is the full date of the notice that opened it;
                // indexOfDateGroup compares only its first 10 characters.
                tempData.setTitleDate(dataHistory.getData().get(bounce).getDate());
                tempData.setListData(tempList);
                finalListData.add(tempData);
            } else {
                int status = 0;
                // The key is cut from the current notice's date the same way indexOfDateGroup cuts
                // group titles, so the two sides compare like for like.
                status = indexOfDateGroup(dataHistory.getData().get(bounce).getDate().substring(0, 10));
                if (status != -1) {
                    HistoryNotice tempData = dataHistory.getData().get(bounce);
                    // Appends to the matching group's list in place; finalListData itself keeps
                    // its size.
                    finalListData.get(status).getListData().add(tempData);
                } else {
                    HistoryNoticeTitle tempData = new HistoryNoticeTitle();
                    List<HistoryNotice> tempList = new ArrayList<>();
                    tempList.add(dataHistory.getData().get(bounce));
                    tempData.setTitleDate(dataHistory.getData().get(bounce).getDate());
                    tempData.setListData(tempList);
                    finalListData.add(tempData);
                }
            }

            // Advancing before the recursive call is what ends the recursion; each call places
            // only the notice at the index it found.
            bounce = bounce + 1;
            filterListData(dataHistory);
        }
    }

    /**
     * A linear scan that returns the first group whose title's first 10 characters equal n, or -1.
     * Groups are opened only when no match exists, so at most one group ever matches a given key.
     */
    private int indexOfDateGroup(String n) {
        for (int i = 0; i < finalListData.size(); i++) {
            String sub = finalListData.get(i).getTitleDate().substring(0, 10);
            if (sub.equals(n)) {
                return i;
            }
        }
        return -1;
    }

    final void alertErrorHistoryList() {
        // Used for every failed history or detail load. It shows a network alert and finishes the
        // activity 1.5 s later, so a failed detail fetch also closes the screen. This alert keeps
        // the library's default display time.
        Alerter.create(this)
                .setTitle(getString(R.string.network_connection_is_not_stable))
                .setText(getString(R.string.check_and_try_again))
                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
        new Handler().postDelayed(
                () -> {
                    MailComposeActivity.this.finish();
                }, 1500);
    }

    private void setupUI() {
        // Only a user whose type code equals "manager", ignoring case, sees the teacher/tenant
        // choice; the region is hidden for everyone else.
        if (SharedPreference.getUserTypeCode(context).toLowerCase().equals("manager")) {
            regionReceiverType.setVisibility(View.VISIBLE);
        } else {
            regionReceiverType.setVisibility(View.GONE);
        }

        // Both tab buttons only restyle the detail panel and swap its two layouts; neither sends a
        // request.
        btnLeft.setOnClickListener(view -> chooseLeft());

        btnRight.setOnClickListener(view -> chooseRight());

    }

    /**
     * chooseLeft and chooseRight are mirror images. The chosen button gets the white bordered
     * background and black text, the other loses its background and turns white, and only the
     * matching layout is visible.
     */
    private void chooseLeft() {
        btnLeft.setBackground(getDrawable(R.drawable.background_border_white_default));
        btnLeft.setTextColor(getResources().getColor(R.color.black));
        btnRight.setBackground(null);
        btnRight.setTextColor(getResources().getColor(R.color.white));
        layoutLeft.setVisibility(View.VISIBLE);
        layoutRight.setVisibility(View.GONE);
    }

    private void chooseRight() {
        btnLeft.setBackground(null);
        btnLeft.setTextColor(getResources().getColor(R.color.white));
        btnRight.setBackground(getDrawable(R.drawable.background_border_white_default));
        btnRight.setTextColor(getResources().getColor(R.color.black));
        layoutLeft.setVisibility(View.GONE);
        layoutRight.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the "User" recipient tree behind a dim overlay and spinner, then shows the picker. The
     * overlay stays up as the picker's backdrop until hideTargetSelection fades it.
     */
    private void getTargetIsTeacher() {
        vBlur.setAlpha(0.6f);
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String authToken = "Bearer " + SharedPreference.getUserToken(context);
        ApiService api =
                RetrofitBuilder.buildRetrofit().create(ApiService.class);
        api.getNoticeTarget(authToken, LanguageManager.getLanguagePref(), "application/json", "User").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // The picker is shown before parsing. On a parse error the catch hides it
                    // again and re-enables the three buttons disabled by the receiver click. A
                    // network failure only re-enables them, because the picker was never shown.
                    vBoundTargetSelection.animate().alpha(1).setDuration(300).start();
                    vBoundTargetSelection.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    // A null body becomes an empty string, which JSONObject rejects, so it takes
                    // the JSONException branch.
                    JSONObject myResponse = new JSONObject(response.body() != null ? response.body() : "");
                    TargetResult dataHistory =
                            new Gson().fromJson(myResponse.toString(), new TypeToken<TargetResult>() {
                            }.getType());
                    // Each flat tree item becomes a MyObject of text, parent and value; filterList
                    // nests these into nodes.
                    List<MyObject> dataTree = new ArrayList<>();
                    for (TargetItem member : dataHistory.getData().getTreeViewItems()) {
                        dataTree.add(new MyObject(member.getText(), member.getParent(), member.getValue()));
                    }

                    filterList(dataTree);
                } catch (JSONException e) {
                    e.printStackTrace();
                    vBlur.setAlpha(0);
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    btnBack.setEnabled(true);
                    btnSendMail.setEnabled(true);
                    btnChooseReceiver.setEnabled(true);
                    vBoundTargetSelection.setVisibility(View.GONE);
                    Alerter.create(MailComposeActivity.this)
                            .setTitle(getString(R.string.network_connection_is_not_stable))
                            .setText(getString(R.string.check_and_try_again))
                            .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                            .setDuration(1500)
                            .enableSwipeToDismiss()
                            .disableOutsideTouch()
                            .show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                vBlur.setAlpha(0);
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                btnBack.setEnabled(true);
                btnSendMail.setEnabled(true);
                btnChooseReceiver.setEnabled(true);
                Alerter.create(MailComposeActivity.this)
                        .setTitle(getString(R.string.network_connection_is_not_stable))
                        .setText(getString(R.string.check_and_try_again))
                        .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                        .setDuration(1500)
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
            }
        });
    }

    /**
     * Same flow as getTargetIsTeacher, but for the "Tenant" list; only the error alerts' texts and
     * background differ.
     */
    private void getTargetIsTenant() {
        vBlur.setAlpha(0.6f);
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String authToken = "Bearer " + SharedPreference.getUserToken(context);
        ApiService api =
                RetrofitBuilder.buildRetrofit().create(ApiService.class);
        api.getNoticeTarget(authToken, LanguageManager.getLanguagePref(), "application/json", "Tenant").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    vBoundTargetSelection.animate().alpha(1).setDuration(300).start();
                    vBoundTargetSelection.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    // As in the teacher load, a null body is turned into an empty string so it
                    // ends in the catch branch.
                    JSONObject myResponse = new JSONObject(response.body() != null ? response.body() : "");
                    TargetResult dataHistory =
                            new Gson().fromJson(myResponse.toString(), new TypeToken<TargetResult>() {
                            }.getType());
                    List<MyObject> dataTree = new ArrayList<>();
                    for (TargetItem member : dataHistory.getData().getTreeViewItems()) {
                        dataTree.add(new MyObject(member.getText(), member.getParent(), member.getValue()));
                    }
                    filterList(dataTree);
                } catch (JSONException e) {
                    e.printStackTrace();
                    vBlur.setAlpha(0);
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    btnBack.setEnabled(true);
                    btnSendMail.setEnabled(true);
                    btnChooseReceiver.setEnabled(true);
                    vBoundTargetSelection.setVisibility(View.GONE);
                    Alerter.create(MailComposeActivity.this)
                            .setTitle(getString(R.string.wrong))
                            .setText(getString(R.string.error_has_occurred))
                            .setBackgroundColorInt(Color.getColor("#fe8171"))
                            .setDuration(1500)
                            .enableSwipeToDismiss()
                            .disableOutsideTouch()
                            .show();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                vBlur.setAlpha(0);
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                btnBack.setEnabled(true);
                btnSendMail.setEnabled(true);
                btnChooseReceiver.setEnabled(true);
                Alerter.create(MailComposeActivity.this)
                        .setTitle(getString(R.string.wrong))
                        .setText(getString(R.string.error_has_occurred))
                        .setBackgroundColorInt(Color.getColor("#fe8171"))
                        .setDuration(1500)
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
            }
        });
    }

    /**
     * The two overlays get click listeners that onClick has no case for. Clickable views consume
     * taps, so taps on the overlays do nothing and never reach the views beneath. confirmReceiver
     * is the same view as mail_compose_choose_target.
     */
    private void addAction() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.container).setOnTouchListener(this);
        findViewById(R.id.view_blur).setOnClickListener(this);
        findViewById(R.id.mail_compose_master_blur).setOnClickListener(this);
        findViewById(R.id.mail_compose_dismiss_detail).setOnClickListener(this);
        findViewById(R.id.compose).setOnClickListener(this);
        btnChooseReceiver.setOnClickListener(this);
        btnSendMail.setOnClickListener(this);
        teacherRegion.setOnClickListener(this);
        tenantRegion.setOnClickListener(this);
        btnDestroyReceiver.setOnClickListener(this);
        findViewById(R.id.mail_compose_cancel_choose_target).setOnClickListener(this);
        findViewById(R.id.mail_compose_choose_target).setOnClickListener(this);
    }


    /**
     * Replaces the shared mailNodeList with roots built from the flat items, refreshes the tree
     * adapter, and recounts the already-checked nodes into senderList so the confirm button shows
     * the starting count.
     */
    private void filterList(List<MyObject> actualList) {
        CYCApplication.mailNodeList = Utility.buildTreeAndGetRoots(actualList);
        receiverTreeAdapter.notifyDataSetChanged();
        senderList.clear();
        chooseTargetSelection(CYCApplication.mailNodeList);
        confirmReceiver.setText(getString(R.string.confirm_sending_person, senderList.size()));
    }

    /**
     * Public, so code outside this class can refresh the tree and the count after check states
     * change. If the first root is checked, the confirm button says everyone will receive the
     * notice; otherwise it shows the senderList count. mailNodeList must hold at least one root,
     * or get(0) throws.
     */
    public void resetList() {
        receiverTreeAdapter.notifyDataSetChanged();
        senderList.clear();
        chooseTargetSelection(CYCApplication.mailNodeList);
        if (CYCApplication.mailNodeList.get(0).isCheck) {
            confirmReceiver.setText(getString(R.string.confirmed_to_send_all));
        } else {
            confirmReceiver.setText(getString(R.string.confirm_sending_person, senderList.size()));
        }
    }

    /**
     * Validation runs in order: an empty subject or content is checked first, then an empty
     * recipient list. Each failure shows an alert and sends nothing. Only after both checks pass
     * are the overlay and spinner shown and a request made.
     */
    private void checkConditionBeforePushing() {
        if (etMailSubject.getText().length() == 0 || etMailContent.getText().length() == 0) {
            Alerter.create(MailComposeActivity.this)
                    .setTitle(getString(R.string.wrong))
                    .setText(getString(R.string.please_do_not_leave_the_title_and_content_blank))
                    .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                    .setDuration(1000)
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
        } else {
            if (senderList.size() == 0) {
                Alerter.create(MailComposeActivity.this)
                        .setTitle(getString(R.string.wrong))
                        .setText(getString(R.string.please_select_at_least_1_object))
                        .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                        .setDuration(1000)
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
            } else {
                // The overlay and spinner shown here are hidden by alertErrorPostNew on failure,
                // or by reGetHistoryList after a successful send.
                vBlur.setAlpha(0.6f);
                vBlur.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                loading.start();
                String authToken = "Bearer " + SharedPreference.getUserToken(context);
                String title = etMailSubject.getText().toString();
                String content = etMailContent.getText().toString();
                String targetType;
                // The target type sent matches the list the picker loaded, since both read
                // isTeacherSelected. Confirming removes the region listeners, so the choice cannot
                // change between confirming and sending.
                if (isTeacherSelected) {
                    targetType = "User";
                } else {
                    targetType = "Tenant";
                }

                // For a manager whose first root is checked, the message is sent with the all flag
                // true and an empty recipient list; otherwise the flag is false and senderList is
                // sent.
                if (SharedPreference.getUserTypeCode(context).toLowerCase().equals("manager")) {
                    if (CYCApplication.mailNodeList.get(0).isCheck) {
                        ApiService api =
                                RetrofitBuilder.buildRetrofit().create(ApiService.class);
                        api.postSendMessage(authToken, LanguageManager.getLanguagePref(), "application/x-www-form-urlencoded", true, title, content, new ArrayList<>(), targetType).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                JSONObject myResponse = null;
                                try {
                                    // Success needs a non-null body, HTTP 200 and a true
                                    // isSuccess. A false isSuccess shows the server's own message;
                                    // anything else calls alertErrorPostNew.
                                    if (response.body() != null && response.code() == 200) {
                                        myResponse = new JSONObject(response.body());
                                        SendMessageResult dataHistory =
                                                new Gson().fromJson(myResponse.toString(), new TypeToken<SendMessageResult>() {
                                                }.getType());
                                        if (dataHistory.isSuccess()) {
                                            Alerter.create(MailComposeActivity.this)
                                                    .setTitle(getString(R.string.success))
                                                    .setText(getString(R.string.mail_sent_successfully))
                                                    .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                                    .setDuration(1000)
                                                    .enableSwipeToDismiss()
                                                    .disableOutsideTouch()
                                                    .show();
                                            // After a successful send: recipients are cleared and
                                            // the buttons re-enabled. The choose button comes
                                            // back, and both regions become tappable again after
                                            // confirming removed their listeners. The count is
                                            // zeroed, and the form is faded out and emptied.
                                            senderList.clear();
                                            btnBack.setEnabled(true);
                                            btnSendMail.setEnabled(true);
                                            btnChooseReceiver.setEnabled(true);
                                            btnChooseReceiver.setVisibility(View.VISIBLE);
                                            btnDestroyReceiver.setVisibility(View.GONE);
                                            teacherRegion.setAlpha(1);
                                            teacherRegion.setOnClickListener(MailComposeActivity.this);
                                            tenantRegion.setAlpha(1);
                                            tenantRegion.setOnClickListener(MailComposeActivity.this);
                                            totalReceiver.setText(getString(R.string.send_to_people, 0));
                                            isCompose = false;
                                            findViewById(R.id.compose).setVisibility(View.VISIBLE);
                                            // The listener is removed when the fade ends for the
                                            // same reason as in onCreate: the next compose fade-in
                                            // must not end by hiding the form.
                                            lMailComposeContainer.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    lMailComposeContainer.animate().setListener(null);
                                                    lMailComposeContainer.setVisibility(View.GONE);
                                                }
                                            });
                                            etMailContent.setText("");
                                            etMailSubject.setText("");
                                            btnBack.setTextColor(getResources().getColor(R.color.white));
                                            btnBack.setBackground(getDrawable(R.drawable.background_button_black));
                                            // Redraws the history so the new notice appears; its
                                            // response also hides the overlay and spinner shown
                                            // for this send.
                                            reGetHistoryList();
                                        } else {
                                            Alerter.create(MailComposeActivity.this)
                                                    .setTitle(getString(R.string.wrong))
                                                    .setText(dataHistory.getMessage())
                                                    .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                                    .setDuration(1000)
                                                    .enableSwipeToDismiss()
                                                    .disableOutsideTouch()
                                                    .show();
                                        }

                                    } else {

                                        alertErrorPostNew();
                                    }
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                    alertErrorPostNew();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                alertErrorPostNew();
                            }
                        });
                    } else {
                        ApiService api =
                                RetrofitBuilder.buildRetrofit().create(ApiService.class);
                        // Explicit-list branch for managers; its result handling and reset match
                        // the send-to-all branch, and only the flag and the list differ.
                        api.postSendMessage(authToken, LanguageManager.getLanguagePref(), "application/x-www-form-urlencoded", false, title, content, senderList, targetType).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                JSONObject myResponse = null;
                                try {
                                    if (response.body() != null && response.code() == 200) {
                                        myResponse = new JSONObject(response.body());
                                        SendMessageResult dataHistory =
                                                new Gson().fromJson(myResponse.toString(), new TypeToken<SendMessageResult>() {
                                                }.getType());
                                        if (dataHistory.isSuccess()) {
                                            Alerter.create(MailComposeActivity.this)
                                                    .setTitle(getString(R.string.success))
                                                    .setText(getString(R.string.mail_sent_successfully))
                                                    .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                                    .setDuration(1000)
                                                    .enableSwipeToDismiss()
                                                    .disableOutsideTouch()
                                                    .show();
                                            senderList.clear();
                                            btnBack.setEnabled(true);
                                            btnSendMail.setEnabled(true);
                                            btnChooseReceiver.setEnabled(true);
                                            btnChooseReceiver.setVisibility(View.VISIBLE);
                                            btnDestroyReceiver.setVisibility(View.GONE);
                                            teacherRegion.setAlpha(1);
                                            teacherRegion.setOnClickListener(MailComposeActivity.this);
                                            tenantRegion.setAlpha(1);
                                            tenantRegion.setOnClickListener(MailComposeActivity.this);
                                            totalReceiver.setText(getString(R.string.send_to_people, 0));
                                            isCompose = false;
                                            findViewById(R.id.compose).setVisibility(View.VISIBLE);
                                            lMailComposeContainer.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    lMailComposeContainer.animate().setListener(null);
                                                    lMailComposeContainer.setVisibility(View.GONE);
                                                }
                                            });
                                            etMailContent.setText("");
                                            etMailSubject.setText("");
                                            btnBack.setTextColor(getResources().getColor(R.color.white));
                                            btnBack.setBackground(getDrawable(R.drawable.background_button_black));
                                            reGetHistoryList();
                                        } else {
                                            Alerter.create(MailComposeActivity.this)
                                                    .setTitle(getString(R.string.wrong))
                                                    .setText(dataHistory.getMessage())
                                                    .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                                    .setDuration(1000)
                                                    .enableSwipeToDismiss()
                                                    .disableOutsideTouch()
                                                    .show();
                                        }
                                    } else {
                                        alertErrorPostNew();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    alertErrorPostNew();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                alertErrorPostNew();
                            }
                        });
                    }
                } else {
                    ApiService api =
                            RetrofitBuilder.buildRetrofit().create(ApiService.class);
                    // Path for every non-manager, who always sends senderList with the all flag
                    // false; its handling is identical to the manager's explicit-list branch.
                    api.postSendMessage(authToken, LanguageManager.getLanguagePref(), "application/x-www-form-urlencoded", false, title, content, senderList, targetType).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            JSONObject myResponse = null;
                            try {
                                if (response.body() != null && response.code() == 200) {
                                    myResponse = new JSONObject(response.body());
                                    SendMessageResult dataHistory =
                                            new Gson().fromJson(myResponse.toString(), new TypeToken<SendMessageResult>() {
                                            }.getType());
                                    if (dataHistory.isSuccess()) {
                                        Alerter.create(MailComposeActivity.this)
                                                .setTitle(getString(R.string.success))
                                                .setText(getString(R.string.mail_sent_successfully))
                                                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                                .setDuration(1000)
                                                .enableSwipeToDismiss()
                                                .disableOutsideTouch()
                                                .show();
                                        senderList.clear();
                                        btnBack.setEnabled(true);
                                        btnSendMail.setEnabled(true);
                                        btnChooseReceiver.setEnabled(true);
                                        btnChooseReceiver.setVisibility(View.VISIBLE);
                                        btnDestroyReceiver.setVisibility(View.GONE);
                                        teacherRegion.setAlpha(1);
                                        teacherRegion.setOnClickListener(MailComposeActivity.this);
                                        tenantRegion.setAlpha(1);
                                        tenantRegion.setOnClickListener(MailComposeActivity.this);
                                        totalReceiver.setText(getString(R.string.send_to_people, 0));
                                        isCompose = false;
                                        findViewById(R.id.compose).setVisibility(View.VISIBLE);
                                        lMailComposeContainer.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                lMailComposeContainer.animate().setListener(null);
                                                lMailComposeContainer.setVisibility(View.GONE);
                                            }
                                        });
                                        etMailContent.setText("");
                                        etMailSubject.setText("");
                                        btnBack.setTextColor(getResources().getColor(R.color.white));
                                        btnBack.setBackground(getDrawable(R.drawable.background_button_black));
                                        reGetHistoryList();
                                    } else {
                                        Alerter.create(MailComposeActivity.this)
                                                .setTitle(getString(R.string.wrong))
                                                .setText(dataHistory.getMessage())
                                                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                                .setDuration(1000)
                                                .enableSwipeToDismiss()
                                                .disableOutsideTouch()
                                                .show();
                                    }

                                } else {
                                    alertErrorPostNew();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                alertErrorPostNew();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            alertErrorPostNew();
                        }
                    });
                }
            }
        }

    }

    /**
     * Clears the send overlay and spinner and shows a network alert. Unlike alertErrorHistoryList
     * it keeps the activity open, so the typed subject, content and chosen recipients remain for
     * another try.
     */
    private void alertErrorPostNew() {
        vBlur.setAlpha(0);
        vBlur.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        loading.stop();
        Alerter.create(MailComposeActivity.this)
                .setTitle(getString(R.string.network_connection_is_not_stable))
                .setText(getString(R.string.check_and_try_again))
                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                .setDuration(1000)
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
    }

    @Override
    public void onClick(View view) {
        // Cases not listed here, including the two overlays, fall through with no action.
        switch (view.getId()) {
            case R.id.back:
                // In compose mode, back returns to the history list and discards the typed subject
                // and content. From the history view it finishes the activity.
                if (isCompose) {
                    isCompose = false;
                    findViewById(R.id.compose).setVisibility(View.VISIBLE);
                    historyList.setVisibility(View.VISIBLE);
                    lMailComposeContainer.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            lMailComposeContainer.animate().setListener(null);
                            lMailComposeContainer.setVisibility(View.GONE);
                        }
                    });
                    etMailContent.setText("");
                    etMailSubject.setText("");
                    btnBack.setTextColor(getResources().getColor(R.color.white));
                    btnBack.setBackground(getDrawable(R.drawable.background_button_black));
                } else {
                    MailComposeActivity.this.finish();
                }
                break;
            case R.id.mail_compose_dismiss_detail:
                // The backdrop and the detail panel both fade out and become GONE when done. Their
                // listeners are removed so loadDetailHistory's next fade-in does not end by hiding
                // them. The panel's fade uses the default duration.
                rMasterBlur.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rMasterBlur.setVisibility(View.GONE);
                        rMasterBlur.animate().setListener(null);
                    }
                });

                rDetailHistoryMail.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rDetailHistoryMail.setVisibility(View.GONE);
                        rDetailHistoryMail.animate().setListener(null);
                    }
                });
                break;
            case R.id.compose:
                // Entering compose mode hides the history list and the compose button and switches
                // the back button to the pink style; backing out or a successful send restores the
                // black one.
                isCompose = true;
                lMailComposeContainer.setVisibility(View.VISIBLE);
                lMailComposeContainer.animate().alpha(1).setDuration(300).start();
                historyList.setVisibility(View.GONE);
                findViewById(R.id.compose).setVisibility(View.GONE);
                btnBack.setTextColor(getResources().getColor(R.color.white));
                btnBack.setBackground(getDrawable(R.drawable.background_border_pink_default));
                break;
            case R.id.mail_compose_send_notice:
                checkConditionBeforePushing();
                break;
            case R.id.mail_compose_teacher_selection:
                teacherSelection();
                break;
            case R.id.mail_compose_tenant_selection:
                parentSelection();
                break;
            // Opening the picker disables back, send and the picker button until cancel, confirm or
            // a failed load enables them again.
            case R.id.mail_compose_choose_receiver:
                // Hides the keyboard and clears focus first, so the picker opens over the form
                // without an input still active.
                Utility.hideKeyboard(MailComposeActivity.this);
                etMailSubject.clearFocus();
                etMailContent.clearFocus();
                btnBack.setEnabled(false);
                btnSendMail.setEnabled(false);
                btnChooseReceiver.setEnabled(false);
                if (isTeacherSelected) {
                    getTargetIsTeacher();
                } else {
                    getTargetIsTenant();
                }
                break;
            case R.id.mail_compose_cancel_choose_target:
                // Cancel drops any collected values and hides the picker; the check states in
                // mailNodeList stay as they were.
                senderList.clear();
                btnBack.setEnabled(true);
                btnSendMail.setEnabled(true);
                btnChooseReceiver.setEnabled(true);
                hideTargetSelection();
                break;
            case R.id.mail_compose_choose_target:
                // Confirm rebuilds senderList from the checked nodes, swaps the choose button for
                // the discard button and shows the count. btnChooseReceiver stays disabled while
                // hidden, until discard or a successful send enables it.
                btnBack.setEnabled(true);
                btnSendMail.setEnabled(true);
                senderList.clear();
                chooseTargetSelection(CYCApplication.mailNodeList);
                btnChooseReceiver.setVisibility(View.GONE);
                btnDestroyReceiver.setVisibility(View.VISIBLE);
                totalReceiver.setText(getString(R.string.send_to_people, senderList.size()));
                // The type that was not chosen is dimmed and both regions lose their listeners, so
                // the teacher/tenant choice is fixed until the recipients are discarded or sent.
                if (isTeacherSelected) {
                    teacherRegion.setAlpha(1);
                    teacherRegion.setOnClickListener(null);
                    tenantRegion.setAlpha(0.3f);
                    tenantRegion.setOnClickListener(null);
                } else {
                    teacherRegion.setAlpha(0.3f);
                    teacherRegion.setOnClickListener(null);
                    tenantRegion.setAlpha(1);
                    tenantRegion.setOnClickListener(null);
                }
                hideTargetSelection();
                break;
            case R.id.mail_compose_destroy_receiver:
                // Discard undoes confirm: it restores the choose button, makes both regions
                // tappable again with this activity as listener, and empties the recipients.
                // mailNodeList keeps its checks until the next load replaces it.
                btnBack.setEnabled(true);
                btnSendMail.setEnabled(true);
                btnChooseReceiver.setEnabled(true);
                btnChooseReceiver.setVisibility(View.VISIBLE);
                btnDestroyReceiver.setVisibility(View.GONE);
                teacherRegion.setAlpha(1);
                teacherRegion.setOnClickListener(this);
                tenantRegion.setAlpha(1);
                tenantRegion.setOnClickListener(this);
                senderList.clear();
                totalReceiver.setText(getString(R.string.send_to_people, 0));
                break;
        }
    }

    /**
     * Depth-first walk that appends the value of every checked node whose value has no underscore.
     * It visits children whether or not their parent is checked. A checked node "g_1" with checked
     * children "7" and "9" and an unchecked child "8" adds "7" then "9". A value that appears in
     * two branches is added twice.
     */
    private void chooseTargetSelection(List<Node> listTarget) {
        for (Node node : listTarget) {
            if (node.isCheck) {
                if (!node.Source.value.contains("_")) {
                    senderList.add(node.Source.value);
                }
            }
            // The walk recurses only into non-empty child lists, so leaves end the recursion.
            if (node.Children.size() > 0) {
                chooseTargetSelection(node.Children);
            }
        }
    }

    private void hideTargetSelection() {
        // Fades the dim overlay and the picker over 300 ms and sets each GONE at the end. Each
        // listener clears itself so a later fade-in on the same view is not followed by hiding.
        vBlur.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                vBlur.setVisibility(View.GONE);
                vBlur.animate().setListener(null);
            }
        });
        vBoundTargetSelection.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                vBoundTargetSelection.setVisibility(View.GONE);
                vBoundTargetSelection.animate().setListener(null);
            }
        });
    }

    /**
     * Highlights the teacher option and dims the tenant option, then records the choice that the
     * receiver button and the send step read.
     */
    private void teacherSelection() {
        teacherInner.setAlpha(1);
        parentInner.setAlpha(0.2f);
        teacherTitle.setAlpha(1);
        parentTitle.setAlpha(0.5f);
        teacherTitle.setTypeface(Typeface.DEFAULT_BOLD);
        parentTitle.setTypeface(Typeface.DEFAULT);
        isTeacherSelected = true;
    }

    /**
     * Mirror of teacherSelection for the tenant option; it sets the flag back to false.
     */
    private void parentSelection() {
        teacherInner.setAlpha(0.2f);
        parentInner.setAlpha(1);
        parentTitle.setAlpha(1);
        teacherTitle.setAlpha(0.5f);
        parentTitle.setTypeface(Typeface.DEFAULT_BOLD);
        teacherTitle.setTypeface(Typeface.DEFAULT);
        isTeacherSelected = false;
    }

    /**
     * Tapping the form's container hides the keyboard and clears focus from both fields.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.container:
                Utility.hideKeyboard(MailComposeActivity.this);
                etMailSubject.clearFocus();
                etMailContent.clearFocus();
                break;
        }
        // Returning true consumes the touch, so the container does no further handling of it; the
        // container is the only view registered for touches.
        return true;
    }
}

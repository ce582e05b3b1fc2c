/*
 * Shows one class's daily attendance for a date picked on a horizontal calendar, lets the teacher
 * set an absence reason (with sicknesses) per student, and posts the whole list back to the
 * server. Picking a date runs setupDataForList, then setupList, which fetches the day into the
 * shared CYCApplication.attendanceResultData list. setUpView then derives each student's flags and
 * status text, and reCountTotalStudents turns them into the header counters. The reason panel
 * edits one entry of that shared list, tracked by currentPosSelected and
 * currentPosSpinnerSelected. postAttendance serializes the same list, so the flags set by
 * setUpView and setDataForSickApplied decide what gets sent.
 */
package com.ixmenia.cyc.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Adapter.SickAdapter;
import com.ixmenia.cyc.Adapter.StudentAbsentListAdapter;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.AbsentReasonItemResult;
import com.ixmenia.cyc.Model.AttendanceResult;
import com.ixmenia.cyc.Model.AttendanceResultData;
import com.ixmenia.cyc.Model.AttendanceSick;
import com.ixmenia.cyc.Model.DailyAbsentResult;
import com.ixmenia.cyc.Model.Sick;
import com.ixmenia.cyc.Model.TeacherClassData;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.github.florent37.viewanimator.ViewAnimator;
import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.tapadoo.alerter.Alerter;
import com.victor.loading.rotate.RotateLoading;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifTextureView;
import pl.droidsonroids.gif.InputSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Suppresses the lint warning about touch listeners that never call performClick, which onTouch
 * below triggers.
 */
@SuppressLint({"ClickableViewAccessibility"})
public class TeacherClassActivity extends BaseActivity implements View.OnClickListener, DatePickerListener, View.OnTouchListener {

    private Context context;
    private RecyclerView studentList;
    private StudentAbsentListAdapter studentAdapter;
    private MaterialSpinner spinner;
    private RotateLoading loading;
    private TextView today;
    private TextView noneTitle;
    private Button postAttendance;
    private SpinKitView progress;
    // The first failed load sets this and retries once; any load failure after that closes the
    // screen.
    private boolean isAlreadyError = false;
    // Header suffix in the form " - <label>: present/total", built by reCountTotalStudents and
    // cleared whenever a new date is picked.
    private String totalStudent = "";
    // Full weekday name of the shown date; the header text is always this value followed by
    // totalStudent.
    private String currentDate = "";
    // Index into CYCApplication.attendanceResultData of the student whose reason panel is open;
    // setDataForSickApplied writes to this entry.
    private int currentPosSelected = 0;
    // Index into both the spinner items and CYCApplication.getReasonDataList(); the code assumes
    // the two lists line up position by position.
    private int currentPosSpinnerSelected = 0;
    private TextView ss;
    private TextView cp;
    private TextView kp;
    private RecyclerView sickList;
    private SickAdapter sickAdapter;
    private EditText reasonContent;
    private RelativeLayout mainLayout;
    private RelativeLayout bigLayout;
    private RelativeLayout middleScreen;
    private RelativeLayout bottomScreen;
    // Gates the one-time intro animation in setUpView, which only the first successful load runs.
    private boolean isFirstLoadScreen = true;
    private LinearLayout detailViewReason;
    // Supplies the AbsentDate of the posted body.
    private Date currentDateAttendance;
    // Re-fetched after a successful post so the list and button state reflect what the server now
    // holds.
    private Calendar currentDateSelected;
    private View vBlur;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_teacher_class_attendance);
        context = this;

        studentList = this.findViewById(R.id.class_detail_student_list);
        vBlur = this.findViewById(R.id.view_blur);
        spinner = findViewById(R.id.spinner);
        loading = findViewById(R.id.rotateLoading);
        today = findViewById(R.id.class_detail_today);
        noneTitle = findViewById(R.id.none_notice_right);
        postAttendance = findViewById(R.id.class_detail_post_attendance);
        progress = findViewById(R.id.list_loading);
        detailViewReason = findViewById(R.id.class_detail_container_reason);
        ss = findViewById(R.id.class_detail_ss);
        cp = findViewById(R.id.class_detail_cp);
        kp = findViewById(R.id.class_detail_kp);
        reasonContent = findViewById(R.id.class_detail_notice);
        sickList = findViewById(R.id.class_detail_sick_list);
        bigLayout = findViewById(R.id.bigLayout);
        mainLayout = findViewById(R.id.mainLayout);
        middleScreen = findViewById(R.id.middleScreen);
        bottomScreen = findViewById(R.id.class_detail_bottom);

        // Order matters: the panels are hidden before any data arrives, and both adapters exist
        // before setupDatePicker starts the first fetch, whose callback calls
        // studentAdapter.notifyDataSetChanged.
        animationUI();
        makeSickSelection();
        makeSpinnerAbsentReason();
        makeStudentList();
        addAction();
        setupDatePicker();
    }

    private void makeStudentList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        this.studentList.setLayoutManager(linearLayoutManager);
        studentAdapter = new StudentAbsentListAdapter(this);
        // Any item click turns the post button back on, even on a day setUpView loaded as
        // confirmed and disabled.
        this.studentAdapter.setOnItemClickListener(data -> {
            postAttendance.setAlpha(1.0F);
            postAttendance.setEnabled(true);
        });
        this.studentList.setAdapter(studentAdapter);
    }

    private void makeSpinnerAbsentReason() {
        spinner.setBackground(getDrawable(R.drawable.background_violet_line_corner));
        spinner.setArrowColor(Color.getColor("#43365a"));
        spinner.setTextColor(getResources().getColor(R.color.text_medium_violet));
        // The spinner shows reason names; the listener looks up the reason by the same position in
        // getReasonDataList.
        spinner.setItems(CYCApplication.getReasonList());
        spinner.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<String>) (view, position, id, item) -> {
            currentPosSpinnerSelected = position;
            // A reason with code "SICK" shows the sickness grid; any other reason shows the
            // free-text note box instead.
            if (CYCApplication.getReasonDataList().get(position).getCode().equals("SICK")) {
                sickList.setVisibility(View.VISIBLE);
                reasonContent.setVisibility(View.GONE);
            } else {
                sickList.setVisibility(View.GONE);
                reasonContent.setVisibility(View.VISIBLE);
            }
        });
    }

    private void makeSickSelection() {
        // Sicknesses appear as a three-column grid of selectable items.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        this.sickList.setLayoutManager(gridLayoutManager);
        sickAdapter = new SickAdapter(this, CYCApplication.getSickList());
        this.sickList.setAdapter(sickAdapter);
    }

    private void animationUI() {
        // Only the alpha goes to 0 here; openReasonView makes the panel visible and fades it back
        // in.
        detailViewReason.animate().alpha(0).start();

        // A zero-length animation jumps the main layout 3000 px down, off screen, at once; the
        // first-load sequence in setUpView slides it back to 0.
        ViewAnimator.animate(mainLayout).translationY(3000).duration(0).start();
        ViewAnimator.animate(middleScreen).decelerate().duration(0).start();
        ViewAnimator.animate(bottomScreen).decelerate().duration(0).start();
    }

    private void setupDatePicker() {
        // starting calendar
        Calendar from = Calendar.getInstance();
        // The selectable range runs from two months before to two months after the current date.
        from.add(Calendar.MONTH, -2);

        // ending calendar
        Calendar to = Calendar.getInstance();
        to.add(Calendar.MONTH, 2);

        // init start day in calendar
        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.datePicker)
                .range(from, to)
                .datesNumberOnScreen(5)
                .build();

        // init data date default
        currentDateAttendance = Calendar.getInstance().getTime();
        currentDateSelected = Calendar.getInstance();
        // Loads the current day at once instead of waiting for the user to pick a date.
        setupDataForList(Calendar.getInstance());

        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                // Clears the header and the counters' suffix so the previous date's totals are not
                // shown while the new day loads.
                today.setText("");
                totalStudent = "";
                currentDate = "";
                currentDateAttendance = date.getTime();
                currentDateSelected = date;
                setupDataForList(date);
            }
        });
    }

    private void setupDataForList(Calendar date) {
        String pattern = "dd/MM/yyyy";
        // Produces a two-digit day, two-digit month and four-digit year separated by slashes, the
        // form the attendance endpoint receives.
        String dateForAPI = new SimpleDateFormat(pattern).format(date.getTime());
        setupList(dateForAPI);

        String patternDay = "EEEE";
        // At this point totalStudent is usually empty, so the header shows only the weekday until
        // reCountTotalStudents adds the counts.
        currentDate = new SimpleDateFormat(patternDay).format(date.getTime());
        today.setText(currentDate + totalStudent);
    }

    public void notifyDataSickList() {
        // Builds a new adapter instead of notifying the old one, so the grid shows whatever
        // getSickList returns now, with its current isSelected flags.
        sickAdapter = new SickAdapter(this, CYCApplication.getSickList());
        this.sickList.setAdapter(sickAdapter);
    }

    private void setupList(String date) {
        // Shows the spinner over an empty list and resets the shared data, so a failed or pending
        // load never shows or posts the previous date's students.
        noneTitle.setVisibility(View.GONE);
        studentList.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        CYCApplication.attendanceResultData = new ArrayList<>();

        // With no classes no request is made: the empty notice shows and posting stays disabled.
        if (CYCApplication.getYourClassList().size() > 0) {
            // The class comes from the index currently selected in the application's class list.
            int classId = CYCApplication.getYourClassList().get(CYCApplication.getCurrentClassIndexSelected()).getId();
            String auth = "Bearer " + SharedPreference.getUserToken(context);
            ApiService service = RetrofitBuilder.buildRetrofit().create(ApiService.class);
            // The body comes back as a raw string and is parsed by hand, so every status and JSON
            // case is handled below.
            Call<String> task = service.getDailyAttendance(auth, LanguageManager.getLanguagePref(), "application/json", classId, date);
            task.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        if (response.body() != null) {
                            if (response.code() == 200) {
                                JSONObject responseJSON = new JSONObject(response.body());
                                // org.json's getString returns the text "null" for a JSON null,
                                // which is how an absent Item is detected; a missing Item key
                                // throws and goes to the catch branch.
                                if (!responseJSON.getString("Item").equals("null")) {
                                    AttendanceResult attendanceResult = new Gson().fromJson(responseJSON.toString(), new TypeToken<AttendanceResult>() {
                                    }.getType());
                                    CYCApplication.attendanceResultData = attendanceResult.getData();
                                    // A day the server marks as confirmed loads with the post
                                    // button disabled.
                                    boolean isDisablePostBtn = attendanceResult.getItem().isConfirmed();
                                    setUpView(isDisablePostBtn);
                                } else { // ITEM IS NULL -> SHOW SERVER MESSAGE
                                    noneTitle.setText(responseJSON.getString("Message"));
                                    // An empty day shows the server's message in the notice and
                                    // disables posting.
                                    setUpView(true);
                                }
                            } else { // ERROR CODE HTTP
                                progress.setVisibility(View.GONE);
                                // Non-200 codes, empty bodies and malformed JSON all end in
                                // errorGetList with the same date, so the retry targets the same
                                // day.
                                errorGetList(date);
                            }
                        } else { // EMPTY BODY
                            progress.setVisibility(View.GONE);
                            errorGetList(date);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progress.setVisibility(View.GONE);
                        errorGetList(date);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progress.setVisibility(View.GONE);
                    errorGetList(date);
                }
            });
        } else {
            progress.setVisibility(View.GONE);
            noneTitle.setVisibility(View.VISIBLE);
            postAttendance.setAlpha(0.4F);
            postAttendance.setEnabled(false);
            setUpView(true);
        }
    }

    // Sets the button state at once, then after 100 ms hides the spinner, derives the three flags
    // and the status text for each student, and recounts.
    void setUpView(boolean isDisablePostBtn) {
        if (isDisablePostBtn) {
            postAttendance.setAlpha(0.4F);
            postAttendance.setEnabled(false);
        } else {
            postAttendance.setAlpha(1.0F);
            postAttendance.setEnabled(true);
        }

        // The Handler is tied to the main looper, where Retrofit on Android delivers its
        // callbacks, so the UI work below runs on the main thread.
        new Handler().postDelayed(() -> {
            progress.setVisibility(View.GONE);
            // With no students the post button is hidden entirely, not only disabled.
            if (CYCApplication.attendanceResultData.size() == 0) {
                noneTitle.setVisibility(View.VISIBLE);
                postAttendance.setVisibility(View.GONE);
            } else {
                noneTitle.setVisibility(View.GONE);
                postAttendance.setVisibility(View.VISIBLE);
            }
            studentList.setVisibility(View.VISIBLE);

            for (AttendanceResultData item : CYCApplication.attendanceResultData) {
                // Exactly one of the three flags ends up true: present, absent without a reason,
                // or absent with a reason.
                if (!item.isAbsent()) {
                    item.isAttendance = true;    // IS ATTEND
                    item.isNoReason = false;  // NO HAVE ANY REASON
                    item.isHasReason = false;   // HAVE REASON ABSENT
                } else {
                    String nameAndNote;
                    // An empty reason name means absent without a reason, and the status falls
                    // back to the localized "absent" text.
                    if (item.getReasonName().equals("")) {
                        nameAndNote = getString(R.string.absent);
                        item.status = nameAndNote;
                        item.isAttendance = false;
                        item.isNoReason = true;
                        item.isHasReason = false;
                    } else {
                        // When the lower-cased reason name equals the localized "other" string,
                        // the free-text note becomes the status instead of the name.
                        if (item.getReasonName().toLowerCase().equals(getString(R.string.other))) {
                            nameAndNote = item.getReasonNote(); // OTHER - > USE REASON NOTE
                            item.status = nameAndNote;
                        } else {
                            nameAndNote = item.getReasonName(); // NOT OTHER -> USING REASON NAME
                            item.status = nameAndNote;
                            // Sicknesses are appended in brackets: reason "Sick" with sicknesses
                            // Fever and Cough gives the status "Sick (Fever, Cough)".
                            if (item.getSickList() != null && item.getSickList().size() > 0) {
                                StringBuilder builder = new StringBuilder();
                                for (int index = 0; index < item.getSickList().size(); index++) {
                                    // The first name has no leading separator, so no stray comma
                                    // appears.
                                    if (index == 0) {
                                        builder.append(item.getSickList().get(index).getSickName());
                                    } else {
                                        builder.append(", ").append(item.getSickList().get(index).getSickName());
                                    }
                                }
                                item.status = nameAndNote + " (" + builder + ")";
                            }
                        }
                        // Any absent student with a non-empty reason name counts as having a
                        // reason, including the "other" case.
                        item.isAttendance = false;
                        item.isNoReason = false;
                        item.isHasReason = true;
                    }
                }
            }

            // Redraw first, then recount, so the header matches the flags just set.
            studentAdapter.notifyDataSetChanged();
            reCountTotalStudents();

            // CUSTOM LOADING SCREEN
            if (isFirstLoadScreen) {
                isFirstLoadScreen = false;
                new Handler().postDelayed(() -> {
                    GifTextureView gifMap = new GifTextureView(context);
                    gifMap.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    gifMap.setInputSource(new InputSource.ResourcesSource(getResources(), R.drawable.attendance_loading));
                    gifMap.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Plays the GIF at five times its normal speed.
                    gifMap.setSpeed(5);
                    bigLayout.addView(gifMap);
                    new Handler().postDelayed(() -> {
                        View loadingView = findViewById(R.id.mainLoading);
                        bigLayout.removeView(loadingView);
                        View rl = findViewById(R.id.rFirstLoadingProcess);
                        bigLayout.removeView(rl);
                        ViewAnimator.animate(gifMap).alpha(0).duration(600).start();
                        ViewAnimator.animate(mainLayout).translationY(0).duration(300).start();
                        ViewAnimator.animate(middleScreen).accelerate().duration(500).start();
                        ViewAnimator.animate(bottomScreen).accelerate().duration(500).start();
                    }, 500);
                }, 100);
            }
        }, 100);
    }

    private void errorGetList(String date) {
        // A second failure shows the alert for 1000 ms and closes the activity after the same
        // delay.
        if (isAlreadyError) { // SECOND ERROR -> SHOW NONE AND CLOSE
            this.noneTitle.setVisibility(View.VISIBLE);
            Alerter.create(this)
                    .setTitle(getString(R.string.transmission_line_not_stable))
                    .setText(getString(R.string.check_and_try_again))
                    .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                    .setDuration(1000)
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            new Handler().postDelayed(() -> TeacherClassActivity.this.finish(), 1000);
        } else { // TRY AGAIN
            isAlreadyError = true;
            this.noneTitle.setVisibility(View.VISIBLE);
            Alerter.create(this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.reload_progress))
                    .setDuration(1000)
                    .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            // The retry goes through setupList again, which resets the shared list and enqueues a
            // new request for the same date.
            this.setupList(date);
        }
    }

    // Each student falls into at most one bucket by its flags. An absent item with both flags
    // equal is counted in neither.
    public void reCountTotalStudents() {
        int totalPresent = 0, totalAbsentWithReason = 0, totalAbsentNoReason = 0;
        for (AttendanceResultData item : CYCApplication.attendanceResultData) {
            // ATTENDANCE
            if (item.isAttendance) {
                totalPresent++;
            } else {
                // ABSENT WITH REASON
                if (item.isHasReason && !item.isNoReason) {
                    totalAbsentWithReason++;
                } else {
                    // ABSENT NO REASON
                    if (!item.isHasReason && item.isNoReason) {
                        totalAbsentNoReason++;
                    }
                }
            }
        }
        // For example, with 30 students of whom 27 are present, 2 absent with a reason and 1
        // without, this shows "27 HD", "2 P" and "1 KP", and the header becomes "<weekday> -
        // <label>: 27/30".
        ss.setText(totalPresent + " HD");
        cp.setText(totalAbsentWithReason + " P");
        kp.setText(totalAbsentNoReason + " KP");
        // The total is the full list size, so it also counts any student that falls into neither
        // absence bucket.
        totalStudent = " - " + getString(R.string.number_of_attendants) + ": " + totalPresent + "/" + CYCApplication.attendanceResultData.size();
        today.setText(currentDate + totalStudent);
    }

    private void addAction() {
        // Clicks on the blur view reach onClick's default branch and do nothing there; being
        // clickable, the view takes taps so they do not reach the views under the overlay.
        this.findViewById(R.id.back).setOnClickListener(this);
        this.findViewById(R.id.class_detail_post_attendance).setOnClickListener(this);
        this.findViewById(R.id.view_blur).setOnClickListener(this);
        this.findViewById(R.id.class_detail_post_submit).setOnClickListener(this);
        this.findViewById(R.id.class_detail_post_cancel_submit).setOnClickListener(this);
        this.findViewById(R.id.container).setOnTouchListener(this);
        this.findViewById(R.id.view_blur).setOnTouchListener(this);
    }

    // Shows the blocking overlay, builds a body of the form {StudentAttendances: [...],
    // AbsentDate: "dd/MM/yyyy"} from the shared list, and posts it.
    private void postAttendance() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String pattern = "dd/MM/yyyy";
        // Date.getTime() gives epoch milliseconds, and DateFormat.format accepts a Number, so this
        // formats the same instant as the Date itself.
        String dateForAPI = new SimpleDateFormat(pattern).format(currentDateAttendance.getTime());
        JSONObject dataPostJSON = new JSONObject();
        JSONArray studentAttendancesArray = new JSONArray();

        for (AttendanceResultData item : CYCApplication.attendanceResultData) {
            JSONObject dataForAbsent = new JSONObject();
            JSONArray arrayForSick = new JSONArray();
            try {
                // ADD - SICK
                for (AttendanceSick r : item.getSickList()) {
                    JSONObject dataPostOfAttendanceSick = new JSONObject();
                    dataPostOfAttendanceSick.put("SickId", r.getSickId());
                    dataPostOfAttendanceSick.put("SickName", r.getSickName());
                    arrayForSick.put(dataPostOfAttendanceSick);
                }

                // Present and no-reason students keep ReasonId 0 and an empty ReasonNote.
                int id, reasonId = 0;
                String reasonNote = "";
                boolean isAbsent = !item.isAttendance;
                // Example: a present student is sent as IsAbsent false, ReasonId 0, ReasonNote ""
                // and an empty SickList; only an absent student with a reason keeps its reason id,
                // note and sicknesses.
                if (isAbsent) {
                    // ABSENT WITH REASON
                    if (item.isHasReason && !item.isNoReason) {
                        reasonId = item.getReasonId();
                        reasonNote = item.getReasonNote();
                    } else {
                        // ABSENT WITH NO REASON
                        if (!item.isHasReason && item.isNoReason) {
                            arrayForSick = new JSONArray();
                        } else {
                            arrayForSick = new JSONArray();
                        }
                    }
                } else {
                    arrayForSick = new JSONArray();
                }
                id = item.getId();
                int studentProfileId = item.getStudentProfileId();
                dataForAbsent.put("Id", id);
                dataForAbsent.put("StudentProfileId", studentProfileId);
                dataForAbsent.put("IsAbsent", isAbsent);
                dataForAbsent.put("ReasonId", reasonId);
                dataForAbsent.put("ReasonNote", reasonNote);
                dataForAbsent.put("SickList", arrayForSick);
                studentAttendancesArray.put(dataForAbsent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            dataPostJSON.put("StudentAttendances", studentAttendancesArray);
            dataPostJSON.put("AbsentDate", dateForAPI);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String auth = "Bearer " + SharedPreference.getUserToken(context);
        ApiService service = RetrofitBuilder.buildRetrofit(30).create(ApiService.class);
        Call<String> task = service.postAttendance(auth, LanguageManager.getLanguagePref(), "application/json", dataPostJSON.toString());
        task.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The overlay is cleared before any branch, so every response path gives the
                // screen back to the user.
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                try {
                    if (response.body() != null) {
                        if (response.code() == 200) {
                            JSONObject responseJSON = new JSONObject(response.body());
                            DailyAbsentResult result = new Gson().fromJson(responseJSON.toString(), new TypeToken<DailyAbsentResult>() {
                            }.getType());
                            if (result.isSuccess()) {
                                // success
                                Alerter.create(TeacherClassActivity.this)
                                        .setTitle(getString(R.string.success))
                                        .setText(result.getMessage())
                                        .setDuration(1000)
                                        .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                        .enableSwipeToDismiss()
                                        .disableOutsideTouch()
                                        .show();
                                // Reloading the same date refetches the list and re-applies
                                // isConfirmed to the post button.
                                setupDataForList(currentDateSelected);
                            } else {
                                // not update
                                Alerter.create(TeacherClassActivity.this)
                                        .setTitle(getString(R.string.unsuccess))
                                        .setText(result.getMessage())
                                        .setDuration(1000)
                                        .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                        .enableSwipeToDismiss()
                                        .disableOutsideTouch()
                                        .show();
                            }
                        } else {
                            // error code
                            Alerter.create(TeacherClassActivity.this)
                                    .setTitle(getString(R.string.transmission_line_not_stable))
                                    .setText(getString(R.string.check_and_try_again))
                                    .setDuration(1000)
                                    .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                        }
                    } else {
                        // empty body
                        Alerter.create(TeacherClassActivity.this)
                                .setTitle(getString(R.string.transmission_line_not_stable))
                                .setText(getString(R.string.check_and_try_again))
                                .setDuration(1000)
                                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                .enableSwipeToDismiss()
                                .disableOutsideTouch()
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // invalid response JSON
                    Alerter.create(TeacherClassActivity.this)
                            .setTitle(getString(R.string.transmission_line_not_stable))
                            .setText(getString(R.string.check_and_try_again))
                            .setDuration(1000)
                            .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                            .enableSwipeToDismiss()
                            .disableOutsideTouch()
                            .show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                Alerter.create(TeacherClassActivity.this)
                        .setTitle(getString(R.string.transmission_line_not_stable))
                        .setText(getString(R.string.check_and_try_again))
                        .setDuration(1000)
                        .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
            }
        });
    }

    // Opens the reason panel for the student at pos, preselecting the reason whose name equals
    // name. The spinner starts at index 0 with the sickness grid shown. A matching name moves the
    // spinner and shows the note box for a non-SICK reason. If nothing matches, index 0 stays
    // selected with the grid visible.
    public void openReasonView(String name, int pos) {
        currentPosSelected = pos;
        currentPosSpinnerSelected = 0;

        spinner.setSelectedIndex(0);

        sickList.setVisibility(View.VISIBLE);
        reasonContent.setVisibility(View.GONE);
        for (int i = 0; i < CYCApplication.getReasonDataList().size(); i++) {
            if (CYCApplication.getReasonDataList().get(i).getName().equals(name)) {
                spinner.setSelectedIndex(i);
                currentPosSpinnerSelected = i;
                if (!CYCApplication.getReasonDataList().get(i).getCode().equals("SICK")) {
                    sickList.setVisibility(View.GONE);
                    reasonContent.setVisibility(View.VISIBLE);
                }
            }
        }

        // UPDATE SICK LIST FLAG
        List<Sick> list = CYCApplication.getSickList();
        for (Sick sick : list) {
            sick.isSelected = false;
        }
        CYCApplication.setSickList(list);

        for (int m = 0; m < CYCApplication.getSickList().size(); m++) {
            for (int n = 0; n < CYCApplication.attendanceResultData.get(pos).getSickList().size(); n++) {
                if (CYCApplication.attendanceResultData.get(pos).getSickList().get(n).getSickName()
                        .equals(CYCApplication.getSickList().get(m).getName())) {
                    List<Sick> newList = CYCApplication.getSickList();
                    newList.get(m).isSelected = true;
                    CYCApplication.setSickList(newList);
                }
            }
        }

        // The note box is prefilled with the student's saved note, whichever reason is shown.
        reasonContent.setText(CYCApplication.attendanceResultData.get(pos).getReasonNote());
        // Rebuilds the grid so the selections just set are drawn.
        notifyDataSickList();
        // SHOW
        vBlur.setVisibility(View.VISIBLE);
        detailViewReason.setVisibility(View.VISIBLE);
        // Fades the panel in over 300 ms; the listener is cleared at the end because the view's
        // property animator keeps it for later animate() calls.
        detailViewReason.animate()
                .alpha(1)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        detailViewReason.animate().setListener(null);
                    }
                });
    }

    // The blur goes away at once, while the panel fades out over 300 ms and only then becomes
    // GONE.
    public void hideReasonView() {
        vBlur.setVisibility(View.GONE);
        detailViewReason.animate()
                .alpha(0)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        detailViewReason.setVisibility(View.GONE);
                        detailViewReason.animate().setListener(null);
                    }
                });
    }

    // Only redraws the student rows from the shared list; no data changes here.
    public void resetAttendanceList() {
        studentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.class_detail_post_attendance:
                postAttendance();
                break;
            // Cancelling clears the sickness selections and redraws; the student's entry is not
            // touched because setDataForSickApplied is not called.
            case R.id.class_detail_post_cancel_submit:
                hideReasonView();
                changeUnselectedSickList();
                reCountTotalStudents();
                notifyDataSickList();
                studentAdapter.notifyDataSetChanged();
                break;
            case R.id.class_detail_post_submit:
                checkIfTheLastReason();
                break;
            default:
                break;
        }
    }

    // The last reason in the list needs a non-empty note. With five reasons, index 4 and an empty
    // note only alert and leave the panel open; any other case applies the choice.
    private void checkIfTheLastReason() {
        // Reads the spinner's own selected index rather than currentPosSpinnerSelected.
        if (spinner.getSelectedIndex() == (CYCApplication.getReasonDataList().size() - 1)) {
            if (reasonContent.getText().toString().isEmpty()) {
                Alerter.create(this)
                        .setTitle(getString(R.string.exception))
                        .setText(getString(R.string.notes_required))
                        .setDuration(1000)
                        .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
            } else {
                // Hide the panel, write the choice into the student's entry, then recount and
                // redraw so the counters and rows show it.
                hideReasonView();
                setDataForSickApplied();
                reCountTotalStudents();
                notifyDataSickList();
                studentAdapter.notifyDataSetChanged();
            }
        } else {
            hideReasonView();
            setDataForSickApplied();
            reCountTotalStudents();
            notifyDataSickList();
            studentAdapter.notifyDataSetChanged();
        }
    }

    // Clears the flags on the list's own objects and stores the same list back.
    private void changeUnselectedSickList() {
        List<Sick> list = CYCApplication.getSickList();
        for (Sick s : list) {
            s.isSelected = false;
        }
        CYCApplication.setSickList(list);
    }

    // Both branches replace the student's sick list with a new one, store the reason id, name and
    // typed note, and mark the student as absent with a reason.
    private void setDataForSickApplied() {
        if (CYCApplication.getReasonDataList().get(currentPosSpinnerSelected).getCode().equals("SICK")) {
            CYCApplication.attendanceResultData.get(currentPosSelected).setSickList(new ArrayList<>());
            // SICK: COPY SELECTED SICKNESSES INTO THE STUDENT'S SICK LIST
            for (Sick data : sickAdapter.getData()) {
                if (data.isSelected) {
                    AttendanceSick attendanceSick = new AttendanceSick();
                    attendanceSick.setSickName(data.getName());
                    attendanceSick.setSickId(data.getId());
                    CYCApplication.attendanceResultData.get(currentPosSelected).getSickList().add(attendanceSick);
                }
            }
            int reasonId = CYCApplication.getReasonDataList().get(currentPosSpinnerSelected).getId();
            String reasonName = CYCApplication.getReasonDataList().get(currentPosSpinnerSelected).getName();
            // The note is saved for SICK too, though the note box is hidden while the grid is
            // shown.
            String reasonNote = reasonContent.getText().toString();

            CYCApplication.attendanceResultData.get(currentPosSelected).setReasonName(reasonName);
            CYCApplication.attendanceResultData.get(currentPosSelected).setReasonNote(reasonNote);
            CYCApplication.attendanceResultData.get(currentPosSelected).setReasonId(reasonId);
            CYCApplication.attendanceResultData.get(currentPosSelected).isHasReason = true;
            CYCApplication.attendanceResultData.get(currentPosSelected).isNoReason = false;
        } else {
            // A non-SICK reason leaves the student with an empty sick list.
            CYCApplication.attendanceResultData.get(currentPosSelected).setSickList(new ArrayList<>());
            // NOT SICK: ONLY REASON NAME, NOTE AND ID
            String reasonName = CYCApplication.getReasonDataList().get(currentPosSpinnerSelected).getName();
            String reasonNote = reasonContent.getText().toString();
            int reasonId = CYCApplication.getReasonDataList().get(currentPosSpinnerSelected).getId();

            CYCApplication.attendanceResultData.get(currentPosSelected).setReasonName(reasonName);
            CYCApplication.attendanceResultData.get(currentPosSelected).setReasonNote(reasonNote);
            CYCApplication.attendanceResultData.get(currentPosSelected).setReasonId(reasonId);
            CYCApplication.attendanceResultData.get(currentPosSelected).isHasReason = true;
            CYCApplication.attendanceResultData.get(currentPosSelected).isNoReason = false;
        }
    }

    // Left empty; the calendar in use reports dates through HorizontalCalendarListener in
    // setupDatePicker.
    @Override
    public void onDateSelected(DateTime dateSelected) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch on the container or the blur hides the keyboard and clears focus from the note
        // box; returning false lets the touch go on to click handling.
        Utility.hideKeyboard(this);
        reasonContent.clearFocus();
        return false;
    }

}

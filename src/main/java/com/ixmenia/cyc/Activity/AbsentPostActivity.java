/*
 * Lets a parent report a child's absence on calendar days, change the reason of a day already
 * reported, or cancel it. At start it loads the absence history for a window around today and
 * marks each returned day on the calendar. highlightDates and absentReasonList stay aligned by
 * index, so a tap on a marked day can find its record. The reason popup, with its spinner and sick
 * grid, sends a new report for all selected days when isEditReason is false, and an update for the
 * one tapped day when it is true. After a successful report, update or cancel, the history is
 * loaded again, and the spinner position indexes the shared CYCApplication reason lists while the
 * Sick objects' isSelected flags are reset and set in place.
 */
package com.ixmenia.cyc.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.ixmenia.cyc.Adapter.SickAdapter;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.Interface.OnDateSelectedListener;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Login.LoginActivity;
import com.ixmenia.cyc.Model.AbsentHistoryResult;
import com.ixmenia.cyc.Model.AbsentHistoryResultData;
import com.ixmenia.cyc.Model.AbsentPostUpdate;
import com.ixmenia.cyc.Model.AbsentPostUpload;
import com.ixmenia.cyc.Model.AbsentReasonItemResult;
import com.ixmenia.cyc.Model.AbsentReasonReportResult;
import com.ixmenia.cyc.Model.AttendanceSick;
import com.ixmenia.cyc.Model.Child;
import com.ixmenia.cyc.Model.DestroyAbsentResult;
import com.ixmenia.cyc.Model.Sick;
import com.ixmenia.cyc.Model.SickUpload;
import com.ixmenia.cyc.Objects.CalendarDate;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.tapadoo.alerter.Alerter;
import com.victor.loading.rotate.RotateLoading;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AbsentPostActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,  OnDateSelectedListener {

    private TextView calendarMonth, titleAbsent, absentCalendarText, noteAbsent;
    private RotateLoading loading;
    private CalendarView calendarView;
    private RecyclerView sickList;
    private MaterialSpinner spinner;
    private SickAdapter sickAdapter;
    private Context context;
    private LinearLayout lContainerAbsentPopup;
    private EditText notice;
    private View vBlur;
    /**
     * Parallel to absentReasonList: entry i in each describes the same history record, and the
     * day-click handler relies on that to find the record of a tapped day.
     */
    private List<Calendar> highlightDates = new ArrayList<>();
    /**
     * One EventDay per history record, which puts the report-sent icon on that day; rebuilt on
     * each history load.
     */
    private List<EventDay> eventDates = new ArrayList<>();
    /**
     * Passed to the calendar as its disabled days after each history load.
     */
    private List<Calendar> disableDates = new ArrayList<>();
    /**
     * History records in server order, filled together with highlightDates so that their indexes
     * match.
     */
    private List<AbsentHistoryResultData> absentReasonList = new ArrayList<>();
    /**
     * True while the panel for a reported day is shown; the next day tap closes that panel before
     * it checks the new day.
     */
    private boolean isAbsentSelect = false;
    /**
     * Set after the first failed history load and reset only when a response parses; a second
     * failure in a row closes the screen.
     */
    private boolean isAlreadyError = false;
    /**
     * Spinner position, used as an index into getReasonDataList for the SICK check and into
     * getReasonIdList for the id that is sent.
     */
    private int currentPosSpinnerSelected = 0;
    /**
     * Chooses what the submit button does: false sends a new report for the selected days, true
     * updates the tapped day.
     */
    private boolean isEditReason = false;
    /**
     * Sick entries of the last tapped reported day, used to pre-tick the grid when editing; may be
     * null, which the edit code allows for.
     */
    private List<AttendanceSick> sickListSelected = new ArrayList<>();
    /**
     * Date of the last tapped reported day as dd/MM/yyyy, sent by the update call.
     */
    private String dateForUpdateInString ="";
    /**
     * Record id of the last tapped reported day, sent by the cancel call.
     */
    private int currentAbsentDateId;

    /**
     * Panel for a reported day; it slides to translationY 0 to show and to 1000 to hide.
     */
    RelativeLayout regionCancelAbsent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_absent_post);

        // Views for the reason popup, the overlay with its spinner, and the panel for a reported
        // day.
        lContainerAbsentPopup = findViewById(R.id.absent_post_container_reason);
        notice = findViewById(R.id.absent_post_notice);
        spinner = findViewById(R.id.spinner);
        vBlur = findViewById(R.id.view_blur);
        loading = findViewById(R.id.rotateLoading);
        regionCancelAbsent = findViewById(R.id.absent_post_region_cancel_absent);
        titleAbsent = findViewById(R.id.title_absent_data);
        noteAbsent = findViewById(R.id.note_absent_data);
        absentCalendarText = findViewById(R.id.absent_post_calendar_absent_text);
        sickList = findViewById(R.id.absent_post_sick_list);

        // Moves the panel 1000 px down so the screen opens with it hidden; a tap on a reported day
        // slides it back to 0.
        regionCancelAbsent.animate()
                .translationY(1000)
                .start();

        context = this;

        // Three-column grid of sick choices, built from the shared Sick list whose isSelected
        // flags this screen changes.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        sickList.setLayoutManager(mLayoutManager);
        sickAdapter = new SickAdapter(this, CYCApplication.getSickList());
        sickList.setAdapter(sickAdapter);

        spinner.setBackground(getDrawable(R.drawable.background_spinner_reason));
        spinner.setArrowColor(Color.getColor("#00c269"));
        spinner.setTextColor(getResources().getColor(R.color.black));

        // Spinner labels come from getReasonList; the same position is read from getReasonDataList
        // and getReasonIdList, so the three lists must keep the same order.
        spinner.setItems(CYCApplication.getReasonList());

        spinner.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<String>) (view, position, id, item) -> {
            currentPosSpinnerSelected = position;
            // A reason whose code is "SICK" shows the sick grid in place of the note field; every
            // other reason shows the note field.
            if (CYCApplication.getReasonDataList().get(position).getCode().equals("SICK")) {
                sickList.setVisibility(View.VISIBLE);
                notice.setVisibility(View.GONE);
            } else {
                sickList.setVisibility(View.GONE);
                notice.setVisibility(View.VISIBLE);
            }
        });

        // setupCalendar must run before getHistoryAbsent, because the history callback writes to
        // calendarView, which is assigned there.
        setupCalendar();
        addAction();
        makeListDisableDay();
        getHistoryAbsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared collection of selected dates so the next screen that reads it starts
        // empty.
        CYCApplication.setDatesCollectionSelected(new ArrayList<>());
    }

    /**
     * Shows the overlay, clears the three history lists so they stay aligned, and asks the server
     * for the current child's absences; success marks the days on the calendar, 401 opens login,
     * anything else goes to errorHistoryAbsent.
     */
    private void getHistoryAbsent() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();

        eventDates.clear();
        highlightDates.clear();
        absentReasonList.clear();

        String tokenBearer = "Bearer " + SharedPreference.getUserToken(context);
        Calendar sTime = Calendar.getInstance();
        // Field 2 is Calendar.MONTH, so the window runs from ten months back to ten months ahead;
        // on the 15th of June it spans the 15th of August of the year before to the 15th of April
        // of the year after.
        sTime.add(2, -10);
        Calendar eTime = Calendar.getInstance();
        eTime.add(2, 10);

        SimpleDateFormat fromDateSimpleFormat = new SimpleDateFormat("dd/MM/yyyy");
        String fromDate = fromDateSimpleFormat.format(sTime.getTime());
        String toDate = fromDateSimpleFormat.format(eTime.getTime());

        ApiService service = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        // The child is the entry of getYourChildList at getCurrentChildIndexSelected; the dates go
        // to the server as dd/MM/yyyy.
        Call<String> call = service.getStudentHistoryAbsent(tokenBearer, LanguageManager.getLanguagePref(), "application/json", CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getStudentProfileId(), fromDate, toDate);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Only a 200 with a body is parsed; a JSONException from a body that is not
                    // valid JSON falls to the catch below and is handled as a failure.
                    if (response.code() == 200 && response.body() != null) {
                        JSONObject jsonRESULTS = new JSONObject(response.body());
                        AbsentHistoryResult result = new Gson().fromJson(jsonRESULTS.toString(), new TypeToken<AbsentHistoryResult>() {
                        }.getType());
                        try {
                            // The overlay hides and the error flag resets before any record is
                            // read, so a ParseException later still leaves the overlay hidden.
                            vBlur.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            loading.stop();
                            isAlreadyError = false;
                            // Server dates look like yyyy-MM-ddTHH:mm:ss; one record that does not
                            // match throws, stops the loop and skips the calendar update below.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                            for (AbsentHistoryResultData i : result.getData()) {

                                Date date2 = simpleDateFormat.parse(i.getAbsentDate());

                                SimpleDateFormat day = new SimpleDateFormat("dd");
                                String _day = day.format(date2);
                                SimpleDateFormat month = new SimpleDateFormat("MM");
                                String _month = month.format(date2);
                                SimpleDateFormat year = new SimpleDateFormat("yyyy");
                                String _year = year.format(date2);

                                Calendar calendar = Calendar.getInstance();
                                // The "MM" text is 1-based, while Calendar months are 0-based, so
                                // "07" becomes 6, which is JULY.
                                calendar.set(Integer.parseInt(_year), Integer.parseInt(_month) - 1, Integer.parseInt(_day));

                                // The day, its record and its event are added in one step, which
                                // keeps index i the same across all three lists.
                                highlightDates.add(calendar);
                                absentReasonList.add(i);
                                EventDay event = new EventDay(calendar, R.drawable.ic_absent_report_sent, R.color.blue);

                                eventDates.add(event);
                            }

                            // The lists are passed to the calendar only after every record has
                            // parsed.
                            calendarView.setHighlightedDays(highlightDates);
                            calendarView.setEvents(eventDates);
                            calendarView.setDisabledDays(disableDates);
                            // Walks the calendar's view tree so its pager redraws the month pages
                            // with the new highlights and events.
                            invalidateRecursive(calendarView);

                        } catch (ParseException e) {
                            e.printStackTrace();
                            errorHistoryAbsent();
                        }

                    } else if (response.code() == 401) {
                        // An expired or rejected token sends the user to the login screen.
                        Utility.pushActivity(AbsentPostActivity.this, LoginActivity.class);
                    } else {
                        errorHistoryAbsent();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorHistoryAbsent();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                errorHistoryAbsent();
            }
        });
    }

    /**
     * On the first failure it warns and reloads once. On a second failure in a row it shows a
     * different alert and closes the screen once that 1500 ms alert ends.
     */
    private void errorHistoryAbsent() {
        if (isAlreadyError) {
            Alerter.create(this)
                    .setTitle(getString(R.string.transmission_line_not_stable))
                    .setText(getString(R.string.check_and_try_again))
                    .setDuration(1500)
                    .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            Handler handler = new Handler();
            final Runnable r = () -> {
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                finish();
            };
            handler.postDelayed(r, 1500);
        } else {
            // Set before the reload, so a failure of that reload takes the closing branch above.
            isAlreadyError = true;
            Alerter.create(this)
                    .setTitle(getString(R.string.error_occurred))
                    .setText(getString(R.string.reload_progress))
                    .setDuration(1500)
                    .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            // Retries at once, while the first alert is still on screen.
            getHistoryAbsent();
        }
    }

    /**
     * Goes depth-first through every child, calls notifyDataSetChanged on the adapter of each
     * ViewPager it meets, and keeps going inside pagers too; requireNonNull throws if a pager has
     * no adapter.
     */
    private void invalidateRecursive(ViewGroup layout) {
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            if (view instanceof ViewPager) {
                Objects.requireNonNull(((ViewPager) view).getAdapter()).notifyDataSetChanged();
            }
            if (view instanceof ViewGroup) {
                invalidateRecursive((ViewGroup) view);
            }
        }
    }

    /**
     * Limits the calendar to one year before and one year after today, writes the month header,
     * and wires page changes and day taps.
     */
    private void setupCalendar() {
        calendarView = findViewById(R.id.calendarView);
        calendarMonth = findViewById(R.id.calendarMonth);
        Calendar sCal = Calendar.getInstance();
        sCal.add(Calendar.YEAR, -1);
        Calendar eCal = Calendar.getInstance();
        eCal.add(Calendar.YEAR, 1);

        calendarView.setMinimumDate(sCal);
        calendarView.setMaximumDate(eCal);

        Calendar cal = calendarView.getCurrentPageDate();
        // "M" gives 1 to 12, and monthToString gets that number minus 1, so March gives 3 and then
        // 2.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("M");
        int m = Integer.parseInt(mSimpleDateFormat.format(cal.getTime()));
        SimpleDateFormat ySimpleDateFormat = new SimpleDateFormat("yyyy");
        String y = ySimpleDateFormat.format(cal.getTime());
        calendarMonth.setText(Utility.monthToString(m - 1) + " " + y);

        // Turning to the next month updates the header, clears the selected days, hides the
        // reported-day panel and brings back the absent button.
        calendarView.setOnForwardPageChangeListener(() -> {
            Calendar cal1 = calendarView.getCurrentPageDate();
            SimpleDateFormat mSimpleDateFormat1 = new SimpleDateFormat("M");
            int m1 = Integer.parseInt(mSimpleDateFormat1.format(cal1.getTime()));
            SimpleDateFormat ySimpleDateFormat1 = new SimpleDateFormat("yyyy");
            String y1 = ySimpleDateFormat1.format(cal1.getTime());
            calendarMonth.setText(Utility.monthToString(m1 - 1) + " " + y1);
            calendarView.setSelectedDates(new ArrayList<>());

            regionCancelAbsent.animate()
                    .translationY(1000).setDuration(300)
                    .start();
            findViewById(R.id.absent_post_absent).setVisibility(View.VISIBLE);
            findViewById(R.id.absent_post_cancel_absent).setVisibility(View.GONE);

        });

        // Same as the forward handler, for turning back a month.
        calendarView.setOnPreviousPageChangeListener(() -> {
            Calendar cal1 = calendarView.getCurrentPageDate();
            SimpleDateFormat mSimpleDateFormat12 = new SimpleDateFormat("M");
            int m12 = Integer.parseInt(mSimpleDateFormat12.format(cal1.getTime()));
            SimpleDateFormat ySimpleDateFormat12 = new SimpleDateFormat("yyyy");
            String y12 = ySimpleDateFormat12.format(cal1.getTime());
            calendarMonth.setText(Utility.monthToString(m12 - 1) + " " + y12);
            calendarView.setSelectedDates(new ArrayList<>());

            regionCancelAbsent.animate()
                    .translationY(1000).setDuration(300)
                    .start();
            findViewById(R.id.absent_post_absent).setVisibility(View.VISIBLE);
            findViewById(R.id.absent_post_cancel_absent).setVisibility(View.GONE);

        });

        // A tap first closes any open reported-day panel. If the tapped day is a highlighted day,
        // it then fills and shows the panel from the matching record.
        calendarView.setOnDayClickListener(eventDay -> {
            Calendar clickedDayCalendar = eventDay.getCalendar();

            if (isAbsentSelect) {
                isAbsentSelect = false;

                regionCancelAbsent.animate()
                        .translationY(1000).setDuration(300)
                        .start();
                findViewById(R.id.absent_post_absent).setVisibility(View.VISIBLE);
                findViewById(R.id.absent_post_cancel_absent).setVisibility(View.GONE);
                calendarView.setSelectedDates(new ArrayList<>());
            }

            // Every entry is checked, so if two records fall on the same day, the last one sets
            // the panel.
            for (int i = 0; i < highlightDates.size(); i++) {
                // Calendar.equals compares the exact instant and calendar settings, so a match
                // needs the tapped day's Calendar to equal the stored one in every field.
                if (clickedDayCalendar.equals(highlightDates.get(i))) {
                    isAbsentSelect = true;
                    // The sick list and id are kept so that the edit and cancel buttons act on
                    // this record later.
                    sickListSelected = absentReasonList.get(i).getSickList();
                    currentAbsentDateId = absentReasonList.get(i).getId();
                    // Clears any selected days while the panel for a reported day is shown.
                    calendarView.setSelectedDates(new ArrayList<>());
                    regionCancelAbsent.animate()
                            .translationY(0).setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    regionCancelAbsent.animate().setListener(null);
                                }
                            });
                    findViewById(R.id.absent_post_absent).setVisibility(View.GONE);
                    findViewById(R.id.absent_post_cancel_absent).setVisibility(View.VISIBLE);
                    titleAbsent.setText(absentReasonList.get(i).getReasonName());

                    // The note line lists the record's sick names, joined by commas (["Fever",
                    // "Cough"] gives "Fever, Cough"); when the list is null or empty it shows the
                    // reason note.
                    if(absentReasonList.get(i).getSickList() != null) {
                        if(absentReasonList.get(i).getSickList().size() > 0) {
                            StringBuilder note = new StringBuilder();
                            for(int j = 0; j < absentReasonList.get(i).getSickList().size(); j++){
                                if(j == 0){
                                    note.append(absentReasonList.get(i).getSickList().get(j).getSickName());
                                } else {
                                    note.append(", ").append(absentReasonList.get(i).getSickList().get(j).getSickName());
                                }
                            }
                            noteAbsent.setText(note);
                        } else {
                            noteAbsent.setText(absentReasonList.get(i).getReasonNote());
                        }
                    } else {
                        noteAbsent.setText(absentReasonList.get(i).getReasonNote());
                    }

                    // "dd" gives the big day number in the panel, for example "05", and
                    // "dd/MM/yyyy" gives the date string the update call sends.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
                    String _date = dateFormat.format(clickedDayCalendar.getTime());

                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
                    dateForUpdateInString = dateFormat1.format(clickedDayCalendar.getTime());

                    absentCalendarText.setText(_date);
                }
            }
        });
    }


    /**
     * Touches on the popup container and on the overlay are handled by onTouch, which hides the
     * keyboard.
     */
    private void addAction() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.absent_post_absent).setOnClickListener(this);
        findViewById(R.id.absent_post_cancel_absent).setOnClickListener(this);
        findViewById(R.id.absent_post_submit).setOnClickListener(this);
        findViewById(R.id.absent_post_cancel_submit).setOnClickListener(this);
        findViewById(R.id.absent_post_container_reason).setOnTouchListener(this);
        findViewById(R.id.view_blur).setOnTouchListener(this);
        findViewById(R.id.absent_post_edit_reason).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the popup to edit the tapped record: it finds the spinner index whose label
            // equals the shown reason title (0 if none does) and ticks the sick items the record
            // had.
            case R.id.absent_post_edit_reason:
                isEditReason = true;

                int index = 0;
                for(int i = 0; i < CYCApplication.getReasonDataList().size(); i++){
                    if(titleAbsent.getText().toString().equals(CYCApplication.getReasonList().get(i))) {
                        index = i;
                    }
                }

                // First clears every isSelected flag on the shared Sick objects, then ticks those
                // whose name equals a sick name of the record.
                List<Sick> sickListNew = CYCApplication.getSickList();
                for (Sick so : sickListNew
                ) {
                    so.isSelected = false;
                }
                CYCApplication.setSickList(sickListNew);

                for(int i = 0; i < CYCApplication.getSickList().size(); i++) {
                    // The null check lets records without a sick list skip the inner loop.
                    for (int j = 0; sickListSelected != null && j < sickListSelected.size(); j++) {
                        if(sickListSelected.get(j).getSickName().equals(CYCApplication.getSickList().get(i).getName())) {
                            List<Sick> sickListNewShow = CYCApplication.getSickList();
                            sickListNewShow.get(i).isSelected = true;
                            CYCApplication.setSickList(sickListNewShow);
                        }
                    }
                }

                // Builds a new adapter so the grid shows the new flags.
                notifyDataSickList();

                // Index 0 opens with the sick grid and no note; any other index opens with the
                // note field, filled with the note text the panel showed.
                if(index == 0){
                    spinner.setSelectedIndex(0);
                    currentPosSpinnerSelected = 0;
                    sickAdapter.notifyDataSetChanged();
                    sickList.setVisibility(View.VISIBLE);
                    notice.setVisibility(View.GONE);
                    vBlur.setVisibility(View.VISIBLE);
                    lContainerAbsentPopup.setVisibility(View.VISIBLE);
                    vBlur.animate().alpha(0.6f).setDuration(500);
                    lContainerAbsentPopup.animate().alpha(1.0f).setDuration(500);
                } else {
                    spinner.setSelectedIndex(index);
                    notice.setText(noteAbsent.getText().toString());
                    currentPosSpinnerSelected = index;
                    sickAdapter.notifyDataSetChanged();
                    sickList.setVisibility(View.GONE);
                    notice.setVisibility(View.VISIBLE);
                    vBlur.setVisibility(View.VISIBLE);
                    lContainerAbsentPopup.setVisibility(View.VISIBLE);
                    vBlur.animate().alpha(0.6f).setDuration(500);
                    lContainerAbsentPopup.animate().alpha(1.0f).setDuration(500);
                }

                break;
            // The same submit button sends a new report or an update, depending on isEditReason.
            case R.id.absent_post_submit:
                if(!isEditReason){
                    checkIfTheLastReason();
                } else {
                    updateSelectedReason();
                }
                break;
            // Closing the popup also clears every sick tick, so the next popup starts empty.
            case R.id.absent_post_cancel_submit:
                hidePopupReasonAbsent();
                changeUnselectedSickList();
                notifyDataSickList();
                break;
            case R.id.back:
                finish();
                break;
            // A new report needs at least one selected day; with none, a short alert is shown and
            // the popup stays closed.
            case R.id.absent_post_absent:
                isEditReason = false;
                if (calendarView.getSelectedDates().size() > 0) {
                    showPopupReasonAbsent();
                } else {
                    Alerter.create(this)
                            .setTitle(getString(R.string.wrong))
                            .setText(getString(R.string.please_select_at_least_1_day))
                            .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                            .setDuration(1000)
                            .enableSwipeToDismiss()
                            .disableOutsideTouch()
                            .show();
                }
                break;
            // Cancelling a report asks for confirmation before anything is sent.
            case R.id.absent_post_cancel_absent:
                askToDestroyAbsent();
                break;

        }
    }

    /**
     * The last spinner entry needs a note: with an empty note an alert is shown and the popup
     * stays open; in every other case the update is sent and the popup hides.
     */
    private void updateSelectedReason() {
        if (this.spinner.getSelectedIndex() == CYCApplication.getReasonDataList().size() - 1) {
            if (this.notice.getText().toString().isEmpty()) {
                Alerter.create(this)
                        .setTitle(getString(R.string.exception))
                        .setText(getString(R.string.notes_required))
                        .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                        .setDuration(1000)
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
            } else {
                // Must come before hidePopupReasonAbsent, because the update reads the note text
                // and the hide clears it; in the other order an empty note would be sent.
                updateReasonCallApi();
                hidePopupReasonAbsent();
            }
        } else {
            updateReasonCallApi();
            hidePopupReasonAbsent();
        }
        // The grid is rebuilt in every branch, including the one that stops on a missing note.
        notifyDataSickList();
    }

    /**
     * Sends the new reason for the single tapped day: child profile id, reason id at the spinner
     * position, the note, the ticked sick items and dateForUpdateInString, as one JSON string.
     */
    private void updateReasonCallApi(){
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String tokenBearer = "Bearer " + SharedPreference.getUserToken(context);
        int idStudentProfile = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getStudentProfileId();
        int reasonID = CYCApplication.getReasonIdList().get(currentPosSpinnerSelected);
        String notes = this.notice.getText().toString();
        List<SickUpload> absentSickList = new ArrayList<>();

        // Sick items are sent only when the reason code is "SICK"; every other reason sends an
        // empty list.
        if (CYCApplication.getReasonDataList().get(currentPosSpinnerSelected).getCode().equals("SICK")) {
            for (Sick sickID : sickAdapter.getData()) {
                if (sickID.isSelected) {
                    absentSickList.add(new SickUpload(sickID.getId(), sickID.getName()));
                }
            }
        }

        AbsentPostUpdate model = new AbsentPostUpdate(idStudentProfile, reasonID, notes, absentSickList, dateForUpdateInString);

        Gson gson = new Gson();
        String json = gson.toJson(model);
        ApiService service = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> call = service.updateAbsent(tokenBearer, LanguageManager.getLanguagePref(), "application/json", json);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.start();
                try {
                    if (response.code() == 200 && response.body() != null) {
                        JSONObject jsonRESULTS = new JSONObject(response.body());
                        DestroyAbsentResult result = new Gson().fromJson(jsonRESULTS.toString(), new TypeToken<DestroyAbsentResult>() {
                        }.getType());
                        // A 200 whose result reports no success shows the server's message and
                        // leaves the calendar as it is.
                        if (!result.isSuccess()) {
                            Alerter.create(AbsentPostActivity.this)
                                    .setTitle(getString(R.string.unsuccess))
                                    .setText(result.getMessage())
                                    .setDuration(1500)
                                    .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                        } else {
                            Alerter.create(AbsentPostActivity.this)
                                    .setTitle(getString(R.string.finish))
                                    .setText(getString(R.string.successful_notification_of_absence))
                                    .setDuration(1500)
                                    .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();

                            // On success the overlay shows again and the panel slides away, then
                            // the history reloads; the reload's parse step hides the overlay.
                            vBlur.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.VISIBLE);
                            loading.start();

                            regionCancelAbsent.animate()
                                    .translationY(1000).setDuration(300)
                                    .start();
                            calendarView.setSelectedDates(new ArrayList<>());
                            findViewById(R.id.absent_post_absent).setVisibility(View.VISIBLE);
                            findViewById(R.id.absent_post_cancel_absent).setVisibility(View.GONE);
                            getHistoryAbsent();
                        }
                    } else if (response.code() == 401) {
                        Utility.pushActivity(AbsentPostActivity.this, LoginActivity.class);
                    } else {
                        // Any status other than 200 or 401 gets the generic connection alert.
                        alertErrorUploadData();
                    }
                } catch (JSONException e) {
                    alertErrorUploadData();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.start();
                Alerter.create(AbsentPostActivity.this)
                        .setTitle(getString(R.string.transmission_line_not_stable))
                        .setText(getString(R.string.check_and_try_again))
                        .setDuration(1500)
                        .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
            }
        });
    }

    /**
     * Same note rule as updateSelectedReason, but for a new report of the selected days;
     * submitAbsent also reads the note before the popup clears it.
     */
    private void checkIfTheLastReason() {
        if (this.spinner.getSelectedIndex() == CYCApplication.getReasonDataList().size() - 1) {
            if (this.notice.getText().toString().isEmpty()) {
                Alerter.create(this)
                        .setTitle(getString(R.string.exception))
                        .setText(getString(R.string.notes_required))
                        .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                        .setDuration(1000)
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
            } else {
                submitAbsent();
                hidePopupReasonAbsent();
            }
        } else {
            submitAbsent();
            hidePopupReasonAbsent();
        }
        notifyDataSickList();
    }

    private void askToDestroyAbsent() {
        // Yes calls destroyAbsent; No does nothing, and the dialog closes.
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    destroyAbsent();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.cancel_absence));
        builder.setMessage(getString(R.string.ask_to_cancel_absence)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    /**
     * Cancels the record in currentAbsentDateId with a form-encoded request, and on success
     * reloads the history the same way as the update flow.
     */
    private void destroyAbsent() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String tokenBearer = "Bearer " + SharedPreference.getUserToken(context);
        ApiService service = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> call = service.postDestroyAbsent(tokenBearer, LanguageManager.getLanguagePref(), "application/x-www-form-urlencoded", currentAbsentDateId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.start();
                try {
                    if (response.code() == 200 && response.body() != null) {
                        // A body that is not valid JSON throws JSONException and gets the generic
                        // alert below.
                        JSONObject jsonRESULTS = new JSONObject(response.body());
                        DestroyAbsentResult result = new Gson().fromJson(jsonRESULTS.toString(), new TypeToken<DestroyAbsentResult>() {

                        }.getType());
                        if (!result.isSuccess()) {
                            Alerter.create(AbsentPostActivity.this)
                                    .setTitle(getString(R.string.unsuccess))
                                    .setText(result.getMessage())
                                    .setDuration(1500)
                                    .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                        } else {
                            Alerter.create(AbsentPostActivity.this)
                                    .setTitle(getString(R.string.finish))
                                    .setText(getString(R.string.successfully_canceling_the_report))
                                    .setDuration(1500)
                                    .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();

                            vBlur.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.VISIBLE);
                            loading.start();

                            regionCancelAbsent.animate()
                                    .translationY(1000).setDuration(300)
                                    .start();
                            calendarView.setSelectedDates(new ArrayList<>());
                            findViewById(R.id.absent_post_absent).setVisibility(View.VISIBLE);
                            findViewById(R.id.absent_post_cancel_absent).setVisibility(View.GONE);
                            getHistoryAbsent();
                        }
                    } else if (response.code() == 401) {
                        Utility.pushActivity(AbsentPostActivity.this, LoginActivity.class);
                    } else {
                        alertErrorUploadData();
                    }
                } catch (JSONException e) {
                    alertErrorUploadData();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure hides the overlay before it shows the alert.
                dismissLoading();
                alertErrorUploadData();
            }
        });
    }

    /**
     * Hides the overlay and the loading view.
     */
    private void dismissLoading() {
        vBlur.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        loading.start();
    }

    /**
     * Shows the 1500 ms connection alert; it does not touch the overlay.
     */
    private void alertErrorUploadData() {
        Alerter.create(this)
                .setTitle(getString(R.string.transmission_line_not_stable))
                .setText(getString(R.string.check_and_try_again))
                .setDuration(1500)
                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
    }

    /**
     * Sends one report for every selected calendar day with the chosen reason, note and ticked
     * sick items. Sick items are collected whatever the reason, unlike updateReasonCallApi.
     */
    private void submitAbsent() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String tokenBearer = "Bearer " + SharedPreference.getUserToken(context);
        int idStudentProfile = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getStudentProfileId();
        int reasonID = CYCApplication.getReasonIdList().get(currentPosSpinnerSelected);
        String notes = this.notice.getText().toString();
        List<SickUpload> absentSickList = new ArrayList<>();
        for (Sick sickID : sickAdapter.getData()) {
            if (sickID.isSelected) {
                absentSickList.add(new SickUpload(sickID.getId(), sickID.getName()));
            }
        }

        List<String> absentDates = new ArrayList<>();
        // Each selected day becomes dd/MM/yyyy, so the 4th and 5th of March become "04/03/" and
        // "05/03/" followed by the year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        for (Calendar selected : calendarView.getSelectedDates()) {
            String selectedString = simpleDateFormat.format(selected.getTime());
            absentDates.add(selectedString);
        }

        AbsentPostUpload model = new AbsentPostUpload(idStudentProfile, reasonID, notes, absentSickList, absentDates);

        Gson gson = new Gson();
        String json = gson.toJson(model);

        ApiService service = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> call = service.postDailyAbsent(tokenBearer, LanguageManager.getLanguagePref(), "application/json", json);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.code() == 200 && response.body() != null) {
                        JSONObject jsonRESULTS = new JSONObject(response.body());
                        AbsentReasonReportResult result = new Gson().fromJson(jsonRESULTS.toString(), new TypeToken<AbsentReasonReportResult>() {
                        }.getType());
                        // On failure the overlay hides here; on success it stays until the
                        // reloaded history has parsed.
                        if (!result.isSuccess()) {
                            vBlur.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            loading.stop();
                            Alerter.create(AbsentPostActivity.this)
                                    .setTitle(getString(R.string.unsuccess))
                                    .setText(result.getMessage())
                                    .setDuration(1500)
                                    .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                        } else {
                            Alerter.create(AbsentPostActivity.this)
                                    .setTitle(getString(R.string.finish))
                                    .setText(getString(R.string.successful_report_absent))
                                    .setDuration(1500)
                                    .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                            // Clears the days just reported and leaves edit mode before the reload
                            // marks the new days.
                            calendarView.setSelectedDates(new ArrayList<>());
                            isEditReason = false;
                            getHistoryAbsent();
                        }
                    } else if (response.code() == 401) {
                        Utility.pushActivity(AbsentPostActivity.this, LoginActivity.class);
                    } else {
                        Alerter.create(AbsentPostActivity.this)
                                .setTitle(getString(R.string.transmission_line_not_stable))
                                .setText(getString(R.string.check_and_try_again))
                                .setDuration(1500)
                                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                .enableSwipeToDismiss()
                                .disableOutsideTouch()
                                .show();
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON gets the same alert as a bad status code.
                    e.printStackTrace();
                    Alerter.create(AbsentPostActivity.this)
                            .setTitle(getString(R.string.transmission_line_not_stable))
                            .setText(getString(R.string.check_and_try_again))
                            .setDuration(1500)
                            .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                            .enableSwipeToDismiss()
                            .disableOutsideTouch()
                            .show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure hides the overlay and leaves the selected days and the popup
                // state as they were.
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                Alerter.create(AbsentPostActivity.this)
                        .setTitle(getString(R.string.transmission_line_not_stable))
                        .setText(getString(R.string.check_and_try_again))
                        .setDuration(1500)
                        .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
            }
        });
    }

    /**
     * Builds a new adapter over the shared list each time and replaces sickAdapter, so the submit
     * and update calls read the latest ticks from getData().
     */
    public void notifyDataSickList() {
        sickAdapter = new SickAdapter(this, CYCApplication.getSickList());
        sickList.setAdapter(sickAdapter);
    }

    /**
     * A new report always starts on spinner index 0, with the sick grid shown and every tick
     * cleared.
     */
    private void showPopupReasonAbsent() {//Reason for Absent
        spinner.setSelectedIndex(0);
        currentPosSpinnerSelected = 0;
        changeUnselectedSickList();
        sickList.setVisibility(View.VISIBLE);
        notice.setVisibility(View.GONE);
        vBlur.setVisibility(View.VISIBLE);
        lContainerAbsentPopup.setVisibility(View.VISIBLE);
        // Visibility is set before the fades to 0.6 and 1.0 alpha over 500 ms, so the fade can be
        // seen.
        vBlur.animate().alpha(0.6f).setDuration(500);
        lContainerAbsentPopup.animate().alpha(1.0f).setDuration(500);
    }

    /**
     * Clears isSelected on every shared Sick object and stores the list back; the grid shows this
     * only after it is rebuilt.
     */
    private void changeUnselectedSickList(){
        List<Sick> sickListNew = CYCApplication.getSickList();
        for (Sick so : sickListNew
        ) {
            so.isSelected = false;
        }
        CYCApplication.setSickList(sickListNew);
    }

    /**
     * Fades the overlay and the popup to 0 over 500 ms and hides them at the end. Each listener
     * removes itself, so it does not run again at the end of the next show fade, which would hide
     * the popup just shown.
     */
    private void hidePopupReasonAbsent() {//Reason for Absent
        vBlur.animate().alpha(0.0f).setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        vBlur.setVisibility(View.GONE);
                        vBlur.animate().setListener(null);
                    }
                });

        lContainerAbsentPopup.animate().alpha(0.0f).setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        lContainerAbsentPopup.setVisibility(View.GONE);
                        lContainerAbsentPopup.animate().setListener(null);
                    }
                });
        // The note is cleared at once, not after the fade, so callers must read it first.
        notice.setText("");
    }

    /**
     * Touching the overlay or the bare popup background hides the keyboard and takes focus off the
     * note; returning true uses up every touch that reaches these two views.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.absent_post_container_reason:
            case R.id.view_blur:
                Utility.hideKeyboard(this);
                notice.clearFocus();
                break;
        }
        return true;
    }

    private void makeListDisableDay(){

    }

    @Override
    public void onDateSelected(CalendarDate calendarDate) {
    }
}

/*
 * Shows a class's students with weekly and monthly evaluation marks for a chosen month, plus the
 * class rate as text and as a two-slice pie chart. onCreate builds the views and the presenter.
 * onResume then asks the presenter to load the month shown in tvMonth, which initView has already
 * filled with the current month. The presenter calls back getEvaluationBookStudentListSuccess,
 * which refills the student list the adapter shares, switches between list and empty view, and
 * redraws the chart. Picking a month, pulling to refresh and coming back to the screen all reload
 * using that same month text.
 */
package com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentList;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentMonthRate.EvaluationBookStudentRateActivity;
import com.ixmenia.cyc.Model.EvaluationBook.EvaluationBookByClassRes;
import com.ixmenia.cyc.Model.EvaluationBook.EvaluationBookStudent;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Views.MonthYearPickerDialog;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EvaluationBookStudentListActivity extends BaseActivity implements EvaluationBookStudentContract.View {
    EvaluationBookStudentPresenter mPresenter;
    LinearLayout llChooseMonth;
    TextView tvMonth;
    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled in
     * place, never replaced.
     */
    List<EvaluationBookStudent> mStudentList;
    EvaluationBookStudentListAdapter mAdapter;
    /**
     * Public because the presenter turns its refreshing spinner on and off directly.
     */
    public SwipeRefreshLayout swipeContainer;
    RecyclerView rvStudentList;
    TextView tvRate;
    TextView tvRateName;
    LinearLayout llEmpty;

    PieChart pieChart;
    /**
     * The first color paints the rate slice and the second the remainder, matching the entry order
     * in loadPieChartData.
     */
    public static final int[] PIE_COLORS = {Color.parseColor("#5860B8"), Color.parseColor("#B9B9B9")};

    /**
     * Month (1-based) and year last shown; they preset the picker when it opens. Both stay zero
     * until initView runs.
     */
    public int month = 0;
    public int year = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the layout extend behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.activity_evaluation_book_student_list);
        mPresenter = new EvaluationBookStudentPresenter(this);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and each time the screen returns to the foreground, such as after the
        // detail screen, so changed marks are reloaded; initView has set tvMonth by then.
        mPresenter.getEvaluationBookStudentList(tvMonth.getText().toString());
    }

    void initView() {
        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });

        tvRate = findViewById(R.id.tv_rate);
        tvRateName = findViewById(R.id.tv_rate_name);
        pieChart = findViewById(R.id.pie_chart);


        tvMonth = findViewById(R.id.tv_month);
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, hence the +1.
        month = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);
        // Pads one-digit months: month 3 gives "03/" then the year, and month 11 gives "11/" then
        // the year. This text is what the presenter sends as the month.
        tvMonth.setText(new StringBuilder().append((month < 10 ? "0" + month  : month)).append("/").append(year).toString());

        llChooseMonth = findViewById(R.id.ll_choose_month);
        tvMonth = findViewById(R.id.tv_month);
        llChooseMonth.setOnClickListener(v -> {
            MonthYearPickerDialog pd = new MonthYearPickerDialog();
            // Opens the picker on the month last chosen rather than always on the current one.
            pd.setMonth(month, year);

            pd.setListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int pickerYear, int pickerMonth, int dayOfMonth) {
                    tvMonth.setText(new StringBuilder().append( (pickerMonth < 10 ? "0" + pickerMonth : pickerMonth)).append("/").append(pickerYear).toString());
                    // Reloads before month and year are stored; the request uses only the text
                    // just set.
                    mPresenter.getEvaluationBookStudentList(tvMonth.getText().toString());

                    month = pickerMonth;
                    year = pickerYear;
                }
            });
            pd.show(getSupportFragmentManager(), "MonthYearPickerDialog");
        });

        rvStudentList = findViewById(R.id.rv_student_list);
        mStudentList = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvStudentList.setLayoutManager(layoutManager);
        mAdapter = new EvaluationBookStudentListAdapter(mStudentList);
        mAdapter.setOnItemClickListener(mData -> {
            Intent intent = new Intent(this, EvaluationBookStudentRateActivity.class);
            // Passes the whole student object, so its model type must be Parcelable or
            // Serializable; the detail screen also receives the month text.
            intent.putExtra("mData", mData);
            intent.putExtra("month", tvMonth.getText().toString());
            startActivity(intent);
        });
        rvStudentList.setAdapter(mAdapter);

        swipeContainer = findViewById(R.id.swipe_container);
        llEmpty = findViewById(R.id.ll_empty);

        // Hidden until the first successful load decides between the list and the empty view.
        rvStudentList.setVisibility(View.GONE);

        swipeContainer.setOnRefreshListener(() -> mPresenter.getEvaluationBookStudentList(tvMonth.getText().toString())
        );
    }


    @Override
    public void getEvaluationBookStudentListSuccess(EvaluationBookByClassRes evaluationBookStudentRes) {
        // A null or empty student list shows the empty view; the previous items stay in
        // mStudentList, only hidden.
        if (evaluationBookStudentRes.getEvaluationBookStudent() != null && evaluationBookStudentRes.getEvaluationBookStudent().size() > 0) {
            rvStudentList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            mStudentList.clear();
            mStudentList.addAll(evaluationBookStudentRes.getEvaluationBookStudent());
            mAdapter.notifyDataSetChanged();
        } else {
            rvStudentList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }

        // Rate text and chart are updated even when no students came back.
        tvRate.setText(getString(R.string.evaluation_book_rate,  evaluationBookStudentRes.getRate() + "%"));
        // When evaluate is null the label keeps its previous text.
        if (evaluationBookStudentRes.getEvaluate() != null) {

            tvRateName.setText(getString(R.string.evaluation_book_evaluate, evaluationBookStudentRes.getEvaluate()));
        }

        // Reapplies the chart styling on every load before setting the new data.
        setupPieChart();
        loadPieChartData(evaluationBookStudentRes.getRate());
    }


    private void setupPieChart() {
        pieChart.setDrawHoleEnabled(true);
        pieChart.setUsePercentValues(true);
        pieChart.setEntryLabelTextSize(10);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.setTouchEnabled(false);
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(false);

    }

    private void loadPieChartData(float rate) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        // The two slices sum to about 100: rate 72.4 gives 72, and Math.round(27.6) gives 28. With
        // percent values on, each is shown as its share of that sum, about 72% and 28%.
        entries.add(new PieEntry(Math.round(rate), "Rate"));
        entries.add(new PieEntry(Math.round(100 - rate), "Total"));
        ArrayList<Integer> colors = new ArrayList<>();
        for (int color : PIE_COLORS) {
            colors.add(color);
        }
        PieDataSet dataSet = new PieDataSet(entries, "Monthly rate");
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setDrawValues(true);
        data.setValueFormatter(new PercentFormatter(pieChart));
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        pieChart.invalidate();
        // Animates the slices growing in over 1.4 seconds.
        pieChart.animateY(1400, Easing.EaseInOutQuad);
    }

}

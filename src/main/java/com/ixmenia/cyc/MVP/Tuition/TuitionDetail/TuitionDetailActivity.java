/*
 * Shows one student's tuition statement, fetched by the id extra through TuitionDetailPresenter
 * every time the screen resumes. initView binds the views, hides the optional sections, and wires
 * the buttons. The bill-list and attendance buttons act only after getTuitionDetailSuccess has
 * stored mDataModel. getTuitionDetailSuccess fills the summary fields, switches the status panels,
 * and rebuilds the fee table. It clears the table first, so repeated reloads never stack rows.
 */
package com.ixmenia.cyc.MVP.Tuition.TuitionDetail;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Notice.NoticeWebViewActivity;
import com.ixmenia.cyc.MVP.Tuition.ChooseTypeToPay.ChooseTypeToPayActivity;
import com.ixmenia.cyc.MVP.Tuition.TuitionBillList.TuitionBillListFragment;
import com.ixmenia.cyc.Model.TuitionRes.Detail;
import com.ixmenia.cyc.Model.TuitionRes.TuitionDetailRes;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Utils.StringUtils;

public class TuitionDetailActivity extends BaseActivity implements TuitionDetailContract.View {

    Button btnBack,btnBillList;
    TextView tvClass,tvMonth,tvFromDate,tvToDate,tvRemainAmount,tvTotalAmount,tvClosedAmount;
    Button tvTotalDays;

    TextView tvProceedToPay,tvNumberOfDay,tvNumberOfDayAbsentP,tvNumberOfDayAbsentKP;

    LinearLayout llTitleDetail,llContentDetail,llPending,llPaid,llComplete,llNumberOfDay,llNumberOfDayAbsent;

    TuitionDetailPresenter mPresenter;

    /**
     * Null until the first successful load. The click handlers check it before use.
     */
    TuitionDetailRes mDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuition_detail);

        mPresenter = new TuitionDetailPresenter(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate means each return to this screen, for example after
        // a payment screen, reloads the amounts.
        setUpData();
    }

    void initView(){
        btnBack = findViewById(R.id.btn_back);
        btnBillList = findViewById(R.id.btn_bill_list);

        tvClass = findViewById(R.id.tv_class);
        tvMonth = findViewById(R.id.tv_month);
        tvFromDate = findViewById(R.id.tv_from_date);
        tvToDate = findViewById(R.id.tv_to_date);
        tvRemainAmount = findViewById(R.id.tv_remain_amount);
        tvTotalAmount = findViewById(R.id.tv_total_amount);
        tvClosedAmount = findViewById(R.id.tv_closed_amount);
        tvTotalDays = findViewById(R.id.tv_total_days);
        tvProceedToPay = findViewById(R.id.tv_proceed_to_pay);

        llTitleDetail = findViewById(R.id.ll_title_detail);
        llContentDetail = findViewById(R.id.ll_content_detail);

        llPending = findViewById(R.id.ll_pending);
        llPaid = findViewById(R.id.ll_paid);
        llComplete = findViewById(R.id.ll_complete);

        llNumberOfDay = findViewById(R.id.ll_number_of_day);
        llNumberOfDayAbsent = findViewById(R.id.ll_number_of_day_absent);

        tvNumberOfDay = findViewById(R.id.tv_number_of_day);
        tvNumberOfDayAbsentP = findViewById(R.id.tv_number_of_day_absent_p);
        tvNumberOfDayAbsentKP = findViewById(R.id.tv_number_of_day_absent_kp);


        // Both attendance rows stay hidden unless a result reports more than zero deposit days.
        llNumberOfDay.setVisibility(GONE);
        llNumberOfDayAbsent.setVisibility(GONE);

        // Hidden at start; shown only when a loaded result has zero remaining amount.
        llComplete.setVisibility(GONE);
        tvProceedToPay.setOnClickListener(v-> {
            Intent i = new Intent(this,ChooseTypeToPayActivity.class);
            // Forwards the same "id" extra this screen was started with.
            i.putExtra("id",getIntent().getStringExtra("id"));
            startActivity(i);
        });
        btnBack.setOnClickListener(v-> {
            finish();
        });

        btnBillList.setOnClickListener(v-> {
            // Does nothing before data arrives or when the result has no receipt list.
            if (mDataModel != null && mDataModel.getReceipts() != null) {
                TuitionBillListFragment tuitionBillFragment = new TuitionBillListFragment(mDataModel.getReceipts());
                tuitionBillFragment.show(getSupportFragmentManager(), "TuitionBillListFragment");
            }
        });

        tvTotalDays.setOnClickListener(v-> {
            // Opens the report only after a result with a non-null URL has loaded.
            if (mDataModel != null && mDataModel.getAttendanceReportUrl() != null) {
                Intent i = new Intent(this, NoticeWebViewActivity.class);
                i.putExtra("FileUrl",mDataModel.getAttendanceReportUrl());
                startActivity(i);
            }
        });
    }

    void setUpData(){
        // A missing extra gives null, which is passed to the presenter unchanged.
        String id = getIntent().getStringExtra("id");

        mPresenter.getTuitionDetail(id);
    }

    @Override
    public void getTuitionDetailSuccess(TuitionDetailRes dataModel) {
        mDataModel = dataModel;
        tvClass.setText(dataModel.getStudentName());
        tvMonth.setText(StringUtils.dateToStrMonth(dataModel.getMonth()));
        tvRemainAmount.setText(StringUtils.numberToStrMoney(dataModel.getRemainAmount()));
        tvTotalAmount.setText(StringUtils.numberToStrMoney(dataModel.getTotalAmount()));
        tvFromDate.setText(StringUtils.dateToStrShortDate(dataModel.getFromDate()));
        tvToDate.setText(StringUtils.dateToStrShortDate(dataModel.getToDate()));

        // Closed amount is total minus remaining. For example, total 3,000,000 and remaining
        // 1,000,000 gives 1,000,000 paid.
        int paid = dataModel.getTotalAmount() - dataModel.getRemainAmount();

        tvClosedAmount.setText(StringUtils.numberToStrMoney(paid));

        // Only an exact zero switches to the complete panel. Any other value leaves these three
        // panels as they are.
        if (dataModel.getRemainAmount() == 0) {
            llComplete.setVisibility(VISIBLE);
            llPending.setVisibility(GONE);
            llPaid.setVisibility(GONE);

        }

        // Hides the bill-list button when there are no receipts, and shows it again once a later
        // reload returns receipts.
        if (dataModel.getReceipts() == null || dataModel.getReceipts().size() == 0) {
            btnBillList.setVisibility(GONE);
        } else {
            btnBillList.setVisibility(VISIBLE);
        }

        // The attendance counts are written and shown only for a positive deposit-day count. Zero
        // leaves the rows as they were.
        if (dataModel.getTotalDepositDays() > 0) {
            tvNumberOfDay.setText(""+dataModel.getTotalDepositDays());
            tvNumberOfDayAbsentP.setText(""+dataModel.getAbsentWithReason());
            tvNumberOfDayAbsentKP.setText(""+dataModel.getAbsentWithNoReason());
            llNumberOfDay.setVisibility(VISIBLE);
            llNumberOfDayAbsent.setVisibility(VISIBLE);

        }

        // Clears both containers first, because this method runs after every onResume fetch and
        // would otherwise append a second table.
        llTitleDetail.removeAllViews();
        llContentDetail.removeAllViews();
        // The header row is added only when there is at least one detail, so an empty list shows
        // no table at all.
        if (dataModel.getDetails() != null && dataModel.getDetails().size() > 0) {

            LinearLayout linearLayout = new LinearLayout(this);
            // The header has a fixed 100-pixel height. The columns below split the width by
            // weights 1.5, 1 and 1, so the name column gets 3/7 and each other column gets 2/7.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,100);
            params.gravity = Gravity.CENTER;

            linearLayout.setLayoutParams(params);


            // Zero width with a weight lets LinearLayout share out the free space by weight. The
            // 50-pixel start and end margins pad the outer columns.
            LinearLayout.LayoutParams paramsService = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
            paramsService.setMarginStart(50);
            paramsService.gravity = Gravity.CENTER;
            TextView tvServiceName = new TextView(this);
            tvServiceName.setLayoutParams(paramsService);
            tvServiceName.setText(getString(R.string.fee_name));
            tvServiceName.setTextColor(getResources().getColor(R.color.tuition_blue));
            tvServiceName.setTypeface(Typeface.DEFAULT_BOLD);


            LinearLayout.LayoutParams paramsQuantity = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            paramsQuantity.gravity = Gravity.CENTER;
            TextView tvQuantity = new TextView(this);
            tvQuantity.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            tvQuantity.setLayoutParams(paramsQuantity);
            tvQuantity.setText(getString(R.string.count));
            tvQuantity.setTextColor(getResources().getColor(R.color.tuition_blue));
            tvQuantity.setTypeface(Typeface.DEFAULT_BOLD);

            LinearLayout.LayoutParams paramsAmount = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            paramsAmount.setMarginEnd(50);
            paramsAmount.gravity = Gravity.CENTER;
            TextView tvAmount = new TextView(this);
            tvAmount.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_END);
            tvAmount.setLayoutParams(paramsAmount);
            tvAmount.setText(getString(R.string.amount));
            tvAmount.setTextColor(getResources().getColor(R.color.tuition_blue));
            tvAmount.setTypeface(Typeface.DEFAULT_BOLD);

            linearLayout.addView(tvServiceName);
            linearLayout.addView(tvQuantity);
            linearLayout.addView(tvAmount);
            llTitleDetail.addView(linearLayout);
        }
        if (dataModel.getDetails() != null && dataModel.getDetails().size() > 0) {
            // Adds one row per detail. The rows use the same weights and margins as the header so
            // their columns line up under it.
            for (int i = 0; i<dataModel.getDetails().size(); i++) {
                Detail item = dataModel.getDetails().get(i);
                LinearLayout linearLayout = new LinearLayout(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // Uses a minimum height instead of the header's fixed height, so a row can grow
                // when a long service name wraps.
                linearLayout.setMinimumHeight(100);
                params.gravity = Gravity.CENTER;

                linearLayout.setLayoutParams(params);


                LinearLayout.LayoutParams paramsService = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
                paramsService.setMarginStart(50);
                paramsService.gravity = Gravity.CENTER;
                TextView tvServiceName = new TextView(this);
                tvServiceName.setLayoutParams(paramsService);


                String description = item.getDescription();
                // The description is appended in parentheses only when it is non-empty. For
                // example, "Meals" with "lunch" becomes "Meals (lunch)".
                boolean hasDescription = description != null && description.length() > 0;
                tvServiceName.setText(item.getServiceName());
                if (hasDescription) {
                    tvServiceName.setText(item.getServiceName()+(hasDescription ? " ("+description+")" : ""));
                }

                LinearLayout.LayoutParams paramsQuantity = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                paramsQuantity.gravity = Gravity.CENTER;
                TextView tvQuantity = new TextView(this);
                tvQuantity.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                tvQuantity.setLayoutParams(paramsQuantity);
                tvQuantity.setText(item.getQuantity()+"");
                // Day-split items show quantity over cycle quantity, such as 18/22. Other items
                // show the quantity alone.
                if (item.isSplitByDay()) {
                    tvQuantity.setText(item.getQuantity()+"/"+item.getCycleQuantity());
                }

                LinearLayout.LayoutParams paramsAmount = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                paramsAmount.setMarginEnd(50);
                paramsAmount.gravity = Gravity.CENTER;
                TextView tvAmount = new TextView(this);
                tvAmount.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_END);
                tvAmount.setLayoutParams(paramsAmount);
                tvAmount.setText(StringUtils.numberToStrMoney(item.getAmount()));
                tvAmount.setTextColor(getResources().getColor(R.color.black));
                tvAmount.setTypeface(Typeface.DEFAULT_BOLD);

                linearLayout.addView(tvServiceName);
                linearLayout.addView(tvQuantity);
                linearLayout.addView(tvAmount);
                llContentDetail.addView(linearLayout);
            }
        }
    }

    /**
     * Closes the screen.
     */
    public void detailDismiss() {
        finish();
    }
}

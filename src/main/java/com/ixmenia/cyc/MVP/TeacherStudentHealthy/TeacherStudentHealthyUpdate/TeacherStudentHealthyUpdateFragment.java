/*
 * Collects a check date, height, weight and notes for the current student and hands them to the
 * presenter it creates. The date text starts as today in dd/MM/yyyy form, and a date picker
 * rewrites it in the same form. The height and weight fields are checked before any request is
 * made. Views are looked up in initView, which relies on the layout inflated in onCreateView. The
 * host must be the health activity, whose toast, tabs and sibling fragments this class drives. On
 * success the inputs are cleared, the first tab is selected and the history and chart fragments
 * reload.
 */
package com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyUpdate;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyActivity;
import com.ixmenia.cyc.R;

import java.util.Calendar;

public class TeacherStudentHealthyUpdateFragment extends Fragment implements TeacherStudentHealthyUpdateContract.View {

    /**
     * Set in onViewCreated by a cast. The presenter also reaches it through this field to show and
     * hide loading.
     */
    public TeacherStudentHealthyActivity mActivity;
    private TeacherStudentHealthyUpdatePresenter mPresenter;
    /**
     * Root view from onCreateView. initView finds its children here, so it must be set before
     * onViewCreated runs.
     */
    private View mView;

    DatePickerDialog picker;
    TextView tvDate;
    private EditText edtHeight;
    private EditText edtWeight;
    private EditText edtNote;
    private Button btnUpdate;
    private Button btnCancel;

    public TeacherStudentHealthyUpdateFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_teacher_student_healthy_tab_3, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws ClassCastException if the fragment is hosted by any other activity.
        mActivity = (TeacherStudentHealthyActivity) getActivity();
        // The presenter keeps a reference to this fragment for its callbacks.
        mPresenter = new TeacherStudentHealthyUpdatePresenter(this);

        initView();

    }

    private void initView() {
        tvDate = mView.findViewById(R.id.tv_date);
        edtHeight = mView.findViewById(R.id.edt_height);
        edtWeight = mView.findViewById(R.id.edt_weight);
        edtNote = mView.findViewById(R.id.edt_note);
        btnCancel = mView.findViewById(R.id.btn_cancel);
        btnUpdate = mView.findViewById(R.id.btn_update);

        // set data to tvDate
        initDate();

        tvDate.setOnClickListener(v -> {
            final Calendar cal = Calendar.getInstance();
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);

            // The dialog opens on today's date each time, not on the text currently shown. The
            // listener's year parameter shadows the outer local.
            picker = new DatePickerDialog(mActivity,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            String dayText = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                            // The month is zero-based, so 8 becomes "09" and 9 becomes "10". A
                            // pick with day 5 and month 2 shows "05/03".
                            String monthText = monthOfYear >= 9 ? String.valueOf(monthOfYear + 1) : "0" + (monthOfYear + 1);
                            tvDate.setText(dayText + "/" + monthText + "/" + year);
                        }
                    }, year, month, day);
            picker.show();
        });

        btnUpdate.setOnClickListener(v -> submitUpdate());

        // Cancel only empties the text fields and leaves the date text as it is.
        btnCancel.setOnClickListener(v -> {
            edtHeight.setText("");
            edtWeight.setText("");
            edtNote.setText("");
        });
    }

    /**
     * Shows today's date, so a submission without opening the picker still has a check date.
     */
    private void initDate() {
        final Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        String dayText = day < 10 ? "0" + day : String.valueOf(day);
        String monthText = month >= 9 ? String.valueOf(month + 1) : "0" + (month + 1);
        tvDate.setText(dayText + "/" + monthText + "/" + year);
    }

    /**
     * Validates the two numbers, then passes the date string exactly as displayed, plus the notes,
     * to the presenter.
     */
    private void submitUpdate() {
        String edtHeightText = edtHeight.getText().toString();
        String edtWeightText = edtWeight.getText().toString();

        // Empty fields are rejected here and non-numeric values below. Height is checked first, so
        // only one toast shows at a time.
        if (edtHeightText.isEmpty()) {
            mActivity.showToast("Vui lòng nhập chiều cao");
            return;
        } else if (edtWeightText.isEmpty()) {
            mActivity.showToast("Vui lòng nhập cân nặng");
            return;
        }

        float height;
        float weight;
        // Text such as "abc" throws here and gets the same toast as an empty height.
        try {
            height = Float.parseFloat(edtHeightText);
        } catch (NumberFormatException e) {
            mActivity.showToast("Vui lòng nhập chiều cao");
            return;
        }
        try {
            weight = Float.parseFloat(edtWeightText);
        } catch (NumberFormatException e) {
            mActivity.showToast("Vui lòng nhập cân nặng");
            return;
        }
        // In dd/MM/yyyy form, as built by initDate or the picker.
        String checkDate = tvDate.getText().toString();
        String notes = edtNote.getText().toString();

        mPresenter.postPhysicalCondition(checkDate, height, weight, notes);
    }

    /**
     * Called from the presenter's response callback before its success banner is shown.
     */
    @Override
    public void onPostPhysicalConditionSuccess() {
        edtHeight.setText("");
        edtWeight.setText("");
        edtNote.setText("");

        // Switches the host to tab 0, then refreshes the history and chart fragments held by the
        // activity so they include the new record.
        mActivity.tabIndex = 0;
        mActivity.changeTab();
        // update lich su
        mActivity.historyFragment.setUpData();
        // update chart
        mActivity.graphFragment.loadGraph();
    }
}

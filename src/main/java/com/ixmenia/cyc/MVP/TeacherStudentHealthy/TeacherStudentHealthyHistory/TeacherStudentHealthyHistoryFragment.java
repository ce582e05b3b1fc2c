/*
 * Shows a student's physical check records (date, height, weight, notes) in a list and lets the
 * user refresh, edit or delete them. On view creation it binds a presenter to itself, hands the
 * adapter a shared list, and asks the presenter to load; the presenter answers through
 * onGetPhysicalByStudentSuccess, which refills that list and switches the state layout between
 * content and empty. Edits go through an update dialog that checks both numbers before posting,
 * and deletes go through a yes/no confirmation. After either succeeds,
 * onPostPhysicalConditionSuccess closes any open update dialog and reloads the list.
 */
package com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyHistory;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.lordatro.multistatelayout.MultiStateLayout;

import com.ixmenia.cyc.MVP.Shared.BasicBottomActionDialog;
import com.ixmenia.cyc.MVP.TeacherStudentHealthy.Model.HistoryPhysical;
import com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyActivity;
import com.ixmenia.cyc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TeacherStudentHealthyHistoryFragment extends Fragment implements TeacherStudentHealthyHistoryContract.View {

    private View mView;
    private ListView lvHistoryPhysical;
    /**
     * Public because the presenter reads it directly to show and hide loading.
     */
    public TeacherStudentHealthyActivity mActivity;

    private MultiStateLayout multiStateLayout;
    /**
     * Public so the presenter can stop the pull-to-refresh spinner after each load attempt.
     */
    public SwipeRefreshLayout srlReload;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<HistoryPhysical> mHistoryPhysicalList;
    private TeacherStudentHealthyHistoryAdapter mAdapter;
    private TeacherStudentHealthyHistoryPresenter mPresenter;

    // dialog update
    private AlertDialog alertDialog;
    /**
     * Holds the date picker opened most recently from the update dialog; each tap on the date
     * replaces it.
     */
    DatePickerDialog picker;

    public TeacherStudentHealthyHistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_teacher_student_healthy_tab_1, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the host is TeacherStudentHealthyActivity; any other host fails this cast.
        mActivity = ((TeacherStudentHealthyActivity) getActivity());

        // Must come after mActivity is set and before setUpData, because the presenter's load uses
        // mView.mActivity at once.
        mPresenter = new TeacherStudentHealthyHistoryPresenter(this);

        initView();

        setUpData();
    }

    private void initView(){
        lvHistoryPhysical = mView.findViewById(R.id.lv_history_physical);
        srlReload = mView.findViewById(R.id.srl_reload);

        mHistoryPhysicalList = new ArrayList<>();
        // The fragment is passed as the adapter's callback target, which is how onClickEdit and
        // showActionDialog are reached from list rows.
        mAdapter = new TeacherStudentHealthyHistoryAdapter(mHistoryPhysicalList, mActivity, this);
        lvHistoryPhysical.setAdapter(mAdapter);

        // Pull-to-refresh reruns the same load; the presenter stops the spinner on success, parse
        // error and network failure alike.
        srlReload.setOnRefreshListener(() -> {
            setUpData();
        });

        // Init multiStateLayout
        multiStateLayout = mView.findViewById(R.id.multi_state_layout);
        // Starts empty and stays so until a successful response; a failed load does not change the
        // state.
        this.multiStateLayout.setState(MultiStateLayout.State.EMPTY);
    }

    public void setUpData() {
        mPresenter.getPhysicalByStudent();
    }

    @Override
    public void onGetPhysicalByStudentSuccess(List<HistoryPhysical> mList) {
        // Clear and addAll keep the adapter's reference valid, so notifyDataSetChanged is enough
        // to redraw.
        mHistoryPhysicalList.clear();
        mHistoryPhysicalList.addAll(mList);
        mAdapter.notifyDataSetChanged();

        // For example, a response with 0 records shows the empty state, and 3 records show the
        // list.
        if (mList.size() > 0) {
            multiStateLayout.setState(MultiStateLayout.State.CONTENT);
        } else {
            multiStateLayout.setState(MultiStateLayout.State.EMPTY);
        }
    }

    @Override
    public void onPostPhysicalConditionSuccess() {
        // also reached after a delete, when no update dialog may have been opened
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Reloads from the server instead of patching the local list, so the list shows what was
        // saved or removed.
        mPresenter.getPhysicalByStudent();
    }

    @Override
    public void onClickEdit(HistoryPhysical historyPhysical) {
        // Opens the edit dialog directly, without the bottom action sheet.
        showDialogUpdate(historyPhysical);
    }

    private void showDialogUpdate(HistoryPhysical hp){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
        ViewGroup viewGroup = mView.findViewById(android.R.id.content);
        // attachToRoot is false, so the dialog view is only measured against viewGroup and becomes
        // the dialog's content through setView below.
        View dialogView = LayoutInflater.from(mView.getContext()).inflate(R.layout.fragment_teacher_student_healthy_tab_3, viewGroup, false);

        TextView tvDate             = dialogView.findViewById(R.id.tv_date);
        EditText edtHeight          = dialogView.findViewById(R.id.edt_height);
        EditText edtWeight          = dialogView.findViewById(R.id.edt_weight);
        EditText edtNote            = dialogView.findViewById(R.id.edt_note);

        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button btnUpdate = (Button) dialogView.findViewById(R.id.btn_update);

        // The stored check date is parsed with this pattern and shown as day/month/year; if
        // parsing fails the error is only logged and the date text keeps its layout default.
        SimpleDateFormat stringToDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat dateToString = new SimpleDateFormat("dd/MM/yyyy");

        try {
            tvDate.setText(dateToString.format(stringToDate.parse(hp.getCheckDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        edtWeight.setText(hp.getWeight() + "");
        edtHeight.setText(hp.getHeight() + "");
        // Null notes are shown as an empty field.
        edtNote.setText(hp.getNotes() != null ? hp.getNotes() : "");

        tvDate.setOnClickListener(v -> {
            // The picker opens on today's date, not on the record's date.
            final Calendar cldr = Calendar.getInstance();
            int day   = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year  = cldr.get(Calendar.YEAR);

            picker = new DatePickerDialog(mActivity,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Pads the day to two digits, e.g. 5 becomes "05" and 12 stays "12".
                            String ngay = ((dayOfMonth < 10) ? "0" : "") + dayOfMonth;
                            // monthOfYear is zero-based: 8 gives "0" + 9 = "09", while 9 gives ""
                            // + 10 = "10".
                            String thang = ((monthOfYear >= 9) ? "" : "0") + (monthOfYear+1);
                            tvDate.setText(ngay + "/" + thang + "/" + year);
                        }
                    }, year, month, day);
            picker.show();
        });

        btnCancel.setOnClickListener(v -> {
            // The field is assigned at the end of this method, before any click can arrive.
            alertDialog.dismiss();
        });

        btnUpdate.setOnClickListener(v -> {
            String height = edtHeight.getText().toString();
            String weight = edtWeight.getText().toString();

            // Emptiness is checked before parsing, so if both fields are empty only the height
            // message appears.
            if (height.isEmpty()){
                mActivity.showToast(getString(R.string.please_enter_your_height));
                return;
            }

            if (weight.isEmpty()){
                mActivity.showToast(getString(R.string.please_enter_your_weight));
                return;
            }

            float chieuCao;
            float canNang;
            try {
                // Text that is not a number, such as "abc", gets the same message as an empty
                // field and stops the update.
                chieuCao = Float.parseFloat(height);
            } catch (NumberFormatException e) {
                mActivity.showToast(getString(R.string.please_enter_your_height));
                return;
            }
            try {
                canNang = Float.parseFloat(weight);
            } catch (NumberFormatException e) {
                mActivity.showToast(getString(R.string.please_enter_your_weight));
                return;
            }
            // The date is sent exactly as displayed, in day/month/year form, not in the format it
            // was read in.
            String ngayKham = tvDate.getText().toString();
            String ghiChu = edtNote.getText().toString();

            // The dialog stays open here; only the success callback dismisses it, so on a server
            // error the user can correct and retry.
            mPresenter.postPhysicalCondition(hp.getId(), ngayKham, chieuCao, canNang, ghiChu);
        });

        dialogBuilder.setView(dialogView);
        // Stored in the field before show so the cancel button and onPostPhysicalConditionSuccess
        // can dismiss this dialog.
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void showActionDialog(HistoryPhysical item) {
        BasicBottomActionDialog bottomActionDialog = new BasicBottomActionDialog(mActivity, item);
        bottomActionDialog.show(getFragmentManager(), BasicBottomActionDialog.class.getSimpleName());

        bottomActionDialog.setOnItemClickListener(new BasicBottomActionDialog.ItemClickListener() {
            @Override
            public void onClickRemove(Object object) {
                // The action sheet hands back the item as Object; it is cast back and ignored when
                // null.
                HistoryPhysical hp = (HistoryPhysical) object;
                if(hp != null) {
                    doRemoveItem(hp);
                }
            }

            @Override
            public void onClickEdit(Object object) {
                HistoryPhysical hp = (HistoryPhysical) object;
                if(hp != null) {
                    showDialogUpdate(hp);
                }
            }
        });
    }

    private void doRemoveItem(HistoryPhysical hp){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Only the yes button deletes; no and dismissing the dialog do nothing.
                        mPresenter.postDeletePhysicalCondition(hp.getId());
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // One listener serves both buttons and tells them apart by the which argument.
        builder.setMessage(getString(R.string.do_you_want_to_remove_this_item)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

}

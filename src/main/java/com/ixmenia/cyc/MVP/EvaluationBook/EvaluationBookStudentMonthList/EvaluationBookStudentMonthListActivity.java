/*
 * Shows the selected child's evaluation book as a profile header above a vertical list of months,
 * and each month opens a detail screen when tapped. The activity builds its views and creates a
 * presenter bound to itself. It asks the presenter to fetch on every resume and on every
 * swipe-to-refresh. The presenter drives the swipe spinner and calls back
 * getEvaluationBookByStudentSuccess, which fills the header and then either refills the list or
 * shows the empty panel. The list object is created once and shared with the adapter, so updates
 * change it in place rather than replacing it.
 */
package com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentMonthList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentMonthRate.EvaluationBookStudentRateActivity;
import com.ixmenia.cyc.Model.EvaluationBook.EvaluationBookByStudentRes;
import com.ixmenia.cyc.Model.EvaluationBook.EvaluationBookStudent;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Utils.StringUtils;
import com.google.android.exoplayer2.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EvaluationBookStudentMonthListActivity extends BaseActivity implements EvaluationBookStudentMonthListContract.View {
    EvaluationBookStudentMonthListPresenter mPresenter;

    LinearLayout llStudentInfo, llEmpty;
    ImageView imvAvatar;
    TextView tvName, tvBirthday, tvCode, tvPass;
    EvaluationBookStudentMonthListAdapter mAdapter;
    RecyclerView rvEvaluationBookList;
    List<EvaluationBookStudent> mEvaluationBookList;
    /**
     * Public because the presenter reaches in directly to start and stop the refresh spinner.
     */
    public SwipeRefreshLayout swipeContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_book_student_month_list);
        // The presenter must exist before intView, whose refresh listener calls it; the first
        // fetch only starts in onResume, after swipeContainer has been found.
        mPresenter = new EvaluationBookStudentMonthListPresenter(this);
        intView();

        // Requires the application-wide selected index to point inside the child list, otherwise
        // get throws here.
        int studentId = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getId();
        int classId = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getClassId();
        Log.d("EvalBookTag", "studentId: " + studentId);
        Log.d("EvalBookTag", "classId: " + classId);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the foreground, including after coming back from the detail screen.
        mPresenter.getEvaluationBookByStudent();
    }

    void intView() {
        llStudentInfo = findViewById(R.id.ll_evaluation_book_student_info);
        // The back control sits inside the header layout, so it is looked up under llStudentInfo
        // rather than the whole window.
        llStudentInfo.findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });

        imvAvatar =  llStudentInfo.findViewById(R.id.imv_avatar);
        tvName = llStudentInfo.findViewById(R.id.tv_name);
        tvBirthday = llStudentInfo.findViewById(R.id.tv_birthday);
        tvCode = llStudentInfo.findViewById(R.id.tv_code);
        tvPass = llStudentInfo.findViewById(R.id.tv_pass);

        rvEvaluationBookList = findViewById(R.id.rv_month_list);

        mEvaluationBookList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvEvaluationBookList.setLayoutManager(layoutManager);
        // The adapter holds this same list object, which is why later updates clear and refill it
        // and then call notifyDataSetChanged instead of assigning a new list.
        mAdapter = new EvaluationBookStudentMonthListAdapter(mEvaluationBookList);
        mAdapter.setOnItemClickListener(mData -> {
            Intent intent = new Intent(this, EvaluationBookStudentRateActivity.class);
            // The tapped month is passed whole as an extra, so EvaluationBookStudent must be
            // Serializable or Parcelable for putExtra to accept it.
            intent.putExtra("mData", mData);
            startActivity(intent);
        });
        rvEvaluationBookList.setAdapter(mAdapter);

        swipeContainer = findViewById(R.id.swipe_container);
        llEmpty = findViewById(R.id.ll_empty);

        // The list stays hidden until the first successful response chooses between it and the
        // empty panel.
        rvEvaluationBookList.setVisibility(View.GONE);

        swipeContainer.setOnRefreshListener(() -> {
            mPresenter.getEvaluationBookByStudent();
        });
    }

    @Override
    public void getEvaluationBookByStudentSuccess(EvaluationBookByStudentRes mData) {
        // Shows the pass ratio; for example totalPass 3 and totalEvaluation 5 give "3/5".
        tvPass.setText(mData.getTotalPass() + "/" + mData.getTotalEvaluation());
        Glide.with(this)
                .load(mData.getImage())
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .into(imvAvatar);
        // A null field leaves the text the header already had, so a partial response does not
        // blank out values from an earlier load.
        if(mData.getFullName() != null)
            tvName.setText(mData.getFullName());
        if(mData.getDateOfBirth() != null)
            tvBirthday.setText(StringUtils.dateToStrShortDate(mData.getDateOfBirth()));
        if(mData.getProfileCode() != null)
            tvCode.setText(mData.getProfileCode());

        // Only a non-null, non-empty month list replaces the data; in the empty branch the old
        // items stay in mEvaluationBookList but the RecyclerView is hidden.
        if(mData.getEvaluationBookStudent() != null && mData.getEvaluationBookStudent().size() > 0) {
            rvEvaluationBookList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            mEvaluationBookList.clear();
            mEvaluationBookList.addAll(mData.getEvaluationBookStudent());
            mAdapter.notifyDataSetChanged();
        }else {
            rvEvaluationBookList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

}

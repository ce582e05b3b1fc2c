/*
 * Shows the tuition bills of the currently selected child. onCreate creates the presenter and
 * wires the views. setupView fills the child header, binds the adapter to a list this activity
 * owns, and starts in the empty state. Data is requested on every onResume and on pull-to-refresh,
 * both through the presenter, which calls back getTuitionListSuccess. The presenter also stops the
 * refresh spinner directly through srlReload.
 */
package com.ixmenia.cyc.MVP.Tuition.TuitionList;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.lordatro.multistatelayout.MultiStateLayout;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Tuition.TuitionDetail.TuitionDetailActivity;
import com.ixmenia.cyc.Model.Child;
import com.ixmenia.cyc.Model.TuitionRes.TuitionRes;
import com.ixmenia.cyc.R;

import java.util.ArrayList;
import java.util.List;

public class TuitionListActivity extends BaseActivity implements TuitionListContract.View {

    private Button btnBack;
    private ListView lvTuition;
    private TuitionListAdapter mAdapter;

    TuitionListPresenter mPresenter;
    /**
     * Public because TuitionListPresenter calls setRefreshing(false) on it after every response.
     */
    public SwipeRefreshLayout srlReload;

    private TextView tvChildName;
    private TextView tvTitle;
    private TextView tvStudentId;
    private MultiStateLayout multiStateLayout;

    /**
     * The adapter holds this same list instance, so it must be refilled in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<TuitionRes> mTuitionResList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuition_list);
        setTitle("Học phí");

        mPresenter = new TuitionListPresenter(this);
        initView();
    }

    void initView() {
        btnBack = findViewById(R.id.btn_back);
        lvTuition = findViewById(R.id.lv_tuition_list);
        srlReload = findViewById(R.id.srl_reload);

        tvChildName= findViewById(R.id.tv_child_name);
        tvTitle= findViewById(R.id.tv_title);
        tvStudentId= findViewById(R.id.tv_studentId);

        multiStateLayout = findViewById(R.id.multi_state_layout);

        setupView();
    }

    void setupView() {
        btnBack.setOnClickListener(view -> finish());

        // Uses the same list and selected index as the presenter's child-id lookup, so the header
        // and the fetched bills refer to one child.
        Child child = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected());
        if(child != null) {
            tvChildName.setText("👨 " + child.getFullName());
            tvStudentId.setText("Mã HS: " + child.getId());
        }

        mTuitionResList = new ArrayList<>() ;

        mAdapter = new TuitionListAdapter(this, mTuitionResList);
        lvTuition.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new TuitionListAdapter.ItemClickListener() {
            @Override
            public void goToDetail(TuitionRes data) {
                Intent intent =new Intent(TuitionListActivity.this, TuitionDetailActivity.class);
                // The id is sent as a String extra under the key "id", matching the String id that
                // the detail presenter takes.
                intent.putExtra("id", "" +data.getId());
                startActivity(intent);
            }
        });

        srlReload.setOnRefreshListener(() -> {
            setUpData();
        });

        // Stays empty until the first response; getTuitionListSuccess switches to content only
        // when at least one bill arrives.
        multiStateLayout.setState(MultiStateLayout.State.EMPTY);
    }


    void setUpData() {
        mPresenter.getTuitionList();
    }

    @Override
    public void getTuitionListSuccess(List<TuitionRes> tuitionResList) {
        // Clearing and adding keeps the adapter's reference valid; notifyDataSetChanged then
        // redraws the rows.
        mTuitionResList.clear();
        mTuitionResList.addAll(tuitionResList);
        mAdapter.notifyDataSetChanged();
        if(mTuitionResList.size() > 0) {
            multiStateLayout.setState(MultiStateLayout.State.CONTENT);
        } else {
            multiStateLayout.setState(MultiStateLayout.State.EMPTY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate never loads data, so this is the first load, and it also reloads after
        // returning from the detail screen.
        setUpData();
    }
}

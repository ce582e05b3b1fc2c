/*
 * Shows the selected class's students in a ListView and opens a student's detail screen on tap.
 * When the view is created, it builds an empty list shared with the adapter and asks the presenter
 * to load. The presenter's success callback appends the results and refreshes the adapter.
 */
package com.ixmenia.cyc.MVP.TeacherClassInfo.ClassStudent;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.MVP.TeacherClassInfo.TeacherClassInfoActivity;
import com.ixmenia.cyc.MVP.TeacherStudentDetail.TeacherStudentDetailActivity;
import com.ixmenia.cyc.Model.StudentResultData;
import com.ixmenia.cyc.R;

import java.util.ArrayList;
import java.util.List;

public class TeacherClassInfoStudentFragment  extends Fragment implements TeacherClassInfoStudentContract.View{

    private View mView;

    private TeacherClassInfoActivity mActivity;
    private TeacherClassInfoStudentPresenter mPresenter;

    private ListView lvStudent;
    private List<StudentResultData> mStudentList;

    private TeacherClassInfoStudentAdapter mAdapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mActivity is still null while initView runs; the item-click
        // listener reads it only later, on a tap.
        mActivity=(TeacherClassInfoActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.fragment_teacher_class_info_tag_2,container,false);
        mPresenter=new TeacherClassInfoStudentPresenter(this);
        initView();
        return mView;
    }

    private void initView() {
        lvStudent=mView.findViewById(R.id.lv_teacher_class_info_student);
        // The adapter displays this exact list object, so updates must change it in place rather
        // than assign a new list.
        mStudentList=new ArrayList<>();
        mAdapter=new TeacherClassInfoStudentAdapter(mStudentList,getContext());
        lvStudent.setAdapter(mAdapter);

        lvStudent.setOnItemClickListener((adapterView, view, i, l) -> {
            // The ListView index matches mStudentList because the adapter renders that same list
            // in order; the student is stored globally before the detail activity starts.
            CYCApplication.currentStudent=mStudentList.get(i);
            startActivity(new Intent(mActivity, TeacherStudentDetailActivity.class));
        });

        mPresenter.getStudentList();
    }

    @Override
    public void onGetStudentListSuccess(List<StudentResultData> studentResultDataList) {
        // Appends to the current contents, then notifyDataSetChanged makes the ListView rebind its
        // rows.
        mStudentList.addAll(studentResultDataList);
        mAdapter.notifyDataSetChanged();

    }
}

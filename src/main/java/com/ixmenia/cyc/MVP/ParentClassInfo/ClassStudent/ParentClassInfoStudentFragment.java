/*
 * Shows the students of the selected child's class in a ListView. When the view is created, it
 * builds the presenter, binds an empty list to a type-1 adapter and asks the presenter for the
 * students. The presenter's result is appended to that same list, and the adapter is then notified
 * to redraw.
 */
package com.ixmenia.cyc.MVP.ParentClassInfo.ClassStudent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixmenia.cyc.MVP.ParentClassInfo.ParentClassInfoActivity;
import com.ixmenia.cyc.Model.StudentResultData;
import com.ixmenia.cyc.R;

import java.util.ArrayList;
import java.util.List;

public class ParentClassInfoStudentFragment  extends Fragment implements ParentClassInfoStudentContract.View {

    private ParentClassInfoStudentPresenter mPresenter;
    private View mView;
    private ListView lvStudent;
    private ParentClassInfoStudentAdapter mAdapter;
    private List<StudentResultData> mStudentList;
    /**
     * Assigned in onViewCreated, which runs after onCreateView has already started the student
     * request.
     */
    private ParentClassInfoActivity mActivity;

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = (ParentClassInfoActivity) getActivity();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_teacher_class_info_tag_2, container, false);
        // Must be created before initView, because initView calls getStudentList on it.
        mPresenter = new ParentClassInfoStudentPresenter(this);
        initView();
        return mView;
    }

    private void initView() {
        lvStudent = (ListView) mView.findViewById(R.id.lv_teacher_class_info_student);
        mStudentList = new ArrayList<>();
        // Type 1 hides the info icon on every row. The adapter shares mStudentList, so filling
        // this list updates the rows.
        mAdapter = new ParentClassInfoStudentAdapter(mStudentList, getContext(), 1);
        lvStudent.setAdapter(mAdapter);
        mPresenter.getStudentList();
    }

    @Override
    public void onGetStudentListSuccess(List<StudentResultData> studentList) {
        // Appends rather than replaces, so a second delivery would show each student twice. A null
        // list would throw here.
        mStudentList.addAll(studentList);
        mAdapter.notifyDataSetChanged();
    }
}

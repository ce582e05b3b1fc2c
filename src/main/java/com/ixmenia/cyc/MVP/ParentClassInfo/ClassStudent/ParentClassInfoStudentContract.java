package com.ixmenia.cyc.MVP.ParentClassInfo.ClassStudent;

import com.ixmenia.cyc.Model.StudentResultData;

import java.util.List;

/**
 * Pairs a view that receives the class's student list with a presenter that loads it, and defines
 * only a success callback.
 */
public interface ParentClassInfoStudentContract {
    interface View {
        void onGetStudentListSuccess(List<StudentResultData> studentList);
    }

    interface Presenter {
        void getStudentList();
    }
}

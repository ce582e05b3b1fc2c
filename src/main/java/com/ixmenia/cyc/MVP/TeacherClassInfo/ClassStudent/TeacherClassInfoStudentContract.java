/*
 * Pairs the student-list screen with its presenter, which fetches the class's students and returns
 * them through the view callback.
 */
package com.ixmenia.cyc.MVP.TeacherClassInfo.ClassStudent;

import com.ixmenia.cyc.Model.StudentResultData;

import java.util.List;

public interface TeacherClassInfoStudentContract {
    interface View{

         void onGetStudentListSuccess(List<StudentResultData> studentResultDataList);
    }

    interface Presenter{

        void getStudentList();
    }

}

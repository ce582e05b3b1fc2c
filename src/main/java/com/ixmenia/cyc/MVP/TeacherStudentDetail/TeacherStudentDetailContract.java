/*
 * Pairs the presenter's fetch request with the view callback that receives the loaded student.
 */
package com.ixmenia.cyc.MVP.TeacherStudentDetail;

import com.ixmenia.cyc.Model.ChildInfo;

public interface TeacherStudentDetailContract {
    interface Presenter {
        void getStudentDetail();
    }

    interface View {
        void onGetStudentDetailSuccess(ChildInfo child);
    }
}

/*
 * Pairs a view and presenter: the view submits a dated height, weight and notes, and is called
 * back on success.
 */
package com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyUpdate;

public interface TeacherStudentHealthyUpdateContract {
    interface View {
        void onPostPhysicalConditionSuccess();
    }

    interface Presenter {
        void postPhysicalCondition(String checkDate, float height, float weight, String notes);
    }
}

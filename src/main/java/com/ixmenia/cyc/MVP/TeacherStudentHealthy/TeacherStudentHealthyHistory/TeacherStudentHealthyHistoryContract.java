/*
 * Pairs the health-history presenter, which fetches a student's physical records and posts a new
 * or edited record, with the view that receives the results. The view also handles the row actions
 * that the adapter starts.
 */
package com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyHistory;

import com.ixmenia.cyc.MVP.TeacherStudentHealthy.Model.HistoryPhysical;

import java.util.List;

public interface TeacherStudentHealthyHistoryContract {
    interface Presenter{
        void getPhysicalByStudent();
        /**
         * Takes a record id, check date, height, weight and note as separate values rather than a
         * HistoryPhysical.
         */
        void postPhysicalCondition(int id, String checkDate, float height, float weight, String note);
    }

    interface View{
        void onGetPhysicalByStudentSuccess(List<HistoryPhysical> physicalList);
        void onPostPhysicalConditionSuccess();
        /**
         * Called by the history adapter when a teacher taps a row's edit frame.
         */
        void showActionDialog(HistoryPhysical physical);
        void onClickEdit(HistoryPhysical physical);
    }
}

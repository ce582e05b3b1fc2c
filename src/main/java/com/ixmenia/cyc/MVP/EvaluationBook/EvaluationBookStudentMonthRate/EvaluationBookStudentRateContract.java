/*
 * Connects the rating screen with its presenter. Presenter takes requests to load a record by
 * student profile and month or by id, to save the teacher or guardian rating with the whole
 * record, and to remove a record by id. View receives the loaded or saved record, success
 * messages, and the request to show the action sheet.
 */
package com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentMonthRate;

import com.ixmenia.cyc.Model.EvaluationBook.EvaluationBookStudent;

public interface EvaluationBookStudentRateContract {

    interface View {
        void showActionDialog();
        void getStudentEvaluationSuccess(EvaluationBookStudent evaluationBookStudent);
        void teacherRateEvaluationStudentSuccess(EvaluationBookStudent evaluationBookStudent, String message);
        void teacherRemoveEvaluationStudentSuccess(String message);
    }

    interface Presenter {
        void getStudentEvaluationStep1(int studentProfileId, String month);
        void getStudentEvaluationStep2(int id);
        void teacherRateEvaluationStudent(EvaluationBookStudent evaluationBookStudent);
        void parentRateEvaluationStudent(EvaluationBookStudent evaluationBookStudent);
        void teacherRemoveEvaluationBook(int evaluationBookStudentId);
    }
}

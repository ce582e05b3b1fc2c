/*
 * Pairs the student evaluation list screen with its loader: the presenter fetches one month's data
 * and reports success back to the view.
 */
package com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentList;

import com.ixmenia.cyc.Model.EvaluationBook.EvaluationBookByClassRes;

public interface EvaluationBookStudentContract {
    interface View {
        void getEvaluationBookStudentListSuccess(EvaluationBookByClassRes evaluationBookStudentRes);
    }

    interface Presenter {
        void getEvaluationBookStudentList(String month);
    }
}

/*
 * Pairs one fetch request on the presenter with one success callback on the view; no failure
 * callback is declared.
 */
package com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentMonthList;

import com.ixmenia.cyc.Model.EvaluationBook.EvaluationBookByStudentRes;

public interface EvaluationBookStudentMonthListContract {
    interface Presenter {
        void getEvaluationBookByStudent();
    }

    interface View {
        void getEvaluationBookByStudentSuccess(EvaluationBookByStudentRes mData);
    }
}

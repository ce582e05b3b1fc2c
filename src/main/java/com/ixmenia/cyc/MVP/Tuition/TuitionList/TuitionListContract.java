/*
 * Pairs the tuition list screen with its presenter: the presenter fetches bills, then returns the
 * parsed list.
 */
package com.ixmenia.cyc.MVP.Tuition.TuitionList;

import com.ixmenia.cyc.Model.TuitionRes.TuitionRes;

import java.util.List;

public interface TuitionListContract {
    interface View {
        void getTuitionListSuccess(List<TuitionRes> tuitionResList);
    }

    interface Presenter {
        void getTuitionList();
    }
}

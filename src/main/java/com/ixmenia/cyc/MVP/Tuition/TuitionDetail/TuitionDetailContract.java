/*
 * Pairs the tuition-detail screen with a presenter that fetches a statement by id and returns it.
 */
package com.ixmenia.cyc.MVP.Tuition.TuitionDetail;

import com.ixmenia.cyc.Model.TuitionRes.TuitionDetailRes;

public interface TuitionDetailContract {

    interface View {

        void getTuitionDetailSuccess(TuitionDetailRes dataModel);

    }

    interface Presenter {

        void getTuitionDetail(String id);

    }
}

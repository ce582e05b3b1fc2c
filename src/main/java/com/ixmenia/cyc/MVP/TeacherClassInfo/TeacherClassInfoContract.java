/*
 * Pairs a view that has one success callback with an empty presenter interface.
 */
package com.ixmenia.cyc.MVP.TeacherClassInfo;

public interface TeacherClassInfoContract {
    interface View {
        void success();
    }

    interface Presenter {

    }
}

/*
 * Presenter for the class-info screen that only stores the view passed to its constructor and
 * defines no operations.
 */
package com.ixmenia.cyc.MVP.TeacherClassInfo;

public class TeacherClassInfoPresenter  implements TeacherClassInfoContract.Presenter {
    private TeacherClassInfoContract.View mView;

    public TeacherClassInfoPresenter(TeacherClassInfoContract.View mView) {
        this.mView = mView;
    }


}

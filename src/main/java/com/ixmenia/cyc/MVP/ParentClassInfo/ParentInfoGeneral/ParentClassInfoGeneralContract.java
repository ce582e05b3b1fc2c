/*
 * Declares the callback roles that link the class-detail fragment, its presenter and the tap event
 * of the avatar adapter.
 */
package com.ixmenia.cyc.MVP.ParentClassInfo.ParentInfoGeneral;

import com.ixmenia.cyc.Model.ClassDetailResultData;

public interface ParentClassInfoGeneralContract {
    public interface View {
        void onGetClassdetailSuccess(ClassDetailResultData classDetailResultData);
    }

    public interface Presenter {
        void getClassDetail();
    }

    interface AdapterEvent {
        void onClickItem();
    }
}

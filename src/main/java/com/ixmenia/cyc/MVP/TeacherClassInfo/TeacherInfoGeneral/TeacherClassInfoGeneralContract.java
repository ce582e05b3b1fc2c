/*
 * Presenter loads class details, View receives them and a chosen cover bitmap, and AdapterEvent
 * lets the teacher-avatar adapter report a tap back.
 */
package com.ixmenia.cyc.MVP.TeacherClassInfo.TeacherInfoGeneral;

import android.graphics.Bitmap;

import com.ixmenia.cyc.Model.ClassDetailResultData;

public interface TeacherClassInfoGeneralContract {
    public interface View{
        void onGetClassdetailSuccess(ClassDetailResultData classDetailResultData);

        void onChooseImageSuccess(Bitmap bitmap);


    }

    interface Presenter{
        void getClassDetail();
    }

    public interface AdapterEvent{
        void onClickItem();
    }
}

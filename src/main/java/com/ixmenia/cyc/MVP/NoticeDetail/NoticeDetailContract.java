/*
 * Declares the detail screen's success callback and the presenter's request by notice id.
 */
package com.ixmenia.cyc.MVP.NoticeDetail;

import com.ixmenia.cyc.Model.NoticeDetailResultData;

public class NoticeDetailContract {
    interface View {
        void getNoticeDetailSuccess(NoticeDetailResultData result);
    }

    interface Presenter {
        void getNoticeDetail(Integer detailId);
    }
}

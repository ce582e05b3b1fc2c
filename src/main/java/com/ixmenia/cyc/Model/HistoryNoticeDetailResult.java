/*
 * Detail reply whose Data extends NoticeDetailResultData with the ListUserSeen array. One object
 * therefore carries the inherited fields plus the HistoryUserSeen list.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryNoticeDetailResult {
    @SerializedName("Data")
    @Expose
    private Data data;

    public Data getData() { return data; }

    public static class Data extends NoticeDetailResultData {
        @SerializedName("ListUserSeen")
        @Expose
        private List<HistoryUserSeen> listUserSeen;

        public List<HistoryUserSeen> getListUserSeen() { return listUserSeen; }
    }
}

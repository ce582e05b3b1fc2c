/*
 * Pairs one titleDate heading string with the HistoryNotice entries listed under it. The fields
 * have no Gson annotations, and both stay null until they are set.
 */
package com.ixmenia.cyc.Model;

import java.util.List;

public class HistoryNoticeTitle {

    private String titleDate;
    private List<HistoryNotice> listData;

    public String getTitleDate() {
        return titleDate;
    }

    public void setTitleDate(String titleDate) {
        this.titleDate = titleDate;
    }

    public List<HistoryNotice> getListData() {
        return listData;
    }

    public void setListData(List<HistoryNotice> listData) {
        this.listData = listData;
    }
}

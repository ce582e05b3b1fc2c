/*
 * Timeline reply holding the upload limits under Item and the post list under Data; each is null
 * when its key is missing.
 */
package com.ixmenia.cyc.Model.TimeLine;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimelineResult {
    @SerializedName("Item")
    @Expose
    private TimelineItem item;
    @SerializedName("Data")
    @Expose
    private List<TimelineResultData> datas;

    public TimelineItem getItem() { return item; }

    public List<TimelineResultData> getDatas() { return datas; }
}

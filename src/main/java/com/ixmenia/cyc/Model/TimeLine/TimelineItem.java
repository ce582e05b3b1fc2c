package com.ixmenia.cyc.Model.TimeLine;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Upload limits for the timeline: whether video is allowed and the largest upload size. It is
 * Serializable with only primitive fields.
 */
public class TimelineItem implements Serializable {
    @SerializedName("AllowVideo")
    @Expose
    private boolean allowVideo;
    /**
     * A long, so sizes above 2,147,483,647 fit; a missing key reads 0.
     */
    @SerializedName("MaxUploadSize")
    @Expose
    private long maxUploadSize;

    public boolean isAllowVideo() { return allowVideo; }

    public long getMaxUploadSize() { return maxUploadSize; }
}

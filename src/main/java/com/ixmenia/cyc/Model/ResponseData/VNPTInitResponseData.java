/*
 * Reply whose Data object is kept as a string-keyed map of untyped values; numbers inside it
 * arrive as Double, and a missing Data leaves the map null.
 */
package com.ixmenia.cyc.Model.ResponseData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class VNPTInitResponseData {
    @SerializedName("Success")
    @Expose
    private boolean success;
    @SerializedName("Data")
    @Expose
    private Map<String, Object> data;

    public boolean isSuccess() { return success; }

    public Map<String, Object> getData() { return data; }
}

/*
 * Generic reply whose Data array holds untyped elements, so each comes back as Gson's map, list,
 * string, Double or Boolean and must be cast.
 */
package com.ixmenia.cyc.Model.ResponseData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseArrayData {
    @SerializedName("Success")
    @Expose
    private boolean success;
    @SerializedName("Data")
    @Expose
    private List<Object> data;

    public boolean isSuccess() { return success; }

    public List<Object> getData() { return data; }
}

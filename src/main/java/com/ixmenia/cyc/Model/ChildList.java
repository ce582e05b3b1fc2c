/*
 * List reply holding Success and a Data array of Child. listChild is null whenever Data is absent,
 * whatever success says.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChildList {
    @SerializedName("Success")
    @Expose
    private boolean success;
    @SerializedName("Data")
    @Expose
    private List<Child> listChild;

    public boolean isSuccess() { return success; }

    public List<Child> getListChild() { return listChild; }
}

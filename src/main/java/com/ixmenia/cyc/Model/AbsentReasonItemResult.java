/*
 * One absence reason read by Gson: a numeric Id, a Code string and a display Name. A missing field
 * stays 0 or null.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AbsentReasonItemResult {
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("Code")
    @Expose
    private String code;
    @SerializedName("Name")
    @Expose
    private String name;

    public int getId() { return id; }

    public String getCode() { return code; }

    public String getName() { return name; }
}

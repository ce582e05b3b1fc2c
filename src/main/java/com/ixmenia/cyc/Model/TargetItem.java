/*
 * A text label, a value and a parent value, all kept as strings exactly as sent; nothing here
 * links a parent to another item's value.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TargetItem {
    @SerializedName("Text")
    @Expose
    private String text;
    @SerializedName("Value")
    @Expose
    private String value;
    @SerializedName("Parent")
    @Expose
    private String parent;

    public String getText() { return text; }

    public String getValue() { return value; }

    public String getParent() { return parent; }
}

/*
 * One selectable illness entry holding an id and a name.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sick {
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("Name")
    @Expose
    private String name;
    /**
     * Public, unannotated flag that callers write directly; it starts false on every parsed item.
     */
    public boolean isSelected;

    public int getId() { return id; }

    public String getName() { return name; }
}

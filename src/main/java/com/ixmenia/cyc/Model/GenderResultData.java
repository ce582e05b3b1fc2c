/*
 * Gson-mapped wrapper that holds only the Gender list under the Items key; the list is null when
 * the key is missing.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GenderResultData {

    @SerializedName("Items")
    @Expose
    private List<Gender> items;

    public List<Gender> getItems() {
        return items;
    }

    public void setItems(List<Gender> items) {
        this.items = items;
    }
    
}

/*
 * Wraps the Items array of the relationship reply; getItems returns null, not an empty list, when
 * the key is absent.
 */
package com.ixmenia.cyc.Model.RelationShip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RelationShipRes {
    @SerializedName("Items")
    @Expose
    private List<RelationShipItem> items;

    public List<RelationShipItem> getItems() { return items; }
}

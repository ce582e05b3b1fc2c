/*
 * Maps a target response through Gson: a target type string plus a list of TargetItem entries read
 * from the key TreeViewItems.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TargetResultData {
    @SerializedName("TargetType")
    @Expose
    private String targetType;
    /**
     * Null when the key is absent. The list Gson builds is returned and replaced directly, without
     * copying.
     */
    @SerializedName("TreeViewItems")
    @Expose
    private List<TargetItem> treeViewItems;

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public List<TargetItem> getTreeViewItems() {
        return treeViewItems;
    }

    public void setTreeViewItems(List<TargetItem> treeViewItems) {
        this.treeViewItems = treeViewItems;
    }
}

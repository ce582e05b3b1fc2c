/*
 * A named stream URL as parsed by Gson; it is Serializable with only String fields, so it can be
 * written whole with Java serialization.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RTSPUrlsObject implements Serializable {
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Url")
    @Expose
    private String url;

    public String getName() { return name; }

    public String getUrl() { return url; }
}

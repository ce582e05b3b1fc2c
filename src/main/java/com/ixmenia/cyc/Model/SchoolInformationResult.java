/*
 * School information reply whose Data block holds the school's name, address, hotline,
 * descriptions, coordinates and image links; getData is null when Data is absent.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolInformationResult {
    @SerializedName("Data")
    @Expose
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        @SerializedName("Name")
        @Expose
        private String name;
        @SerializedName("Address")
        @Expose
        private String address;
        @SerializedName("Hotline")
        @Expose
        private String hotline;
        @SerializedName("Descriptions")
        @Expose
        private String descriptions;
        /**
         * Both coordinates stay strings, so a caller must parse them, for example with
         * Double.parseDouble, which throws on an empty or malformed value.
         */
        @SerializedName("Lat")
        @Expose
        private String lat;
        @SerializedName("Lng")
        @Expose
        private String lng;
        /**
         * List of image links; it is null when ImgLink is absent, not empty.
         */
        @SerializedName("ImgLink")
        @Expose
        private List<String> imgLink;

        public String getName() { return name; }

        public String getAddress() { return address; }

        public String getHotline() { return hotline; }

        public String getDescriptions() { return descriptions; }

        public String getLat() { return lat; }

        public String getLng() { return lng; }

        public List<String> getImgLink() { return imgLink; }
    }
}

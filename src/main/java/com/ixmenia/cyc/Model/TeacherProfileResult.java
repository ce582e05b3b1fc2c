/*
 * Teacher profile reply whose Data block holds the name, phone, department, position, address,
 * image link and three counters.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeacherProfileResult {
    @SerializedName("Data")
    @Expose
    private Data data;

    public Data getData() { return data; }

    /**
     * getData returns null when the reply has no Data, so check before calling these getters.
     */
    public static class Data {
        @SerializedName("TeacherName")
        @Expose
        private String teacherName;
        @SerializedName("TeacherPhone")
        @Expose
        private String teacherPhone;
        @SerializedName("DepartmentName")
        @Expose
        private String departmentName;
        @SerializedName("Position")
        @Expose
        private String position;
        @SerializedName("Address")
        @Expose
        private String address;
        @SerializedName("ImageLink")
        @Expose
        private String imageLink;
        /**
         * The counters are int, so a missing LikeCount, PostCount or Point reads 0 and cannot be
         * told apart from a real zero.
         */
        @SerializedName("LikeCount")
        @Expose
        private int likeCount;
        @SerializedName("PostCount")
        @Expose
        private int postCount;
        @SerializedName("Point")
        @Expose
        private int point;

        public String getTeacherName() { return teacherName; }

        public String getTeacherPhone() { return teacherPhone; }

        public String getDepartmentName() { return departmentName; }

        public String getPosition() { return position; }

        public String getAddress() { return address; }

        public String getImageLink() { return imageLink; }

        public int getLikeCount() { return likeCount; }

        public int getPostCount() { return postCount; }

        public int getPoint() { return point; }
    }
}

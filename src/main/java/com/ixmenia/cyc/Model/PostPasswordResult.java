/*
 * Gson model for the reply to a password post: a Result flag, a Message string and a Data block.
 * Data holds a token, user and customer ids, a sender id, the customer name and type, a user type
 * code and an image. Data is null when its key is absent, so check it before reading its fields.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostPasswordResult {
    /**
     * A missing Result key parses as false.
     */
    @SerializedName("Result")
    @Expose
    private boolean result;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Data")
    @Expose
    private Data data;

    public boolean isResult() { return result; }

    public String getMessage() { return message; }

    public Data getData() { return data; }

    /**
     * The numeric ids are int, so a missing one reads 0, while missing strings read null. senderId
     * is a String, unlike the other ids, so compare it as text.
     */
    public static class Data {
        @SerializedName("Token")
        @Expose
        private String token;
        @SerializedName("UserId")
        @Expose
        private int userId;
        @SerializedName("CustomerId")
        @Expose
        private int customerId;
        @SerializedName("SenderId")
        @Expose
        private String senderId;
        @SerializedName("CustomerName")
        @Expose
        private String customerName;
        @SerializedName("CustomerTypeId")
        @Expose
        private int customerTypeId;
        @SerializedName("CustomerTypeName")
        @Expose
        private String customerTypeName;
        @SerializedName("UserTypeCode")
        @Expose
        private String userTypeCode;
        @SerializedName("Image")
        @Expose
        private String image;

        public String getToken() { return token; }

        public int getUserId() { return userId; }

        public int getCustomerId() { return customerId; }

        public String getSenderId() { return senderId; }

        public String getCustomerName() { return customerName; }

        public int getCustomerTypeId() { return customerTypeId; }

        public String getCustomerTypeName() { return customerTypeName; }

        public String getUserTypeCode() { return userTypeCode; }

        public String getImage() { return image; }
    }
}

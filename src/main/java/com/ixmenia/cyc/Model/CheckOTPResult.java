/*
 * OTP-check reply holding a Message string and a nested Data object. CustomerId is 0 when the
 * server leaves it out.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckOTPResult {
    @SerializedName("Data")
    @Expose
    private Data data;
    @SerializedName("Message")
    @Expose
    private String message;

    public Data getData() { return data; }

    public String getMessage() { return message; }

    public static class Data {
        @SerializedName("CustomerId")
        @Expose
        private int customerId;

        public int getCustomerId() { return customerId; }
    }
}

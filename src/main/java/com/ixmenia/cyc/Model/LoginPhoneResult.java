/*
 * Login reply holding a Result flag and a Data object. data is null whenever the key is missing,
 * whatever Result says.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginPhoneResult {
    @SerializedName("Result")
    @Expose
    private boolean result;
    @SerializedName("Data")
    @Expose
    private LoginPhoneResultData data;

    public boolean isResult() { return result; }

    public LoginPhoneResultData getData() { return data; }
}

/*
 * Bank transfer details parsed by Gson: bank name and branch, account number and name, transfer
 * content, school name and a VietQR link. All are strings with getters only, and any missing key
 * reads as null.
 */
package com.ixmenia.cyc.Model.PaymentMethodRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with only String fields, so Java serialization of the whole object needs nothing
 * further.
 */
public class BankTransferParams implements Serializable {
    @SerializedName("BankName")
    @Expose
    private String bankName;
    @SerializedName("BankBranch")
    @Expose
    private String bankBranch;
    @SerializedName("BankAccountNumber")
    @Expose
    private String bankAccountNumber;
    @SerializedName("BankAccountName")
    @Expose
    private String bankAccountName;
    @SerializedName("Content")
    @Expose
    private String content;
    @SerializedName("SchoolName")
    @Expose
    private String schoolName;
    /**
     * Kept as an opaque string; nothing here builds, parses or checks the link.
     */
    @SerializedName("VietQRLink")
    @Expose
    private String vietQRLink;

    public String getBankName() { return bankName; }

    public String getBankBranch() { return bankBranch; }

    public String getBankAccountNumber() { return bankAccountNumber; }

    public String getBankAccountName() { return bankAccountName; }

    public String getContent() { return content; }

    public String getSchoolName() { return schoolName; }

    public String getVietQRLink() { return vietQRLink; }
}

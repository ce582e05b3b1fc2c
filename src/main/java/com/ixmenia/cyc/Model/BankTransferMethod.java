/*
 * Gson-mapped bank transfer payment option: a display name and icon, transfer details under
 * Params, and the amount, fee and total as sent in the response.
 */
package com.ixmenia.cyc.Model;

import com.ixmenia.cyc.Model.PaymentMethodRes.BankTransferParams;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankTransferMethod {
    @SerializedName("Params")
    @Expose
    private BankTransferParams params;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("Icon")
    @Expose
    private String icon;

    /**
     * These boxed Integer fields stay null when their keys are missing, so unboxing one to int
     * throws NullPointerException.
     */
    @SerializedName("Amount")
    @Expose
    private Integer amount;

    @SerializedName("FeeAmount")
    @Expose
    private Integer feeAmount;

    /**
     * Taken as sent; nothing here checks it against amount plus feeAmount.
     */
    @SerializedName("TotalAmount")
    @Expose
    private Integer totalAmount;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(Integer feeAmount) {
        this.feeAmount = feeAmount;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BankTransferParams getParams() {
        return params;
    }

    public void setParams(BankTransferParams params) {
        this.params = params;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Integer totalAmount) {
        this.totalAmount = totalAmount;
    }

}

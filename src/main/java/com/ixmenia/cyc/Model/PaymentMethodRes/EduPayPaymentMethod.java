/*
 * Describes one payment option as Gson maps it from JSON. It holds the amounts, display icon and
 * name, and a nested parameters object for the provider. Nothing is computed, so the amounts are
 * exactly what the server sent.
 */
package com.ixmenia.cyc.Model.PaymentMethodRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EduPayPaymentMethod {
    /**
     * Integer wrappers stay null when a key is absent. Unboxing them in arithmetic, as in
     * getAmount() + 1, throws a NullPointerException.
     */
    @SerializedName("Amount")
    @Expose
    private Integer amount;
    @SerializedName("FeeAmount")
    @Expose
    private Integer feeAmount;
    /**
     * Not derived from amount and feeAmount. For Amount 100000 and FeeAmount 2000, this holds
     * whatever TotalAmount says, not necessarily 102000.
     */
    @SerializedName("TotalAmount")
    @Expose
    private Integer totalAmount;
    @SerializedName("Icon")
    @Expose
    private String icon;
    @SerializedName("Name")
    @Expose
    private String name;
    /**
     * Nested object mapped into EduPayParams. It is null when "Params" is absent.
     */
    @SerializedName("Params")
    @Expose
    private EduPayParams params;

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

    public EduPayParams getParams() {
        return params;
    }

    public void setParams(EduPayParams params) {
        this.params = params;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Integer totalAmount) {
        this.totalAmount = totalAmount;
    }

}

/*
 * One payment receipt: its code, receipt date, customer name, total, remark, and the payment
 * method's name and icon.
 */
package com.ixmenia.cyc.Model.TuitionRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Receipt {
    @SerializedName("Code")
    @Expose
    private String code;
    /**
     * The date is kept as the raw server string.
     */
    @SerializedName("ReceiptDate")
    @Expose
    private String receiptDate;
    @SerializedName("CustomerName")
    @Expose
    private String customerName;
    /**
     * Integer, so a receipt without TotalAmount gives null; adding it with int arithmetic throws
     * NullPointerException on unboxing.
     */
    @SerializedName("TotalAmount")
    @Expose
    private Integer totalAmount;
    @SerializedName("Remark")
    @Expose
    private String remark;
    @SerializedName("PaymentMethodName")
    @Expose
    private String paymentMethodName;
    @SerializedName("PaymentMethodIcon")
    @Expose
    private String paymentMethodIcon;

    public String getCode() { return code; }

    public String getReceiptDate() { return receiptDate; }

    public String getCustomerName() { return customerName; }

    public Integer getTotalAmount() { return totalAmount; }

    public String getRemark() { return remark; }

    public String getPaymentMethodName() { return paymentMethodName; }

    public String getPaymentMethodIcon() { return paymentMethodIcon; }
}

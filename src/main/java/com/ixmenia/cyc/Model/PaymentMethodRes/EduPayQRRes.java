/*
 * Carries the QR code content and a transaction description returned from a payment request. Gson
 * fills both strings as sent, with no decoding or checks, and either may be null.
 */
package com.ixmenia.cyc.Model.PaymentMethodRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EduPayQRRes {
    @SerializedName("QRCode")
    @Expose
    private String qrCode;
    @SerializedName("TransactionDescription")
    @Expose
    private String transactionDescription;

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getTransactionDescription() {
        return transactionDescription;
    }

    public void setTransactionDescription(String transactionDescription) {
        this.transactionDescription = transactionDescription;
    }
}

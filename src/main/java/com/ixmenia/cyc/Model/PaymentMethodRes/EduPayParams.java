/*
 * Signed request parameters for an EduPay payment as parsed by Gson: an invoice id, a request time
 * string and a signature.
 */
package com.ixmenia.cyc.Model.PaymentMethodRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EduPayParams {
    /**
     * Integer rather than int, so a missing InvoiceId stays null instead of reading as invoice 0.
     */
    @SerializedName("InvoiceId")
    @Expose
    private Integer invoiceId;
    @SerializedName("RequestTime")
    @Expose
    private String requestTime;
    @SerializedName("Signature")
    @Expose
    private String signature;

    public Integer getInvoiceId() { return invoiceId; }

    public String getRequestTime() { return requestTime; }

    public String getSignature() { return signature; }
}

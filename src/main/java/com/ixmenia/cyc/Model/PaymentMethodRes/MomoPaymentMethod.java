/*
 * Wallet payment method as parsed by Gson, with a display name, an icon, three amounts and
 * free-form Params. EPayPaymentMethod and VNPTPayPaymentMethod extend it without changes.
 */
package com.ixmenia.cyc.Model.PaymentMethodRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class MomoPaymentMethod {
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Icon")
    @Expose
    private String icon;
    /**
     * All three amounts are Integer, so a missing one reads as null; each is read as sent and none
     * is derived from the others.
     */
    @SerializedName("Amount")
    @Expose
    private Integer amount;
    @SerializedName("FeeAmount")
    @Expose
    private Integer feeAmount;
    @SerializedName("TotalAmount")
    @Expose
    private Integer totalAmount;
    /**
     * Values arrive as Gson's generic types, so numbers come back as Double and nested objects as
     * maps, and callers must cast them.
     */
    @SerializedName("Params")
    @Expose
    private Map<String, Object> params;

    public String getName() { return name; }

    public String getIcon() { return icon; }

    public Integer getAmount() { return amount; }

    public Integer getFeeAmount() { return feeAmount; }

    public Integer getTotalAmount() { return totalAmount; }

    public Map<String, Object> getParams() { return params; }
}

/*
 * One tuition line item: a service name, description, quantity, cycle quantity, a split-by-day
 * flag and an amount.
 */
package com.ixmenia.cyc.Model.TuitionRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Detail {
    @SerializedName("ServiceName")
    @Expose
    private String serviceName;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("Quantity")
    @Expose
    private int quantity;
    @SerializedName("CycleQuantity")
    @Expose
    private int cycleQuantity;
    @SerializedName("IsSplitByDay")
    @Expose
    private boolean splitByDay;
    /**
     * Integer, so a missing amount stays null and unboxing it into an int throws
     * NullPointerException, while the two int quantities read 0 when absent.
     */
    @SerializedName("Amount")
    @Expose
    private Integer amount;

    public String getServiceName() { return serviceName; }

    public String getDescription() { return description; }

    public int getQuantity() { return quantity; }

    public int getCycleQuantity() { return cycleQuantity; }

    public boolean isSplitByDay() { return splitByDay; }

    public Integer getAmount() { return amount; }
}

/*
 * Collects the available payment methods returned in one response, one optional entry per method
 * plus a free-text note. Gson fills each field from its exact key. A method whose key is absent or
 * JSON null leaves its field null. Callers can therefore tell which methods to offer by checking
 * each getter for null. The class only carries data and enforces nothing about how many methods
 * are present.
 */
package com.ixmenia.cyc.Model.PaymentMethodRes;

import com.ixmenia.cyc.Model.BankTransferMethod;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentMethodRes {

    @SerializedName("BankTransferMethod")
    @Expose
    private BankTransferMethod bankTransferMethod;
    /**
     * One field, read through two getters and written through setePayPaymentMethod.
     */
    @SerializedName("EPayPaymentMethod")
    @Expose
    private EPayPaymentMethod ePayPaymentMethod;
    @SerializedName("EduPayPaymentMethod")
    @Expose
    private EduPayPaymentMethod eduPayPaymentMethod;
    @SerializedName("MomoPaymentMethod")
    @Expose
    private MomoPaymentMethod momoPaymentMethod;
    /**
     * Both ViettelPayPaymentMethod and ZaloPayPaymentMethod declare no fields, so only null versus
     * non-null carries meaning for them.
     */
    @SerializedName("ViettelPayPaymentMethod")
    @Expose
    private ViettelPayPaymentMethod viettelPayPaymentMethod;
    @SerializedName("ZaloPayPaymentMethod")
    @Expose
    private ZaloPayPaymentMethod zaloPayPaymentMethod;
    /**
     * The key is all capitals, "VNPTPayPaymentMethod", and must match the JSON exactly.
     */
    @SerializedName("VNPTPayPaymentMethod")
    @Expose
    private VNPTPayPaymentMethod vnptPayPaymentMethod;
    /**
     * Free text from the server, null when absent.
     */
    @SerializedName("Note")
    @Expose
    private String note;

    public VNPTPayPaymentMethod getVnptPayPaymentMethod() {
        return vnptPayPaymentMethod;
    }

    public void setVnptPayPaymentMethod(VNPTPayPaymentMethod vnptPayPaymentMethod) {
        this.vnptPayPaymentMethod = vnptPayPaymentMethod;
    }

    /**
     * Returns the same field as getePayPaymentMethod, so callers may use either one.
     */
    public EPayPaymentMethod getEPayPaymentMethod() {
        return ePayPaymentMethod;
    }

    public EPayPaymentMethod getePayPaymentMethod() {
        return ePayPaymentMethod;
    }

    public void setePayPaymentMethod(EPayPaymentMethod ePayPaymentMethod) {
        this.ePayPaymentMethod = ePayPaymentMethod;
    }

    public EduPayPaymentMethod getEduPayPaymentMethod() {
        return eduPayPaymentMethod;
    }

    public void setEduPayPaymentMethod(EduPayPaymentMethod eduPayPaymentMethod) {
        this.eduPayPaymentMethod = eduPayPaymentMethod;
    }

    /**
     * BankTransferMethod sits in a different package from the other method types, but Gson maps it
     * the same way.
     */
    public BankTransferMethod getBankTransferMethod() {
        return bankTransferMethod;
    }

    public void setBankTransferMethod(BankTransferMethod bankTransferMethod) {
        this.bankTransferMethod = bankTransferMethod;
    }

    public MomoPaymentMethod getMomoPaymentMethod() {
        return momoPaymentMethod;
    }

    public void setMomoPaymentMethod(MomoPaymentMethod momoPaymentMethod) {
        this.momoPaymentMethod = momoPaymentMethod;
    }

    public ViettelPayPaymentMethod getViettelPayPaymentMethod() {
        return viettelPayPaymentMethod;
    }

    public void setViettelPayPaymentMethod(ViettelPayPaymentMethod viettelPayPaymentMethod) {
        this.viettelPayPaymentMethod = viettelPayPaymentMethod;
    }

    public ZaloPayPaymentMethod getZaloPayPaymentMethod() {
        return zaloPayPaymentMethod;
    }

    public void setZaloPayPaymentMethod(ZaloPayPaymentMethod zaloPayPaymentMethod) {
        this.zaloPayPaymentMethod = zaloPayPaymentMethod;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

}

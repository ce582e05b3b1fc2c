/*
 * Sets the MVP contract for the payment-method screen: the presenter loads an invoice's methods
 * and submits MoMo tokens, and the view receives both results.
 */
package com.ixmenia.cyc.MVP.Tuition.ChooseTypeToPay;

import com.ixmenia.cyc.Model.PaymentMethodRes.PaymentMethodRes;

public interface ChooseTypeToPayContract {
    interface View {
        void getPaymentMethodsSuccess(PaymentMethodRes data);
        void momoPaymentServerSuccess(String message);
        void momoPaymentServerFail(String message);
    }
    interface Presenter {
        void getPaymentMethods(String invoiceId);
        void momoPaymentServerRequest(String invoiceId, String token, String phoneNumber);
    }
}

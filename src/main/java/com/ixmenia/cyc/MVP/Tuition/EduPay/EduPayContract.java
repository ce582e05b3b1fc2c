/*
 * Links the EduPay QR screen with its presenter: one signed QR request for an invoice, answered
 * through a success callback or an error callback.
 */
package com.ixmenia.cyc.MVP.Tuition.EduPay;

import com.ixmenia.cyc.Model.PaymentMethodRes.EduPayQRRes;

public interface EduPayContract {
    interface View {
        void getEduPayQRSuccess(EduPayQRRes eduPayQRRes);
        void getEduPayQRError(String message);
    }

    interface Presenter {
        void getEduPayQR(int invoiceId, String requestDate,  String signature);
    }
}

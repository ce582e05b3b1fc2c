/*
 * Declares no fields, so Gson builds an empty instance. Its only meaning is that the key was
 * present.
 */
package com.ixmenia.cyc.Model.PaymentMethodRes;

public class ViettelPayPaymentMethod {
}

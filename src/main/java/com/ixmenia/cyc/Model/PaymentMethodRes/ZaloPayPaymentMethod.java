/*
 * Empty like its sibling: non-null means the JSON key was present, and null means it was absent.
 */
package com.ixmenia.cyc.Model.PaymentMethodRes;

public class ZaloPayPaymentMethod {
}

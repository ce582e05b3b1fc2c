package com.ixmenia.cyc.Model.PaymentMethodRes;

/**
 * The server sends the same fields for every wallet method (Name, Icon, amounts, Params).
 */
public class EPayPaymentMethod extends MomoPaymentMethod {
}

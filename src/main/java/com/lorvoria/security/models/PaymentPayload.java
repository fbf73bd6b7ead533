/*
 * Its public fields are serialised as they are into the payment request body.
 */
package com.lorvoria.security.models;

import java.math.BigDecimal;

/**
 * Resultado del checkout de MercadoPago que se informa al servidor.
 */
public class PaymentPayload {
    public Long paymentId;
    public int accountId;
    public String paymentMethodId;
    /**
     * BigDecimal keeps the amount exact instead of rounding it as a double would.
     */
    public BigDecimal transactionAmount;
    public String paymentTypeId;
    /**
     * Sent as a string, unlike transactionAmount.
     */
    public String amountBalance;
    public String status;
    public String statusDetail;
    public String firstSixDigits;
    public String lastFourDigits;
    public String firsName;
    public String lastName;
    public String documentNumber;
    public String error;
}

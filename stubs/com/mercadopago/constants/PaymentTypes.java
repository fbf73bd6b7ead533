// Stand-in for the MercadoPago checkout SDK (a billing service: it takes no payment here).
package com.mercadopago.constants;

public class PaymentTypes {
    public static final String DEBIT_CARD = "debit_card";
    public static final String BANK_TRANSFER = "bank_transfer";
    public static final String DIGITAL_CURRENCY = "digital_currency";
    public static final String ACCOUNT_MONEY = "account_money";
    public static final String TICKET = "ticket";
}

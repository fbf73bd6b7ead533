// Stand-in for the MercadoPago checkout SDK (a billing service: it takes no payment here).
package com.mercadopago.model;

public class Card {
    private String firstSixDigits;
    private String lastFourDigits;

    public String getFirstSixDigits() {
        return firstSixDigits;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }
}

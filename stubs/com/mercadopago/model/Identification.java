// Stand-in for the MercadoPago checkout SDK (a billing service: it takes no payment here).
package com.mercadopago.model;

public class Identification {
    private String number;

    public String getNumber() {
        return number;
    }
}

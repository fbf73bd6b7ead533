// Stand-in for the MercadoPago checkout SDK (a billing service: it takes no payment here).
package com.mercadopago.exceptions;

public class MercadoPagoError {
    private String message;

    public MercadoPagoError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

// Stand-in for the MercadoPago checkout SDK (a billing service: it takes no payment here).
package com.mercadopago.model;

public class Payer {
    private String firstName;
    private String lastName;
    private Identification identification;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Identification getIdentification() {
        return identification;
    }
}

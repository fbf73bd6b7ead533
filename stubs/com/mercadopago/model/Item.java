// Stand-in for the MercadoPago checkout SDK (a billing service: it takes no payment here).
package com.mercadopago.model;

import java.math.BigDecimal;

public class Item {
    private final String title;
    private final BigDecimal unitPrice;

    public Item(String title, BigDecimal unitPrice) {
        this.title = title;
        this.unitPrice = unitPrice;
    }
}

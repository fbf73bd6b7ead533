// Stand-in for the MercadoPago checkout SDK (a billing service: it takes no payment here).
package com.mercadopago.constants;

public class Sites {
    public static final String ARGENTINA = "MLA";
}

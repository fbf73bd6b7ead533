// Stand-in for the MercadoPago checkout SDK (a billing service: it takes no payment here).
package com.mercadopago.model;

import java.math.BigDecimal;

public class Payment {
    private Long id;
    private String status;
    private String statusDetail;
    private String paymentMethodId;
    private String paymentTypeId;
    private BigDecimal transactionAmount;
    private Card card;
    private Payer payer;

    public Long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public String getPaymentTypeId() {
        return paymentTypeId;
    }

    public BigDecimal getTransactionAmount() {
        return transactionAmount;
    }

    public Card getCard() {
        return card;
    }

    public Payer getPayer() {
        return payer;
    }
}

// Stand-in for the MercadoPago checkout SDK (a billing service: it takes no payment here).
package com.mercadopago.preferences;

import com.mercadopago.model.Item;

import java.util.ArrayList;
import java.util.List;

public class CheckoutPreference {
    private String site;
    private final List<Item> items = new ArrayList<>();
    private final List<String> excludedPaymentTypes = new ArrayList<>();
    private String payerEmail;

    public static class Builder {
        private final CheckoutPreference preference = new CheckoutPreference();

        public Builder setSite(String site) {
            preference.site = site;
            return this;
        }

        public Builder addItem(Item item) {
            preference.items.add(item);
            return this;
        }

        public Builder addExcludedPaymentType(String paymentType) {
            preference.excludedPaymentTypes.add(paymentType);
            return this;
        }

        public Builder setPayerEmail(String email) {
            preference.payerEmail = email;
            return this;
        }

        public CheckoutPreference build() {
            return preference;
        }
    }
}

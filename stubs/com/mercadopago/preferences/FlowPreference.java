// Stand-in for the MercadoPago checkout SDK (a billing service: it takes no payment here).
package com.mercadopago.preferences;

public class FlowPreference {
    private boolean reviewAndConfirm = true;
    private boolean discount = true;
    private boolean bankDeals = true;

    public static class Builder {
        private final FlowPreference preference = new FlowPreference();

        public Builder disableReviewAndConfirmScreen() {
            preference.reviewAndConfirm = false;
            return this;
        }

        public Builder disableDiscount() {
            preference.discount = false;
            return this;
        }

        public Builder disableBankDeals() {
            preference.bankDeals = false;
            return this;
        }

        public FlowPreference build() {
            return preference;
        }
    }
}

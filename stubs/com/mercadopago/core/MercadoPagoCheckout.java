// Stand-in for the MercadoPago checkout SDK (a billing service: it takes no payment here).
// startForPayment opens CheckoutActivity, which always answers unpaid.
package com.mercadopago.core;

import android.app.Activity;
import android.content.Intent;

import com.mercadopago.preferences.CheckoutPreference;
import com.mercadopago.preferences.FlowPreference;
import com.mercadopago.preferences.ServicePreference;

public class MercadoPagoCheckout {
    public static final int CHECKOUT_REQUEST_CODE = 5;
    public static final int PAYMENT_RESULT_CODE = 7;

    public static class Builder {
        private Activity activity;
        private String publicKey;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * This setter, like the checkout and flow preference setters, ignores its argument, unlike
         * the MercadoPago SDK, which builds its checkout from these preferences.
         */
        public Builder setServicePreference(ServicePreference servicePreference) {
            return this;
        }

        public Builder setPublicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder setCheckoutPreference(CheckoutPreference checkoutPreference) {
            return this;
        }

        public Builder setFlowPreference(FlowPreference flowPreference) {
            return this;
        }

        public void startForPayment() {
            Intent intent = new Intent(activity, CheckoutActivity.class);
            intent.putExtra("publicKey", publicKey);
            activity.startActivityForResult(intent, CHECKOUT_REQUEST_CODE);
        }
    }
}

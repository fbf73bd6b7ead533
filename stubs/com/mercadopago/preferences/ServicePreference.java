// Stand-in for the MercadoPago checkout SDK (a billing service: it takes no payment here).
package com.mercadopago.preferences;

import java.util.Map;

public class ServicePreference {
    private String createPaymentBaseUrl;
    private String createPaymentUri;
    private Map<String, Object> createPaymentBody;

    public static class Builder {
        private final ServicePreference preference = new ServicePreference();

        public Builder setCreatePaymentURL(String baseUrl, String uri, Map<String, Object> body) {
            preference.createPaymentBaseUrl = baseUrl;
            preference.createPaymentUri = uri;
            preference.createPaymentBody = body;
            return this;
        }

        public ServicePreference build() {
            return preference;
        }
    }
}

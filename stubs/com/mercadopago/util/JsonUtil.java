// Stand-in for the MercadoPago checkout SDK (a billing service: it takes no payment here).
package com.mercadopago.util;

import com.google.gson.Gson;

public class JsonUtil {
    private static final JsonUtil instance = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Class<T> clase) {
        return gson.fromJson(json, clase);
    }

    public String toJson(Object objeto) {
        return gson.toJson(objeto);
    }
}

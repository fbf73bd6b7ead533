/*
 * Builds the Retrofit instance once, on the first request for it, and hands that same instance to
 * every caller.
 */
package com.lorvoria.security.services;

import android.os.Handler;
import android.os.Looper;

import com.lorvoria.security.App;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Único Retrofit de la aplicación, sobre App.serverUrl.
 */
public class ApiClient {

    private static ApiClient instance;
    private Retrofit client;

    private ApiClient() {
        // Las respuestas se entregan en el hilo principal, donde las esperan las pantallas
        Handler principal = new Handler(Looper.getMainLooper());
        // App.serverUrl is read only once, here. Scalars is registered first so that String
        // responses and bodies stay plain text, and Gson handles every other type, because
        // Retrofit consults converters in order.
        client = new Retrofit.Builder()
                .baseUrl(App.serverUrl)
                .callbackExecutor(principal::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public Retrofit getClient() {
        return client;
    }
}

/*
 * Wraps each server endpoint in a static method that queues a Retrofit call and reports back
 * through a Return callback. All methods share one lazily created RestService, fetched from
 * ServiceHelper on first use. Each call goes through enviar, which turns the HTTP outcome into
 * either a body or an error string. Methods without a token argument mostly read State.token when
 * they are called, so it must be set first; the rest carry the token inside their payload or take
 * it as a parameter.
 */
package com.lorvoria.security;

import android.content.Context;

import com.lorvoria.security.model.Cuenta;
import com.lorvoria.security.model.Miembros;
import com.lorvoria.security.model.Notificaciones;
import com.lorvoria.security.model.Visibilidad;
import com.lorvoria.security.models.CarAccount;
import com.lorvoria.security.models.CarAccountPayload;
import com.lorvoria.security.models.PaymentPayload;
import com.lorvoria.security.models.PersonPayload;
import com.lorvoria.security.models.PositionPayload;
import com.lorvoria.security.models.StatePayload;
import com.lorvoria.security.models.User;
import com.lorvoria.security.models.UserPayload;
import com.lorvoria.security.services.RestService;
import com.lorvoria.security.services.ServiceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acceso al servidor de la aplicación. Cada llamada responde en el hilo principal con
 * response(modelo, null) o, ante un error HTTP o sin conexión, con response(null, mensaje). Las
 * llamadas sin token usan State.token.
 */
public class App {

    /*
     * Configuración de los servidores
     */
    public static String serverUrl = "http://localhost:8089/api/";
    /**
     * Like serverUrl, these are public and not final, so any code can reassign them. ApiClient
     * reads App.serverUrl only when its single instance is built, so changing it afterwards does
     * not move that client.
     */
    public static String serverFile = "http://localhost:8089/";
    public static String serverFilePath = "avatars/";
    public static String serverMP = "http://localhost:8089/";
    public static String publicKeyMP = "clave-publica-de-prueba";
    public static String firebaseGroup = "lorvoria";

    /**
     * Shared by every call; null until service() first fills it through init.
     */
    private static RestService service;

    /**
     * An instance method that only sets the static field, which is why service() creates a
     * throwaway App to run it.
     */
    public void init() {
        service = ServiceHelper.getService();
    }

    /**
     * Lazy getter: if ServiceHelper hands back null, the field stays null and the next call tries
     * again.
     */
    private static RestService service() {
        if (service == null) {
            new App().init();
        }
        return service;
    }

    /**
     * Queues the call without blocking and maps its outcome. A 2xx response gives response(body,
     * null). Any other status gives response(null, "Error " + code), so a 404 becomes "Error 404".
     * A network failure gives response(null, "Error de conexión: " + message). A 2xx with an empty
     * body yields response(null, null), so callers that test only the error must still expect a
     * null model.
     */
    private static <T> void enviar(Call<T> call, final Return<T> ret) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    ret.response(response.body(), null);
                } else {
                    ret.response(null, "Error " + response.code());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                ret.response(null, "Error de conexión: " + t.getMessage());
            }
        });
    }

    public static void getAccountId(Context context, Return<User> ret) {
        // The token is read from State.token when the call is made, not when the callback runs.
        enviar(service().getAccountId(State.token), ret);
    }

    /**
     * No State.token here: the token and the IMEI travel inside the payload.
     */
    public static void setImeiAccount(Context context, UserPayload payload, Return<String> ret) {
        enviar(service().setImeiAccount(payload), ret);
    }

    public static void getModulesByAccount(Context context, Return<String> ret) {
        enviar(service().getModulesByAccount(State.token), ret);
    }

    public static void getCommunityNumbers(Context context, Return<String> ret) {
        enviar(service().getCommunityNumbers(State.token), ret);
    }

    public static void getAccompanimentState(Context context, Return<String> ret) {
        enviar(service().getAccompanimentState(State.token), ret);
    }

    public static void getCarAccount(Context context, CarAccountPayload payload, Return<CarAccount[]> ret) {
        enviar(service().getCarAccount(payload), ret);
    }

    public static void setLocation(Context context, PositionPayload payload, Return<String> ret) {
        enviar(service().setLocation(payload), ret);
    }

    public static void setState(Context context, StatePayload payload, Return<String> ret) {
        enviar(service().setState(payload), ret);
    }

    public static void putMessageSMS(Context context, String number, Return<String> ret) {
        // The phone number is sent as the raw request body, with the token as a query parameter.
        enviar(service().putMessageSMS(State.token, number), ret);
    }

    public static void getAccountBalance(Context context, Return<String> ret) {
        enviar(service().getAccountBalance(State.token), ret);
    }

    public static void setPayment(Context context, PaymentPayload payload, Return<String> ret) {
        enviar(service().setPayment(State.token, payload), ret);
    }

    /**
     * Uses the token passed in rather than State.token, so the caller chooses which token is sent.
     */
    public static void getaccountsgroup(Context context, String token, Return<Miembros[]> ret) {
        enviar(service().getaccountsgroup(token), ret);
    }

    /*
     * Cuentas del grupo que la cuenta actual puede visualizar, con su última ubicación
     */
    public static void getcuentasvisibles(Context context, Return<Cuenta[]> ret) {
        enviar(service().getcuentasvisibles(State.token), ret);
    }

    public static void getNotificaciones(Context context, String token, Return<Notificaciones[]> ret) {
        enviar(service().getNotificaciones(token), ret);
    }

    public static void setPerson(Context context, PersonPayload payload, Return<String> ret) {
        enviar(service().setPerson(payload), ret);
    }

    /**
     * Takes no Context; the Visibilidad object carries the account, group and token for both add
     * and delete.
     */
    public static void setvisibilidad(Visibilidad visibilidad, Return<String> ret) {
        enviar(service().setvisibilidad(visibilidad), ret);
    }

    public static void deletevisibilidad(Visibilidad visibilidad, Return<String> ret) {
        enviar(service().deletevisibilidad(visibilidad), ret);
    }
}

/*
 * Declares the server endpoints as Retrofit calls, each relative to the client's base URL. GET
 * endpoints pass the token as a query string, and POST endpoints send a request body. App wraps
 * most of these calls and turns each result into a Return callback.
 */
package com.lorvoria.security.services;

import com.lorvoria.security.model.Cuenta;
import com.lorvoria.security.model.Miembros;
import com.lorvoria.security.model.Notificaciones;
import com.lorvoria.security.model.Token;
import com.lorvoria.security.model.Visibilidad;
import com.lorvoria.security.model.Visibles;
import com.lorvoria.security.models.CarAccount;
import com.lorvoria.security.models.CarAccountPayload;
import com.lorvoria.security.models.PaymentPayload;
import com.lorvoria.security.models.PersonPayload;
import com.lorvoria.security.models.PositionPayload;
import com.lorvoria.security.models.ResponseFile;
import com.lorvoria.security.models.StatePayload;
import com.lorvoria.security.models.User;
import com.lorvoria.security.models.UserPayload;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Endpoints del servidor de la aplicación. Las respuestas de tipo String llegan como texto plano.
 */
public interface RestService {

    @GET("account")
    Call<User> getAccountId(@Query("token") String token);

    @POST("account/imei")
    Call<String> setImeiAccount(@Body UserPayload payload);

    @GET("modules")
    Call<String> getModulesByAccount(@Query("token") String token);

    @GET("community")
    Call<String> getCommunityNumbers(@Query("token") String token);

    @GET("accompaniment")
    Call<String> getAccompanimentState(@Query("token") String token);

    /**
     * A lookup done with POST: the payload's id and token select the cars, which come back as an
     * array.
     */
    @POST("cars")
    Call<CarAccount[]> getCarAccount(@Body CarAccountPayload payload);

    @POST("location")
    Call<String> setLocation(@Body PositionPayload payload);

    @POST("state")
    Call<String> setState(@Body StatePayload payload);

    /**
     * The number is the raw body; a String body is sent without JSON quoting when a scalars
     * converter is registered.
     */
    @POST("community/sms")
    Call<String> putMessageSMS(@Query("token") String token, @Body String number);

    @GET("balance")
    Call<String> getAccountBalance(@Query("token") String token);

    @POST("payment")
    Call<String> setPayment(@Query("token") String token, @Body PaymentPayload payload);

    @GET("group/members")
    Call<Miembros[]> getaccountsgroup(@Query("token") String token);

    @GET("group/visible")
    Call<Cuenta[]> getcuentasvisibles(@Query("token") String token);

    @GET("notifications")
    Call<Notificaciones[]> getNotificaciones(@Query("token") String token);

    @POST("person")
    Call<String> setPerson(@Body PersonPayload payload);

    /**
     * Takes the token wrapped in a Token object and answers with a list rather than an array.
     */
    @POST("visibility")
    Call<List<Visibles>> getvisibilidad(@Body Token token);

    @POST("visibility/add")
    Call<String> setvisibilidad(@Body Visibilidad visibilidad);

    @POST("visibility/delete")
    Call<String> deletevisibilidad(@Body Visibilidad visibilidad);

    /**
     * Sent as multipart: the file part plus a text part named "name".
     */
    @Multipart
    @POST("file")
    Call<ResponseFile> sendFile(@Part MultipartBody.Part file, @Part("name") RequestBody name);
}

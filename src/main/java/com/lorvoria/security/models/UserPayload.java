/*
 * Body for setImeiAccount, carrying the IMEI together with the token.
 */
package com.lorvoria.security.models;

public class UserPayload {
    public String imei;
    public String token;
}

/*
 * Request body for the cars call, holding the account id and token used for the lookup.
 */
package com.lorvoria.security.models;

public class CarAccountPayload {
    public int idCuenta;
    public String token;
}

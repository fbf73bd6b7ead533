/*
 * Body for setState; unlike the int fields, lat and lng are boxed and may be left null.
 */
package com.lorvoria.security.models;

public class StatePayload {
    public String token;
    public int state;
    public Double lat;
    public Double lng;
    public String address;
    public int carAccountId;
    public String message;
    public String accountBalance;
}

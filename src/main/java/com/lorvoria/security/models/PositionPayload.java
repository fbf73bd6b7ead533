/*
 * Body for setLocation; the primitive coordinates are always sent, as 0 if never set.
 */
package com.lorvoria.security.models;

public class PositionPayload {
    public String token;
    public double lat;
    public double lng;
}

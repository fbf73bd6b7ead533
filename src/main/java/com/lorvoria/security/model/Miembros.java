/*
 * Read-only model of a group member, one element of the array that the group members endpoint
 * returns.
 */
package com.lorvoria.security.model;

public class Miembros {
    private String nombre;
    /**
     * Primitive ids read as 0 when the field is absent from the JSON.
     */
    private int idcuenta;
    private int idgrupo;
    private String token;
    private String avatar;

    public String getNombre() {
        return nombre;
    }

    public int getIdcuenta() {
        return idcuenta;
    }

    public int getIdgrupo() {
        return idgrupo;
    }

    public String getToken() {
        return token;
    }

    public String getAvatar() {
        return avatar;
    }
}

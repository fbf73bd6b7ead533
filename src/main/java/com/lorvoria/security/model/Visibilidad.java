/*
 * Write-only request body for the visibility add and delete calls. Gson serialises its private
 * fields directly, and the ids default to 0 when unset.
 */
package com.lorvoria.security.model;

public class Visibilidad {
    private int cuenta;
    private int grupo;
    private String token;

    public void setCuenta(int cuenta) {
        this.cuenta = cuenta;
    }

    public void setGrupo(int grupo) {
        this.grupo = grupo;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

/*
 * Read back from Paper under "user" by ProfileActivity and MapsGroupsActivity.
 */
package com.lorvoria.security.models;

/**
 * Cuenta del usuario autenticado, tal como la devuelve el servidor.
 */
public class User {
    private int id;
    private String nombre;
    private String imei;
    private String fechabaja;
    private String email;
    /**
     * Boxed, so a missing balance is null rather than 0.
     */
    private Integer saldo;

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getImei() {
        return imei;
    }

    public String getFechabaja() {
        return fechabaja;
    }

    public String getEmail() {
        return email;
    }

    public Integer getSaldo() {
        return saldo;
    }
}

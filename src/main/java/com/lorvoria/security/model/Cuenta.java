/*
 * Gson-filled model of one member, as returned by the visible-accounts endpoint.
 */
package com.lorvoria.security.model;

/**
 * Cuenta de un miembro del grupo con su última ubicación conocida.
 */
public class Cuenta {
    private String nombre;
    private String tel;
    private String direccion;
    /**
     * Boxed so that a missing coordinate stays null; MapsGroupsActivity skips the marker in that
     * case.
     */
    private Double lat;
    private Double lng;
    private String avatar;

    public String getNombre() {
        return nombre;
    }

    public String getTel() {
        return tel;
    }

    public String getDireccion() {
        return direccion;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getAvatar() {
        return avatar;
    }
}

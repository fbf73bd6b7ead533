/*
 * Vehicle record from the cars endpoint, filled by Gson from the response array.
 */
package com.lorvoria.security.models;

/**
 * Vehículo de la cuenta; vehiculo es "1" cuando tiene los datos del auto cargados.
 */
public class CarAccount {
    /**
     * Public, unlike the other fields, which are exposed only through getters.
     */
    public int id;
    private String alias;
    private String automarca;
    private String automodelo;
    private String autocolor;
    private String autopatente;
    /**
     * Kept as a string, so compare it with "1" rather than with a number.
     */
    private String vehiculo;

    public String getAlias() {
        return alias;
    }

    public String getAutomarca() {
        return automarca;
    }

    public String getAutomodelo() {
        return automodelo;
    }

    public String getAutocolor() {
        return autocolor;
    }

    public String getAutopatente() {
        return autopatente;
    }

    public String getVehiculo() {
        return vehiculo;
    }
}

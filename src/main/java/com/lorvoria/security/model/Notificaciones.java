package com.lorvoria.security.model;

/**
 * Notificación recibida por la cuenta; la fecha llega como yyyy-MM-dd.
 */
public class Notificaciones {
    private String mensaje;
    private String fecha;

    public String getMensaje() {
        return mensaje;
    }

    public String getFecha() {
        return fecha;
    }
}

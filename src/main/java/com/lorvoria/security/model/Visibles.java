package com.lorvoria.security.model;

/**
 * Cuenta que el dueño del token puede visualizar.
 */
public class Visibles {
    private int cuenta;

    public int getCuenta() {
        return cuenta;
    }
}

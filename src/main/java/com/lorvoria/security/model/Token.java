/*
 * Wraps a token so it is sent as a JSON object body, as getvisibilidad expects.
 */
package com.lorvoria.security.model;

public class Token {
    private String token;

    public Token(String token) {
        this.token = token;
    }
}

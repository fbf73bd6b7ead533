/*
 * Callback contract; the shown callers treat a non-null error as failure and otherwise use model.
 */
package com.lorvoria.security;

public abstract class Return<T> {
    public abstract void response(T model, String error);
}

/*
 * Empty class with no fields, methods or explicit constructor.
 */
package com.lorvoria.security;

public class UpdateEvent {
}

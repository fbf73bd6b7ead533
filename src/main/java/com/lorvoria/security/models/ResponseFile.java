package com.lorvoria.security.models;

/**
 * Respuesta del servidor a la subida de un archivo; nadie lee sus datos todavía.
 */
public class ResponseFile {
}

package com.lorvoria.security.models;

/**
 * Grupo de la cuenta; State.vecGroupsAccount lo declara y nada lee sus datos todavía.
 */
public class GroupAccount {
}

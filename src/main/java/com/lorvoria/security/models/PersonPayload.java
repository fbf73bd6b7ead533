/*
 * Registration body for setPerson; its field names, snake_case ones included, become the JSON keys
 * as written.
 */
package com.lorvoria.security.models;

public class PersonPayload {
    public String name;
    public String year;
    public String month;
    public String day;
    public String address;
    public String phone_number;
    public String email;
    public String postal_code;
    public String city;
}

/*
 * Lazily creates one RestService from ApiClient's client on the first call and returns that same
 * instance on every later call.
 */
package com.lorvoria.security.services;

public class ServiceHelper {

    private static RestService service;

    public static synchronized RestService getService() {
        if (service == null) {
            service = ApiClient.getInstance().getClient().create(RestService.class);
        }
        return service;
    }
}

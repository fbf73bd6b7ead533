/*
 * While it runs, stores the last known device position in Paper and listens for screen on and off
 * broadcasts. onCreate registers the receiver. Each onStartCommand retries tracking by reading
 * cached fixes and subscribing to network and GPS updates. onDestroy undoes both. Positions from
 * the cached fixes and from the listener both go through guardarUbicacion.
 */
package com.lorvoria.security.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

import io.paperdb.Paper;

/**
 * Servicio en segundo plano: guarda en Paper ("latitud", "longitud") la última ubicación del
 * dispositivo y registra ScreenReceiver para la alarma SOS oculta.
 */
public class BackgroundService extends Service {

    /**
     * Returned from onBind so that clients in the same process can reach this service instance
     * directly.
     */
    private final LocationServiceBinder binder = new LocationServiceBinder();
    private ScreenReceiver screenReceiver;
    private LocationManager locationManager;

    /**
     * Only position changes are acted on; the status and provider callbacks are left empty.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            guardarUbicacion(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public class LocationServiceBinder extends Binder {
        public BackgroundService getService() {
            return BackgroundService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Paper.init(this);

        screenReceiver = new ScreenReceiver();
        // Screen on and off broadcasts reach only receivers registered at runtime, which is why
        // this is done in code.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    /*
     * Cada inicio vuelve a intentar el seguimiento, por si el permiso se otorgó después
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startTracking();
        // START_STICKY lets the system recreate the service after killing it and call this again
        // with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /*
     * Toma la última ubicación conocida y pide actualizaciones a los proveedores habilitados
     */
    private void startTracking() {
        // Without either permission nothing is tracked and locationManager stays null, which
        // onDestroy checks for.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Network is tried before GPS, so when both are enabled the GPS cached fix is written
        // last.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                guardarUbicacion(locationManager.getLastKnownLocation(provider));
                // Asks for updates at most every 5000 ms, with no minimum distance.
                locationManager.requestLocationUpdates(provider, 5000, 0, locationListener);
            }
        }
    }

    private void guardarUbicacion(Location location) {
        // getLastKnownLocation returns null when a provider has no fix yet.
        if (location != null) {
            Paper.book().write("latitud", location.getLatitude());
            Paper.book().write("longitud", location.getLongitude());
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }
}

/*
 * Map setup runs asynchronously: onCreate asks the fragment for the map, and onMapReady places a
 * single marker once the map arrives. Leaving by long press or by back both go through terminar,
 * so the stored flag is cleared on either path.
 */
package com.lorvoria.security.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorvoria.security.MainActivity;
import com.lorvoria.security.R;

import io.paperdb.Paper;

/**
 * Mapa con la ubicación del usuario luego de enviar una alarma. Una pulsación larga en finalizar
 * (o atrás) borra la marca "location" de Paper y vuelve a la pantalla principal.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Paper must be initialised here, before terminar writes to its book.
        Paper.init(this);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        // Only the long press is handled here; returning true consumes it.
        findViewById(R.id.btn_finish).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                terminar();
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        terminar();
    }

    private void terminar() {
        // The flag is written before finish, so MainActivity starts with it already false.
        Paper.book().write("location", false);
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Without either location permission the map stays at its default view with no marker; no
        // permission is requested here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Reads only the network provider's cached fix, which can be null when none has been taken
        // yet.
        Location lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (lastLocation != null) {
            LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            googleMap.addMarker(new MarkerOptions().position(latLng).title("Su Ubicación").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
            // Zoom 16 frames roughly street level around the marker.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
    }
}

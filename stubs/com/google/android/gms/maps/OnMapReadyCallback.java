// Stand-in for Google Maps' OnMapReadyCallback (the served Maps releases need AndroidX and Google
// Play services on the device). Only what this project calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

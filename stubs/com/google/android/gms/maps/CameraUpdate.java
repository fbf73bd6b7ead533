// Stand-in for Google Maps' CameraUpdate: a new target, with or without a zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition aplicar(CameraPosition actual) {
        float z = zoom != null ? zoom : (actual != null ? actual.zoom : 0);
        return new CameraPosition(target, z);
    }
}

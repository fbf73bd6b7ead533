// Stand-in for Google Maps' UiSettings: keeps the zoom-controls flag.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}

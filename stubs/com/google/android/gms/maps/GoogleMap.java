// Stand-in for Google Maps' GoogleMap: keeps the map type, camera, markers and info-window adapter
// it is given and shows each marker as a line of text in the fragment's view.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final LinearLayout vista;
    private final UiSettings uiSettings = new UiSettings();
    private int mapType;
    private CameraPosition cameraPosition;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;

    GoogleMap(LinearLayout vista) {
        this.vista = vista;
    }

    /**
     * Stored only; this stub's view looks the same for any map type.
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.aplicar(cameraPosition);
    }

    /**
     * Null until the first moveCamera in this stub; Google Maps never returns null here.
     */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options, this);
        TextView linea = new TextView(vista.getContext());
        linea.setText("\u25CF " + options.getTitle());
        linea.setTextColor(Color.BLACK);
        linea.setPadding(16, 8, 16, 8);
        linea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marker.showInfoWindow();
            }
        });
        vista.addView(linea);
        return marker;
    }

    /**
     * Llamado por Marker.showInfoWindow.
     */
    public void mostrarInfoWindow(Marker marker) {
        if (infoWindow != null) {
            vista.removeView(infoWindow);
        }
        View contenido = null;
        if (infoWindowAdapter != null) {
            contenido = infoWindowAdapter.getInfoWindow(marker);
            if (contenido == null) {
                contenido = infoWindowAdapter.getInfoContents(marker);
            }
        }
        // Falls back to the title alone; Google Maps' default window also shows the snippet.
        if (contenido == null) {
            TextView texto = new TextView(vista.getContext());
            texto.setText(marker.getTitle());
            contenido = texto;
        }
        infoWindow = contenido;
        vista.addView(infoWindow);
    }
}

// Stand-in for Google Maps' SupportMapFragment: no tiles are drawn. Its view lists the markers by
// title on a plain background; tapping one shows its info window below the list.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout vista = new LinearLayout(inflater.getContext());
        vista.setOrientation(LinearLayout.VERTICAL);
        vista.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        map = new GoogleMap(vista);
        return vista;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}

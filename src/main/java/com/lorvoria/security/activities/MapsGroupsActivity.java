/*
 * Once the map is ready, loads from the server the accounts this one may view. It drops a marker
 * for each account that has coordinates and lists all of them below the map. The list's callback
 * moves the camera to a member's position. A button opens MiembrosGrupoActivity with the current
 * token and user name.
 */
package com.lorvoria.security.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.lorvoria.security.App;
import com.lorvoria.security.MainActivity;
import com.lorvoria.security.R;
import com.lorvoria.security.Return;
import com.lorvoria.security.State;
import com.lorvoria.security.adapter.CustomInfoWindowGoogleMap;
import com.lorvoria.security.adapter.MiembroGrupoAdapter;
import com.lorvoria.security.model.Cuenta;
import com.lorvoria.security.models.User;

import io.paperdb.Paper;

import java.util.Arrays;

/**
 * Módulo GRUPOS: las cuentas del grupo que la cuenta puede visualizar, en el mapa y en una lista.
 * Un toque en la lista lleva la cámara a ese miembro.
 */
public class MapsGroupsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Set in onMapReady before the request is sent, so the response callback can use it.
     */
    private GoogleMap mMap;
    private RecyclerView mRv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_groups);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Paper.init(this);

        // Gets its adapter only after a successful response; until then the list is empty.
        mRv = (RecyclerView) findViewById(R.id.rv_miembros_mapa);
        mRv.setLayoutManager(new LinearLayoutManager(this));

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        findViewById(R.id.btn_miembros).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored user may be missing, in which case an empty name is passed.
                User user = Paper.book().read("user");
                Intent i = new Intent(MapsGroupsActivity.this, MiembrosGrupoActivity.class);
                i.putExtra("token", State.token);
                i.putExtra("nombre", user != null ? user.getNombre() : "");
                startActivity(i);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Installed before any marker is added, so every marker uses it for its info window.
        mMap.setInfoWindowAdapter(new CustomInfoWindowGoogleMap(this));

        App.getcuentasvisibles(this, new Return<Cuenta[]>() {
            @Override
            public void response(Cuenta[] cuentas, String error) {
                // On failure the map gets no markers and the list never gets an adapter.
                if (error != null) {
                    Toast.makeText(getApplicationContext(), "Error al obtener los miembros del grupo", Toast.LENGTH_LONG).show();
                    return;
                }
                // Each marker's snippet holds the whole Cuenta serialised as JSON.
                Gson gson = new Gson();
                for (Cuenta cuenta : cuentas) {
                    // Accounts with no latitude or longitude get no marker but still appear in the
                    // list.
                    if (cuenta.getLat() != null && cuenta.getLng() != null) {
                        mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(cuenta.getLat(), cuenta.getLng()))
                                .title(cuenta.getNombre())
                                .snippet(gson.toJson(cuenta)));
                    }
                }
                // Arrays.asList wraps the array as a fixed-size list.
                mRv.setAdapter(new MiembroGrupoAdapter(MapsGroupsActivity.this, Arrays.asList(cuentas), new MiembroGrupoAdapter.CallBack() {
                    @Override
                    public void methodToCallBack(Double lat, Double lng) {
                        // When the adapter reports a member without coordinates, the camera stays
                        // put; otherwise it jumps to that point at zoom 16.
                        if (lat != null && lng != null) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
                        }
                    }
                }));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen and starts MainActivity explicitly.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}

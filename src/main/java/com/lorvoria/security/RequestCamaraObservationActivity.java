/*
 * Camera observation request screen: onCreate inflates activity_request_camara_observation and
 * makes that layout's toolbar the action bar, with no other behavior.
 */
package com.lorvoria.security;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Actividad de solicitud de observación de cámaras
 */

public class RequestCamaraObservationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_camara_observation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    }
}

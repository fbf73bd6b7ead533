/*
 * Shows the logged-in user's notifications. It requests them with State.token through
 * App.getNotificaciones and, once they arrive, fills a RecyclerView through NotificacionesAdapter.
 */
package com.lorvoria.security.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.lorvoria.security.App;
import com.lorvoria.security.R;
import com.lorvoria.security.Return;
import com.lorvoria.security.State;
import com.lorvoria.security.adapter.NotificacionesAdapter;
import com.lorvoria.security.model.Notificaciones;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends AppCompatActivity {

    private List<Notificaciones> mlistHistorial;
    private RecyclerView rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        mlistHistorial = new ArrayList<Notificaciones>();
        rv = (RecyclerView) findViewById(R.id.rv_notification);
        rv.setHasFixedSize(true);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end shows the last notification of the array first, at
        // the top.
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        rv.setLayoutManager(manager);

        App.getNotificaciones(this, State.token, new Return<Notificaciones[]>() {
            @Override
            public void response(Notificaciones[] notif, String error) {
                // On error only a toast is shown, and the list is left without an adapter.
                if (error!=null) {
                    Toast.makeText(NotificationActivity.this, "Error al obtener las notificaciones", Toast.LENGTH_SHORT).show();
                    return;
                }

                // An empty array sets no adapter, so the screen stays blank with no message.
                if(notif.length > 0){
                    for (Notificaciones notificaciones : notif) {
                        mlistHistorial.add(notificaciones);
                    }
                    rv.setAdapter(new NotificacionesAdapter(NotificationActivity.this, mlistHistorial));
                }

            }
        });
    }
}

/*
 * Tests the group map and the group members screens against the test server. Members are reached
 * through the circle menu, and the map lists the members account 1 may see. Selecting a row
 * centres the camera on that member's last position. Each member's visibility switch rewrites
 * account 1's "visibles" list on the server, and a click on a member's row opens that member's own
 * list. fila finds a row by its text, and miembros opens the members screen and waits for its two
 * rows.
 */
package com.lorvoria.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonArray;
import com.lorvoria.security.activities.MapsGroupsActivity;
import com.lorvoria.security.activities.MiembrosGrupoActivity;
import com.lorvoria.security.models.PositionPayload;

import org.junit.Test;

public class GruposTest extends Base {

    private MapsGroupsActivity mapaDelGrupo(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.circle_menu)).getChildAt(8).performClick();
        return siguiente(main, MapsGroupsActivity.class);
    }

    /**
     * Only rows currently laid out are searched; the first row containing a TextView with exactly
     * that text is returned, or null.
     */
    private View fila(RecyclerView lista, String nombre) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (conTexto(lista.getChildAt(i), nombre) != null) {
                return lista.getChildAt(i);
            }
        }
        return null;
    }

    private MiembrosGrupoActivity miembros(MapsGroupsActivity grupos) {
        grupos.findViewById(R.id.btn_miembros).performClick();
        MiembrosGrupoActivity miembros = siguiente(grupos, MiembrosGrupoActivity.class);
        RecyclerView lista = miembros.findViewById(R.id.rv_miembros_grupo);
        esperar(() -> lista.getChildCount() == 2);
        return miembros;
    }

    @Test
    public void mapaDelGrupoMuestraLosMiembrosVisiblesDondeEstan() {
        PositionPayload posicion = new PositionPayload();
        posicion.token = "tok-bruno";
        posicion.lat = -34.5901;
        posicion.lng = -58.4102;
        // A one-element array lets the anonymous callback store the reply that the waiting lambda
        // reads.
        final String[] enviada = {null};
        // Sends Bruno's position through the app's own location call, so the map has a known
        // position for him.
        App.setLocation(app, posicion, new Return<String>() {
            @Override
            public void response(String model, String error) {
                enviada[0] = model;
            }
        });
        esperar(() -> enviada[0] != null);

        MapsGroupsActivity grupos = mapaDelGrupo(home("tok-ana"));
        RecyclerView lista = grupos.findViewById(R.id.rv_miembros_mapa);
        // Waits until both members visible to account 1 are listed.
        esperar(() -> lista.getChildCount() == 2);
        SupportMapFragment fragmento = (SupportMapFragment) grupos.getSupportFragmentManager().findFragmentById(R.id.map);
        final GoogleMap[] mapa = {null};
        // getMapAsync hands over the map through the main looper, so idling it fills mapa[0].
        fragmento.getMapAsync(m -> mapa[0] = m);
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking Bruno's row must centre the camera exactly on the position just sent; the zero
        // delta requires an exact match.
        fila(lista, "Bruno Gómez").performClick();
        assertEquals(-34.5901, mapa[0].getCameraPosition().target.latitude, 0);
        assertEquals(-58.4102, mapa[0].getCameraPosition().target.longitude, 0);

        // Map markers are found by their text, a bullet followed by the name; clicking Bruno's
        // brings up the address text while Carla's marker is still shown.
        conTexto(fragmento.getView(), "\u25CF Bruno Gómez").performClick();
        assertNotNull(conTexto(fragmento.getView(), "Av. Santa Fe 2100"));
        assertNotNull(conTexto(fragmento.getView(), "\u25CF Carla Díaz"));

        MiembrosGrupoActivity miembros = miembros(grupos);
        ((Switch) fila(miembros.findViewById(R.id.rv_miembros_grupo), "Carla Díaz").findViewById(R.id.swi_miembro_visibilidad)).setChecked(false);
        esperar(() -> cuenta(1).getAsJsonArray("visibles").size() == 1);

        // A newly opened map lists only the remaining member and has no row for Carla.
        grupos = mapaDelGrupo(home("tok-ana"));
        RecyclerView otraLista = grupos.findViewById(R.id.rv_miembros_mapa);
        esperar(() -> otraLista.getChildCount() == 1);
        assertNull(fila(otraLista, "Carla Díaz"));
    }

    @Test
    public void miembrosCambianSuVisibilidadYLaCuentaPrimariaAbreLaDeCadaUno() {
        // Account 1 is first limited to seeing account 2 (Bruno), so his switch starts on and
        // Carla's starts off.
        JsonArray soloBruno = new JsonArray();
        soloBruno.add(2);
        cuenta(1).add("visibles", soloBruno);
        MiembrosGrupoActivity miembros = miembros(mapaDelGrupo(home("tok-ana")));
        RecyclerView lista = miembros.findViewById(R.id.rv_miembros_grupo);
        Switch bruno = fila(lista, "Bruno Gómez").findViewById(R.id.swi_miembro_visibilidad);
        Switch carla = fila(lista, "Carla Díaz").findViewById(R.id.swi_miembro_visibilidad);
        assertTrue(bruno.isChecked());
        assertTrue(!carla.isChecked());

        carla.setChecked(true);
        bruno.setChecked(false);
        // After the two changes the list must be exactly [3], the only id left.
        esperar(() -> cuenta(1).getAsJsonArray("visibles").toString().equals("[3]"));

        // Clicking Carla's row opens the members screen again, this time with her token and name
        // as extras.
        fila(lista, "Carla Díaz").performClick();
        Intent propia = shadowOf(miembros).getNextStartedActivity();
        assertEquals(MiembrosGrupoActivity.class.getName(), propia.getComponent().getClassName());
        assertEquals("tok-carla", propia.getStringExtra("token"));
        assertEquals("Carla Díaz", propia.getStringExtra("nombre"));
    }
}

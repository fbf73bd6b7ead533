/*
 * Robolectric tests of the background behaviour started by home: location changes are copied into
 * Paper's "latitud" and "longitud", and a burst of screen-off/on broadcasts raises a hidden SOS
 * that stores an event, sends SMS, sets the "location" flag and later uploads a recording to
 * Servidor. pantalla and pasar drive that timing by sending broadcasts and advancing the main
 * looper's clock.
 */
package com.lorvoria.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;

import servidor.Servidor;

public class ServicioTest extends Base {

    /**
     * Every call starts with SCREEN_OFF and alternates, so pantalla(3) sends off, on, off; the
     * looper is idled once after the loop so all receivers run.
     */
    private void pantalla(int veces) {
        for (int i = 0; i < veces; i++) {
            app.sendBroadcast(new Intent(i % 2 == 0 ? Intent.ACTION_SCREEN_OFF : Intent.ACTION_SCREEN_ON));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pasar(int milisegundos) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milisegundos));
    }

    @Test
    public void servicioSigueLaUbicacionYDejaDeEscucharAlDestruirse() {
        home("tok-ana");
        assertEquals(LAT, Paper.book().<Double>read("latitud"), 0);
        ubicacion(-34.7001, -58.5002);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-34.7001, Paper.book().<Double>read("latitud"), 0);
        assertEquals(-58.5002, Paper.book().<Double>read("longitud"), 0);

        // After destroy, four changes and four seconds must raise no alert, so a screen receiver
        // left registered would fail this test.
        servicio.destroy();
        pantalla(4);
        pasar(4000);
        assertNull(Paper.book().read("location"));
        assertEquals(0, lista("estados").size());
    }

    @Test
    public void sosOcultoConCuatroCambiosEnTresSegundos() throws Exception {
        home("tok-ana");
        agregarContacto("Hermana", "1161234567", R.id.check_sos);
        agregarContacto("Tío", "1169999999", R.id.check_fire);
        // The bytes written here are what the upload checked below must deliver unchanged.
        File grabacion = new File(Environment.getExternalStorageDirectory(), "Lorvoria.mp3");
        grabacion.getParentFile().mkdirs();
        try (FileOutputStream salida = new FileOutputStream(grabacion)) {
            salida.write("audio del micrófono".getBytes("UTF-8"));
        }

        // Three changes fall short; then 2 changes, 1 after 2000 ms and 1 after another 1500 ms
        // make four changes over 3.5 seconds, outside the three-second window, so nothing is
        // stored either.
        pantalla(3);
        pasar(4000);
        assertEquals(0, lista("estados").size());
        pantalla(2);
        pasar(2000);
        pantalla(1);
        pasar(1500);
        pantalla(1);
        pasar(2000);
        assertEquals(0, lista("estados").size());

        // Four changes at once trigger the hidden SOS.
        pantalla(4);
        esperar(() -> lista("estados").size() == 1);
        JsonObject estado = lista("estados").get(0).getAsJsonObject();
        assertEquals(1, estado.get("state").getAsInt());
        assertEquals("SOS oculto", estado.get("message").getAsString());
        assertEquals(LAT, estado.get("lat").getAsDouble(), 0);
        assertEquals("1161234567", ultimoSms().getDestinationAddress());
        assertEquals("ALARMA SOS https://maps.google.com/maps?q=-34.6037,-58.3816", ultimoSms().getText());
        assertTrue(Paper.book().read("location"));

        // Eleven more seconds let the recording reach Servidor.
        pasar(11000);
        esperar(() -> Servidor.archivos().containsKey("Lorvoria.mp3"));
        assertArrayEquals("audio del micrófono".getBytes("UTF-8"), Servidor.archivos().get("Lorvoria.mp3"));

        // With the stored position removed, the second alert uses 0 for latitude and longitude, as
        // the event and the SMS link show.
        Paper.book().delete("latitud");
        Paper.book().delete("longitud");
        pantalla(4);
        esperar(() -> lista("estados").size() == 2);
        assertEquals(0, lista("estados").get(1).getAsJsonObject().get("lat").getAsDouble(), 0);
        assertEquals("ALARMA SOS https://maps.google.com/maps?q=0.0,0.0", ultimoSms().getText());
    }
}

/*
 * Provides shared Robolectric setup and helpers that drive the app as a user or the device would.
 * Before each test it starts the test server, grants the permissions, registers Picasso's
 * provider, resets State's public fields, clears the last recorded SMS, empties Paper, places the
 * device at LAT/LNG and creates BackgroundService. Tests then log in through home, which saves a
 * token, builds MainActivity, waits for its account data and starts the service. esperar pumps the
 * main looper until a condition holds, and siguiente opens whichever screen an activity asked for.
 * cuenta and lista read the server's data for assertions.
 */
package com.lorvoria.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvoria.security.activities.ContactNotificationAddActivity;
import com.lorvoria.security.services.BackgroundService;
import com.squareup.picasso.PicassoProvider;

import io.paperdb.Paper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;

import servidor.Servidor;

/**
 * Hace la parte del dispositivo: servidor de prueba con sus datos semilla, permisos otorgados,
 * proveedor de Picasso, ubicación conocida y un State y un Paper vacíos.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Base {

    /**
     * Default device position applied before every test; a test can move it with ubicacion.
     */
    protected static final double LAT = -34.6037;
    protected static final double LNG = -58.3816;

    protected Application app;
    /**
     * Created again in every preparar, so each test gets its own service instance.
     */
    protected ServiceController<BackgroundService> servicio;

    @Before
    public void preparar() throws Exception {
        Servidor.iniciar(Servidor.PUERTO);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.VIBRATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.SEND_SMS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.lorvoria.security.com.squareup.picasso");
        // Each public State field goes back to its type's zero (0 for int, 0.0 for double, null
        // otherwise), so one test's values don't leak into the next; home's wait relies on
        // accountBalance and both vectors starting as null.
        for (Field campo : State.class.getFields()) {
            Class<?> tipo = campo.getType();
            campo.set(null, tipo == int.class ? (Object) 0 : tipo == double.class ? (Object) 0.0 : null);
        }
        // Forgets any SMS recorded earlier, so ultimoSms reports only what the current test sent.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // Paper has to be initialised with the application before its default book can be
        // destroyed.
        Paper.init(app);
        Paper.book().destroy();
        ubicacion(LAT, LNG);
        servicio = servicio();
    }

    /**
     * Enables both the network and GPS providers and feeds a fix stamped with the current time, so
     * code that asks either provider finds it on.
     */
    protected void ubicacion(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(location);
    }

    /**
     * commit writes synchronously, so the value can be read as soon as this returns, for example
     * before MainActivity is built.
     */
    protected void guardar(String clave, String valor) {
        app.getSharedPreferences("MobileSecurityConfiguration", Context.MODE_PRIVATE).edit().putString(clave, valor).commit();
    }

    protected String leer(String clave) {
        // A missing key reads as the empty string, which is what tests compare against when no
        // token was saved.
        return app.getSharedPreferences("MobileSecurityConfiguration", Context.MODE_PRIVATE).getString(clave, "");
    }

    /*
     * Corre el hilo principal hasta que se cumpla la condición (las respuestas del servidor llegan ahí)
     */
    protected void esperar(BooleanSupplier condicion) {
        // Allows up to 10 seconds of wall-clock time; each round runs the main looper's pending
        // work, checks the condition, then sleeps 20 ms so replies from other threads can be
        // posted.
        long limite = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("La condición no se cumplió a tiempo");
    }

    /*
     * Abre, como lo haría el sistema, la pantalla que la actividad pidió abrir
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        // Consumes the oldest started intent not yet taken and checks that it targets clase; if
        // nothing was started, intent is null and the next line throws.
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        // The activity is built from that same intent, so its extras reach onCreate, and setup
        // takes it to a resumed, visible state.
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /*
     * El sistema crea BackgroundService cuando MainActivity lo inicia y le entrega su binder
     */
    protected ServiceController<BackgroundService> servicio() {
        ServiceController<BackgroundService> servicio = Robolectric.buildService(BackgroundService.class).create();
        // Maps the service's component to this instance's binder, so a later bindService call from
        // the app is answered with it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class), servicio.get().onBind(null));
        return servicio;
    }

    protected MainActivity home(String token) {
        guardar("token", token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for all three results from the server: balance, module list and community numbers.
        esperar(() -> State.accountBalance != null && State.vecModulesByAccount != null
                && State.vecCommunityNumbersByAccount != null);
        // The service is started only after the account data has arrived, with flags 0 and start
        // id 1.
        servicio.startCommand(0, 1);
        return main;
    }

    /*
     * Guarda un contacto como lo hace la pantalla de alta
     */
    protected void agregarContacto(String nombre, String telefono, int... eventos) {
        // The add screen expects the contact as "name: phone", so nombre "Ana" and telefono "123"
        // give "Ana: 123".
        Intent intent = new Intent(app, ContactNotificationAddActivity.class).putExtra("contact", nombre + ": " + telefono);
        ContactNotificationAddActivity alta = Robolectric.buildActivity(ContactNotificationAddActivity.class, intent).setup().get();
        // Each value in eventos is a checkbox id on that screen, and each one is checked before
        // saving.
        for (int evento : eventos) {
            ((CheckBox) alta.findViewById(evento)).setChecked(true);
        }
        alta.findViewById(R.id.btn_save_contact).performClick();
    }

    protected ShadowSmsManager.TextSmsParams ultimoSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    protected JsonObject cuenta(int id) {
        // Account ids start at 1 while the "cuentas" array starts at 0, so id 1 reads element 0.
        return Servidor.datos().getAsJsonArray("cuentas").get(id - 1).getAsJsonObject();
    }

    protected JsonArray lista(String nombre) {
        JsonArray lista = Servidor.datos().getAsJsonArray(nombre);
        // A list the server has not created yet reads as empty, so size checks start from 0.
        return lista != null ? lista : new JsonArray();
    }

    /**
     * Depth-first search that checks the root first, then its children in order, and returns the
     * first TextView whose whole text equals texto, or null.
     */
    protected View conTexto(View raiz, String texto) {
        if (raiz instanceof TextView && ((TextView) raiz).getText().toString().equals(texto)) {
            return raiz;
        }
        if (raiz instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                View v = conTexto(((ViewGroup) raiz).getChildAt(i), texto);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}

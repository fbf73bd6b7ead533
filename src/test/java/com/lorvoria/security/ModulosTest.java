/*
 * Robolectric tests that open each module from MainActivity's circular menu and check what the
 * module leaves behind: events in the "estados" list, the last SMS sent, the latest toast and the
 * next activity started. Helpers inherited from Base set up the account, contacts and device
 * location, so each test calls home before tapping a module. The main looper is idled or advanced
 * with idleFor so that countdowns and posted callbacks run. Nested shadows make SMS sending depend
 * on the SEND_SMS permission and make the geocoder return null, and the Contactos provider serves
 * the device contacts once abrirTelefonos registers it.
 */
package com.lorvoria.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvoria.security.activities.AccompanimentActivity;
import com.lorvoria.security.activities.CommunityActivity;
import com.lorvoria.security.activities.ContactNotificationActivity;
import com.lorvoria.security.activities.ContactNotificationAddActivity;
import com.lorvoria.security.activities.ContactPhoneListActivity;
import com.lorvoria.security.activities.CountdownActivity;
import com.lorvoria.security.activities.InCammingActivity;
import com.lorvoria.security.activities.MapsActivity;

import io.paperdb.Paper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowToast;

public class ModulosTest extends Base {

    /**
     * Expected link for the coordinates the tests pass to ubicacion, -34.6101 and -58.4202; SMS
     * assertions prefix it with the event label, such as "ALARMA SOS " or "ASIST MEDICA ".
     */
    private static final String MAPA = "https://maps.google.com/maps?q=-34.6101,-58.4202";

    /**
     * Picks a module by its child index in circle_menu, so reordering that layout's children
     * changes which module every test taps; the assertions below tie index 1 to panic, 3 to
     * medical assistance, 4 to InCammingActivity, 5 to accompaniment, 6 to the camera toast and 7
     * to the community alert.
     */
    private View modulo(MainActivity main, int posicion) {
        return ((ViewGroup) main.findViewById(R.id.circle_menu)).getChildAt(posicion);
    }

    /**
     * Reads one stored event as a JSON object; callers first wait with esperar until "estados" has
     * the expected size, since reading past its end fails.
     */
    private JsonObject estado(int indice) {
        return lista("estados").get(indice).getAsJsonObject();
    }

    /**
     * The idle runs posted work first, including the map fragment's onMapReady callback that adds
     * the marker lines; without it the returned view may not hold them yet.
     */
    private View mapa(FragmentActivity pantalla) {
        shadowOf(Looper.getMainLooper()).idle();
        return pantalla.getSupportFragmentManager().findFragmentById(R.id.map).getView();
    }

    @Test
    public void panicoAlTerminarLaCuentaGuardaYAvisaSoloASusContactos() {
        // Set before home opens the screens; the four seconds idled below must then be enough for
        // the panic countdown to finish on its own.
        guardar("alarms_configuration_time", "2");
        MainActivity main = home("tok-ana");
        // Two contacts with different event boxes; the panic alert's last SMS is expected at the
        // SOS contact 1161234567, not at the fire contact's number.
        agregarContacto("Hermana", "1161234567", R.id.check_sos);
        agregarContacto("Tío", "1169999999", R.id.check_fire);
        ubicacion(-34.6101, -58.4202);

        modulo(main, 1).performClick();
        CountdownActivity cuenta = siguiente(main, CountdownActivity.class);
        // "PÁNICO" on the countdown screen confirms that index 1 opened the panic event.
        assertEquals("PÁNICO", ((TextView) cuenta.findViewById(R.id.txt_type_evt)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // Waits until exactly one event is stored and account 1's "lat" holds -34.6101; state 1
        // marks the panic event.
        esperar(() -> lista("estados").size() == 1 && cuenta(1).get("lat").getAsDouble() == -34.6101);
        assertEquals(1, estado(0).get("state").getAsInt());
        assertEquals(-58.4202, estado(0).get("lng").getAsDouble(), 0);
        assertEquals("1161234567", ultimoSms().getDestinationAddress());
        assertEquals("ALARMA SOS " + MAPA, ultimoSms().getText());
        // After sending, the countdown hands over to MapsActivity.
        siguiente(cuenta, MapsActivity.class);
    }

    /**
     * Como el dispositivo, no envía SMS sin el permiso SEND_SMS.
     */
    @Implements(SmsManager.class)
    public static class SmsConPermiso extends ShadowSmsManager {
        /**
         * Builds an SmsManager through its (Context, int) constructor by reflection, with a null
         * context and subscription id -1, so each getDefault call returns a new manager whose
         * sends this shadow intercepts.
         */
        @Implementation
        protected static SmsManager getDefault() {
            return ReflectionHelpers.callConstructor(SmsManager.class,
                    ClassParameter.from(Context.class, null), ClassParameter.from(int.class, -1));
        }

        @Implementation
        @Override
        protected void sendTextMessage(String destino, String origen, String texto, PendingIntent enviado, PendingIntent entregado) {
            // Reads the permission state that tests change with shadowOf(app).denyPermissions;
            // without this check a denied send would still be recorded as sent.
            if (RuntimeEnvironment.getApplication().checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Sin permiso SEND_SMS");
            }
            // Granted sends go on to ShadowSmsManager, which records them as the last sent text
            // message.
            super.sendTextMessage(destino, origen, texto, enviado, entregado);
        }
    }

    @Test
    @Config(shadows = SmsConPermiso.class)
    public void sinPermisosDeUbicacionNiSmsLaCuentaEnviaYAvisaDelSmsFallido() {
        MainActivity main = home("tok-ana");
        agregarContacto("Hermana", "1161234567", R.id.check_sos);
        // Permissions are denied after the contact is added and before the module opens, so only
        // the alert itself runs without location or SMS access.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.SEND_SMS);
        modulo(main, 1).performClick();
        siguiente(main, CountdownActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // The event is still stored though no SMS could go out; the SecurityException thrown by
        // SmsConPermiso is expected to end as the toast checked next.
        esperar(() -> lista("estados").size() == 1);
        assertEquals("Error al enviar el SMS a los contactos.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void girarLaPantallaDuranteLaCuentaEnviaUnaSolaVez() {
        MainActivity main = home("tok-ana");
        modulo(main, 2).performClick();
        // The countdown is built from the Intent MainActivity started so it gets the same extras,
        // then recreate destroys and rebuilds it as a screen rotation would.
        ActivityController<CountdownActivity> cuenta = Robolectric.buildActivity(CountdownActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        cuenta.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        int envios = 0;
        // Drains every activity start recorded on the application and counts those aimed at
        // MapsActivity; a count of 2 would mean both the destroyed and the rebuilt countdown
        // fired.
        for (Intent abierta; (abierta = shadowOf(app).getNextStartedActivity()) != null; ) {
            envios += abierta.getComponent().getClassName().equals(MapsActivity.class.getName()) ? 1 : 0;
        }
        assertEquals(1, envios);
    }

    @Test
    public void cancelarLaCuentaNoEnviaNada() {
        MainActivity main = home("tok-ana");
        // A contact is set so that a wrongly sent alert would show up as an SMS.
        agregarContacto("Hermana", "1161234567", R.id.check_fire);
        modulo(main, 2).performClick();
        CountdownActivity cuenta = siguiente(main, CountdownActivity.class);

        cuenta.findViewById(R.id.btn_cancel).performLongClick();
        siguiente(cuenta, MainActivity.class);
        // Ten idled seconds cover any leftover countdown; afterwards nothing may be stored or
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, lista("estados").size());
        assertNull(ultimoSms());
    }

    @Test
    public void enviarAhoraAsistenciaMedicaAvisaAlContactoDeAsistencia() {
        MainActivity main = home("tok-ana");
        agregarContacto("Médico", "1162222222", R.id.check_assistance);
        ubicacion(-34.6101, -58.4202);
        modulo(main, 3).performClick();
        CountdownActivity cuenta = siguiente(main, CountdownActivity.class);

        // The long click sends at once, without idling the looper, so the SMS can be checked right
        // after; state 3 identifies medical assistance.
        cuenta.findViewById(R.id.btn_send_now).performLongClick();
        assertEquals("1162222222", ultimoSms().getDestinationAddress());
        assertEquals("ASIST MEDICA " + MAPA, ultimoSms().getText());
        esperar(() -> lista("estados").size() == 1);
        assertEquals(3, estado(0).get("state").getAsInt());
        siguiente(cuenta, MapsActivity.class);
    }

    @Test
    public void enCaminoCuentaMinutosYEnviaLaUbicacion() {
        MainActivity main = home("tok-ana");
        agregarContacto("Vecino", "1170000001", R.id.check_in_caming);
        ubicacion(-34.6101, -58.4202);
        modulo(main, 4).performClick();
        InCammingActivity camino = siguiente(main, InCammingActivity.class);
        TextView tiempo = camino.findViewById(R.id.txt_in_camming_time);
        // The in-camming timer starts at 15:00 and counts down once confirmed; two idled seconds
        // leave it at about 14:58, so only the "14:5" prefix is checked.
        assertEquals("15:00", tiempo.getText().toString());

        camino.findViewById(R.id.btn_confirm_time).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(tiempo.getText().toString().startsWith("14:5"));

        // Sending from this screen uses the same "ALARMA SOS" label as panic but stores state 4.
        camino.findViewById(R.id.btn_send_location).performLongClick();
        assertEquals("1170000001", ultimoSms().getDestinationAddress());
        assertEquals("ALARMA SOS " + MAPA, ultimoSms().getText());
        esperar(() -> lista("estados").size() == 1);
        assertEquals(4, estado(0).get("state").getAsInt());
        siguiente(camino, MapsActivity.class);

        // A fresh screen built without an Intent checks that cancelling returns to MainActivity.
        camino = Robolectric.buildActivity(InCammingActivity.class).setup().get();
        camino.findViewById(R.id.btn_cancel_in_camming).performLongClick();
        siguiente(camino, MainActivity.class);
    }

    @Test
    public void acompanamientoSinSaldoSeRechaza() {
        // The assertions expect this token's account to lack balance, so the module is refused
        // with a toast and no activity starts.
        MainActivity main = home("tok-bruno");
        modulo(main, 5).performClick();
        assertEquals("Saldo insuficiente. Puede acceder al módulo Carga de Saldo.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void acompanamientoEnviaElAutoElegidoConSuMensaje() {
        // Gives account 1 a balance of 300 before home so the balance check passes.
        cuenta(1).addProperty("saldo", 300);
        MainActivity main = home("tok-ana");
        modulo(main, 5).performClick();
        AccompanimentActivity acompanamiento = siguiente(main, AccompanimentActivity.class);
        ListView autos = acompanamiento.findViewById(R.id.list_view_accompaniment);
        // The car list is filled after the screen is set up, so the test waits for the adapter.
        esperar(() -> autos.getAdapter() != null);
        assertEquals("Auto de Ana - Fiat - Cronos - Gris - AB123CD", autos.getAdapter().getItem(0));
        assertEquals("Moto", autos.getAdapter().getItem(1));

        // Tapping a car opens a dialog whose view is an EditText for the message; its positive
        // button sends the request.
        shadowOf(autos).performItemClick(0);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogo).getView()).setText("Salgo del trabajo");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        esperar(() -> lista("estados").size() == 1);
        assertEquals(5, estado(0).get("state").getAsInt());
        // The stored event keeps the chosen car's carAccountId and the typed message, with state
        // 5.
        assertEquals(11, estado(0).get("carAccountId").getAsInt());
        assertEquals("Salgo del trabajo", estado(0).get("message").getAsString());
        siguiente(acompanamiento, MainActivity.class);
    }

    @Test
    public void miCamaraEstaEnDesarrollo() {
        MainActivity main = home("tok-ana");
        modulo(main, 6).performClick();
        assertEquals("Módulo Mi Cámara en desarrollo.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Un dispositivo sin servicio de geocodificación: getFromLocation da null.
     */
    @Implements(Geocoder.class)
    public static class GeocoderSinServicio {
        /**
         * Null for every lookup means the community test checks that the alert and the map still
         * work with no address.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int maximo) {
            return null;
        }
    }

    @Test
    @Config(shadows = GeocoderSinServicio.class)
    public void comunitariaAvisaALosNumerosYContactosYMuestraElMapa() {
        MainActivity main = home("tok-ana");
        // One contact marked for community and one for SOS; the last SMS is expected at the
        // community one.
        agregarContacto("Barrio", "1180000001", R.id.check_community);
        agregarContacto("Otro", "1180000002", R.id.check_sos);
        ubicacion(-34.6101, -58.4202);
        modulo(main, 7).performClick();
        CommunityActivity comunitaria = siguiente(main, CommunityActivity.class);

        assertEquals("1180000001", ultimoSms().getDestinationAddress());
        assertEquals("ALARMA SOS " + MAPA, ultimoSms().getText());
        // Waits for two entries in "mensajes", one per number 1144440001 and 1144440002, which the
        // next assertion finds in the list's JSON text, plus one event with state 7.
        esperar(() -> lista("mensajes").size() == 2 && lista("estados").size() == 1);
        assertTrue(lista("mensajes").toString().contains("\"numero\":\"1144440001\"")
                && lista("mensajes").toString().contains("\"numero\":\"1144440002\""));
        assertEquals(7, estado(0).get("state").getAsInt());
        assertNotNull(conTexto(mapa(comunitaria), "\u25CF Su Ubicación"));

        comunitaria.findViewById(R.id.btn_finish).performLongClick();
        siguiente(comunitaria, MainActivity.class);
    }

    @Test
    public void contactosSeAgreganValidanYBorran() {
        MainActivity main = home("tok-ana");
        // Calls the navigation handler directly with the contacts menu item instead of opening the
        // drawer.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_contact_notification));
        ContactNotificationActivity lista = siguiente(main, ContactNotificationActivity.class);

        // With READ_CONTACTS denied, Contactos.query throws SecurityException and the phone list
        // is expected to show no entries.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        ContactPhoneListActivity telefonos = abrirTelefonos(lista);
        ListView delDispositivo = telefonos.findViewById(R.id.list_view_contact_phone);
        assertEquals(0, delDispositivo.getAdapter().getCount());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric does not deliver permission results by itself, so the callback is invoked by
        // hand after granting; the list then shows the two Contactos rows.
        telefonos.onRequestPermissionsResult(ContactPhoneListActivity.RequestPermissionCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, delDispositivo.getAdapter().getCount());
        shadowOf((ListView) telefonos.findViewById(R.id.list_view_contact_phone)).performItemClick(0);
        ContactNotificationAddActivity alta = siguiente(telefonos, ContactNotificationAddActivity.class);
        EditText telefono = alta.findViewById(R.id.edt_contact_phone);
        // Tapping the first row carries "Hermana" into the add form.
        assertEquals("Hermana", ((EditText) alta.findViewById(R.id.edt_contact_name)).getText().toString());
        // An empty phone sets a field error, a phone with no event ticked gives a toast, and only
        // with SOS ticked is the contact saved and the list shown again.
        telefono.setText("");
        alta.findViewById(R.id.btn_save_contact).performClick();
        assertEquals("Debe ingresar el teléfono del contacto", telefono.getError().toString());
        telefono.setText("541161234567");
        alta.findViewById(R.id.btn_save_contact).performClick();
        assertEquals("Debe ingresar al menos un evento.", ShadowToast.getTextOfLatestToast());
        ((CheckBox) alta.findViewById(R.id.check_sos)).setChecked(true);
        alta.findViewById(R.id.btn_save_contact).performClick();
        lista = siguiente(alta, ContactNotificationActivity.class);

        telefonos = abrirTelefonos(lista);
        ListView dispositivo = telefonos.findViewById(R.id.list_view_contact_phone);
        shadowOf(dispositivo).performItemClick(0);
        // Hermana is refused as a duplicate: the saved 541161234567 is exactly the digits of the
        // device number "+54 (11) 6123-4567".
        assertEquals("Contacto ya ingresado.", ShadowToast.getTextOfLatestToast());
        shadowOf(dispositivo).performItemClick(1);
        // Tío's device number "11 6999-9999" ends up as 1169999999, as the second list item shows.
        alta = siguiente(telefonos, ContactNotificationAddActivity.class);
        ((CheckBox) alta.findViewById(R.id.check_fire)).setChecked(true);
        alta.findViewById(R.id.btn_save_contact).performClick();
        lista = siguiente(alta, ContactNotificationActivity.class);

        ListView guardados = lista.findViewById(R.id.list_view_contact);
        assertEquals(2, guardados.getAdapter().getCount());
        assertEquals("Tío: Teléfono:1169999999\nEventos a Notificar: Incendio. ", guardados.getAdapter().getItem(1));
        // Deleting the first contact after confirming shifts Tío into contact0, whose stored text
        // lacks the newline the list item shows, and leaves contact1 as an empty string.
        shadowOf(guardados).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tío: Teléfono:1169999999Eventos a Notificar: Incendio. ", leer("contact0"));
        assertEquals("", leer("contact1"));
    }

    /**
     * Los contactos del dispositivo, dados por el test.
     */
    public static class Contactos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Like the system contacts provider, refuses queries without READ_CONTACTS; otherwise
         * returns the same two rows with formatted numbers whatever the uri, columns or selection.
         */
        @Override
        public Cursor query(Uri uri, String[] columnas, String seleccion, String[] args, String orden) {
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Sin permiso READ_CONTACTS");
            }
            MatrixCursor contactos = new MatrixCursor(new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            contactos.addRow(new Object[]{"Hermana", "+54 (11) 6123-4567"});
            contactos.addRow(new Object[]{"Tío", "11 6999-9999"});
            return contactos;
        }

        /**
         * The write methods do nothing; the tests only read contacts.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues valores) {
            return null;
        }

        @Override
        public int delete(Uri uri, String seleccion, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues valores, String seleccion, String[] args) {
            return 0;
        }
    }

    /**
     * Registers Contactos under the contacts authority before each opening so the phone list's
     * query reaches it, then taps add and returns the list screen that starts.
     */
    private ContactPhoneListActivity abrirTelefonos(ContactNotificationActivity lista) {
        Robolectric.setupContentProvider(Contactos.class, ContactsContract.AUTHORITY);
        lista.findViewById(R.id.btn_add_contact).performClick();
        return siguiente(lista, ContactPhoneListActivity.class);
    }

    @Test
    public void mapaTrasElSosOcultoHastaFinalizar() {
        // With the location flag true before home, MainActivity goes straight to MapsActivity.
        Paper.book().write("location", true);
        MainActivity main = home("tok-ana");
        MapsActivity mapa = siguiente(main, MapsActivity.class);
        assertNotNull(conTexto(mapa(mapa), "\u25CF Su Ubicación"));

        // Finishing stores false in the flag and returns to MainActivity.
        mapa.findViewById(R.id.btn_finish).performLongClick();
        assertEquals(false, Paper.book().read("location"));
        siguiente(mapa, MainActivity.class);
    }
}

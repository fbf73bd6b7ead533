/*
 * Covers the start of the app: loading the account, modules and community numbers into State and
 * Paper; starting BackgroundService; replacing a zero IMEI once the phone permission is granted; a
 * disabled account; an unknown token; asking for and saving a token; saving both times in
 * settings; the exit confirmation on back; and the toolbars of two simple screens. Most tests log
 * in through home with a seeded token, then inspect State, shared preferences, toasts, dialogs and
 * the server's account data.
 */
package com.lorvoria.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.lorvoria.security.activities.ConfigurationActivity;
import com.lorvoria.security.activities.HistoryChargesActivity;
import com.lorvoria.security.activities.TokenActivity;
import com.lorvoria.security.models.User;
import com.lorvoria.security.services.BackgroundService;

import io.paperdb.Paper;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class InicioTest extends Base {

    @Test
    public void homeCargaLaCuentaLosModulosYElServicio() {
        MainActivity main = home("tok-ana");

        // tok-ana is account 1, with the balance kept as the text "500", eight modules and a
        // community number at index 1.
        assertEquals(1, State.accountId);
        assertEquals("500", State.accountBalance);
        assertEquals("ana@lorvoria.test", State.email);
        assertEquals(8, State.vecModulesByAccount.length);
        assertEquals("1144440002", State.vecCommunityNumbersByAccount[1]);
        assertEquals("Ana Pérez", ((TextView) main.findViewById(R.id.txt_nombre_usuario)).getText().toString());
        assertEquals("Ana Pérez", Paper.book().<User>read("user").getNombre());
        // MainActivity itself asks for BackgroundService to be started, and through the binder
        // registered in Base it gets a gpsService.
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(main.gpsService);
        // The circle menu holds one child besides the eight module buttons, which sit at indexes 1
        // to 8.
        assertEquals(8, ((android.view.ViewGroup) main.findViewById(R.id.circle_menu)).getChildCount() - 1);
    }

    @Test
    public void unImeiCeroSeReemplazaPorElDelDispositivo() {
        // The device has an id, but reading it is denied, so MainActivity asks for the permission
        // with request code 225 and the server keeps imei "0".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = home("tok-ana");
        assertEquals(225, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals("0", cuenta(1).get("imei").getAsString());

        // With the permission granted, a second login sends the device id, which replaces the
        // zero.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        home("tok-ana");
        esperar(() -> cuenta(1).get("imei").getAsString().equals("490154203237518"));
    }

    @Test
    public void cuentaNoHabilitadaRechazaTodosLosModulos() {
        // tok-diego's account is disabled, so a toast appears at login and each of the eight
        // module buttons repeats it without opening a screen.
        MainActivity main = home("tok-diego");
        assertTrue(ShadowToast.showedToast("Cuenta no habilitada. Debe contactarse con Vigilia."));
        android.view.ViewGroup menu = main.findViewById(R.id.circle_menu);
        for (int i = 1; i <= 8; i++) {
            // Clearing toasts before each click makes the check apply to that click's own toast.
            ShadowToast.reset();
            menu.getChildAt(i).performClick();
            assertEquals("Cuenta no habilitada. Debe contactarse con Vigilia.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void tokenDesconocidoDaErrorDeCuenta() {
        // Modules set before login that a failed load must leave untouched.
        State.vecModulesByAccount = new int[]{1, 2, 3};
        guardar("token", "tok-inexistente");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        esperar(() -> ShadowToast.showedToast("Error al obtener la cuenta"));
        esperar(() -> ShadowToast.showedToast("Error al obtener la configuración de módulos."));
        assertArrayEquals(new int[]{1, 2, 3}, State.vecModulesByAccount);
        ((android.view.ViewGroup) main.findViewById(R.id.circle_menu)).getChildAt(4).performClick();
        assertEquals("Módulo no habilitado.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sinTokenPideElTokenYLoGuarda() {
        // Without a saved token, MainActivity finishes at once and opens the token screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        TokenActivity token = siguiente(main, TokenActivity.class);

        // An empty token is rejected with a field error, and nothing is stored.
        token.findViewById(R.id.btn_save_token).performClick();
        assertEquals("Debe ingresar el Token", ((EditText) token.findViewById(R.id.edt_token)).getError().toString());
        assertEquals("", leer("token"));

        ((EditText) token.findViewById(R.id.edt_token)).setText("tok-bruno");
        token.findViewById(R.id.btn_save_token).performClick();
        // The saved token leads back to MainActivity, which loads account 2 for tok-bruno.
        assertEquals("tok-bruno", leer("token"));
        siguiente(token, MainActivity.class);
        esperar(() -> State.accountId == 2);
    }

    @Test
    public void configuracionGrabaAmbosTiempos() {
        MainActivity main = home("tok-ana");
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ConfigurationActivity conf = siguiente(main, ConfigurationActivity.class);
        // With nothing saved yet, the alarm time shows 5.
        assertEquals("5", ((TextView) conf.findViewById(R.id.txt_alarms_configuration_time)).getText().toString());

        ((SeekBar) conf.findViewById(R.id.alarms_time_configuration_seekBar)).setProgress(12);
        ((SeekBar) conf.findViewById(R.id.in_caming_time_configuration_seekBar)).setProgress(20);
        conf.findViewById(R.id.btn_grabar).performClick();

        // Both times are stored as text under separate keys and the screen closes; a new screen
        // reads them back into the label and the seek bar.
        assertEquals("12", leer("alarms_configuration_time"));
        assertEquals("20", leer("in_coming_configuration_time"));
        assertTrue(conf.isFinishing());
        conf = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        assertEquals("12", ((TextView) conf.findViewById(R.id.txt_alarms_configuration_time)).getText().toString());
        assertEquals(20, ((SeekBar) conf.findViewById(R.id.in_caming_time_configuration_seekBar)).getProgress());
    }

    @Test
    public void atrasPreguntaAntesDeSalir() {
        MainActivity main = home("tok-ana");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // A one-element array lets the listener record the last drawer state for the assertion.
        final int[] estado = {-1};
        // The listener is added after the drawer is already open, so it records only the change
        // caused by back.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int nuevo) {
                estado[0] = nuevo;
            }
        });
        main.onBackPressed();
        // Robolectric no dibuja cuadros: basta con que el cajón empiece a cerrarse
        assertEquals(DrawerLayout.STATE_SETTLING, estado[0]);
        // While the drawer is closing, back must not offer to exit.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        drawer.closeDrawer(GravityCompat.START, false);

        // With the drawer closed, back asks before leaving; the negative button closes the dialog
        // and keeps the activity running.
        main.onBackPressed();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Desea salir de la aplicación?", shadowOf(dialogo).getMessage().toString());
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        esperar(() -> !dialogo.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // A second back and the positive button finish MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(main::isFinishing);
    }

    @Test
    public void pantallasSimplesAbrenConSuToolbar() {
        // Both screens open without server data, and each must set its Toolbar as the support
        // action bar.
        HistoryChargesActivity historial = Robolectric.buildActivity(HistoryChargesActivity.class).setup().get();
        assertTrue(historial.getSupportActionBar() != null && historial.findViewById(R.id.toolbar) instanceof Toolbar);
        RequestCamaraObservationActivity camara = Robolectric.buildActivity(RequestCamaraObservationActivity.class).setup().get();
        assertTrue(camara.getSupportActionBar() != null && camara.findViewById(R.id.toolbar) instanceof Toolbar);
    }
}

/*
 * Drives the account screens end to end against the test server: registration form checks and
 * account creation, the profile of the stored account, balance top-ups through the Mercado Pago
 * checkout, the accompaniment status toast and the order of notifications. Each test enters either
 * from the token screen or through home with a seeded token, clicks views as a user would, and
 * checks both what the screen shows and what the server recorded. The helpers choose drawer items
 * and read or fill text fields by view id.
 */
package com.lorvoria.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvoria.security.activities.MercadoPagoActivity;
import com.lorvoria.security.activities.NotificationActivity;
import com.lorvoria.security.activities.PersonRegisterActivity;
import com.lorvoria.security.activities.ProfileActivity;
import com.lorvoria.security.activities.TokenActivity;
import com.mercadopago.core.CheckoutActivity;
import com.mercadopago.core.MercadoPagoCheckout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class CuentaTest extends Base {

    private void menuLateral(MainActivity main, int item) {
        // Calls the activity's drawer handler directly with the item from its menu, without
        // opening the drawer.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
    }

    private String texto(android.app.Activity pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    private void escribir(android.app.Activity pantalla, int id, String texto) {
        ((EditText) pantalla.findViewById(id)).setText(texto);
    }

    @Test
    public void registroValidaElFormularioYCreaLaPersona() {
        TokenActivity token = Robolectric.buildActivity(TokenActivity.class).setup().get();
        token.findViewById(R.id.btn_register).performClick();
        PersonRegisterActivity registro = siguiente(token, PersonRegisterActivity.class);

        // The form is first submitted empty, and both the name and the email fields must show
        // their error.
        registro.findViewById(R.id.btn_save_person).performClick();
        assertEquals("Debe ingresar Nombre y Apellido", ((EditText) registro.findViewById(R.id.edt_person_name)).getError().toString());
        assertTrue(((EditText) registro.findViewById(R.id.edt_person_email)).getError().toString().startsWith("Debe ingresar Email"));

        escribir(registro, R.id.edt_person_name, "Elena Sosa");
        // Day 32 is out of range, so the save stops with an error on the day field even though
        // every other field is valid.
        escribir(registro, R.id.edt_person_day, "32");
        escribir(registro, R.id.edt_person_month, "7");
        escribir(registro, R.id.edt_person_year, "1990");
        escribir(registro, R.id.edt_person_address, "Av. de Mayo 800");
        escribir(registro, R.id.edt_person_phone, "1155550009");
        escribir(registro, R.id.edt_person_email, "elena@lorvoria.com.ar");
        escribir(registro, R.id.edt_postal_code, "1084");
        escribir(registro, R.id.edt_city, "CABA");
        registro.findViewById(R.id.btn_save_person).performClick();
        assertEquals("Día debe ser menor a 31", ((EditText) registro.findViewById(R.id.edt_person_day)).getError().toString());

        // With day 7 the form passes, the screen finishes once the server answers, and the new
        // account is the fifth in the server's list.
        escribir(registro, R.id.edt_person_day, "7");
        registro.findViewById(R.id.btn_save_person).performClick();
        esperar(registro::isFinishing);
        JsonObject nueva = cuenta(5);
        assertEquals("Elena Sosa", nueva.get("nombre").getAsString());
        // Day 7, month 7 and year 1990 reach the server as 1990-07-07, so single digits are
        // zero-padded.
        assertEquals("1990-07-07", nueva.get("nacimiento").getAsString());
        // After the account is created, the registration screen hands back to the token screen.
        siguiente(registro, TokenActivity.class);
    }

    @Test
    public void perfilMuestraLaCuentaGuardada() {
        MainActivity main = home("tok-ana");
        menuLateral(main, R.id.nav_profile);
        ProfileActivity perfil = siguiente(main, ProfileActivity.class);
        assertEquals("Ana Pérez", texto(perfil, R.id.txt_profile_name));
        assertEquals("ana@lorvoria.test", texto(perfil, R.id.txt_profile_email));
        // tok-ana logs in as account 1, whose balance of 500 is shown as "$ 500".
        assertEquals("$ 500", texto(perfil, R.id.txt_profile_balance));
    }

    @Test
    public void cargaDeSaldoInformaElPagoNoRealizadoYElAprobado() {
        MainActivity main = home("tok-ana");
        menuLateral(main, R.id.nav_charge_money);
        MercadoPagoActivity saldo = siguiente(main, MercadoPagoActivity.class);
        // The balance arrives from the server, so the test waits until the label is filled.
        esperar(() -> texto(saldo, R.id.txt_account_balance).equals("$ 500"));

        // The 600 button starts the checkout for a result, using Mercado Pago's own request code.
        saldo.findViewById(R.id.btn_600).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(saldo).getNextStartedActivityForResult();
        assertEquals(MercadoPagoCheckout.CHECKOUT_REQUEST_CODE, pedido.requestCode);
        // The checkout is built from the requested intent and its result code and data are handed
        // back unchanged; here that result is a payment that was not completed.
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, pedido.intent).setup().get();
        shadowOf(saldo).receiveResult(pedido.intent, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());

        assertTrue(texto(saldo, R.id.mp_results).startsWith("Error: El pago no se realizó"));
        // The failed attempt is still posted to the server as a payment carrying its error text,
        // and the balance stays at 500.
        esperar(() -> lista("pagos").size() == 1);
        assertTrue(lista("pagos").get(0).getAsJsonObject().get("error").getAsString().startsWith("El pago no se realizó"));
        assertEquals(500, cuenta(1).get("saldo").getAsInt());

        // Informado el pago, la pantalla se vuelve a abrir para leer el saldo de nuevo
        esperar(saldo::isFinishing);
        // The checkout started for a result also sits in the started-activities queue, so when it
        // comes first it is skipped to reach the reopened balance screen.
        Intent reabierta = shadowOf(saldo).getNextStartedActivity();
        if (reabierta.getComponent().getClassName().equals(CheckoutActivity.class.getName())) {
            reabierta = shadowOf(saldo).getNextStartedActivity();
        }
        assertEquals(MercadoPagoActivity.class.getName(), reabierta.getComponent().getClassName());
        MercadoPagoActivity otra = Robolectric.buildActivity(MercadoPagoActivity.class, reabierta).setup().get();
        otra.findViewById(R.id.btn_300).performClick();
        pedido = shadowOf(otra).getNextStartedActivityForResult();
        // The checkout result is given as JSON in the "payment" extra: an approved 300 credit-card
        // payment whose card ends in 3704.
        Intent pagado = new Intent().putExtra("payment", "{\"id\":9001,\"status\":\"approved\",\"statusDetail\":\"accredited\","
                + "\"transactionAmount\":300,\"paymentMethodId\":\"visa\",\"paymentTypeId\":\"credit_card\","
                + "\"card\":{\"firstSixDigits\":\"450995\",\"lastFourDigits\":\"3704\"},"
                + "\"payer\":{\"firstName\":\"Ana\",\"lastName\":\"Pérez\",\"identification\":{\"number\":\"30111222\"}}}");
        shadowOf(otra).receiveResult(pedido.intent, MercadoPagoCheckout.PAYMENT_RESULT_CODE, pagado);

        assertEquals("Resultado del pago: approved", texto(otra, R.id.mp_results));
        // The approved payment becomes the second record, with its amount and the card's last four
        // digits.
        esperar(() -> lista("pagos").size() == 2);
        JsonObject pago = lista("pagos").get(1).getAsJsonObject();
        assertEquals(300, pago.get("transactionAmount").getAsInt());
        assertEquals("3704", pago.get("lastFourDigits").getAsString());
        // The server adds the payment to the balance: 500 + 300 = 800.
        assertEquals(800, cuenta(1).get("saldo").getAsInt());
    }

    @Test
    public void estadoDelAcompanamientoEsElDelServidor() {
        // The status is set on account 1 before login, so the drawer item's request reads "En
        // curso".
        cuenta(1).addProperty("acompanamiento", "En curso");
        MainActivity main = home("tok-ana");
        menuLateral(main, R.id.nav_accompanamient_movil);
        esperar(() -> ShadowToast.showedToast("Estado del pedido de acompañamiento: En curso"));
    }

    @Test
    public void notificacionesConLaMasNuevaArriba() {
        MainActivity main = home("tok-ana");
        menuLateral(main, R.id.nav_notificaciones);
        NotificationActivity notificaciones = siguiente(main, NotificationActivity.class);
        RecyclerView lista = notificaciones.findViewById(R.id.rv_notification);
        // Rows are bound asynchronously, so the test waits until all three notifications are on
        // screen.
        esperar(() -> lista.getChildCount() == 3);
        View arriba = lista.getChildAt(0);
        // Child order need not match on-screen order, so the row with the smallest top is taken as
        // the first one shown.
        for (int i = 1; i < lista.getChildCount(); i++) {
            if (lista.getChildAt(i).getTop() < arriba.getTop()) {
                arriba = lista.getChildAt(i);
            }
        }
        // The top row must carry the newest notification's date and message.
        assertEquals("01/12/2026", ((TextView) arriba.findViewById(R.id.txt_notificacion_fecha)).getText().toString());
        assertEquals("Se acreditó su carga de saldo", ((TextView) arriba.findViewById(R.id.txt_notificacion_mensaje)).getText().toString());
    }
}

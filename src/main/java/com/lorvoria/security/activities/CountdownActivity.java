/*
 * Shows a countdown before an emergency event is reported, then reports it either when the timer
 * runs out or when the user long-presses the send-now button. Both paths read the last network
 * location into the shared State fields, post a position payload and a state payload through App,
 * and text each stored contact whose notification list names the event. Both then open
 * MapsActivity and finish. A long press on cancel, or the back button, stops the timer and returns
 * to MainActivity instead. The timer length and the contacts are read from the
 * MobileSecurityConfiguration shared preferences.
 */
package com.lorvoria.security.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvoria.security.App;
import com.lorvoria.security.MainActivity;
import com.lorvoria.security.R;
import com.lorvoria.security.Return;
import com.lorvoria.security.State;
import com.lorvoria.security.models.PositionPayload;
import com.lorvoria.security.models.StatePayload;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class CountdownActivity extends AppCompatActivity {

    @BindView(R.id.txt_type_evt)
    TextView txtTypeEvt;
    @BindView(R.id.txt_count_down)
    TextView txtCountDown;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_send_now)
    Button btnSendNow;
    /**
     * Started in onCreate and cancelled on each path that leaves the screen, so onFinish cannot
     * report after the user has already sent, cancelled or gone back.
     */
    private MyCountDownTimer countDownTimer;

    private void toast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown);

        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // If neither location permission is granted, no fix is read and State.lat and State.lng
        // keep their previous values.
        if (ActivityCompat.checkSelfPermission(CountdownActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        } else {
            if (locationManager != null)
                if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    // Stored in the shared State fields so the send-now handler and onFinish use
                    // these coordinates even when no later fix is available.
                    State.lat = latitude;
                    State.lng = longitude;
                }
        }

        // An empty setting gives a 5000 ms timer. A stored value N gives (N + 1) * 1000 ms, so
        // "10" runs for 11000 ms with a tick every second. The stored text must parse as an int,
        // or parseInt throws here.
        String alarmsTime = retrieveAlarmsConfigurationTime();
        if (alarmsTime.equals("")) {
            countDownTimer = new MyCountDownTimer(5000, 1000);
        } else {
            int milliseconds = Integer.parseInt(alarmsTime);
            countDownTimer = new MyCountDownTimer(((milliseconds + 1) * 1000), 1000);
        }

        countDownTimer.start();

        txtTypeEvt.setText(State.typeEventDescription);

        // Sending now needs a long press. It cancels the timer first so onFinish does not report
        // the same event a second time, then posts and texts the contacts much as onFinish does.
        btnSendNow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (countDownTimer != null) countDownTimer.cancel();

                PositionPayload positionPayload = new PositionPayload();
                positionPayload.token = State.token;
                positionPayload.lat = State.lat;
                positionPayload.lng = State.lng;

                // The callback only vibrates and, on error, shows a toast; the code below does not
                // use its outcome.
                App.setLocation(CountdownActivity.this, positionPayload, new Return<String>() {
                    @Override
                    public void response(String data, String error) {
                        final Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibe.vibrate(750);

                        if (error != null) {
                            toast("Error al guardar la Ubicación");
                            return;
                        }
                    }
                });

                // State.userState and State.message are sent as they are; this screen only updates
                // the coordinates.
                StatePayload statePayload = new StatePayload();
                statePayload.token = State.token;
                statePayload.state = State.userState;
                statePayload.lat = State.lat;
                statePayload.lng = State.lng;
                statePayload.message = State.message;
                // Reverse-geocoded from the stored coordinates; see getCompleteAdress for when
                // this is empty.
                statePayload.address = getCompleteAdress(State.lat, State.lng);

                App.setState(CountdownActivity.this, statePayload, new Return<String>() {
                    @Override
                    public void response(String data, String error) {
                        final Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibe.vibrate(750);

                        if (error != null) {
                            toast("Error");
                            return;
                        }
                    }
                });

                String typeEventCompare = State.typeEventDescription.toUpperCase();
                // Contacts store this event as "Asistencia.", so the name is shortened as in onFinish.
                if (typeEventCompare.equals("ASISTENCIA MÉDICA")) {
                    typeEventCompare = "ASISTENCIA";
                }

                // Validamos si tenemos un contacto configurado.
                int typeState = -1;
                // Contacts are stored under the keys contact0 to contact99, and a missing key
                // reads as an empty string and is skipped. An exception while parsing or texting
                // one contact is caught below, so the loop moves on to the next key.
                for (int i = 0; i < 100; i++) {
                    try {
                        String contactNumber = "contact" + String.valueOf(i);
                        String contact = retrieveValueFromShaPre(contactNumber);

                        if (!contact.equals("")) {
                            // A contact is one string: the phone is the text between "Teléfono:"
                            // and "Eventos", and the events to notify are everything after
                            // "Notificar:". For "Teléfono:555 Eventos Notificar:Pánico" the phone
                            // is "555 " and the list is "PÁNICO".
                            String typeNotification = contact.substring((contact.indexOf("Notificar:") + "Notificar:".length()), contact.length());
                            typeNotification = typeNotification.toUpperCase();
                            int posEventos = contact.indexOf("Eventos");
                            String telefono = contact.substring((contact.indexOf("Teléfono:") + "Teléfono:".length()), posEventos);

                            // Matching is a substring test on the uppercased list, so "ASISTENCIA"
                            // also matches a list that holds "ASISTENCIA MÉDICA".
                            if (typeNotification.contains(typeEventCompare)) {
                                // generamos el mensaje para el correspondiente.
                                String message = "";
                                // The event name is mapped to a code, and the code to the SMS
                                // prefix. Any other event gives -1, leaves the message empty, and
                                // no SMS is sent to this contact.
                                switch (typeEventCompare) {
                                    case "PÁNICO": typeState = 0; break;
                                    case "INCENDIO": typeState = 1; break;
                                    case "ASISTENCIA":
                                    case "ASISTENCIA MÉDICA":
                                        typeState = 2;
                                        break;
                                    case "EN CAMINO": typeState = 3; break;
                                    case "COMUNITARIA": typeState = 4; break;
                                    default: typeState = -1; break;
                                }

                                switch (typeState) {
                                    case 0: message = "ALARMA SOS "; break;
                                    case 1: message = "INCENDIO "; break;
                                    case 2: message = "ASIST MEDICA "; break;
                                    case 3: message = "ALARMA SOS "; break;
                                    case 4: message = "ALARMA SOS "; break;
                                }

                                if (!message.equals("")) {
                                    String lat = String.valueOf(State.lat);
                                    String longitud = String.valueOf(State.lng);
                                    // A coordinate whose text is longer than 13 characters is cut
                                    // to its first 12 before the link is built. For example,
                                    // -34.6037229999 (14 characters) becomes -34.60372299, while a
                                    // text of exactly 13 characters is kept.
                                    if (lat.length() > 13) lat = lat.substring(0, 12);
                                    if (longitud.length() > 13) longitud = longitud.substring(0, 12);

                                    double lati = Double.parseDouble(lat);
                                    double longi = Double.parseDouble(longitud);

                                    message = message + "https://maps.google.com/maps?q=" + lati + "," + longi;

                                    try {
                                        SmsManager smsManager = SmsManager.getDefault();
                                        // No sent or delivery intents are passed, so delivery is
                                        // not tracked here; an exception is only logged.
                                        smsManager.sendTextMessage(telefono, null, message, null, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // MapsActivity opens whether or not any contact was texted.
                Intent intent = new Intent(CountdownActivity.this, MapsActivity.class);
                startActivity(intent);
                finish();

                return true;
            }
        });

        // Cancelling also needs a long press. It stops the timer so nothing is reported, returns
        // to MainActivity and vibrates for 750 ms as feedback.
        btnCancel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (countDownTimer != null) countDownTimer.cancel();
                finish();
                Intent intent = new Intent(CountdownActivity.this, MainActivity.class);
                startActivity(intent);
                final Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(750);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Cancelling first keeps the event from being reported after the user has backed out.
        if (countDownTimer != null) countDownTimer.cancel();
        finish();
        Intent intent = new Intent(CountdownActivity.this, MainActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A recreated screen starts its own timer, so this one must not fire as well.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }



    /**
     * An inner class, so its callbacks can use the activity's views, preferences and helpers.
     * onTick shows the remaining seconds, and onFinish reports the event when the countdown runs
     * out.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            if (countDownTimer != null) countDownTimer.cancel();

            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Without either location permission no fix is read; the event is still posted and
            // texted with State.lat and State.lng.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            } else {
                if (locationManager != null)
                    if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
                        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        // Refreshing here uses a fix taken when the countdown ends, rather than
                        // only the one read in onCreate.
                        State.lat = latitude;
                        State.lng = longitude;
                    }
            }

            PositionPayload positionPayload = new PositionPayload();
            positionPayload.token = State.token;
            positionPayload.lat = State.lat;
            positionPayload.lng = State.lng;

            App.setLocation(CountdownActivity.this, positionPayload, new Return<String>() {
                @Override
                public void response(String data, String error) {
                    // Vibrates on every response, whether or not it carries an error.
                    final Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibe.vibrate(750);

                    if (error != null) {
                        toast("Error");
                        return;
                    }
                }
            });

            StatePayload statePayload = new StatePayload();
            statePayload.token = State.token;
            statePayload.state = State.userState;
            statePayload.lat = State.lat;
            statePayload.lng = State.lng;
            statePayload.message = State.message;
            statePayload.address = getCompleteAdress(State.lat, State.lng);

            App.setState(CountdownActivity.this, statePayload, new Return<String>() {
                @Override
                public void response(String data, String error) {
                    final Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibe.vibrate(750);

                    if (error != null) {
                        toast("Error");
                        return;
                    }
                }
            });

            String typeEventCompare = State.typeEventDescription.toUpperCase();

            // Validamos si tenemos un contacto configurado.
            String message = "";
            // Set when sending to any contact throws, and it picks the final toast.
            boolean smsFallido = false;
            for (int i = 0; i < 100; i++) {
                try {
                    String contactNumber = "contact" + String.valueOf(i);
                    String contact = retrieveValueFromShaPre(contactNumber);

                    if (!contact.equals("")) {
                        String typeNotification = contact.substring((contact.indexOf("Notificar:") + "Notificar:".length()), contact.length());
                        typeNotification = typeNotification.toUpperCase();
                        int posEventos = contact.indexOf("Eventos");
                        String telefono = contact.substring((contact.indexOf("Teléfono:") + "Teléfono:".length()), posEventos);

                        // "ASISTENCIA MÉDICA" is shortened, so a contact listing only "ASISTENCIA"
                        // also matches. The change persists for the later contacts in the loop.
                        if (typeEventCompare.equals("ASISTENCIA MÉDICA")) {
                            typeEventCompare = "ASISTENCIA";
                        }

                        // Same contact parsing and substring match as in the send-now handler.
                        if (typeNotification.contains(typeEventCompare)) {
                            // generamos el mensaje para el correspondiente.
                            switch (typeEventCompare) {
                                case "PÁNICO":
                                    message = "ALARMA SOS ";
                                    break;
                                case "INCENDIO":
                                    message = "INCENDIO ";
                                    break;
                                case "ASISTENCIA":
                                    message = "ASIST MEDICA ";
                                    break;
                                case "EN CAMINO":
                                    message = "ALARMA SOS ";
                                    break;
                                case "COMUNITARIA":
                                    message = "ALARMA SOS ";
                                    break;
                            }

                            // Same trimming to 12 characters as the send-now path.
                            String lat = String.valueOf(State.lat);
                            String longitud = String.valueOf(State.lng);
                            if (lat.length() > 13) lat = lat.substring(0, 12);
                            if (longitud.length() > 13) longitud = longitud.substring(0, 12);

                            double lati = Double.parseDouble(lat);
                            double longi = Double.parseDouble(longitud);

                            message = message + "https://maps.google.com/maps?q=" + lati + "," + longi;

                            try {
                                SmsManager smsManager = SmsManager.getDefault();
                                smsManager.sendTextMessage(telefono, null, message, null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                                smsFallido = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // As with sending now, MapsActivity opens and this screen closes after the contact
            // loop, whatever the results.
            Intent intent = new Intent(CountdownActivity.this, MapsActivity.class);
            startActivity(intent);
            finish();

            // The toast uses the application context, so it still shows after finish. It is shown
            // whatever the server responses are, but not when an SMS could not be sent.
            toast(smsFallido ? "Error al enviar el SMS a los contactos." : "El evento se envió correctamente.");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 4500 ms remaining shows 4.
            txtCountDown.setText(String.valueOf(millisUntilFinished / 1000));
        }
    }

    /**
     * Returns "" when the setting was never saved, which onCreate treats as the 5-second default.
     */
    public String retrieveAlarmsConfigurationTime() {
        return getSharedPreferences(
                "MobileSecurityConfiguration", Context.MODE_PRIVATE)
                .getString("alarms_configuration_time", "");
    }

    /**
     * Reads any key from the same preferences file. A missing key gives "", which the contact
     * loops treat as no contact.
     */
    public String retrieveValueFromShaPre(String key) {
        return getSharedPreferences(
                "MobileSecurityConfiguration", Context.MODE_PRIVATE)
                .getString(key, "");
    }

    /**
     * Reverse-geocodes one result into "street number", or "street S/N" when the number is
     * missing. For example, thoroughfare "Main St" with number "12" gives "Main St 12". It returns
     * "" when either coordinate is exactly 0, when no address or no street is found, or when the
     * lookup throws IOException.
     */
    public String getCompleteAdress(double lat, double lng) {
        String completeAddress = "";

        if (lat != 0 && lng != 0) {
            Geocoder geocoder;
            List<Address> addresses = null;
            Address address = null;
            geocoder = new Geocoder(CountdownActivity.this, Locale.getDefault());

            try {
                // Asks for at most one result, and only the first one is used.
                addresses = geocoder.getFromLocation(lat, lng, 1);

                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0);

                    String calle = "";
                    String altura = "";
                    if (address.getThoroughfare() != null) calle = address.getThoroughfare();
                    if (address.getSubThoroughfare() != null) altura = address.getSubThoroughfare();

                    if (!calle.equals("")) {
                        if (!altura.equals("")) {
                            completeAddress = calle + " " + altura;
                        } else {
                            completeAddress = calle + " S/N";
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }

        return completeAddress;
    }
}

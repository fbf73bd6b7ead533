/*
 * Runs a countdown screen. The user picks a number of minutes on a seek bar, which is loaded from
 * stored configuration and is 15 by default. A long-press starts either a countdown of that length
 * or a fixed five-minute one, and the label ticks down once per second. When the countdown ends,
 * or the user long-presses the send-location button early, the State token and coordinates go to
 * App.setLocation and App.setState. Stored contacts whose notify list covers the current event
 * type then get an SMS with a map link, and MapsActivity replaces this screen. Cancel, back and
 * onDestroy stop the shared countDownTimer so that its onFinish never runs afterwards.
 */
package com.lorvoria.security.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.SeekBar;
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
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Each long-press handler vibrates for 750 ms as feedback. Token, coordinates, user state and
 * event type are all read from State rather than kept here.
 */
public class InCammingActivity extends AppCompatActivity {

    @BindView(R.id.txt_in_camming_time)
    TextView txtInCammingTime;
    @BindView(R.id.in_camming_seekBar)
    SeekBar inCammingSeekBar;
    @BindView(R.id.btn_confirm_time)
    Button btnConfirmTime;
    @BindView(R.id.btn_cancel_in_camming)
    Button btnCancelInCamming;
    @BindView(R.id.btn_send_location)
    Button btnSendLocation;
    @BindView(R.id.btn_send_in_five)
    Button btnSendInFive;
    /**
     * Last label written by the seek bar listener, for example "05:00"; nothing else in this class
     * reads it.
     */
    String strProgress;
    /**
     * The current countdown, or null before one has started. The seek bar, the send and cancel
     * buttons, back and onDestroy all cancel it but leave the reference in place.
     */
    private MyCountDownTimer countDownTimer;

    private void toast(String message){
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_camming);
        ButterKnife.bind(this);
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // If neither location permission is granted, no fix is read. Otherwise only the network
        // provider's last fix is read. Without one, State.lat and State.lng keep whatever they
        // already held.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        } else if(mLocationManager != null && mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null){
            Location location = Objects.requireNonNull(mLocationManager).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            double longitude = Objects.requireNonNull(location).getLongitude();
            double latitude = location.getLatitude();
            //Below are the class variables
            State.lat = latitude;
            State.lng = longitude;
        }

        // Starts the countdown from the chosen minutes: 15 on the bar gives 15 * 60 * 1000 =
        // 900000 ms, with one onTick per second. The button and the bar are disabled first, so the
        // bar's listener cannot cancel the new timer and a second press cannot start another.
        btnConfirmTime.setOnLongClickListener(v -> {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            Objects.requireNonNull(vibrator).vibrate(750);
            btnConfirmTime.setEnabled(false);
            inCammingSeekBar.setEnabled(false);
            Long minutes = Long.valueOf(inCammingSeekBar.getProgress());
            long millisInFuture = minutes * 60 * 1000;
            countDownTimer = new MyCountDownTimer(millisInFuture, 1000);
            countDownTimer.start();
            return true;
        });

        // Forces a 300000 ms (five-minute) countdown. setProgress(5) fires the bar listener, which
        // cancels any running timer and re-enables the confirm button whenever progress is above
        // zero, so the confirm button must be disabled after that call. The explicit cancel covers
        // the case where the bar already shows 5 and no change callback fires.
        btnSendInFive.setOnLongClickListener(v -> {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            Objects.requireNonNull(vibrator).vibrate(750);
            inCammingSeekBar.setProgress(5);
            btnConfirmTime.setEnabled(false);
            if(countDownTimer!=null){
                countDownTimer.cancel();
            }
            inCammingSeekBar.setEnabled(false);
            btnSendInFive.setEnabled(false);
            countDownTimer = new MyCountDownTimer(300000, 1000);
            countDownTimer.start();
            return true;
        });

        // Sends the alert at once instead of waiting for the countdown. The steps mirror
        // MyCountDownTimer.onFinish, except that there is no success toast and the pending timer
        // is cancelled before leaving.
        btnSendLocation.setOnLongClickListener(v -> {
            /*AÑADE LAS COORDENADAS DE LA POSICIÓN AL STORE*/
            PositionPayload pp = new PositionPayload();
            pp.token = State.token;
            pp.lat = State.lat;
            pp.lng = State.lng;
            // An error only produces a toast; nothing below depends on whether the upload
            // succeeded.
            App.setLocation(InCammingActivity.this, pp, new Return<String>() {
                @Override
                public void response(String value, String error) {
                    if(error!=null){
                        toast("Error al guardar la ubicación.");
                    }
                }
            });
            /*SE AÑADE UN REGISTRO DE ESTADO CON LOS DATOS DE LA POSICIÓN*/
            StatePayload sp = new StatePayload();
            sp.token = State.token;
            sp.state = State.userState;
            sp.lat = State.lat;
            sp.lng = State.lng;
            sp.message = "";   /*SI PROCEDE*/
            // Reverse-geocoded street and number, or "" when none can be found (see
            // getCompleteAdress).
            sp.address = getCompleteAdress(State.lat, State.lng);
            App.setState(InCammingActivity.this, sp, new Return<String>() {
                @Override
                public void response(String value, String error) {
                    if(error!=null){
                        toast("Error al guardar el estado.");
                    }
                }
            });
            /*MANDAMOS LOS MENSAJES AL RESTO DE CONTACTOS DE LA APLICACIÓN*/
            String concatX = "",
                    phoneNumberInSHPref,
                    typeEvent = State.typeEventDescription.toUpperCase(),
                    notify,
                    message;
            // Scans the fixed key range contact0 to contact99; empty slots are skipped, so
            // contacts need not be numbered consecutively.
            for(int i = 0; i < 100; i++){
                try {
                    String key = "contact" + String.valueOf(i);
                    String shPrefValue = retrieveValueFromShaPre(key);
                    if(shPrefValue.equals("")){
                        continue;
                    }
                    // An entry is parsed by markers. The notify list is everything after
                    // "Notificar:" (10 characters), upper-cased, and the phone number is the text
                    // between "Teléfono:" (9 characters) and "Eventos". If "Eventos" is missing or
                    // comes before the phone marker, substring throws and the outer catch skips
                    // that contact.
                    notify = shPrefValue.substring(shPrefValue.indexOf("Notificar:")+10, shPrefValue.length()).toUpperCase();
                    int index = shPrefValue.indexOf("Eventos");
                    phoneNumberInSHPref = shPrefValue.substring(shPrefValue.indexOf("Teléfono:")+9, index);
                    // Matching is by substring, so typeEvent "INCENDIO" matches any notify list
                    // that contains INCENDIO anywhere.
                    if(!notify.contains(typeEvent)){
                        continue;
                    }
                    // PÁNICO, EN CAMINO and COMUNITARIA share the prefix "ALARMA SOS ". Any other
                    // event type leaves concatX as it was, which is "" for the first matched
                    // contact.
                    switch (typeEvent){
                        case "PÁNICO":
                            concatX = "ALARMA SOS ";
                            break;
                        case "INCENDIO":
                            concatX = "INCENDIO ";
                            break;
                        case "ASISTENCIA":
                            concatX = "ASIST MEDICA ";
                            break;
                        case "EN CAMINO":
                            concatX = "ALARMA SOS ";
                            break;
                        case "COMUNITARIA":
                            concatX = "ALARMA SOS ";
                            break;
                        default:
                            break;
                    }
                    String x = String.valueOf(State.lat);
                    String y = String.valueOf(State.lng);
                    // Coordinates are cut to 13 characters and then re-parsed. For example,
                    // 40.41677541234567 becomes "40.4167754123", and a cut that ends in zeros,
                    // such as "40.4100000000", prints back as 40.41.
                    if(x.length() > 13)
                        x = x.substring(0, 13);
                    if(y.length() > 13)
                        y = y.substring(0, 13);
                    message = concatX +
                            "https://maps.google.com/maps?q="+
                            Double.parseDouble(x) +
                            ","+ Double.parseDouble(y);
                    try {
                        SmsManager smsManager = SmsManager.getDefault();
                        // With null sent and delivery intents, no outcome is reported. An
                        // exception from SmsManager is only logged, and the loop moves on to the
                        // next contact.
                        smsManager.sendTextMessage(phoneNumberInSHPref , null, message, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // the sent text becomes the prefix for the next contact
                    concatX = message;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cancelling keeps the countdown from running onFinish and sending the alert a second
            // time after this screen is gone.
            if(countDownTimer!=null){
                countDownTimer.cancel();
            }
            // finish() only schedules the close, so starting MapsActivity and vibrating afterwards
            // still take effect.
            finish();
            Intent intent = new Intent(InCammingActivity.this, MapsActivity.class);
            startActivity(intent);
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            Objects.requireNonNull(vibrator).vibrate(750);
            return true;
        });

        // Abandons the countdown without sending anything and returns to MainActivity.
        btnCancelInCamming.setOnLongClickListener(v -> {
            if(countDownTimer!=null){
                countDownTimer.cancel();
            }
            finish();
            Intent intent = new Intent(InCammingActivity.this, MainActivity.class);
            startActivity(intent);
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            Objects.requireNonNull(vibrator).vibrate(750);
            return true;
        });

        // The stored minutes are applied before the bar listener is attached, so the label must be
        // set here by hand: "20" shows "20:00" and sets progress 20. A non-numeric stored value
        // makes Integer.parseInt throw.
        String strPrefValue = retrieveInComingConfigurationTime();
        if(strPrefValue.equals("")){
            txtInCammingTime.setText("15:00");
            inCammingSeekBar.setProgress(15);
        } else {
            String label =  strPrefValue + ":00";
            txtInCammingTime.setText(label);
            inCammingSeekBar.setProgress(Integer.parseInt(strPrefValue));
            btnConfirmTime.setEnabled(true);
        }
        inCammingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any move of the bar, including the programmatic one from the five-minute button,
                // stops a running countdown.
                if(countDownTimer!=null){
                    countDownTimer.cancel();
                }
                /*TODO CONTROLAR ESTABLECER A NULL EL OBJETO AL HACER UNA SEGUNDA CUENTA ATRÁS*/

                if(progress > 0){
                    btnConfirmTime.setEnabled(true);
                } else {
                    btnConfirmTime.setEnabled(false);
                }

                // Minutes below 10 are zero-padded, so 7 shows "07:00" and 12 shows "12:00".
                if(progress < 10){
                    strProgress = "0" + progress + ":00";
                    txtInCammingTime.setText(strProgress);
                }else {
                    strProgress = progress + ":00";
                    txtInCammingTime.setText(strProgress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }
    @Override
    protected void onDestroy() {
        // Cancelling here keeps onFinish from uploading, texting and starting MapsActivity after
        // the activity has been destroyed.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        finish();
        Intent intent = new Intent(InCammingActivity.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Stored countdown length in minutes as text, or "" when never configured. It shares the
     * "MobileSecurityConfiguration" file with the contact entries.
     */
    public String retrieveInComingConfigurationTime() {
        SharedPreferences shPref = getSharedPreferences("MobileSecurityConfiguration", Context.MODE_PRIVATE);
        return shPref.getString("in_coming_configuration_time", "");
    }

    /**
     * Returns "" for an absent key, which the SMS loops treat as an empty contact slot.
     */
    public String retrieveValueFromShaPre(String key) {
        SharedPreferences shPref = getSharedPreferences("MobileSecurityConfiguration", Context.MODE_PRIVATE);
        return shPref.getString(key, "");
    }

    /**
     * Builds "street number" from the first geocoder match, for example "Calle Mayor 12", or
     * "Calle Mayor S/N" when the number is missing. Returns "" when either coordinate is exactly
     * 0, when no address is found, when the match has no street name, or when the lookup throws
     * IOException.
     */
    public String getCompleteAdress(double lat, double lng) {
        String strAdd = "";
        String num = "";
        String strName = "";
        if (lat != 0 && lng != 0) {
            Geocoder geocoder = new Geocoder(InCammingActivity.this, Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address returnedAddress = addresses.get(0);
                    if(returnedAddress.getThoroughfare() != null){
                        strName = returnedAddress.getThoroughfare();
                    }
                    if(returnedAddress.getSubThoroughfare() != null) {
                        num = returnedAddress.getSubThoroughfare();
                    }
                    if (!strName.equals("")){
                        if(!num.equals("")){
                            strAdd = strName + " " + num;
                        } else {
                            strAdd = strName + " S/N";
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return strAdd;
    }

    /**
     * Non-static inner class, because onFinish and onTick use the activity's services, views,
     * toast and finish. Its onFinish performs the same upload and SMS steps as the send-location
     * button.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish(){
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            Objects.requireNonNull(vibrator).vibrate(750);
            /*AÑADE LAS COORDENADAS DE LA POSICIÓN AL STORE*/
            PositionPayload pp = new PositionPayload();
            pp.token = State.token;
            pp.lat = State.lat;
            pp.lng = State.lng;
            /*SE AÑADE UNA LOCALIZACIÓN*/
            App.setLocation(InCammingActivity.this, pp, new Return<String>() {
                @Override
                public void response(String value, String error) {
                    if(error!=null){
                        toast("Error al guardar la ubicación.");
                    }
                }
            });

            /*SE AÑADE UN REGISTRO DE ESTADO*/
            StatePayload sp = new StatePayload();
            sp.token = State.token;
            sp.state = State.userState;
            sp.lat = State.lat;
            sp.lng = State.lng;
            sp.message = "";   /*SI PROCEDE*/
            sp.address = getCompleteAdress(State.lat, State.lng);

            App.setState(InCammingActivity.this, sp, new Return<String>() {
                @Override
                public void response(String value, String error) {
                    if(error!=null){
                        toast("Error al guardar el estado.");
                    }
                }
            });

            /*SE MANDAN LOS SMS A LOS CONTACTOS*/
            String concatX = "",
                    phoneNumberInSHPref,
                    typeEvent = State.typeEventDescription.toUpperCase(),
                    notify,
                    message;
            for(int i = 0; i < 100; i++){
                try {
                    String key = "contact" + String.valueOf(i);
                    String shPrefValue = retrieveValueFromShaPre(key);
                    if(shPrefValue.equals("")){
                        continue;
                    }
                    notify = shPrefValue.substring(shPrefValue.indexOf("Notificar:")+10, shPrefValue.length()).toUpperCase();
                    int index = shPrefValue.indexOf("Eventos");
                    phoneNumberInSHPref = shPrefValue.substring(shPrefValue.indexOf("Teléfono:")+9, index);
                    if(!notify.contains(typeEvent)){
                        continue;
                    }
                    switch (typeEvent){
                        case "PÁNICO":
                            concatX = "ALARMA SOS ";
                            break;
                        case "INCENDIO":
                            concatX = "INCENDIO ";
                            break;
                        case "ASISTENCIA":
                            concatX = "ASIST MEDICA ";
                            break;
                        case "EN CAMINO":
                            concatX = "ALARMA SOS ";
                            break;
                        case "COMUNITARIA":
                            concatX = "ALARMA SOS ";
                            break;
                        default:
                            break;
                    }
                    String x = String.valueOf(State.lat);
                    String y = String.valueOf(State.lng);
                    if(x.length() > 13)
                        x = x.substring(0, 13);
                    if(y.length() > 13)
                        y = y.substring(0, 13);
                    message = concatX +
                             "https://maps.google.com/maps?q="+
                              Double.parseDouble(x) +
                                ","+ Double.parseDouble(y);
                    try {
                        SmsManager smsManager = SmsManager.getDefault();
                        smsManager.sendTextMessage(phoneNumberInSHPref , null, ""+message, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // the sent text becomes the prefix for the next contact
                    concatX = message;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Shown after the loop regardless of how many contacts were texted or whether any send
            // threw.
            toast("El evento se envió correctamente.");
            finish();
            Intent intent = new Intent(InCammingActivity.this, MapsActivity.class);
            startActivity(intent);

        }
        @Override
        public void onTick(long millisUntilFinished) {
            // The long is cast to int before dividing, then split into hours, minutes and seconds.
            // For example, 299000 ms gives 299 s, which is 0 h, 4 min and 59 s, shown as "4:59".
            // Only seconds are zero-padded and hours are left out of the label.
            Integer seconds =  (int) millisUntilFinished / 1000;
            int hours = seconds / 3600;
            int minutes = (seconds - hours * 3600) / 60;
            seconds = seconds - hours * 3600 - minutes * 60;
            Formatter formatter = new Formatter();
            formatter.format("%02d", seconds);
            txtInCammingTime.setText(String.valueOf(minutes + ":" + formatter));
        }
    }
}

/*
 * Raises a community alarm as soon as the screen is created. It refreshes the stored position,
 * shows it on a map, and asks App to send a message for each number in
 * State.vecCommunityNumbersByAccount. It also texts an SOS with a map link to saved contacts, then
 * sends the position and the user state to the backend. All of this runs in onCreate; the only
 * user action is a long press on the finish button, which returns to MainActivity. Position,
 * token, user state and event type come from static State fields, and contacts come from the
 * MobileSecurityConfiguration preferences. The activity is registered with EventBus between
 * onStart and onPause, and it finishes itself on pause.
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
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorvoria.security.App;
import com.lorvoria.security.MainActivity;
import com.lorvoria.security.R;
import com.lorvoria.security.Return;
import com.lorvoria.security.State;
import com.lorvoria.security.UpdateEvent;
import com.lorvoria.security.models.PositionPayload;
import com.lorvoria.security.models.StatePayload;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityActivity extends FragmentActivity implements OnMapReadyCallback {

    @BindView(R.id.btn_finish) Button btnFinish;

    private void toast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        ButterKnife.bind(this);
        LocationManager locationManager = (LocationManager) getSystemService(this.LOCATION_SERVICE);
        // Without either location permission no fix is read, and State.lat and State.lng keep their
        // earlier values.
        boolean conUbicacion = true;
        if (ActivityCompat.checkSelfPermission(CommunityActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(CommunityActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            conUbicacion = false;
        }
        // When permitted, the network provider's last fix, if there is one, overwrites State.lat
        // and State.lng before the SMS text is built from them.
        if (conUbicacion && locationManager != null && locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            double lati = lastLocation.getLatitude();
            double longi = lastLocation.getLongitude();
            State.lat = lati;
            State.lng = longi;
        }
        // The map is requested only when Google Play services report SUCCESS. Otherwise their
        // error dialog is shown with request code 10 and no map is drawn, but the alarm steps
        // below still run.
        int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (code == ConnectionResult.SUCCESS) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        } else {
            GooglePlayServicesUtil.getErrorDialog(code, this, 10).show();
        }
        // A null number list is treated as empty, which also skips the contact SMS step below.
        String[] vecCommunityNumbers = State.vecCommunityNumbersByAccount != null ? State.vecCommunityNumbersByAccount : new String[]{};
        boolean sw = false;
        for (int i = 0; i < vecCommunityNumbers.length; i++) {
            sw = true;
            // Each number is wrapped in double quotes before it is handed to App.putMessageSMS;
            // for example, 1234 is passed as "1234" with the quotes included.
            App.putMessageSMS(this, "\"" + vecCommunityNumbers[i] + "\"", new Return<String>() {
                @Override
                public void response(String name, String error) {
                    if (error != null) {
                        toast("Error al enviar la activación de la alarma comunitaria.");
                        return;
                    }
                }
            });
        }
        // sw is true only when at least one community number exists, and contacts are texted only
        // in that case.
        if (sw) {
            // Upper-cased to match the upper-cased Notificar text. Only "COMUNITARIA" maps to an
            // SMS prefix, so other event types send nothing to contacts.
            String tipoEvento = State.typeEventDescription.toUpperCase();
            // Contacts are read from keys contact0 through contact99. Missing keys come back as ""
            // and are skipped.
            for (int i = 0; i < 100; i++) {
                try {
                    // Stored contact: phone between "Teléfono:" and "Eventos", notified events after "Notificar:"
                    String item = retrieveValueFromShaPre("contact" + String.valueOf(i));
                    if (!item.equals("")) {
                        // Everything after "Notificar:" is matched with contains, so "Notificar:
                        // comunitaria, robo" matches COMUNITARIA. The phone is the raw text
                        // between "Teléfono:" and "Eventos"; for example, "Teléfono:555Eventos"
                        // yields "555".
                        String notificar = item.substring(item.indexOf("Notificar:") + "Notificar:".length(), item.length()).toUpperCase();
                        int posicionEventos = item.indexOf("Eventos");
                        String telefono = item.substring(item.indexOf("Teléfono:") + "Teléfono:".length(), posicionEventos);
                        if (notificar.contains(tipoEvento)) {
                            String tipoEventoSMS = "";
                            switch (tipoEvento) {
                                case "COMUNITARIA":
                                    tipoEventoSMS = "ALARMA SOS ";
                                    break;
                            }
                            if (!tipoEventoSMS.equals("")) {
                                String strLat = String.valueOf(State.lat);
                                String strLng = String.valueOf(State.lng);
                                // Coordinate text longer than 13 characters is cut to its first 12
                                // characters and reparsed. For example, -34.6037221234567 (17
                                // characters) becomes -34.60372212.
                                strLat = strLat.length() > 13 ? strLat.substring(0, 12) : strLat;
                                strLng = strLng.length() > 13 ? strLng.substring(0, 12) : strLng;
                                double lat = Double.parseDouble(strLat);
                                double lng = Double.parseDouble(strLng);
                                // The message is "ALARMA SOS " followed by a maps query link built
                                // from the shortened lat,lng pair.
                                String url = "https://maps.google.com/maps?q=" + lat + "," + lng;
                                String texto = tipoEventoSMS + url;
                                try {
                                    SmsManager smsManager = SmsManager.getDefault();
                                    // No sent or delivery intents are passed. Only exceptions
                                    // thrown while handing off the message are seen.
                                    smsManager.sendTextMessage(telefono, null, texto, null, null);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // A send failure for one contact shows a toast naming that
                                    // number, and the loop moves on to the next key.
                                    toast("Error al enviar la alarma comunitaria a " + telefono + ".");
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any other exception while parsing or texting one contact is logged, and the
                    // loop continues with the next key.
                    ex.printStackTrace();
                }
            }
        }

        // The fix is read again after the SMS loop, so the position and state payloads use the
        // latest last-known location available.
        if (conUbicacion && locationManager != null && locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            double lati = lastLocation.getLatitude();
            double longi = lastLocation.getLongitude();
            State.lat = lati;
            State.lng = longi;
        }

        PositionPayload positionPayload = new PositionPayload();
        positionPayload.token = State.token;
        positionPayload.lat = State.lat;
        positionPayload.lng = State.lng;

        // Each backend callback vibrates for 750 ms regardless of the outcome, so two vibrations
        // follow when both callbacks run.
        App.setLocation(this, positionPayload, new Return<String>() {
            public void response(String name, String error) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(750);
                if (error != null) {
                    toast("Error");
                }
            }
        });
        // Unlike the accompaniment event, this state carries no car id or balance, and its message
        // is empty.
        StatePayload statePayload = new StatePayload();
        statePayload.token = State.token;
        statePayload.state = State.userState;
        statePayload.lat = State.lat;
        statePayload.lng = State.lng;
        statePayload.message = "";
        // Empty when State.lat or State.lng is 0 or geocoding finds no street.
        statePayload.address = getCompleteAdress(State.lat, State.lng);

        App.setState(this, statePayload, new Return<String>() {
            @Override
            public void response(String name, String error) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(750);
                if (error != null) {
                    toast("Error");
                }
            }
        });

        // Only a long press ends the alarm screen; a short tap on the button does nothing.
        btnFinish.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                finish();
                Intent mainIntent = new Intent(CommunityActivity.this, MainActivity.class);
                CommunityActivity.this.startActivity(mainIntent);
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(750);
                return true;
            }
        });
    }

    /**
     * Returns the string stored under the key in MobileSecurityConfiguration, or "" when the key
     * is absent.
     */
    public String retrievePhoneNumberConfiguration(String key) {
        SharedPreferences editableData = getSharedPreferences("MobileSecurityConfiguration", Context.MODE_PRIVATE);
        String value = editableData.getString(key, "");
        return value;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onPause. Registering twice without unregistering would make
        // EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Leaving the screen, for example by switching apps, finishes the alarm screen rather than
        // keeping it in the background.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(UpdateEvent updateEvent) {
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        super.onBackPressed();
    }

    /**
     * Places an azure marker titled "Su Ubicación" at the network provider's last fix, then
     * centres on it at zoom 16. The second camera move overrides the first. Without permission or
     * a fix, the map is left with no marker.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        LocationManager locationManager;
        locationManager = (LocationManager) getSystemService(this.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(CommunityActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(CommunityActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (locationManager != null && locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            double lati = lastLocation.getLatitude();
            double longi = lastLocation.getLongitude();
            LatLng latLng = new LatLng(lati, longi);
            googleMap.addMarker(new MarkerOptions().position(latLng).title("Su Ubicación").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
    }

    /**
     * Uses the same reverse-geocoding rules as AccompanimentActivity.getCompleteAdress. It returns
     * "street number", "street S/N", or "" for a 0 coordinate, no result, no street or an
     * IOException.
     */
    public String getCompleteAdress(double lat, double lng) {
        String completeAdress = "";
        String street = "";
        String streetNumber = "";
        if (lat != 0 && lng != 0) {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(lat, lng, 1);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                street = (address.getThoroughfare() != null ? address.getThoroughfare() : "");
                streetNumber = (address.getSubThoroughfare() != null ? address.getSubThoroughfare() : "");
                completeAdress = (!street.equals("") ? (!streetNumber.equals("") ? street + " " + streetNumber : street + " S/N") : "");
            }
        }
        return completeAdress;
    }

    /**
     * Reads a contact entry by key from MobileSecurityConfiguration. It returns "" when the key is
     * absent, which the contact loop treats as no contact.
     */
    public String retrieveValueFromShaPre(String key) {
        SharedPreferences editableData = getSharedPreferences("MobileSecurityConfiguration", Context.MODE_PRIVATE);
        String value = editableData.getString(key, "");
        return value;
    }
}

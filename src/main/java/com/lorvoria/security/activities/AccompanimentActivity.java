/*
 * Lists the cars of the current account and, after the user taps one and confirms in CustomDialog,
 * sends the device position and an accompaniment state event to the backend, then returns to
 * MainActivity. onCreate fetches the cars with App.getCarAccount, builds one display line per car
 * and caches the array in State.vecCarsAccount. A tap stores the row index in State.position and
 * opens the dialog. responseCustomDialog reads both values back from State, so it relies on the
 * list having loaded and a row having been tapped. Token, position, user state and balance all
 * travel through static fields of State that other screens also read and write.
 */
package com.lorvoria.security.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvoria.security.App;
import com.lorvoria.security.CustomDialog;
import com.lorvoria.security.MainActivity;
import com.lorvoria.security.R;
import com.lorvoria.security.Return;
import com.lorvoria.security.State;
import com.lorvoria.security.models.CarAccount;
import com.lorvoria.security.models.CarAccountPayload;
import com.lorvoria.security.models.PositionPayload;
import com.lorvoria.security.models.StatePayload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements CustomDialog.FinishDialog so the dialog can hand the confirmed message back to
 * responseCustomDialog.
 */
public class AccompanimentActivity extends AppCompatActivity implements CustomDialog.FinishDialog {

    @BindView(R.id.list_view_accompaniment) ListView listViewAccompaniment;
    /**
     * Holds one display string per car, in the order the backend returned them, so a row position
     * is also an index into State.vecCarsAccount.
     */
    private ArrayList<String> accountCarList;
    /**
     * Set in onCreate so the anonymous click listener can pass this activity to CustomDialog as a
     * Context.
     */
    Context context;

    private void toast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompaniment);
        ButterKnife.bind(this);
        context = this;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The query uses the account id and token that earlier screens left in State.
        CarAccountPayload query = new CarAccountPayload();
        query.idCuenta = State.accountId;
        query.token = State.token;

        accountCarList = new ArrayList<>();
        App.getCarAccount(this, query, new Return<CarAccount[]>() {
            @Override
            public void response(CarAccount[] vecCarsAccount, String error) {
                // On error the adapter is never set, so the list stays empty and no row can be
                // tapped.
                if (error != null){
                    toast("Error");
                    return;
                }
                for (int i =0; i < vecCarsAccount.length;i++){
                    String nombre = vecCarsAccount[i].getAlias();
                    String marca = vecCarsAccount[i].getAutomarca();
                    String modelo = vecCarsAccount[i].getAutomodelo();
                    String color = vecCarsAccount[i].getAutocolor();
                    String patente = vecCarsAccount[i].getAutopatente();

                    // Only cars whose getVehiculo() is "1" get brand, model, colour and plate
                    // appended. For example, alias "Work" becomes "Work - X - Y - red - ABC123".
                    // Other entries show only the alias.
                    if (vecCarsAccount[i].getVehiculo().equals("1")){
                        nombre = nombre + " - " + marca + " - " + modelo + " - " + color + " - " + patente;
                    }
                    accountCarList.add(nombre);
                }

                // Cached after the list is built so that responseCustomDialog can look up a car id
                // from the tapped row index.
                State.vecCarsAccount = vecCarsAccount;

                // Overrides getView only to force black text on each row. Everything else comes
                // from the stock one-line layout.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, accountCarList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView text = (TextView)view.findViewById(android.R.id.text1);
                        text.setTextColor(Color.BLACK);
                        return view;
                    }
                };
                listViewAccompaniment.setAdapter(adapter);
            }
        });

        listViewAccompaniment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                // The index goes through State because responseCustomDialog receives only the
                // message, not the row.
                State.position = position;
                // Passes this activity as the FinishDialog listener, so confirming leads to
                // responseCustomDialog.
                new CustomDialog(context,AccompanimentActivity.this, "Confirmar");
            }
        });


    }
    /**
     * Back closes this screen and explicitly starts MainActivity rather than relying on the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        super.onBackPressed();
    }

    @Override
    public void responseCustomDialog(String message)  {
        // Captured first because it selects the car whose id is sent in the state event.
        final int indexPosition = State.position;
        LocationManager locationManager = (LocationManager) getSystemService(this.LOCATION_SERVICE);
        // Without either location permission no fix is read. Otherwise only the network provider's
        // last known fix is read. When there is none, the State.lat and State.lng left by earlier
        // screens are sent.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        } else if (locationManager != null && locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            double lati = lastLocation.getLatitude();
            double longi = lastLocation.getLongitude();
            State.lat = lati;
            State.lng = longi;
        }

        // May still be null if the car list never loaded; the car id below then falls back to 0.
        CarAccount[] vecCarsAccounts = State.vecCarsAccount;

        PositionPayload positionPayload = new PositionPayload();
        positionPayload.token = State.token;
        positionPayload.lat = State.lat;
        positionPayload.lng = State.lng;

        // The position request and the state request are both issued without waiting on each
        // other. A position failure only shows a toast and does not stop the state event.
        App.setLocation(this, positionPayload, new Return<String>() {
            @Override
            public void response(String name, String error) {
                if (error != null) {
                    toast("Error al guardar la Ubicación");
                    return;
                }
            }
        });

        StatePayload statePayload = new StatePayload();
        statePayload.token = State.token;
        statePayload.state = State.userState;
        statePayload.lat = State.lat;
        statePayload.lng = State.lng;
        // Sends the id of the car at the tapped row; for example, tapping row 2 sends the third
        // car's id, and a null array sends 0.
        statePayload.carAccountId = vecCarsAccounts != null ? vecCarsAccounts[indexPosition].id : 0;
        statePayload.message = message;
        // The reverse-geocoding lookup runs here, on the calling thread, before setState is
        // called. An empty string is sent when no address is found.
        statePayload.address = getCompleteAdress(State.lat, State.lng);
        statePayload.accountBalance = State.accountBalance;

        // The callback vibrates for 750 ms whether or not the request failed, then shows a toast
        // on error.
        App.setState(this, statePayload, new Return<String>() {
            @Override
            public void response(String name, String error) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(750);
                if (error != null) {
                    toast("Error al enviar el evento de Acompañamiento.");
                    return;
                }
            }
        });
        // Runs straight after setState is called and does not wait for either callback.
        finish();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    /**
     * Reverse-geocodes a coordinate to "street number", or "street S/N" when there is no number.
     * For example, thoroughfare "Main" with subThoroughfare "12" gives "Main 12", and with no
     * number gives "Main S/N". It returns "" when there is no street, no result, an IOException,
     * or either coordinate is exactly 0.
     */
    public String getCompleteAdress(double lat, double lng) {
        String completeAdress = "";
        String street = "";
        String streetNumber = "";
        // A latitude or longitude of exactly 0 is treated as having no position, so no lookup is
        // made.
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
}

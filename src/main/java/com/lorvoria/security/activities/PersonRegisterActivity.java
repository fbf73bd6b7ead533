/*
 * Registers a person's details. On open it asks for twelve runtime permissions if any is missing;
 * on save it checks the form against the Saripaar annotations on the fields. A successful check
 * goes to onValidationSucceeded, which reads and pads the fields and sends them as a PersonPayload
 * with App.setPerson. A failed check goes to onValidationFailed, which attaches each message to
 * its field. A refused permission only brings a toast and does not block the form.
 */
package com.lorvoria.security.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvoria.security.App;
import com.lorvoria.security.R;
import com.lorvoria.security.Return;
import com.lorvoria.security.models.PersonPayload;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.DecimalMax;
import com.mobsandgeeks.saripaar.annotation.DecimalMin;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

public class PersonRegisterActivity extends AppCompatActivity implements Validator.ValidationListener {

    @BindView(R.id.btn_save_person)
    Button btnSavePerson;

    /**
     * The annotations on each field are the rules that validator.validate() checks, and the
     * messages shown on failure come from them.
     */
    @NotEmpty(message = "Debe ingresar Nombre y Apellido")
    @BindView(R.id.edt_person_name)
    EditText edtPersonName;

    /**
     * Day and month are given only an upper bound and year only a lower bound; each is checked on
     * the entered text.
     */
    @NotEmpty(message = "Debe ingresar Día")
    @DecimalMax(value = 31, message = "Día debe ser menor a 31")
    @BindView(R.id.edt_person_day)
    EditText edtPersonDay;

    @NotEmpty(message = "Debe ingresar Mes")
    @DecimalMax(value = 12, message = "Mes debe ser menor a 12")
    @BindView(R.id.edt_person_month)
    EditText edtPersonMonth;

    @NotEmpty(message = "Debe ingresar Año")
    @DecimalMin(value = 1900, message = "Año debe ser mayor a 1900")
    @BindView(R.id.edt_person_year)
    EditText edtPersonYear;

    @NotEmpty(message = "Debe ingresar Domicilio")
    @BindView(R.id.edt_person_address)
    EditText edtPersonAddress;

    @NotEmpty(message = "Debe ingresar Teléfono")
    @BindView(R.id.edt_person_phone)
    EditText edtPersonPhone;

    @NotEmpty(message = "Debe ingresar Email")
    @Email(message = "Ingrese un Email Válido")
    @BindView(R.id.edt_person_email)
    EditText edtPersonEmail;

    @NotEmpty(message = "Debe ingresar Código Postal")
    @BindView(R.id.edt_postal_code)
    EditText edtPostalCode;

    @NotEmpty(message = "Debe ingresar Ciudad")
    @BindView(R.id.edt_city)
    EditText edtCity;

    /**
     * Created in onCreate with this activity, which both holds the annotated fields and receives
     * the validation callbacks.
     */
    Validator validator;

    /**
     * There are twelve permissions, checked one index at a time in onCreate, so a new entry also
     * needs its own check there before it can trigger the request.
     */
    private String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.VIBRATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS
    };

    private void toast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_register);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // If any one permission is not granted, the whole array is requested again, including
        // those already granted.
        if(
            (ActivityCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) ||
            (ActivityCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED) ||
            (ActivityCompat.checkSelfPermission(this, permissions[2]) != PackageManager.PERMISSION_GRANTED) ||
            (ActivityCompat.checkSelfPermission(this, permissions[3]) != PackageManager.PERMISSION_GRANTED) ||
            (ActivityCompat.checkSelfPermission(this, permissions[4]) != PackageManager.PERMISSION_GRANTED) ||
            (ActivityCompat.checkSelfPermission(this, permissions[5]) != PackageManager.PERMISSION_GRANTED) ||
            (ActivityCompat.checkSelfPermission(this, permissions[6]) != PackageManager.PERMISSION_GRANTED) ||
            (ActivityCompat.checkSelfPermission(this, permissions[7]) != PackageManager.PERMISSION_GRANTED) ||
            (ActivityCompat.checkSelfPermission(this, permissions[8]) != PackageManager.PERMISSION_GRANTED) ||
            (ActivityCompat.checkSelfPermission(this, permissions[9]) != PackageManager.PERMISSION_GRANTED) ||
            (ActivityCompat.checkSelfPermission(this, permissions[10]) != PackageManager.PERMISSION_GRANTED) ||
            (ActivityCompat.checkSelfPermission(this, permissions[11]) != PackageManager.PERMISSION_GRANTED)
        ) {
            // Request code 12 is matched again in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, 12);
        }

        validator = new Validator(this);
        validator.setValidationListener(this);

        btnSavePerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate() answers through onValidationSucceeded or onValidationFailed, which
                // were set as the listener above.
                validator.validate();
            }
        });
    }

    @Override
    public void onValidationSucceeded() {


        String name = edtPersonName.getText().toString();

        String address = edtPersonAddress.getText().toString();
        String phone = edtPersonPhone.getText().toString();
        String email = edtPersonEmail.getText().toString();
        String postalCode = edtPostalCode.getText().toString();
        String city = edtCity.getText().toString();
        String day = edtPersonDay.getText().toString();
        String month = edtPersonMonth.getText().toString();
        String year = edtPersonYear.getText().toString();

        // Day and month are zero-padded to two digits, so "7" becomes "07" and "12" stays as it
        // is; the year is sent as typed.
        day = day.length()==1 ? "0"+day : day;
        month = month.length()==1 ? "0"+month : month;

        PersonPayload payload = new PersonPayload();
        payload.name = name;
        payload.year = year;
        payload.month = month;
        payload.day = day;
        payload.address = address;
        payload.phone_number = phone;
        payload.email = email;
        payload.postal_code = postalCode;
        payload.city = city;

        // Only a successful save closes the form and opens TokenActivity. On error the form stays
        // open with its input and a toast tells of the failure.
        App.setPerson(PersonRegisterActivity.this, payload, new Return<String>() {
            @Override
            public void response(String result, String error) {
                if (error!=null) {
                    toast("Error al registrar los datos.");
                    return;
                }
                finish();
                Intent intent = new Intent(PersonRegisterActivity.this, TokenActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors on an EditText appear inline on that field; a message for any other view shows as
        // a toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            if (view instanceof EditText) {
                ((EditText)view).setError(message);
            }else{
                toast(message);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are only passed to super.
        if (requestCode == 12) {
            if (!validatePermissions(grantResults)) {
                permissionRejected();
            }
        }
    }

    /**
     * Returns true only if at least one result exists and every compared result is granted. The
     * loop is bounded by both the permissions field (twelve entries) and the result length:
     * results {GRANTED, DENIED} stop at index 1 with false, and {} skips the loop, leaving ok
     * false.
     */
    private boolean validatePermissions(int[] permissionsResult) {
        boolean ok = false;
        // An interrupted request delivers an empty result array, treated as not granted
        for (int i = 0; i < permissions.length && i < permissionsResult.length; i++) {
            if (permissionsResult[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Only informs the user; no further request is made, and the form stays usable.
     */
    private void permissionRejected() {
        Toast.makeText(
                this,
                "Debe aceptar todos los permisos solicitados para utilizar la aplicación correctamente",
                Toast.LENGTH_SHORT).show();
    }

}

/*
 * Form that saves one notification contact together with the events it should be told about. It
 * expects a "contact" extra made of a name, ':' and a phone, as built by the contact picker, and
 * prefills both fields from it. The save button runs the Saripaar validator, which calls back
 * onValidationSucceeded or onValidationFailed. On success the stored contact slots are read,
 * cleared, appended to and written back from contact0, and then the contact list screen is
 * started. Event boxes are enabled from the account's module numbers in State.
 */
package com.lorvoria.security.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvoria.security.R;
import com.lorvoria.security.State;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

public class ContactNotificationAddActivity extends AppCompatActivity implements Validator.ValidationListener {

    @BindView(R.id.check_sos)
    CheckBox checkSos;
    @BindView(R.id.check_fire)
    CheckBox checkFire;
    @BindView(R.id.check_assistance)
    CheckBox checkAssistance;
    @BindView(R.id.check_in_caming)
    CheckBox checkInCaming;
    @BindView(R.id.check_accompaniment)
    CheckBox checkAccompaniment;
    @BindView(R.id.check_community)
    CheckBox checkCommunity;
    @BindView(R.id.btn_save_contact)
    Button btnSaveContact;
    @NotEmpty(message = "Debe ingresar el nombre del contacto")
    @BindView(R.id.edt_contact_name)
    EditText edtContactName;
    @NotEmpty(message = "Debe ingresar el teléfono del contacto")
    @BindView(R.id.edt_contact_phone)
    EditText edtContactPhone;
    @BindView(R.id.btn_cancel)
    Button btnCancel;


    String name;
    String phonenumber;

    Validator validator;

    private void toast(String mensaje) {
        Toast toast = Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_notification_add);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ButterKnife.bind(this);

        // Precondition: the extra must be present and contain ':'. A null extra, or one without
        // ':', makes the substring calls below throw.
        String contact = getIntent().getStringExtra("contact");

        // Splitting at the first ':' turns a picker entry "Ana: 5551234" into name "Ana" and phone
        // " 5551234" with its leading space; the space is trimmed only when saving.
        this.name = contact.substring(0, contact.indexOf(":"));
        this.phonenumber = contact.substring(contact.indexOf(":") + 1, contact.length());
        this.edtContactName.setText(this.name);
        this.edtContactPhone.setText(this.phonenumber);

        this.validator = new Validator(this);
        this.validator.setValidationListener(this);

        // Only listed module numbers enable a box. A number with no case, such as 6, changes
        // nothing, and boxes whose number is absent keep their layout state.
        for (int i : State.vecModulesByAccount) {
            switch (i) {
                case 1:
                    this.checkSos.setEnabled(true);
                    break;
                case 2:
                    this.checkFire.setEnabled(true);
                    break;
                case 3:
                    this.checkAssistance.setEnabled(true);
                    break;
                case 4:
                    this.checkInCaming.setEnabled(true);
                    break;
                case 5:
                    this.checkAccompaniment.setEnabled(true);
                    break;
                case 7:
                    this.checkCommunity.setEnabled(true);
                    break;
            }
        }

        this.btnSaveContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate checks the @NotEmpty fields and then calls one of the two listener
                // methods below.
                validator.validate();
            }
        });
        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public String retrieveValueFromShaPre(String key) {
        SharedPreferences ms_pref = getSharedPreferences("MobileSecurityConfiguration", MODE_PRIVATE);

        String value = ms_pref.getString(key, "");
        return value;
    }

    public void deleteValueFromShaPre(String key) {
        SharedPreferences settings = getSharedPreferences("MobileSecurityConfiguration", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.apply();
    }

    public void addValueFromShaPre(String key, String value) {
        SharedPreferences settings = getSharedPreferences("MobileSecurityConfiguration", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    public void onValidationSucceeded() {
        ArrayList<String> contactList = new ArrayList<>();

        // The entry begins "name: Teléfono:phone", so the picker's duplicate check can read the name
        // before the first ':' and the alarms read the phone between "Teléfono:" and "Eventos",
        // which follows it directly.
        String contact = this.edtContactName.getText().toString() + ": Teléfono:" + this.edtContactPhone.getText().toString().trim();

        // Each ticked box adds its label followed by ", ", so an empty result means nothing was
        // ticked.
        String eventsStr = "";
        if (this.checkSos.isChecked())
            eventsStr += "Pánico, ";
        if (this.checkFire.isChecked())
            eventsStr += "Incendio, ";
        if (this.checkAssistance.isChecked())
            eventsStr += "Asistencia, ";
        if (this.checkInCaming.isChecked())
            eventsStr += "En Camino, ";
        if (this.checkAccompaniment.isChecked())
            eventsStr += "Acompañamiento, ";
        if (this.checkCommunity.isChecked())
            eventsStr += "Comunitaria, ";
        if (eventsStr.equals("")) {
            toast("Debe ingresar al menos un evento.");
        } else {
            // finish only schedules closing; the storage rewrite and the new activity start below
            // still run.
            finish();
            String contactIterStr;
            // Every filled slot is collected in key order and removed. With all 100 slots filled,
            // the new entry is written to contact100, outside the range that every scan reads.
            for (int i = 0; i < 100; i++) {
                String idx = "contact" + String.valueOf(i);
                contactIterStr = this.retrieveValueFromShaPre(idx);
                if (contactIterStr != null && !contactIterStr.equals("")) {
                    contactList.add(contactIterStr);
                    this.deleteValueFromShaPre(idx);
                }
            }
            // Example: name "Ana", phone "5551234", SOS and fire ticked gives "Ana:
            // Teléfono:5551234Eventos a Notificar: Pánico. Incendio. ", with each comma turned
            // into a period.
            contactList.add(contact + "Eventos a Notificar" + ": " + eventsStr.replace(",", "."));
            // Writing restarts from contact0, so the new contact takes the first index after the
            // existing ones.
            for (int i = 0; i < contactList.size(); i++) {
                contactIterStr = contactList.get(i);
                this.addValueFromShaPre("contact" + i, contactIterStr);
            }
            Intent intent = new Intent(this, ContactNotificationActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Display error messages
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                toast(message);
            }
        }
    }
}

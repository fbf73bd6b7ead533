/*
 * Collects a token in a text field and checks through Saripaar that it is not empty. It then saves
 * the token to shared preferences and restarts MainActivity. Validation runs only when the save
 * button is pressed, and its outcome arrives through the two listener methods.
 */
package com.lorvoria.security.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvoria.security.MainActivity;
import com.lorvoria.security.R;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

/**
 * Pide el token entregado al usuario, lo guarda en MobileSecurityConfiguration y vuelve a la
 * pantalla principal. También abre el registro de personas.
 */
public class TokenActivity extends AppCompatActivity implements Validator.ValidationListener {

    /**
     * Read by the Validator below; an empty field fails with this message.
     */
    @NotEmpty(message = "Debe ingresar el Token")
    EditText edtToken;

    Validator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Must be assigned before validate runs, since the validator checks this field's view.
        edtToken = (EditText) findViewById(R.id.edt_token);

        validator = new Validator(this);
        validator.setValidationListener(this);

        ((Button) findViewById(R.id.btn_save_token)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends in exactly one of onValidationSucceeded or onValidationFailed.
                validator.validate();
            }
        });
        ((Button) findViewById(R.id.btn_register)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TokenActivity.this, PersonRegisterActivity.class));
            }
        });
    }

    @Override
    public void onValidationSucceeded() {
        // Any reader of the token must use this same file name and the "token" key.
        SharedPreferences settings = getSharedPreferences("MobileSecurityConfiguration", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Trimmed first, so "  abc123 " is stored as "abc123".
        editor.putString("token", edtToken.getText().toString().trim());
        // commit writes synchronously, so the value is saved before MainActivity starts.
        editor.commit();

        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            // EditText errors show inline on the field; any other view falls back to a long toast.
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}

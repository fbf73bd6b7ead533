/*
 * Reads the cached user from Paper once, on create, and fills three text views with its name,
 * email and balance.
 */
package com.lorvoria.security.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorvoria.security.R;
import com.lorvoria.security.models.User;

import io.paperdb.Paper;

/**
 * Muestra los datos de la cuenta que MainActivity guardó en Paper como "user".
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Paper must be initialised before the read below.
        Paper.init(this);
        User user = Paper.book().read("user");
        // With no stored user the views keep their layout text; a balance of 150 shows as "$ 150".
        if (user != null) {
            ((TextView) findViewById(R.id.txt_profile_name)).setText(user.getNombre());
            ((TextView) findViewById(R.id.txt_profile_email)).setText(user.getEmail());
            ((TextView) findViewById(R.id.txt_profile_balance)).setText("$ " + user.getSaldo());
        }
    }
}

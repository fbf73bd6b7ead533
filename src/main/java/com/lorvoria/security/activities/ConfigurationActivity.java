/*
 * Lets the user set an alarms time and an incoming time with two seek bars, each mirrored in a
 * text view, and grabar saves them to the MobileSecurityConfiguration preferences. onCreate loads
 * the stored strings and uses 5 for any that is not saved. Each seek bar listener copies its
 * progress into its text view. grabar saves the text view contents rather than the seek bar
 * positions, so the two must stay in step.
 */
package com.lorvoria.security.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvoria.security.R;

public class ConfigurationActivity extends AppCompatActivity {
    @BindView(R.id.txt_alarms_configuration_time) TextView txtAlarmsConfigurationTime;
    @BindView(R.id.txt_in_coming_configuration_time) TextView txtInComingConfigurationTime;
    @BindView(R.id.in_caming_time_configuration_seekBar) SeekBar inComingTimeConfigurationSeekBar;
    @BindView(R.id.alarms_time_configuration_seekBar) SeekBar alarmsTimeConfigurationSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // A saved value is parsed with Integer.parseInt, so it must be a whole number. For
        // example, "12" sets both the text and the progress to 12, and setProgress keeps the value
        // within the bar's range.
        String timeInComing = retrieveInComingConfigurationTime();
        if (timeInComing.equals("")) {
            txtInComingConfigurationTime.setText(String.valueOf(5));
            inComingTimeConfigurationSeekBar.setProgress(5);
        } else {
            txtInComingConfigurationTime.setText(timeInComing);
            inComingTimeConfigurationSeekBar.setProgress(Integer.parseInt(timeInComing));
        }
        String alarmTime = retrieveAlarmsConfigurationTime();
        if (alarmTime.equals("")) {
            txtAlarmsConfigurationTime.setText(String.valueOf(5));
            alarmsTimeConfigurationSeekBar.setProgress(5);
        } else {
            txtAlarmsConfigurationTime.setText(alarmTime);
            alarmsTimeConfigurationSeekBar.setProgress(Integer.parseInt(alarmTime));
        }

        // The listeners are attached after the initial setProgress calls, which is why onCreate
        // sets the texts itself. From here on, every progress change rewrites the text that grabar
        // saves.
        inComingTimeConfigurationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                txtInComingConfigurationTime.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        alarmsTimeConfigurationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                txtAlarmsConfigurationTime.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Takes a View so it can act as a click handler. commit writes synchronously before the toast
     * appears and the screen closes.
     */
    public void grabar(View view) {
        SharedPreferences configuration = getSharedPreferences("MobileSecurityConfiguration", Context.MODE_PRIVATE);
        SharedPreferences.Editor editableData = configuration.edit();
        editableData.putString("alarms_configuration_time", txtAlarmsConfigurationTime.getText().toString());
        editableData.putString("in_coming_configuration_time", txtInComingConfigurationTime.getText().toString());
        editableData.commit();

        Toast.makeText(this, "Datos guardados", Toast.LENGTH_LONG).show();
        finish();

    }

    /**
     * Looks up any key in the same preferences file and returns "" when the key is absent.
     */
    public String retrievePhoneNumberConfiguration(String key) {
        SharedPreferences editableData = getSharedPreferences("MobileSecurityConfiguration", Context.MODE_PRIVATE);
        String value = editableData.getString(key, "");
        return value;
    }

    /**
     * Returns "" when nothing has been saved, which onCreate replaces with the default of 5.
     */
    public String retrieveAlarmsConfigurationTime() {
        SharedPreferences editableData = getSharedPreferences("MobileSecurityConfiguration", Context.MODE_PRIVATE);
        String alarmsConfigurationTime = editableData.getString("alarms_configuration_time", "");
        return alarmsConfigurationTime;
    }

    /**
     * Returns "" when nothing has been saved, which onCreate replaces with the default of 5.
     */
    public String retrieveInComingConfigurationTime() {
        SharedPreferences editableData = getSharedPreferences("MobileSecurityConfiguration", Context.MODE_PRIVATE);
        String inComingConfigurationTime = editableData.getString("in_coming_configuration_time", "");
        return inComingConfigurationTime;
    }
}

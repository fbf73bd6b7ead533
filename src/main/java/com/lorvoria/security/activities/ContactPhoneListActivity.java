/*
 * Lets the user pick a phone contact to notify. It asks for READ_CONTACTS and reads phone rows
 * from the contacts provider into a de-duplicated list of "name: number" strings sorted by name,
 * then shows them. Tapping an entry checks the stored contact0 to contact99 slots for the same
 * name. If none matches, the entry is passed to ContactNotificationAddActivity as its "contact"
 * extra.
 */
package com.lorvoria.security.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvoria.security.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactPhoneListActivity extends AppCompatActivity {
    /**
     * Backing list of the adapter; GetContactsIntoArrayList may fill it after the adapter is
     * already set.
     */
    List<String> StoreContacts;

    ListView listView;

    /**
     * Holds the strings already listed, so repeated loads and repeated provider rows add nothing
     * twice.
     */
    Set<String> set;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;

    Cursor cursor;

    String name, phonenumber;

    private void toast(String mensaje) {
        Toast toast = Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_phone_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.listView = (ListView) findViewById(R.id.list_view_contact_phone);
        this.StoreContacts = new ArrayList<String>();
        this.set = Collections.synchronizedSet(new HashSet<String>());
        // A request made while permission is already granted still ends in
        // onRequestPermissionsResult with a grant, so contacts can be loaded twice; the set keeps
        // that from doubling rows.
        this.EnableRuntimePermission();

        // Without READ_CONTACTS the list stays empty until onRequestPermissionsResult fills it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            this.GetContactsIntoArrayList();
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                ContactPhoneListActivity.this,
                android.R.layout.simple_list_item_1, StoreContacts
        );

        this.listView.setAdapter(arrayAdapter);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String contact = StoreContacts.get(position);

                // Takes the text before the first ':', which in these entries is the display name,
                // and compares it with the same prefix of each stored entry ("Ana: Teléfono:..."
                // gives "Ana").
                String contactPhone = contact.substring(0, contact.indexOf(":"));

                boolean puedeInsertarse = true;
                String contactStr;
                // All 100 slots are scanned even after a match, and any match blocks the insert.
                for (int i = 0; i < 100; i++) {
                    String idx = "contact" + String.valueOf(i);
                    contactStr = retrieveValueFromShaPre(idx);
                    if (contactStr != null && !contactStr.equals("")) {
                        if (contactPhone.equals(contactStr.substring(0, contactStr.indexOf(":")))) {
                            puedeInsertarse = false;
                        }
                    }
                }
                if (puedeInsertarse == false) {
                    toast("Contacto ya ingresado.");
                } else {
                    // This screen is finished first, so it leaves the back stack before the form
                    // opens.
                    finish();
                    Intent intent = new Intent(ContactPhoneListActivity.this, ContactNotificationAddActivity.class);
                    intent.putExtra("contact", contact);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The adapter was set before this grant, so it is told to redraw once loading is done.
        if (requestCode == RequestPermissionCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.GetContactsIntoArrayList();
            ((ArrayAdapter) this.listView.getAdapter()).notifyDataSetChanged();
        }
    }

    public void GetContactsIntoArrayList() {
        // The selection keeps rows of the phone mimetype whose data2 column equals '2' and whose
        // data1 is not null, sorted by display name ascending.
        this.cursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                "data2='2' AND mimetype='vnd.android.cursor.item/phone_v2' AND data1 IS NOT NULL",
                null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
        );
        while (this.cursor.moveToNext()) {
            this.name = this.cursor.getString(this.cursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            this.phonenumber = this.cursor.getString(this.cursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.NUMBER));

            // Every character other than a digit or an ASCII letter is stripped from the number,
            // so "+1 (555) 123-4567" becomes "15551234567". Only strings new to the set are
            // listed.
            if (this.set.add(this.name + ": " + phonenumber.replaceAll("[^\\dA-Za-z]", ""))) {
                this.StoreContacts.add(this.name + ": " + phonenumber.replaceAll("[^\\dA-Za-z]", ""));
            }
        }
        this.cursor.close();
    }

    public void EnableRuntimePermission() {

        // When the rationale flag is true, only the toast is shown and no request is made, so the
        // list stays empty unless permission was already granted.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                ContactPhoneListActivity.this,
                Manifest.permission.READ_CONTACTS)) {

            Toast.makeText(ContactPhoneListActivity.this, "CONTACTS permission allows us to Access CONTACTS app", Toast.LENGTH_LONG).show();

        } else {

            ActivityCompat.requestPermissions(ContactPhoneListActivity.this, new String[]{
                    Manifest.permission.READ_CONTACTS}, RequestPermissionCode);

        }
    }

    /**
     * An absent key comes back as "", which the picker's scan treats as an empty slot.
     */
    public String retrieveValueFromShaPre(String key) {
        SharedPreferences ms_pref = getSharedPreferences("MobileSecurityConfiguration", MODE_PRIVATE);

        String value = ms_pref.getString(key, "");
        return value;
    }

}

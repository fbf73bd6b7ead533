/*
 * Lists the saved notification contacts and lets the user delete one or go pick a new one. Entries
 * live in the "MobileSecurityConfiguration" preferences under keys contact0 to contact99, and
 * onCreate reads every slot in key order and shows the non-empty ones. When a row is tapped and
 * the deletion confirmed, that entry is dropped and the remaining entries are rewritten packed
 * from contact0. The screen then restarts itself so the list matches storage.
 */
package com.lorvoria.security.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvoria.security.R;

import java.util.ArrayList;

public class ContactNotificationActivity extends AppCompatActivity {

    @BindView(R.id.list_view_contact)
    ListView listViewContact;
    @BindView(R.id.btn_add_contact)
    FloatingActionButton btnAddContact;

    /**
     * ArrayAdapter.add appends to this same list, so it holds the shown text, with a line break
     * before the events part.
     */
    private ArrayList<String> contactList;
    private ArrayAdapter<String> contactAdaptador;

    private void toast(String mensaje) {
        Toast toast = Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_notification);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.contactList = new ArrayList<>();
        this.contactAdaptador = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, this.contactList);
        String contactStr;
        // Empty slots are skipped, so a list position counts only filled slots in key order; the
        // delete code relies on this same order to map a position back to a stored entry.
        for (int i = 0; i < 100; i++) {
            contactStr = this.retrieveValueFromShaPre("contact" + String.valueOf(i));
            if (contactStr != null && !contactStr.equals("")) {
                // The events are shown on their own line.
                this.contactAdaptador.add(contactStr.replace("Eventos a Notificar", "\nEventos a Notificar"));
            }
        }

        listViewContact.setAdapter(this.contactAdaptador);
        listViewContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View v, int posicion, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ContactNotificationActivity.this);
                builder.setTitle("Importante");
                builder.setMessage("¿Desea eliminar la notificación al contacto? ");
                builder.setCancelable(false);
                builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Updates the on-screen list at once; the rebuild below works on a fresh
                        // copy read from storage.
                        contactList.remove(posicion);
                        contactAdaptador.notifyDataSetChanged();

                        // Reassigning the field leaves the adapter on the old list, which it keeps
                        // showing until the restart below.
                        contactList = new ArrayList<>();
                        String contactIterStr;
                        // Each slot is read and then removed, so afterwards no contactN key is
                        // left and the survivors can be written back without gaps.
                        for (int i = 0; i < 100; i++) {
                            String idx = "contact" + String.valueOf(i);
                            contactIterStr = retrieveValueFromShaPre(idx);
                            deleteValueFromShaPre(idx);
                            if (contactIterStr != null && !contactIterStr.equals("")) {
                                contactList.add(contactIterStr);
                            }
                        }
                        // The same position fits because this list is built in the same slot order
                        // and skips the same empty slots. Example: contact0=A, contact2=B,
                        // contact5=C show as A, B, C; tapping position 1 removes B and writes
                        // contact0=A, contact1=C.
                        contactList.remove(posicion);
                        for (int i = 0; i < contactList.size(); i++) {
                            contactIterStr = contactList.get(i);
                            addValueFromShaPre("contact" + i, contactIterStr);
                        }
                        // Restarting the activity rereads storage, so the list shows the rewritten
                        // slots.
                        finish();
                        Intent intent = new Intent(ContactNotificationActivity.this, ContactNotificationActivity.class);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });

        this.btnAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is finished before the picker opens, and the add form starts it
                // again after a save.
                finish();
                Intent intent = new Intent(ContactNotificationActivity.this, ContactPhoneListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * An absent key comes back as "", which every scan here treats as a free slot.
     */
    public String retrieveValueFromShaPre(String key) {
        SharedPreferences ms_pref = getSharedPreferences("MobileSecurityConfiguration", MODE_PRIVATE);

        String value = ms_pref.getString(key, "");
        return value;
    }

    /**
     * apply writes to disk in the background but updates the in-memory preferences at once, so a
     * read right after this already sees the key gone.
     */
    public void deleteValueFromShaPre(String key) {
        SharedPreferences settings = getSharedPreferences("MobileSecurityConfiguration", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * commit writes synchronously before returning, unlike the delete helper above.
     */
    public void addValueFromShaPre(String key, String value) {
        SharedPreferences settings = getSharedPreferences("MobileSecurityConfiguration", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

}

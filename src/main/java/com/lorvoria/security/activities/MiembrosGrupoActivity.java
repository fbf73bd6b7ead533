/*
 * Lists the accounts of a group for the account named in the launching intent, so the user can
 * choose which of them that account may see. It first loads the visibility settings for the token,
 * then the group's members. Only when both have arrived does it build a MiembrosAdapter from the
 * members, the token, whether that token is the session's own State.token, and the visibility
 * list.
 */
package com.lorvoria.security.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorvoria.security.App;
import com.lorvoria.security.R;
import com.lorvoria.security.Return;
import com.lorvoria.security.State;
import com.lorvoria.security.adapter.MiembrosAdapter;
import com.lorvoria.security.model.Miembros;
import com.lorvoria.security.model.Token;
import com.lorvoria.security.model.Visibles;
import com.lorvoria.security.services.RestService;
import com.lorvoria.security.services.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MiembrosGrupoActivity extends AppCompatActivity {

    private TextView mNombre;
    private RecyclerView mRv;
    private List<Miembros> mlistHistorial;
    private RestService service;
    /**
     * Replaced by the "token" intent extra; the same value is used for both backend calls and is
     * passed on to the adapter.
     */
    private String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miembros_grupo);
        mNombre = (TextView)findViewById(R.id.txt_miembros_cuenta);
        mRv = (RecyclerView)findViewById(R.id.rv_miembros_grupo);
        if(getIntent()!=null){
            token = getIntent().getStringExtra("token");
            mNombre.setText("Seleccionar las cuentas que "+getIntent().getStringExtra("nombre")+" va a poder visualizar");
        }
        mlistHistorial = new ArrayList<Miembros>();
        mRv.setHasFixedSize(true);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end puts the last list element at the top, so members
        // appear in the opposite order to the array.
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        mRv.setLayoutManager(manager);
        final Token t = new Token(token);
        service = ServiceHelper.getService();
        // The members request starts only inside the visibility callback, so the adapter is built
        // with both results at hand.
        service.getvisibilidad(t).enqueue(new Callback<List<Visibles>>() {
            @Override
            public void onResponse(Call<List<Visibles>> call, final Response<List<Visibles>> visibles) {
                App.getaccountsgroup(MiembrosGrupoActivity.this, token, new Return<Miembros[]>() {

                    @Override
                    public void response(Miembros[] result, String error) {

                        // Members are appended to the list kept in the field, and a fresh adapter
                        // is set over it.
                        for (Miembros miembro : result) {
                            mlistHistorial.add(miembro);
                        }
                        // The boolean is true when the token being viewed is the logged-in
                        // session's own token.
                        mRv.setAdapter(new MiembrosAdapter(MiembrosGrupoActivity.this, mlistHistorial, token, State.token.equals(token), visibles.body()));
                    }
                });
            }

            @Override
            public void onFailure(Call<List<Visibles>> call, Throwable t) {

            }
        });

    }
}

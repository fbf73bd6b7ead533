/*
 * Lists group members with a switch per row that controls whether each member is visible, and
 * optionally lets a primary user open a member's own group view. The adapter is given the members,
 * the caller's token, a primary flag and the Visibles records already on the server. setData reads
 * that list to set each switch's initial state, then attaches a listener that sends a set or
 * delete request through App using the caller's token. The adapter never changes the Visibles
 * list, so it reflects the state at construction time.
 */
package com.lorvoria.security.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvoria.security.App;
import com.lorvoria.security.R;
import com.lorvoria.security.Return;
import com.lorvoria.security.activities.MiembrosGrupoActivity;
import com.lorvoria.security.model.Miembros;
import com.lorvoria.security.model.Visibilidad;
import com.lorvoria.security.model.Visibles;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MiembrosAdapter extends RecyclerView.Adapter<MiembrosAdapter.MiembrosGrupoViewHolder> {

    private List<Miembros> mListCuentas;
    private Context mContext;
    /**
     * When true, card clicks open MiembrosGrupoActivity for the member; it is fixed at
     * construction, so either every row gets that listener or none do.
     */
    private boolean isPrimaria;
    private String mToken;
    private List<Visibles> mVisibles;

    public MiembrosAdapter(Context mContext, List<Miembros> mListCuentas, String token, boolean isPrimaria, List<Visibles>item) {
        this.mContext = mContext;
        this.mListCuentas = mListCuentas;
        this.isPrimaria = isPrimaria;
        this.mToken = token;
        this.mVisibles = item;
    }

    @Override
    @NonNull
    public MiembrosGrupoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.miembro_item, parent, false);
        return new MiembrosGrupoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MiembrosGrupoViewHolder mViewHolder, int i) {
        mViewHolder.setData(mListCuentas.get(i));
    }

    @Override
    public int getItemCount() {
        if (mListCuentas != null) {
            return mListCuentas.size();
        }
        return 0;
    }

    class MiembrosGrupoViewHolder extends RecyclerView.ViewHolder {

        private TextView mNombre;
        private Switch mVisibilidad;
        private CardView mCard;
        private Miembros mCuentaActual;
        private CircleImageView mAvatar;

        public MiembrosGrupoViewHolder(View itemView) {
            super(itemView);
            mNombre = itemView.findViewById(R.id.txt_miembro_nombre);
            mVisibilidad = itemView.findViewById(R.id.swi_miembro_visibilidad);
            mCard = itemView.findViewById(R.id.card_miembro_crupo);
            mAvatar = itemView.findViewById(R.id.img_miembro_avatar);
        }

        public void setData(Miembros _Cuenta) {

            mCuentaActual = _Cuenta;

            mNombre.setText(mCuentaActual.getNombre());

            // reset a recycled row without triggering the previous listener
            mVisibilidad.setOnCheckedChangeListener(null);
            mVisibilidad.setChecked(false);

            // The switch is turned on as soon as any Visibles entry's account id matches this
            // member's id by ==; with no match it stays off from the reset above.
            for (Visibles item:mVisibles) {
                if (item.getCuenta()==mCuentaActual.getIdcuenta()){
                    mVisibilidad.setChecked(true);
                    break;
                }
            }

            mVisibilidad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The request carries the member's account id, the member's group id and the
                    // token passed to the adapter, not the member's own token.
                    final Visibilidad _visibilidad = new Visibilidad();
                    _visibilidad.setCuenta(mCuentaActual.getIdcuenta());
                    _visibilidad.setGrupo(mCuentaActual.getIdgrupo());
                    _visibilidad.setToken(mToken);

                    // Turning the switch off deletes the visibility record and turning it on
                    // creates one; both response callbacks are empty, so the switch keeps the
                    // user's setting whatever the server replies.
                    if (!isChecked){
                       App.deletevisibilidad(_visibilidad, new Return<String>() {
                           @Override
                           public void response(String data, String error) {

                           }
                       });
                    }else {
                        App.setvisibilidad(_visibilidad, new Return<String>() {
                            @Override
                            public void response(String data, String error) {
                            }
                        });

                    }

                }
            });


            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Picasso.get()
                            .load(App.serverFile + App.serverFilePath + mCuentaActual.getAvatar())
                            .placeholder(R.drawable.ic_person_black_24dp)
                            .into(mAvatar);
                }
            });

            if (isPrimaria) {
                mCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, MiembrosGrupoActivity.class);
                        // Here the member's own token and name are passed, so the opened screen
                        // works on that member rather than on the caller.
                        i.putExtra("token", mCuentaActual.getToken());
                        i.putExtra("nombre", mCuentaActual.getNombre());
                        mContext.startActivity(i);
                    }
                });
            }
        }


    }
}

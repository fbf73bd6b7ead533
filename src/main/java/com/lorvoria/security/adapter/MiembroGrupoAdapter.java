/*
 * Lists group members (Cuenta objects) as cards showing name, phone and address, with an avatar
 * loaded by Picasso. The adapter creates each row's holder, and setData binds one account. It
 * wires a call icon that opens the phone dialer for that account's number, and a card click that
 * hands the account's latitude and longitude to the CallBack given in the constructor. The holder
 * is an inner class, so its listeners use the adapter's context and callback directly.
 */
package com.lorvoria.security.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvoria.security.App;
import com.lorvoria.security.R;
import com.lorvoria.security.model.Cuenta;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MiembroGrupoAdapter extends RecyclerView.Adapter<MiembroGrupoAdapter.MiembrosGrupoViewHolder> {

    private List<Cuenta> mListCuentas;
    private Context mContext;
    public CallBack _CallBack;

    public interface CallBack {
        /**
         * Called with the coordinates of the tapped member so the host can act on that location.
         */
        void methodToCallBack(Double lat, Double lng);
    }

    public MiembroGrupoAdapter(Context mContext, List<Cuenta> mListCuentas,CallBack callback) {
        this.mContext = mContext;
        this.mListCuentas = mListCuentas;
        this._CallBack = callback;
    }

    @Override
    @NonNull
    public MiembrosGrupoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_miembro_grupo_adapter, parent, false);
        return new MiembrosGrupoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MiembrosGrupoViewHolder mViewHolder, int i) {
        mViewHolder.setData(mListCuentas.get(i));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (mListCuentas != null) {
            return mListCuentas.size();
        }
        return 0;
    }

    class MiembrosGrupoViewHolder extends RecyclerView.ViewHolder {

        private TextView mNombre;
        private TextView mUbicacion;
        private TextView mContacto;
        private ImageView mCall;
        private CardView mCard;
        private Cuenta mCuentaActual;
        private CircleImageView mAvatar;

        public MiembrosGrupoViewHolder(View itemView) {
            super(itemView);
            mNombre = itemView.findViewById(R.id.txt_miembro_nombre);
            mUbicacion = itemView.findViewById(R.id.txt_miembro_grupo_ubicacion);
            mContacto = itemView.findViewById(R.id.txt_miembro_grupo_contacto);
            mCall = itemView.findViewById(R.id.img_miembro_grupo_call);
            mCard = itemView.findViewById(R.id.card_miembro_crupo);
            mAvatar = itemView.findViewById(R.id.img_miembro_avatar);
        }

        /**
         * Storing the account in mCuentaActual before wiring listeners means clicks on a recycled
         * row read the account bound last, not the one present when the row was first created.
         */
        public void setData(Cuenta _Cuenta) {

            mCuentaActual = _Cuenta;

            mNombre.setText(mCuentaActual.getNombre());
            mContacto.setText(mCuentaActual.getTel());
            mUbicacion.setText(mCuentaActual.getDireccion());

            mCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call, so no call permission is needed here.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+mCuentaActual.getTel()));
                    mContext.startActivity(intent);
                }
            });

            mCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        _CallBack.methodToCallBack(mCuentaActual.getLat(), mCuentaActual.getLng());
                }
            });

            // The avatar URL is the server file base, then the file path, then the account's
            // avatar name; the placeholder icon shows until Picasso finishes loading.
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
        }


    }
}

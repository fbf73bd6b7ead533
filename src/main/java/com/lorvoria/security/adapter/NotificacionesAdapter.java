/*
 * Shows notifications as cards with a message, a date and a fixed sender name. Each binding reads
 * the message and date from the Notificaciones item at that position. It reparses the date text
 * from year-month-day form and writes it in day/month/year form. The two SimpleDateFormat
 * instances belong to the adapter and are reused on every bind.
 */
package com.lorvoria.security.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvoria.security.R;
import com.lorvoria.security.model.Notificaciones;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificacionesAdapter extends RecyclerView.Adapter<NotificacionesAdapter.NotificacionViewHolder> {

    private List<Notificaciones> mDataset;

    private Context mContext;

    public ContactoAdapter.CallBack callBack;

    private SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Input pattern for the stored date text, while format holds the pattern shown to the user.
     */
    private SimpleDateFormat dateParse = new SimpleDateFormat("yyyy-MM-dd");


    public static class NotificacionViewHolder extends RecyclerView.ViewHolder {
        public TextView mFecha;
        public TextView mNombre;
        public TextView mMensaje;
        public CardView mCard;
        public NotificacionViewHolder(View v) {
            super(v);
            mFecha = v.findViewById(R.id.txt_notificacion_fecha);
            mNombre = v.findViewById(R.id.txt_notificacion_nombre);
            mMensaje = v.findViewById(R.id.txt_notificacion_mensaje);
            mCard = v.findViewById(R.id.card_view);
        }
    }

    public interface CallBack {
        void methodToCallBack(String contact, int position);
    }

    public NotificacionesAdapter(Context c , List<Notificaciones> myDataset) {
        mDataset = myDataset;
        mContext = c;
    }

    @Override
    public NotificacionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notificaciones_adapter, parent, false);

        NotificacionViewHolder vh = new NotificacionViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(NotificacionViewHolder holder, int position) {
        holder.mMensaje.setText(mDataset.get(position).getMensaje());
        try {
            Date date = dateParse.parse(mDataset.get(position).getFecha());
            String dateDisplay = format.format(date);
            holder.mFecha.setText(dateDisplay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Every card shows the same sender name regardless of the item.
        holder.mNombre.setText("Lorvoria Seguridad");

        holder.mCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (mDataset != null && mDataset.size() > 0) {
            return mDataset.size();
        }
        return 0;
    }
}

/*
 * Shows a list of strings as clickable cards in a RecyclerView and, on a click, looks up saved
 * contacts in the "MobileSecurityConfiguration" preferences. Binding fills each card's text from
 * the dataset. It also installs a click listener that scans keys "contact0" to "contact99" through
 * retrieveValueFromShaPre. The first key holding a non-empty value is reported, with the clicked
 * position, to the CallBack passed to the constructor. The dataset list and context are held by
 * reference, so the caller owns them.
 */
package com.lorvoria.security.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvoria.security.R;

import java.util.List;

public class ContactoAdapter extends RecyclerView.Adapter<ContactoAdapter.NotificacionViewHolder> {

    private List<String> mDataset;

    private Context mContext;

    public CallBack callBack;

    public static class NotificacionViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        public TextView mTextView;
        public CardView mCard;
        public NotificacionViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.info_text);
            mCard = v.findViewById(R.id.card_view);
        }
    }

    /**
     * Receives the preference key name of the found slot, not its stored value, plus the adapter
     * position of the card that was clicked.
     */
    public interface CallBack {
         void methodToCallBack(String contact, int position);
    }

    public ContactoAdapter(List<String> dataset, Context mContext, CallBack callBack) {
        this.mDataset = dataset;
        this.mContext = mContext;
        this.callBack = callBack;
    }

    @Override
    public NotificacionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contactos_list_adapter, parent, false);
        return new NotificacionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NotificacionViewHolder holder, int position) {
        holder.mTextView.setText(mDataset.get(position));
        holder.mCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // report the first stored contact slot that has a value
                for (int i=0 ; i < 100 ; i++){
                    String contact = "contact"+String.valueOf(i);
                    String contactValue = retrieveValueFromShaPre(contact);
                    if (contactValue != null && !contactValue.equals("")) {
                        callBack.methodToCallBack(contact,position);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Returns the stored string for the key, or "" when the key is absent, which is why the caller
     * tests for emptiness.
     */
    public String retrieveValueFromShaPre(String valor) {
        SharedPreferences sharedPref = mContext.getSharedPreferences("MobileSecurityConfiguration", Context.MODE_PRIVATE);
        String contact = sharedPref.getString(valor,"");
        return contact;
    }

    @Override
    public int getItemCount() {
            // A null dataset counts as zero rows instead of throwing.
            if (mDataset != null && mDataset.size() > 0) {
            return mDataset.size();
        }
        return 0;
    }
}

/*
 * Builds the content view of a Google Maps marker info window from the marker's title and a JSON
 * snippet describing a Cuenta. Maps calls getInfoWindow first and, because it returns null, uses
 * the default frame and asks getInfoContents for the inner view. The context must be an Activity,
 * since its layout inflater is used.
 */
package com.lorvoria.security.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.lorvoria.security.App;
import com.lorvoria.security.R;
import com.lorvoria.security.model.Cuenta;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class CustomInfoWindowGoogleMap implements GoogleMap.InfoWindowAdapter {

    private Gson gson = new Gson();
    private Cuenta cuenta;
    private Context context;

    private TextView mNombre;
    private TextView mDireccion;
    private CircleImageView img;

    public CustomInfoWindowGoogleMap(Context ctx){
        context = ctx;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the standard window frame and makes Maps call getInfoContents
        // instead.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = ((Activity)context).getLayoutInflater()
                .inflate(R.layout.custom_info_window, null);

        this.mNombre = (TextView)view.findViewById(R.id.name);
        this.mDireccion = (TextView)view.findViewById(R.id.details);
        this.img = (CircleImageView) view.findViewById(R.id.pic);

        mNombre.setText(marker.getTitle());
        // Gson returns null for a null snippet, which makes the next getDireccion call throw and
        // sends control to the catch block.
        this.cuenta = gson.fromJson(marker.getSnippet(),Cuenta.class);


        try {
            this.mDireccion.setText(this.cuenta.getDireccion());
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Picasso.get()
                            .load(App.serverFile+App.serverFilePath+ cuenta.getAvatar())
                            .placeholder(R.drawable.ic_person_black_24dp)
                            .into(img);
                }
            });
        }catch (Exception e){
            // With no parsed account, the address line and picture are hidden so only the title
            // shows.
            this.mDireccion.setVisibility(View.GONE);
            this.img.setVisibility(View.GONE);
        }
        return view;
    }
}

/*
 * Lists favourite teams, each with a star button that subscribes or unsubscribes the device from a
 * Firebase Cloud Messaging topic named by the Favorito's value. The same toggle stores a boolean
 * under that value in the "CopaEuroConfig" preferences and updates the model's activa flag. The
 * star is hidden whenever isOnline finds no network. Rows are recycled through a ViewHolder kept
 * as the view tag.
 */
package com.peltatix.futbolsport.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.model.Favorito;

import java.util.List;

public class FavoritoAdapter extends ArrayAdapter<Favorito> {


    private static final String TAG = "PosicionesAdapter";
    private List<Favorito> favoritos;
    private Activity context;

    static class ViewHolder {
        public TextView nombre;
        public ImageView logo;
        public LikeButton activa;


    }

    public FavoritoAdapter(Activity context, List<Favorito> favoritos) {
        super(context, R.layout.item_favorito, favoritos);
        this.context = context;
        this.favoritos = favoritos;
    }

    /**
     * A null active network means no connection and gives false; otherwise the result is true
     * while connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ViewHolder will buffer the assess to the individual fields of the row
        // layout


        ViewHolder holder;
        // Recycle existing view if passed as parameter
        // This will save memory and time on Android
        // This only works if the base layout for all classes are the same
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // Inflating with a null parent means layout_* attributes on the row's root element are
            // not applied.
            rowView = inflater.inflate(R.layout.item_favorito, null);

            // configure view holder
            holder = new ViewHolder();
            holder.nombre = (TextView) rowView.findViewById(R.id.nombre_equipo);
            holder.logo = (ImageView) rowView.findViewById(R.id.equipo_logo);
            holder.activa = (LikeButton) rowView.findViewById(R.id.star_button);


            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // Declared final so the like listener below can capture this row's item.
        final Favorito favorito = favoritos.get(position);
        holder.nombre.setText(favorito.getNombre());
        holder.logo.setImageResource(favorito.getLogo());

        if (!isOnline()) {
            // INVISIBLE, unlike GONE, keeps the star's space, so offline rows keep the same
            // layout.
            holder.activa.setVisibility(View.INVISIBLE);
        } else {
            holder.activa.setVisibility(View.VISIBLE);

            // A new listener is set on every bind, so a recycled star always acts on the item now
            // shown.
            holder.activa.setOnLikeListener(new OnLikeListener() {


                // Created once per listener; each toggle puts one value and applies it
                // asynchronously.
                SharedPreferences settings = getContext().getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                @Override
                public void liked(LikeButton likeButton) {
                    Log.d("value favorito", favorito.getValue());

                    Toast.makeText(getContext(), "Se ha suscrito a las notificaciones de " + favorito.getNombre(), Toast.LENGTH_SHORT).show();
                    // The topic name and the preference key are both favorito.getValue(), so
                    // subscription and stored flag stay keyed alike.
                    FirebaseMessaging.getInstance().subscribeToTopic(favorito.getValue());
                    editor.putBoolean(favorito.getValue(), true);
                    editor.apply();
                    favorito.setActiva(true);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(favorito.getValue());
                    Toast.makeText(getContext(), "Se ha desuscrito a las notificaciones de  " + favorito.getNombre(), Toast.LENGTH_SHORT).show();
                    editor.putBoolean(favorito.getValue(), false);
                    editor.apply();
                    favorito.setActiva(false);

                }
            });

            boolean activa = context.getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE).getBoolean(favorito.getValue(), false);
            // The star's initial state comes from the model's activa flag, which the listener
            // keeps in step with each toggle.
            holder.activa.setLiked(favorito.isActiva());

        }


        return rowView;
    }
}

/*
 * Feeds a sticky-header list of squad players. Each row shows a player's name and club, and rows
 * are grouped under headers by header id. Each header's label comes from a string resource named
 * after the player's header text. Rows are recycled through a ViewHolder stored as the view tag.
 * The "_copa" flag in the "CopaEuroConfig" preferences decides whether remote photo and crest
 * images are requested.
 */
package com.peltatix.futbolsport.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.model.Jugador;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class EscuadraAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private List<Jugador> jugadores;
    private LayoutInflater inflater;
    Context context;

    ImageLoader imageLoader;


    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView nombre;
        TextView nombre_club;
        NetworkImageView foto;
        NetworkImageView escudo;

    }

    class HeaderViewHolder {
        TextView text;
    }


    public EscuadraAdapter(Context context, List<Jugador> jugadores) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.jugadores = jugadores;
        imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        return jugadores.size();
    }

    @Override
    public Object getItem(int position) {
        return jugadores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Preferences are read on every getView call, so a change to "_copa" shows up on the next
        // bind.
        SharedPreferences settings = context.getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);

        boolean copa = settings.getBoolean("_copa", false);


        // A row is inflated only when none is recycled; otherwise the holder comes back from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_escuadra, parent, false);
            holder.nombre = (TextView) convertView.findViewById(R.id.nombre_jugador);
            holder.nombre_club = (TextView) convertView.findViewById(R.id.nombre_club);
            holder.foto = (NetworkImageView) convertView.findViewById(R.id.imagen_jugador);
            holder.escudo = (NetworkImageView) convertView.findViewById(R.id.logo_equipo);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nombre.setText(jugadores.get(position).getNombre());
        holder.nombre_club.setText(jugadores.get(position).getNombre_club());
        // The photo URL is built from the player id; with "_copa" false no URL is set here.
        if (copa)
            holder.foto.setImageUrl("https://images.fotmob.com/image_resources/playerimages/" + jugadores.get(position).getId_jugador() + ".png", imageLoader);

        // NetworkImageView shows the default image while loading or with no URL, and the error
        // image if the request fails.
        holder.foto.setDefaultImageResId(R.mipmap.player);
        holder.foto.setErrorImageResId(R.mipmap.player);

        if (copa)
            holder.escudo.setImageUrl("http://images.fotmob.com/image_resources/logo/teamlogo/" + jugadores.get(position).getClub_id() + "_small.png", imageLoader);

        holder.escudo.setDefaultImageResId(R.mipmap.escudo2);
        holder.escudo.setErrorImageResId(R.mipmap.escudo2);
        return convertView;
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Header rows are inflated anew on each call; convertView is not reused.
        HeaderViewHolder holder = new HeaderViewHolder();

        convertView = inflater.inflate(R.layout.header_titular, parent, false);
        holder.text = (TextView) convertView.findViewById(R.id.titular);


        convertView.setTag(holder);

        // The header text, with spaces and dots removed, becomes a string resource name, e.g.
        // "Def. Mid" gives "DefMid"; that resource must exist in the app's strings.
        String header = jugadores.get(position).getHeader().replace(" ", "").replace(".", "");
        int header_id = context.getResources()
                .getIdentifier(header, "string", context.getPackageName());
        String header_name = context.getResources().getString(header_id);

        holder.text.setText(header_name);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // A new sticky header starts wherever this id differs from the previous row's id.
        return jugadores.get(position).getHeader_id();
    }
}

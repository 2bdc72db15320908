/*
 * Feeds a sticky-header lineup list. Each Jugador becomes a row with shirt number, name, localized
 * position and an optional photo, and its header_id places it under the starters or the
 * substitutes header. Rows are recycled through ViewHolder tags. A shared-preferences flag, read
 * on every bind, decides whether photos are fetched with the app-wide Volley ImageLoader.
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

public class AlineacionAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Jugador> jugadores;

    ImageLoader imageLoader ;


    public AlineacionAdapter(Context context, List<Jugador> jugadores) {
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
        View rowView;


        // Read on each bind, so a changed flag shows up as rows are rebound; a missing key counts
        // as false and no photo is requested.
        SharedPreferences prefs = context.getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
        boolean copa = prefs.getBoolean("_copa", false);



        if(convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.item_alineacion, parent, false);
            holder.numero = rowView.findViewById(R.id.num_jugador);
            holder.nombre = rowView.findViewById(R.id.nombre_jugador);
            holder.posicion = rowView.findViewById(R.id.pos_jugador);
            holder.foto = rowView.findViewById(R.id.imagen_jugador);

            rowView.setTag(holder);
        }else{

            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();


        }

        // Appending "" turns the int into text; passing the int itself to setText would make it be
        // read as a string resource id.
        holder.numero.setText(jugadores.get(position).getNumero()+"");
        holder.nombre.setText(jugadores.get(position).getNombre());


        // The position is looked up as a string resource named after it with spaces removed, e.g.
        // "Left Back" becomes "LeftBack". If no such resource exists, getIdentifier returns 0 and
        // getString throws, so every position value needs a matching string.
        holder.posicion.setText(context.getResources().getString(context.getResources().getIdentifier(jugadores.get(position).getPosicion().replace(" ", ""), "string", context.getPackageName())));

        if(copa){
            holder.foto.setImageUrl("http://images.fotmob.com/image_resources/playerimages/"+jugadores.get(position).getId_jugador()+".png" , imageLoader);
         }else{
            // With the flag off, the URL is set to null, which also replaces any URL a recycled
            // row still carries from another player.
            holder.foto.setImageUrl(null, imageLoader);
        }
        // The bundled player icon stands in both before a photo arrives and when its download
        // fails.
        holder.foto.setDefaultImageResId(R.mipmap.player);
        holder.foto.setErrorImageResId(R.mipmap.player);

        return rowView;
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = new HeaderViewHolder();
        View rowView = convertView;


        // Header id 1 gets the starters layout and 0 gets the substitutes layout; any other id
        // returns convertView unchanged. A new header is inflated on each matching call.
        if(jugadores.get(position).getHeader_id()==1){
            rowView = inflater.inflate(R.layout.header_titular, parent, false);
        }else
        if(jugadores.get(position).getHeader_id()==0){
            rowView = inflater.inflate(R.layout.header_subs, parent, false);
        }

        return rowView;

    }


    @Override
    public long getHeaderId(int position) {
        // Rows with equal ids share one sticky header, so starters (1) and substitutes (0) are
        // each expected to sit together in the list.
        return jugadores.get(position).getHeader_id();

    }

    class HeaderViewHolder {
        TextView text;
    }

    class ViewHolder {
        TextView numero;
        TextView nombre;
        TextView posicion;
        NetworkImageView foto;
    }
}

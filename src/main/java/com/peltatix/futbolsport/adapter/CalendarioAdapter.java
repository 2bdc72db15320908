/*
 * Backs a sticky-header fixture list in which each Partido row shows both teams' localized names
 * and crests, plus either the kickoff time or the score. Matches are grouped under headers that
 * they carry themselves. getView recycles rows through ViewHolder tags and resolves names and
 * crests from app resources by naming convention. When a resource is absent it falls back to the
 * raw team name or a generic crest. getHeaderId and getHeaderView both read the Partido at the
 * same position, so a group's id and its text come from one place.
 */
package com.peltatix.futbolsport.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.model.Partido;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CalendarioAdapter extends BaseAdapter implements StickyListHeadersAdapter{

    Context context;
    ImageLoader imageLoader;
    private LayoutInflater inflater;
    private List<Partido> partidos;

    public CalendarioAdapter(Context context, List<Partido> partidos) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.partidos = partidos;


        imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        return partidos.size();
    }

    @Override
    public Object getItem(int position) {
        return partidos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView;

        if(convertView == null) {
            holder = new ViewHolder();

            rowView = inflater.inflate(R.layout.item_calendario, parent, false);
            holder.nombre_equipo_casa = rowView.findViewById(R.id.nombre_equipo_casa);
            holder.nombre_equipo_visita = rowView.findViewById(R.id.nombre_equipo_visita);
            holder.banderita_casa = rowView.findViewById(R.id.banderita_casa);
            holder.banderita_visita = rowView.findViewById(R.id.banderita_visita);
            holder.marcador_casa = rowView.findViewById(R.id.marcador_casa);
            holder.marcador_visita = rowView.findViewById(R.id.marcador_visita);
            holder.hora_juego = rowView.findViewById(R.id.hora_juego);
            holder.guion = rowView.findViewById(R.id.guion);

            rowView.setTag(holder);
        }else{

            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();


        }

            // Team names are localized by looking up a string resource named after the team with
            // spaces removed, e.g. "Real Madrid" becomes "RealMadrid". When none exists,
            // getIdentifier returns 0, getString throws, and the catch shows the name as received.
            try {
                holder.nombre_equipo_casa.setText(context.getResources().getString(context.getResources()
                        .getIdentifier(partidos.get(position).getEquipo_casa().getNombre().replace(" ", ""), "string", context.getPackageName())));

            } catch (Exception e) {
                holder.nombre_equipo_casa.setText(partidos.get(position).getEquipo_casa().getNombre());

            }

            // The away team uses the same lookup and fallback as the home team.
            try {
                holder.nombre_equipo_visita.setText(context.getResources().getString(context.getResources()
                        .getIdentifier(partidos.get(position).getEquipo_visitante().getNombre().replace(" ", ""), "string", context.getPackageName())));
            } catch (Exception e) {
                holder.nombre_equipo_visita.setText(partidos.get(position).getEquipo_visitante().getNombre());
            }

            try {

                // The crest drawable name is "e_" plus the team id, e.g. id 23 gives mipmap
                // "e_23". A missing one throws, and the catch falls back to the "escudo23" mipmap.
                holder.banderita_casa.setImageDrawable(ContextCompat.getDrawable(context, context.getResources().getIdentifier("e_" + partidos.get(position).getEquipo_casa().getId(), "mipmap", context.getPackageName())));
            } catch (Exception e) {
                // Every team without its own crest shares this generic mipmap.
                holder.banderita_casa.setImageResource(context.getResources().getIdentifier("escudo23", "mipmap", context.getPackageName()));
            }

            try {

                // The away crest follows the same "e_" plus id rule and the same fallback as the
                // home crest.
                holder.banderita_visita.setImageDrawable(ContextCompat.getDrawable(context, context.getResources().getIdentifier("e_" + partidos.get(position).getEquipo_visitante().getId(), "mipmap", context.getPackageName())));
            } catch (Exception e) {
                holder.banderita_visita.setImageResource(context.getResources().getIdentifier("escudo23", "mipmap", context.getPackageName()));
            }


        // Only "NotStarted" shows the kickoff time. Every other status, live or finished, hides
        // the time and shows the score with the dash between.
        if(partidos.get(position).getStatus().equals("NotStarted")) {
            holder.hora_juego.setVisibility(View.VISIBLE);
            holder.guion.setVisibility(View.GONE);
            holder.marcador_casa.setVisibility(View.GONE);
            holder.marcador_visita.setVisibility(View.GONE);
            // Hours and minutes come from the deprecated Date getters, which use the device's
            // default time zone, and are zero-padded, e.g. 9:05 becomes "09:05".
            holder.hora_juego.setText(String.format("%02d", partidos.get(position).getFecha_partido().getHours()) + ":" + String.format("%02d", partidos.get(position).getFecha_partido().getMinutes()));
        }else{
            holder.hora_juego.setVisibility(View.GONE);
            holder.marcador_casa.setVisibility(View.VISIBLE);
            holder.marcador_visita.setVisibility(View.VISIBLE);
            holder.guion.setVisibility(View.VISIBLE);
            // String.valueOf keeps the goal count from being read by setText as a resource id.
            holder.marcador_casa.setText(String.valueOf(partidos.get(position).getGoles_casa()));
            holder.marcador_visita.setText(String.valueOf(partidos.get(position).getGoles_visita()));
        }


        return rowView;

    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = new HeaderViewHolder();
        View rowView;

        // A fresh header view is inflated on every call and convertView is not reused, so the
        // holder tag set here is not read back by this method.
        rowView = inflater.inflate(R.layout.header_calendario, parent, false);
        holder.text = rowView.findViewById(R.id.text_heade_calendario);
        rowView.setTag(holder);

        // Each row's own header text is used. Rows that share a header id should carry the same
        // text, since only one header is shown per group.
        String headerText = partidos.get(position).getHeader();
        holder.text.setText(headerText);

        return rowView;
    }

    @Override
    public long getHeaderId(int position) {
        // Matches with equal header ids fall under one sticky header, so the list is expected to
        // keep each group's matches next to each other.
        return partidos.get(position).getHeader_id();
    }

    class HeaderViewHolder {
        TextView text;
    }


    class ViewHolder {

        TextView nombre_equipo_casa;
        TextView nombre_equipo_visita;
        ImageView banderita_casa;
        ImageView banderita_visita;
        TextView marcador_casa;
        TextView marcador_visita;
        TextView guion;
        TextView hora_juego;


    }
}

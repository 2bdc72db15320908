/*
 * Turns each Posicion in the caller's list, stored as is and not copied, into one standings row
 * with team name, shield and totals, and groups rows under sticky headers by header id. Team
 * names, shields and header titles are looked up as app resources whose names are built from the
 * data. Only the row name and shield fall back when a lookup fails.
 */
package com.peltatix.futbolsport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.model.Posicion;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PosicionAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private LayoutInflater inflater;
    private List<Posicion> posiciones;
    ImageLoader imageLoader;
    Context context;

    public PosicionAdapter(Context context, List<Posicion> posiciones) {
    	this.context = context;
        inflater = LayoutInflater.from(context);
        this.posiciones = posiciones;
        this.imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        return posiciones.size();
    }

    @Override
    public Object getItem(int i) {
        return posiciones.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids move when the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are found once, for a freshly inflated row, and then reused through the view
        // tag, so every field below must be set again on each call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_posicion, parent, false);
            holder.nombre = (TextView) convertView.findViewById(R.id.nombre_equipo);
            holder.jugado = (TextView) convertView.findViewById(R.id.jugado);
            holder.ganado = (TextView) convertView.findViewById(R.id.ganado);
            holder.empatado = (TextView) convertView.findViewById(R.id.empate);
            holder.perdido = (TextView) convertView.findViewById(R.id.perdido);
            holder.dg = (TextView) convertView.findViewById(R.id.dg);
            holder.goles = (TextView) convertView.findViewById(R.id.goles);
            holder.puntos  = (TextView) convertView.findViewById(R.id.puntos);
            holder.banderita = (ImageView) convertView.findViewById(R.id.banderita);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        try {
	        // The string resource name is the team name with spaces and dots removed, e.g. "San
	        // Jose F.C." becomes "SanJoseFC"; with no match, getIdentifier gives 0 and getString
	        // throws into the catch.
	        int id = context.getResources().getIdentifier(posiciones.get(position).getEquipo().getNombre().replace(" ", "").replace(".", ""), "string",
	                context.getPackageName());
	        holder.nombre.setText(context.getResources().getString(id));
	        
	        // The shield is the mipmap "e_" plus the team id, e.g. id 12 looks up "e_12".
	        int id_escudo = context.getResources().getIdentifier("e_" + posiciones.get(position).getEquipo().getId(), "mipmap", context.getPackageName());
            holder.banderita.setImageResource(id_escudo);
        } catch (Exception ex) {
        	holder.nombre.setText(posiciones.get(position).getEquipo().getNombre());
	        
        	int id_escudo = context.getResources().getIdentifier("escudo2", "mipmap", context.getPackageName());
            holder.banderita.setImageResource(id_escudo);
        }
	                
        // Played is not stored but summed: won + lost + drawn, e.g. 3 + 1 + 2 shows 6.
        holder.jugado.setText(String.valueOf( posiciones.get(position).getGanado() + posiciones.get(position).getPerdido() + posiciones.get(position).getEmpatado() ));
        // Appending "" makes the int text; setText with a bare int would read it as a resource id.
        holder.ganado.setText(posiciones.get(position).getGanado()+"");
        holder.perdido.setText(posiciones.get(position).getPerdido()+"");
        holder.empatado.setText(String.valueOf(posiciones.get(position).getEmpatado()));
        // Shown as scored-conceded, e.g. "10-4"; the next line shows the difference, 6, or a
        // negative value such as -2 for 3 against 5.
        holder.goles.setText(posiciones.get(position).getGoles_marcados()+"-"+posiciones.get(position).getGoles_recibidos());
        holder.dg.setText((posiciones.get(position).getGoles_marcados()-posiciones.get(position).getGoles_recibidos())+"");
        holder.puntos.setText(posiciones.get(position).getPuntos()+"");
        
        return convertView;
    }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
                HeaderViewHolder holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.header_posicion, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.grupo);
                convertView.setTag(holder);
               

                // The header title is a string resource named after getHeader() with spaces
                // removed.
                int id = context.getResources().getIdentifier(posiciones.get(position).getHeader().replace(" ", ""), "string",
                        context.getPackageName());
                holder.text.setText(context.getResources().getString(id));

                return convertView;
        }

        @Override
        public long getHeaderId(int position) {
                // Adjacent rows that return the same id are shown under one header.
                return posiciones.get(position).getHeader_id();
        }

    class HeaderViewHolder {
        TextView text;
    }

    class ViewHolder {
        TextView nombre;
        TextView jugado;
        TextView ganado;
        TextView perdido;
        TextView empatado;
        ImageView banderita;
        TextView goles;
        TextView dg;
        TextView puntos;
    }
}

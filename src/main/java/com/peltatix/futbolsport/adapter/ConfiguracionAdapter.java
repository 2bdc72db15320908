/*
 * Lists the entries of a settings screen, with each Configuracion giving a title, subtitle and
 * icon for one row. It builds on ArrayAdapter, which handles the count and item lookup from the
 * same list passed in.
 */
package com.peltatix.futbolsport.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.model.Configuracion;

import java.util.List;

public class ConfiguracionAdapter extends ArrayAdapter<Configuracion>{

    private Activity context;
    private List<Configuracion> configuraciones;
    private static final String TAG = ConfiguracionAdapter.class.getSimpleName();

    public ConfiguracionAdapter(Activity context, List<Configuracion> configuraciones) {
        super(context, R.layout.item_configuracion, configuraciones);
        this.context = context;
        this.configuraciones = configuraciones;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // reuse views
        if(rowView == null){
            LayoutInflater inflater = context.getLayoutInflater();
            // Inflated with no parent, so the layout params on the XML root are ignored and the
            // list sizes the row itself.
            rowView = inflater.inflate(R.layout.item_configuracion, null);
            // configura o view holder
            ViewHolder viewHolder= new ViewHolder();
            viewHolder.titulo = rowView.findViewById(R.id.item_titulo);
            viewHolder.subtitulo = rowView.findViewById(R.id.item_subtitulo);
            viewHolder.logo = rowView.findViewById(R.id.icono);
            rowView.setTag(viewHolder);
        }

        // preenche o view a partir do view holder
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // Read from the field rather than through getItem; both refer to the list handed to the
        // superclass.
        Configuracion c = configuraciones.get(position);

        holder.titulo.setText(c.getTitulo());
        holder.subtitulo.setText(c.getSubtitulo());
        // getLogo is used as a drawable resource id, so it must name an existing image.
        holder.logo.setImageResource(c.getLogo());

        return rowView;
    }

    static class ViewHolder {
        public TextView titulo;
        public TextView subtitulo;
        public ImageView logo;
    }
}

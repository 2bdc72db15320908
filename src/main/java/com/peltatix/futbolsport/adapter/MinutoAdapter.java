/*
 * Renders match events in a RecyclerView. Each bind writes the event text and the minute, which
 * stays blank when it is zero or below. The event's tipo code then picks a background selector and
 * an icon, and goal codes make the text bold. Every branch sets the background, the icon and the
 * typeface, so a recycled holder never keeps the previous row's styling.
 */
package com.peltatix.futbolsport.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.model.Minuto;

import java.util.List;

public class MinutoAdapter extends RecyclerView.Adapter<MinutoAdapter.ViewHolder>{

    private List<Minuto> minutos;
    private Context context;
    ImageLoader imageLoader;



    /**
     * The four views are looked up once per holder and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView momento;
        public TextView jugada;
        public ImageView logo;
        public RelativeLayout cuadro;

        public ViewHolder(View view) {
            super(view);

            momento = (TextView) view.findViewById(R.id.minuto_minuto);
            jugada = (TextView) view.findViewById(R.id.evento);
            logo =  (ImageView) view.findViewById(R.id.minuto_imagen);
            cuadro = (RelativeLayout) view.findViewById(R.id.cuadro_centro);
        }
    }

    public MinutoAdapter(Context context, List<Minuto> minutos) {
        this.context = context;
        this.minutos = minutos;
        imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.minuto_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Minuto minuto = minutos.get(position);
        // The Minuto fields are read directly. tipo is compared with equals, so a null tipo throws
        // a NullPointerException in the chain below.
        holder.jugada.setText(minuto.evento);
        // For example, a minute of 0 shows an empty label and 45 shows "45".
        if (minuto.minuto <= 0){
            holder.momento.setText("");
        }else {
            holder.momento.setText(minuto.minuto+"");
        }

        //Amarillas
        if(minuto.tipo.equals("YC")){
            // Yellow and red cards get their own selectors. Goal codes share the gol selector and
            // differ only in their icon.
            holder.cuadro.setBackgroundResource(R.drawable.selector_color_minuto_amarilla);
            holder.logo.setImageResource(R.mipmap.ic_yellow);
            //Rojas
        }else if (minuto.tipo.equals("RC")){
            holder.cuadro.setBackgroundResource(R.drawable.selector_color_minuto_roja);
            holder.logo.setImageResource(R.mipmap.ic_red);
            //Gol
        }else if (minuto.tipo.equals("G")){
            holder.cuadro.setBackgroundResource(R.drawable.selector_color_minuto_gol);
            holder.logo.setImageResource(R.mipmap.icon_ball);
            //Penal Gol
        }else if (minuto.tipo.equals("PG")){
            // A penalty goal uses the gol background with the penalty icon.
            holder.cuadro.setBackgroundResource(R.drawable.selector_color_minuto_gol);
            holder.logo.setImageResource(R.mipmap.icon_penalty);
            //Cambio
        }else if (minuto.tipo.equals("SI")){
            holder.cuadro.setBackgroundResource(R.drawable.selector_color_minuto_normal);
            holder.logo.setImageResource(R.mipmap.ic_subs_home);
            //Gol en propia
        }else if (minuto.tipo.equals("OG")){
            // An own goal is drawn exactly like a normal goal.
            holder.cuadro.setBackgroundResource(R.drawable.selector_color_minuto_gol);
            holder.logo.setImageResource(R.mipmap.icon_ball);
            //Fallo
        }else if (minuto.tipo.equals("PM")){
            // A missed penalty reuses the red-card background with the missed-ball icon.
            holder.cuadro.setBackgroundResource(R.drawable.selector_color_minuto_roja);
            holder.logo.setImageResource(R.mipmap.icon_ball_miss);
            //Normal
        }else{
            // Any other code gets only the normal background, and no icon.
            holder.cuadro.setBackgroundResource(R.drawable.selector_color_minuto_normal);
            // Clearing the drawable stops a recycled holder from showing the icon of an earlier
            // event.
            holder.logo.setImageDrawable(null);
        }

        //Negrita si es de tipo gol
        if(minuto.tipo.equals("G") || minuto.tipo.equals("PG") || minuto.tipo.equals("OG")){
            // Only G, PG and OG are bold. The else branch resets the typeface to normal for
            // recycled views.
            holder.jugada.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else{
            holder.jugada.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        //Expandir bloque del centro
        holder.cuadro.setPadding(14,2,14,2);

    }

    @Override
    public int getItemCount() {
        return minutos.size();
    }
}

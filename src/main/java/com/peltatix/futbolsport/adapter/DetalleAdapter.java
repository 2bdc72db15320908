/*
 * Shows a match's event list (Jugada items) in a RecyclerView. getItemViewType sorts each item
 * into one of three row kinds: "momento", home or away. onCreateViewHolder inflates the layout for
 * that kind. onBindViewHolder then fills the player, minute and assist texts and picks an icon
 * from the trimmed event type string. updateList swaps in a new list and redraws every row.
 */
package com.peltatix.futbolsport.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.model.Jugada;

import java.util.List;

public class DetalleAdapter extends RecyclerView.Adapter<DetalleAdapter.ViewHolder> {

    private static final String TAG = "DetalleAdapter";
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder, so the three
     * values must stay distinct.
     */
    public static final int CASA = 0;
    public static final int VISITA = 1;
    public static final int MOMENTO = 2;
    private List<Jugada> jugadas;
    private LayoutInflater inflater;
    private Context context;
    ImageLoader imageLoader;


    /**
     * Looks up the four row views once per inflated row; a click only logs the holder's position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView minuto;
        public TextView jugada;
        public TextView asistencia;
        public ImageView logo;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            minuto = (TextView) itemView.findViewById(R.id.minuto_jugada);
            jugada = (TextView) itemView.findViewById(R.id.jugador);
            asistencia = (TextView) itemView.findViewById(R.id.asistencia);
            logo= (ImageView) itemView.findViewById(R.id.logo_jugada);
        }

        @Override
        public void onClick(View view) {
            Log.d(TAG, "onClick " + getPosition() + "holaaa");


        }
    }

    /**
     * The list is stored by reference, so changes made to it elsewhere appear only after a notify
     * call such as the one in updateList.
     */
    public DetalleAdapter(Context context, List<Jugada> jugadas) {
        this.context = context;
        this.jugadas = jugadas;
        imageLoader = AppController.getInstance().getImageLoader();

    }

    /**
     * notifyDataSetChanged reports no finer change, so every visible row is rebound against the
     * new list.
     */
    public void updateList(List<Jugada> data) {
        jugadas = data;
        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any viewType other than the three constants falls through to the away layout, the same
        // one VISITA uses.
        if (viewType == CASA) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_jugada_casa, parent, false);
            return new ViewHolder(view);
        }else if(viewType==VISITA){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_jugada_visita, parent, false);
            return new ViewHolder(view);
        }else if(viewType==MOMENTO){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_momento, parent, false);
            return new ViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_jugada_visita, parent, false);
            return new ViewHolder(view);}
    }



    @Override
    public int getItemViewType(int position) {
        // "momento" is tested before the home flag, so a moment uses item_momento even when
        // isEquipo_casa is true; trim lets "momento " with trailing spaces match too.
        if (jugadas.get(position).getTipo().trim().equals("momento")) {
            return MOMENTO;
        }else if (jugadas.get(position).isEquipo_casa()) {
            return CASA;
        }
        return VISITA;

    }

    @Override
    public void onBindViewHolder(DetalleAdapter.ViewHolder holder, int position) {


        Jugada jugada = jugadas.get(position);

        // The player text is shown on every row; the branches below set minuto and asistencia
        // visibility each time, because a recycled holder may still carry another event type's
        // state.
        holder.jugada.setVisibility(View.VISIBLE);
        holder.jugada.setText(jugada.getJugador());

        // Type names are compared after trimming and are case-sensitive, so "goal" matches no
        // branch.
        if (jugada.getTipo().trim().equals("Goal")) {

            holder.minuto.setVisibility(View.VISIBLE);
            holder.minuto.setText(jugada.getMinuto() + "");
            // A goal with an assister shows the assist label, a space, then the name; without one
            // the line is hidden. Both cases use the ball icon.
            if (jugada.getAsistidor() != null) {
                holder.asistencia.setVisibility(View.VISIBLE);
                holder.asistencia.setText(context.getResources().getString(R.string.assist) + " " +jugada.getAsistidor());
                holder.logo.setImageResource(R.mipmap.icon_ball);

            } else {
                holder.asistencia.setVisibility(View.GONE);
                holder.logo.setImageResource(R.mipmap.icon_ball);
            }

        } else if (jugada.getTipo().trim().equals("Substitution")) {
            //sustitucion

            holder.minuto.setText(jugada.getMinuto() + "");
            holder.minuto.setVisibility(View.VISIBLE);
            // For a substitution the asistidor field fills the second line with no label, and the
            // icon depends on the home/away flag.
            holder.asistencia.setVisibility(View.VISIBLE);
            holder.asistencia.setText(jugada.getAsistidor());

            if(jugada.isEquipo_casa()){
                holder.logo.setImageResource(R.mipmap.ic_subs_home);
            }else{
                holder.logo.setImageResource(R.mipmap.ic_subs_away);
            }


        } else if (jugada.getTipo().trim().equals("YellowCard")) {
            //targeta amarilla
            holder.minuto.setText(jugada.getMinuto() + "");
            holder.minuto.setVisibility(View.VISIBLE);
            holder.asistencia.setVisibility(View.GONE);
            holder.logo.setImageResource(R.mipmap.ic_yellow);

        } else if (jugada.getTipo().trim().equals("RedCard")) {
            //targeta roja
            holder.minuto.setText(jugada.getMinuto() + "");
            holder.minuto.setVisibility(View.VISIBLE);
            holder.asistencia.setVisibility(View.GONE);
            holder.logo.setImageResource(R.mipmap.ic_red);

        } else if (jugada.getTipo().trim().equals("MissedPenalty")) {
            holder.minuto.setText(jugada.getMinuto() + "");
            holder.minuto.setVisibility(View.VISIBLE);
            holder.asistencia.setVisibility(View.GONE);
            holder.logo.setImageResource(R.mipmap.icon_ball_miss);

        } else if (jugada.getTipo().trim().equals("Penalty")) {
            holder.minuto.setText(jugada.getMinuto() + "");
            holder.minuto.setVisibility(View.VISIBLE);
            holder.asistencia.setVisibility(View.GONE);
            holder.logo.setImageResource(R.mipmap.icon_penalty);

        } else if (jugada.getTipo().trim().equals("RedCardTwoYellow")) {
            holder.minuto.setText(jugada.getMinuto() + "");
            holder.minuto.setVisibility(View.VISIBLE);
            holder.asistencia.setVisibility(View.GONE);
            holder.logo.setImageResource(R.mipmap.ic_2_yellow);

        } else if (jugada.getTipo().trim().equals("OwnGoal")) {
            holder.minuto.setText(jugada.getMinuto() + "");
            holder.minuto.setVisibility(View.VISIBLE);
            holder.asistencia.setVisibility(View.VISIBLE);
            // An own goal shows the owngoal label in place of a name and reuses the plain ball
            // icon.
            holder.asistencia.setText(context.getResources().getString(R.string.owngoal));
            holder.logo.setImageResource(R.mipmap.icon_ball);

        } else if (jugada.getTipo().trim().equals("momento")) {

        }


    }

    @Override
    public int getItemCount() {
        // Reads the size of whichever list updateList last assigned.
        return (jugadas.size());
    }


}

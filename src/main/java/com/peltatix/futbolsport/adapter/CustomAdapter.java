/*
 * Drives a RecyclerView of matches. Each row shows both teams and their remote logos, plus a
 * kickoff time, a live minute or a status label chosen from the Partido's status string. Two lists
 * are kept: partidos is the full source and partidosFiltrados is what rows bind to and count. They
 * start as the same list; the team-name filter replaces only the second, and updateList resets
 * both. Live minutes come from diferenciaEnMinutos, which counts whole minutes between a stored
 * start time and now. Tapping a row opens DetalleActivity with that row's Partido.
 */
package com.peltatix.futbolsport.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.activity.DetalleActivity;
import com.peltatix.futbolsport.model.Partido;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CustomAdapter  extends RecyclerView.Adapter<CustomAdapter.ViewHolder> implements Filterable{

    ImageLoader imageLoader;
    private LayoutInflater inflater;
    private List<Partido> partidos;
    /**
     * The bound list. getItemCount, onBindViewHolder and onClick all index it, so they agree with
     * each other after filtering.
     */
    private List<Partido> partidosFiltrados;
    private Context context;
    private static final String TAG = CustomAdapter.class.getSimpleName();
    /**
     * One hour in milliseconds: 3600 × 1000 = 3,600,000.
     */
    public static final long HOUR = 3600*1000;

    public CustomAdapter(Context context, List<Partido> partidos){
        this.context = context;
        this.partidos = partidos;
        this.partidosFiltrados = partidos;
        // Image loader from the application singleton, used for every row's logo requests.
        imageLoader =  AppController.getInstance().getImageLoader();

    }

    /**
     * Both lists point at the new data, so an active search is dropped and every match shows until
     * the filter runs again.
     */
    public void updateList(List<Partido> nuevosPartidos){
        partidos = nuevosPartidos;
        partidosFiltrados = partidos;
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // An empty query restores the full list. Otherwise a row matches when either team
                // name contains the query, ignoring case. For example, "mad" matches "Real
                // Madrid". This runs off the UI thread, so the bound list changes only in
                // publishResults.
                String textoBuscado = constraint.toString();
                List<Partido> filtrados;

                if(textoBuscado.isEmpty()){
                    filtrados = partidos;
                }else{
                    List<Partido> p_list = new ArrayList<Partido>();
                    for (Partido p: partidos){
                        if(p.getEquipo_casa().getNombre().toLowerCase().contains(textoBuscado.toLowerCase())||
                                p.getEquipo_visitante().getNombre().toLowerCase().contains(textoBuscado.toLowerCase())){
                            p_list.add(p);
                        }
                    }
                    filtrados = p_list;
                }

                // FilterResults.count is left unset; publishResults reads only values.
                FilterResults f = new FilterResults();
                f.values = filtrados;

                return f;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Replaces the bound list on the UI thread and redraws every row. partidos is left
                // untouched, so a later query still searches the full list.
                partidosFiltrados = (ArrayList<Partido>) results.values;
                notifyDataSetChanged();

            }
        };
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lista_juegos, parent, false);

        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes the filtered list, not partidos.
        Partido actual = partidosFiltrados.get(position);


        String pattern = "yyyy-MM-dd'T'HH:mm:ss'+'SSSS";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date fecha =new Date();


        String final_date = sdf.format(fecha);

        // Logos load by team id from a remote image service. If building the request throws, the
        // row falls back to the generic "escudo2" mipmap; the team name is set on both paths.
        try {
            holder.home.setText(actual.getEquipo_casa().getNombre());
            holder.logo_home.setImageUrl("https://images.fotmob.com/image_resources/logo/teamlogo/"+actual.getEquipo_casa().getId()+"_small.png", imageLoader);

        }catch(Exception e){
            holder.home.setText(actual.getEquipo_casa().getNombre());
            holder.logo_home.setImageResource(context.getResources().getIdentifier("escudo2", "mipmap", context.getPackageName()));

        }

        try {
            holder.away.setText(actual.getEquipo_visitante().getNombre());
            holder.logo_away.setImageUrl("https://images.fotmob.com/image_resources/logo/teamlogo/"+actual.getEquipo_visitante().getId()+"_small.png" , imageLoader);

        }catch(Exception e){
            holder.away.setText(actual.getEquipo_visitante().getNombre());
            holder.logo_away.setImageResource(context.getResources().getIdentifier("escudo2", "mipmap", context.getPackageName()));

        }

        // The status string chooses what the row shows. Not started gives the kickoff time, the
        // running halves give a computed minute, and pauses, finished or shootout states give a
        // label next to the score. A status not listed here leaves the views as the recycled
        // holder last had them.
        if(actual.getStatus().equals("NotStarted")) {
            // Zero-padded hours and minutes in the default time zone, e.g. 9:05 becomes "09:05".
            holder.hora.setText(String.format("%02d", actual.getFecha_partido().getHours()) + ":" + String.format("%02d", actual.getFecha_partido().getMinutes()));
            holder.minute.setVisibility(View.INVISIBLE);
            holder.hora.setVisibility(View.VISIBLE);
            holder.run_home.setVisibility(View.INVISIBLE);
            holder.run_away.setVisibility(View.INVISIBLE);
        }else if(actual.getStatus().equals("FirstHalf")){
            holder.run_away.setText( actual.getGoles_visita()+ "");
            holder.run_home.setText(actual.getGoles_casa() +"");

            // Defaults to minute 1 when no kickoff time is stored. Otherwise it is elapsed whole
            // minutes plus one, so 30 minutes after kickoff shows 31'. Past 45 the label stays at
            // "45'+".
            long minute = 1;

            if(actual.getInicio_partido()!=null) {
                minute = diferenciaEnMinutos(actual.getInicio_partido());
                minute++;
            }

            if(minute>45){
                holder.minute.setText("45'+");
            }else {
                holder.minute.setText(minute + "'");
            }
            // Live halves swap the time slot for the minute label and show both scores.
            holder.hora.setVisibility(View.INVISIBLE);
            holder.minute.setVisibility(View.VISIBLE);
            holder.run_home.setVisibility(View.VISIBLE);
            holder.run_away.setVisibility(View.VISIBLE);

        }else if(actual.getStatus().equals("SecondHalf")){
            holder.run_away.setText( actual.getGoles_visita()+ "");
            holder.run_home.setText(actual.getGoles_casa() +"");

            // The second half counts from 46 on the second-half start: 20 elapsed minutes give 46
            // + 20 = 66'. Anything above 90 is shown as "90+".
            long minute = 45+1;

            minute = minute + diferenciaEnMinutos(actual.getInicio_segundo_tiempo());

            if(minute>90){
                holder.minute.setText("90+");
            }else {
                holder.minute.setText(minute + "'");
            }
            holder.hora.setVisibility(View.INVISIBLE);
            holder.minute.setVisibility(View.VISIBLE);
            holder.run_home.setVisibility(View.VISIBLE);
            holder.run_away.setVisibility(View.VISIBLE);


        }else if(actual.getStatus().equals("Pause")){
            // Half-time shows the score with the localized Pause label in the time slot.
            holder.run_away.setText( actual.getGoles_visita()+ "");
            holder.run_home.setText(actual.getGoles_casa() +"");
            holder.hora.setText(context.getResources().getString(R.string.Pause));
            holder.hora.setVisibility(View.VISIBLE);
            holder.minute.setVisibility(View.INVISIBLE);
            holder.run_home.setVisibility(View.VISIBLE);
            holder.run_away.setVisibility(View.VISIBLE);

        }else if(actual.getStatus().equals("Finished")){
            holder.run_away.setText( actual.getGoles_visita()+ "");
            holder.run_home.setText(actual.getGoles_casa() +"");
            holder.hora.setText(context.getResources().getString(R.string.Finished));
            holder.run_home.setVisibility(View.VISIBLE);
            holder.run_away.setVisibility(View.VISIBLE);
            holder.minute.setVisibility(View.INVISIBLE);
            holder.hora.setVisibility(View.VISIBLE);

        }else if(actual.getStatus().equals("AfterExtraTime")){
            holder.run_away.setText( actual.getGoles_visita()+ "");
            holder.run_home.setText(actual.getGoles_casa() +"");
            // Finished, after extra time and after penalties all render the same way, with the
            // localized Finished label.
            holder.hora.setText(context.getResources().getString(R.string.Finished));
            holder.run_home.setVisibility(View.VISIBLE);
            holder.run_away.setVisibility(View.VISIBLE);
            holder.minute.setVisibility(View.INVISIBLE);
            holder.hora.setVisibility(View.VISIBLE);

        }else if(actual.getStatus().equals("AfterPenalties")){
            holder.run_away.setText( actual.getGoles_visita()+ "");
            holder.run_home.setText(actual.getGoles_casa() +"");
            holder.hora.setText(context.getResources().getString(R.string.Finished));
            holder.run_home.setVisibility(View.VISIBLE);
            holder.run_away.setVisibility(View.VISIBLE);
            holder.minute.setVisibility(View.INVISIBLE);
            holder.hora.setVisibility(View.VISIBLE);
        }else if(actual.getStatus().equals("PenaltiesAreHappening")){
            holder.run_away.setText( actual.getGoles_visita()+ "");
            holder.run_home.setText(actual.getGoles_casa() +"");
            // A shootout in progress shows the score with its own localized label.
            holder.hora.setText(context.getResources().getString(R.string.PenaltiesAreHappening));
            holder.run_home.setVisibility(View.VISIBLE);
            holder.run_away.setVisibility(View.VISIBLE);
            holder.minute.setVisibility(View.INVISIBLE);
            holder.hora.setVisibility(View.VISIBLE);
        }else if(actual.getStatus().equals("FirstExtraHalf")) {
            holder.run_away.setText( actual.getGoles_visita()+ "");
            holder.run_home.setText(actual.getGoles_casa() +"");

            // Extra time is also measured from the second-half start, as 91 plus elapsed minutes
            // minus 60. For example, 65 minutes after the second half began gives 91 + 65 − 60 =
            // 96'. Values above 105 show "105'" and values below 90 show "91'".
            long minute = 90+1;

            minute = minute + diferenciaEnMinutos(actual.getInicio_segundo_tiempo());

            minute = minute-60;

            if(minute>105){
                holder.minute.setText("105'");
            }else if(minute<90){
                holder.minute.setText("91'");
            }else {
                holder.minute.setText(minute + "'");
            }
            holder.hora.setVisibility(View.INVISIBLE);
            holder.minute.setVisibility(View.VISIBLE);
            holder.run_home.setVisibility(View.VISIBLE);
            holder.run_away.setVisibility(View.VISIBLE);

        }else if(actual.getStatus().equals("SecondExtraHalf")) {
            holder.run_away.setText( actual.getGoles_visita()+ "");
            holder.run_home.setText(actual.getGoles_casa() +"");

            long minute = 90+1;

            minute = minute + diferenciaEnMinutos(actual.getInicio_segundo_tiempo());

            // Same base as the first extra half but minus 61: 82 elapsed minutes give 91 + 82 − 61
            // = 112'. Above 120 shows "120'" and below 105 shows "106'".
            minute = minute-61;

            if(minute>120){
                holder.minute.setText("120'");
            }else if(minute<105){
                holder.minute.setText("106'");
            }else {
                holder.minute.setText(minute + "'");
            }
            holder.hora.setVisibility(View.INVISIBLE);
            holder.minute.setVisibility(View.VISIBLE);
            holder.run_home.setVisibility(View.VISIBLE);
            holder.run_away.setVisibility(View.VISIBLE);


        }else if(actual.getStatus().equals("Started")){
            holder.run_away.setText( actual.getGoles_visita()+ "");
            holder.run_home.setText(actual.getGoles_casa() +"");
            // Started uses the same Pause label and layout as the half-time pause.
            holder.hora.setText(context.getResources().getString(R.string.Pause));
            holder.hora.setVisibility(View.VISIBLE);
            holder.minute.setVisibility(View.INVISIBLE);
            holder.run_home.setVisibility(View.VISIBLE);
            holder.run_away.setVisibility(View.VISIBLE);

        }else if(actual.getStatus().equals("PauseExtraTime")){
            holder.run_away.setText( actual.getGoles_visita()+ "");
            holder.run_home.setText(actual.getGoles_casa() +"");
            holder.hora.setText(context.getResources().getString(R.string.Pause));
            holder.hora.setVisibility(View.VISIBLE);
            holder.minute.setVisibility(View.INVISIBLE);
            holder.run_home.setVisibility(View.VISIBLE);
            holder.run_away.setVisibility(View.VISIBLE);

        } else if(actual.getStatus().equals("Postponed")){
            // Postponed and cancelled matches hide the score and show a fixed, non-localized label
            // in the time slot.
            holder.hora.setText("Post");
            holder.run_home.setVisibility(View.INVISIBLE);
            holder.run_away.setVisibility(View.INVISIBLE);
            holder.hora.setVisibility(View.VISIBLE);
            holder.minute.setVisibility(View.INVISIBLE);

        }else if(actual.getStatus().equals("Cancelled")){
            holder.hora.setText("Cancelled");
            holder.hora.setVisibility(View.VISIBLE);
            holder.run_home.setVisibility(View.INVISIBLE);
            holder.run_away.setVisibility(View.INVISIBLE);
            holder.minute.setVisibility(View.INVISIBLE);

        }


    }


    @Override
    public int getItemCount() {
        // Counts the filtered list, so an empty search result shows no rows.
        return partidosFiltrados.size();
    }


    /**
     * Holds one row's views and handles taps on the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public TextView home;
        public TextView away;
        public NetworkImageView logo_home;
        public NetworkImageView logo_away;
        public TextView run_home;
        public TextView run_away;
        public TextView hora;
        public TextView minute;

        public ViewHolder(View v){
            super(v);

            v.setClickable(true);

            v.setOnClickListener(this);
            // The home team binds to the views whose ids end in _2, and the away team to those
            // ending in _1.
            home = v.findViewById(R.id.nombre_equipo_2);
            away = v.findViewById(R.id.nombre_equipo_1);
            logo_home = v.findViewById(R.id.logo_equipo_2);
            logo_away = v.findViewById(R.id.logo_equipo_1);
            run_home = v.findViewById(R.id.marcador_equipo_2);
            run_away = v.findViewById(R.id.marcador_equipo_1);
            hora = v.findViewById(R.id.hora_juego);
            minute = v.findViewById(R.id.minuto);
        }

        @Override
        public void onClick(View v) {

            Intent i = new Intent(context, DetalleActivity.class);
            // getPosition() indexes the same filtered list that was bound, so the opened match is
            // the one on screen. Partido implements Serializable, so it goes in as a Serializable
            // extra.
            i.putExtra("detalle", partidosFiltrados.get(getPosition()));
            context.startActivity(i);
            Log.d(TAG, "onClick " + getPosition() + "holaaa");
        }
    }

    /**
     * Returns whole minutes from fechaMenor to now, truncated toward zero. For example, 90 seconds
     * gives 1, and a start time in the future gives a negative count. fechaMenor must not be null.
     */
    public long diferenciaEnMinutos(Date fechaMenor) {
        Date hoy = new Date();
        String pattern = "yyyy-MM-dd'T'HH:mm:ss'+'SSSS";
        DateFormat sdf = new SimpleDateFormat(pattern);


        try {

            // Now is formatted and parsed back through the same pattern. If parsing fails, the
            // catch keeps the unparsed current time, so a result is still returned.
            hoy = sdf.parse(sdf.format(hoy));

        }catch(Exception e){

        }

        long diferencia = ( (hoy.getTime() - fechaMenor.getTime()) );

        return TimeUnit.MILLISECONDS.toMinutes(diferencia);
    }
}
